/*
 * Pins StringUtil's price formatting and its phone, email and six-digit code checks, using plain
 * JUnit with no Android runtime.
 */
package com.taldelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void pricesDropTrailingZeros() {
		// 3.00 prints as ￥3 and 3.50 as ￥3.5, while 3.25 keeps both digits. getTwoFloatPrice2, by
		// contrast, gives ￥5.00.
		assertEquals("￥3", StringUtil.getOneFloatPrice(3.00f));
		assertEquals("￥3.5", StringUtil.getOneFloatPrice(3.50f));
		assertEquals("￥3.25", StringUtil.getOneFloatPrice(3.25f));
		assertEquals("12.5", StringUtil.getTwoFloatPrice(12.5f, false));
		assertEquals("￥5.00", StringUtil.getTwoFloatPrice2(5f));
		assertEquals("新人专享价:￥8", StringUtil.getTwoFloatPriceYellow(8f));
		assertEquals(9.9f, StringUtil.getFloatPriceNoYuan("￥9.9"), 0.001f);
	}

	@Test
	public void phoneNumbersNeedAKnownPrefixAndElevenDigits() {
		assertTrue(StringUtil.isMobileNum("13812345678"));
		assertTrue(StringUtil.isMobileNum("17012345678"));
		// A number starting 12 is refused, and ten digits are refused even with a good prefix.
		assertFalse(StringUtil.isMobileNum("12812345678"));
		assertFalse(StringUtil.isMobileNum("1381234567"));
		assertFalse(StringUtil.isMobileNum(""));
	}

	@Test
	public void emailsNeedADomainAndCodesSixDigits() {
		assertTrue(StringUtil.isEmail("ann.lee@mail.example.com"));
		// A domain with no dot is refused, and null gives false instead of throwing.
		assertFalse(StringUtil.isEmail("ann.lee@localhost"));
		assertFalse(StringUtil.isEmail(null));
		assertTrue(StringUtil.isAuthCode("123456"));
		assertFalse(StringUtil.isAuthCode("12345a"));
		assertFalse(StringUtil.isAuthCode("1234567"));
	}
}
