/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 uppercase hex digits.
 */
package com.taldelix.util;

import java.security.MessageDigest;

public class MD5Util {
	/**
	 * 32位大写的md5（与HttpUtil里的头名同样写法）
	 */
	public static String md5(String str) {
		try {
			byte[] bs = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bs) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte yields
				// exactly two digits.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
