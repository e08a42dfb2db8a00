/*
 * Turns a string into the lowercase hex of its MD5 digest.
 */
package com.ellaza.android.guid;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
	/**
	 * The MD5 of the UTF-8 bytes of s, as 32 lowercase hex digits.
	 */
	public static String digest(String s) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Two digits per byte, high nibble first; the masks drop the sign, so byte -85
				// gives (b >> 4) & 0xf = 10 and b & 0xf = 11, that is "ab".
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
