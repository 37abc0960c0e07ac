package com.calberia.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	/*
	 * split a string into parts at the given character; an empty last part is dropped
	 */
	public static String[] split(String toSplit, char delimiter) {
		// Null in gives null out.
		if (toSplit == null) {
			return null;
		}

		char c;
		char[] chars = toSplit.toCharArray();
		int len = chars.length;

		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();

		for (int pos = 0; pos < len; pos++) {
			c = chars[pos];
			/*
			 * if c is the delimiter: start a new part to the right of the delimiter
			 */
			if (c == delimiter) {
				// finish current part:
				parts.add(sb.toString());
				// start next part, ignore the delimiter itself
				sb = new StringBuilder();
			} else {
				sb.append(c);
			}
		}
		// finish part
		String lastPart = sb.toString();
		// Only a trailing empty part is dropped; leading and inner empty parts stay. Example:
		// ",a,,b," split at ',' gives ["", "a", "", "b"], and an empty string gives an empty
		// array.
		if (lastPart.length() > 0) {
			parts.add(lastPart);
		}

		return parts.toArray(new String[parts.size()]);
	}

	/*
	 * remove whitespace at the beginning and end of a string
	 */
	public static String trim(String toTrim) {
		if (toTrim == null) {
			return toTrim;
		}

		char c;
		int originalLength;
		char[] chars = toTrim.toCharArray();
		int pos = 0;
		int len = originalLength = chars.length;

		// left trim
		while (pos < len && Util.isWhitespace(chars[pos])) {
			pos++;
		}
		// right trim:
		while (pos < len && Util.isWhitespace(chars[len - 1])) {
			len--;
		}

		// Returns the same instance when nothing was trimmed.
		if (pos > 0 || len < originalLength) {
			return toTrim.substring(pos, len);
		} else {
			return toTrim;
		}
	}

	/**
	 * Check if a string is null or empty (empty includes whitespace-only). 
	 * 
	 * @param str
	 * @return True if empty or null
	 */
	public static boolean isEmpty(String str) {
		// Uses String.trim, which strips characters up to U+0020, unlike trim above.
		return str == null || "".equals(str.trim());
	}

}
