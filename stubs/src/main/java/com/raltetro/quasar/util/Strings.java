/*
 * Stand-in for the framework's com.raltetro.quasar.util.Strings (not served by any registry),
 * written from its callers.
 */
package com.raltetro.quasar.util;

public class Strings {
	/**
	 * The text without the leading and trailing characters that are in chars.
	 */
	public static String trimBoth(String text, String chars) {
		int start = 0;
		int end = text.length();
		while (start < end && chars.indexOf(text.charAt(start)) >= 0)
			start++;
		while (end > start && chars.indexOf(text.charAt(end - 1)) >= 0)
			end--;
		return text.substring(start, end);
	}
}
