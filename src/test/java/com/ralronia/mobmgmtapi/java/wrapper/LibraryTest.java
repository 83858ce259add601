/*
 * Tests the wrapper calls that take no blob: the version text, the message for each code, sealing
 * and opening text over IPT, and how the os.name property maps to a name and a number.
 */
package com.ralronia.mobmgmtapi.java.wrapper;

import static com.ralronia.mobmgmtapi.java.wrapper.RalroniaMobileMgmtAPIWrapper.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

import com.ralronia.mobmgmtapi.java.structs.CommunicationResult;

/**
 * The calls that need no token: version, error messages, IPT sealing and the operating system.
 */
class LibraryTest {

	@Test
	void givesTheLibraryVersion() {
		// The whole version text is compared, so any change in it fails here.
		assertEquals("datablinkmobmgmtapi stand-in 1.0", RalroniaAPIVersion());
	}

	@Test
	void givesTheMessageOfACode() {
		assertEquals("Success", RalroniaErrorMessage(SUCCESS, 0));
		assertEquals("Invalid client key", RalroniaErrorMessage(ERROR_INVALID_CLIENT_KEY, 0));
		// A code the library does not know still gets a message, with the number in it.
		assertEquals("Unknown error 4242", RalroniaErrorMessage(4242, 0));
	}

	@Test
	void encryptedInfoDecryptsWithTheSameKeyOnly() {
		CommunicationResult sealed = new CommunicationResult();
		CommunicationResult opened = new CommunicationResult();
		// 16 characters fill one block exactly: the capacity the wrapper gives must hold it.
		assertEquals(SUCCESS, RalroniaEncryptInfoIPT("0123456789#abcde", "key-1", sealed));
		// The 16 input characters come out as 32 sealed ones.
		assertEquals(32, sealed.getResult().length());
		assertEquals(SUCCESS, RalroniaDecryptInfoIPT(sealed.getResult(), "key-1", opened));
		assertEquals("0123456789#abcde", opened.getResult());
		// A wrong key is not reported: the call succeeds and gives other text.
		assertEquals(SUCCESS, RalroniaDecryptInfoIPT(sealed.getResult(), "key-2", opened));
		assertNotEquals("0123456789#abcde", opened.getResult());
	}

	@Test
	void encryptAndDecryptCheckKeyThenText() {
		CommunicationResult result = new CommunicationResult();
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaEncryptInfoIPT("a", null, result));
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaEncryptInfoIPT("a", "", result));
		// With both text and key empty, the key error is the one given.
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaDecryptInfoIPT("", "", result));
		assertEquals(ERROR_INVALID_IPT_INFO, RalroniaDecryptInfoIPT("", "key", result));
		// Null and empty text are refused alike.
		assertEquals(ERROR_INVALID_IPT_INFO, RalroniaDecryptInfoIPT(null, "key", result));
	}

	@Test
	void tellsTheOperatingSystem() {
		String real = System.getProperty("os.name");
		// Each case gives the os.name value, the name getOSName should return and the number getOS
		// should return. SunOS matches neither Linux nor Mac and falls to Windows and 0.
		String[][] cases = { { "Linux", "Linux", "1" }, { "Windows 11", "Windows", "0" }, { "Mac OS X", "Mac", "2" },
				{ "SunOS", "Windows", "0" } };
		try {
			for (String[] c : cases) {
				System.setProperty("os.name", c[0]);
				assertEquals(c[1], getOSName());
				assertEquals(Integer.parseInt(c[2]), getOS());
			}
		} finally {
			// Restores the real value so later tests in the same JVM see it.
			System.setProperty("os.name", real);
		}
	}
}
