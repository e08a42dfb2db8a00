/*
 * A null-safe emptiness test for strings.
 */
package com.ellaza.android.guid;

public class StringUtil {
	public static boolean isEmpty(String s) {
		// Whitespace such as " " does not count as empty.
		return s == null || s.length() == 0;
	}
}
