/*
 * Checks Base64Utils against one fixed encoding of "ab" and a UTF-8 round trip of Korean text.
 */
package com.selsavo.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64UtilsTest {
	@Test
	public void encodesKnownValueAndRoundTripsKorean() {
		assertEquals("YWI=", Base64Utils.encode("ab", "UTF-8"));
		assertEquals("안녕하세요 메일", Base64Utils.decode(Base64Utils.encode("안녕하세요 메일", "UTF-8"), "UTF-8"));
	}
}
