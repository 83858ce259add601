/*
 * Checks that MessageUtil turns text into Base64 of its UTF-8 bytes and back, and that null input
 * raises an exception with a fixed message each way.
 */
package com.ralronia.mobmgmtapi.java.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MessageUtilTest {

	@Test
	void encodesUtf8TextAsBase64AndBack() throws Exception {
		assertEquals("aGk=", MessageUtil.encodeMESSAGE("hi"));
		// ç takes two UTF-8 bytes, so it encodes to four Base64 characters with one pad.
		assertEquals("w6c=", MessageUtil.encodeMESSAGE("\u00e7"));
		assertEquals("a\u00e7\u00e3o", MessageUtil.decodeMESSAGE(MessageUtil.encodeMESSAGE("a\u00e7\u00e3o")));
	}

	@Test
	void nullMessageGivesItsException() {
		assertEquals("Error to encode message.", assertThrows(Exception.class, () -> MessageUtil.encodeMESSAGE(null)).getMessage());
		assertEquals("Error to decode message.", assertThrows(Exception.class, () -> MessageUtil.decodeMESSAGE(null)).getMessage());
	}
}
