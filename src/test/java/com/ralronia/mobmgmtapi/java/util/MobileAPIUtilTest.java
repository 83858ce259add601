/*
 * Checks splitDados, which cuts text on a separator string into a list and keeps every empty
 * field.
 */
package com.ralronia.mobmgmtapi.java.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class MobileAPIUtilTest {

	@Test
	void splitsOnTheSeparator() {
		assertEquals(List.of("a", "bc", "d"), MobileAPIUtil.splitDados("a#bc#d", "#"));
	}

	@Test
	void keepsEmptyFieldsAtStartMiddleAndEnd() {
		// Unlike String.split, trailing empty fields stay: "##" gives three empty fields and ""
		// gives one.
		assertEquals(List.of("", "a", "", "b", ""), MobileAPIUtil.splitDados("#a##b#", "#"));
		assertEquals(List.of("", "", ""), MobileAPIUtil.splitDados("##", "#"));
		assertEquals(List.of(""), MobileAPIUtil.splitDados("", "#"));
	}

	@Test
	void removesTheWholeOfALongerSeparator() {
		assertEquals(List.of("", "a", "", "b", ""), MobileAPIUtil.splitDados("::a::::b::", "::"));
	}
}
