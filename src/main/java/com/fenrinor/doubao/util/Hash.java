/*
 * Hashes strings, for instance into the file names that ImageCache uses.
 */
package com.fenrinor.doubao.util;

import java.security.MessageDigest;

public class Hash {

	/**
	 * 字符串的MD5值，小写十六进制
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns each signed byte into 0 to 255, two hex digits each, so the
				// 16-byte digest always gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
