/*
 * Checks a license key by stripping every non-alphanumeric character, reading the rest as one
 * number in base BASE, and accepting it only when that number's decimal digit sum and its
 * remainder modulo DIVISOR meet fixed conditions. Every rejection logs a warning through
 * logFailed.
 */
package com.calberia.util;

import java.math.BigInteger;

public class License {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private static BigInteger BASE;
	private static String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijlmnopqrstuvwxyz0123456789";

	/**
	 * Every allowed remainder below is taken from the decimal digits of this value.
	 */
	static int DIVISOR = 1337;

	static {
		BASE = BigInteger.valueOf(CHARACTERS.length());
	}

	public static boolean checkLicense(String key) {
		key = cleanUp(key);
		String divisorString = "" + DIVISOR;
		BigInteger divisor = new BigInteger(divisorString);

		// some defaults first, key must make some sense
		if (key.length() < 128 || divisor.toString().length() < 4) {
			return logFailed();
		}

		BigInteger value = BigInteger.ZERO;
		int exponent = 0;
		int character = 0;
		// The character at position i is weighted BASE^i, so the first character is the least
		// significant.
		while (exponent < key.length()) {
			character = CHARACTERS.indexOf(key.charAt(exponent));
			BigInteger term = BigInteger.valueOf(character);
			term = term.multiply(BASE.pow(exponent));
			value = term.add(value);
			exponent++;
		}

		// calculate digit sum
		int totalSum = 0;
		String digits = value.toString();
		for (int i = 0; i < digits.length(); i++) {
			String digit = "" + digits.charAt(i);
			totalSum = totalSum + Integer.parseInt(digit);
		}

		// remainder of the key value divided by the divisor
		boolean foundModulo = false;
		int modulo = value.mod(divisor).intValue();
		String divisorStringInteger = "" + DIVISOR;
		if (modulo == Integer.parseInt(divisorStringInteger.substring(0, 2))
				|| modulo == DIVISOR - 1) {
			foundModulo = true;
		}

		// With DIVISOR 1337 the accepted remainders are 13, 1336, any value up to 3, 37 and 137,
		// each only together with a digit sum of 918.
		if (totalSum == 918
				&& (foundModulo || modulo <= Integer.parseInt(divisorStringInteger.substring(1, 2))
						|| modulo == Integer.parseInt(divisorStringInteger.substring(2, 4)) || modulo == 137)) {
			return true;
		}

		return logFailed();
	}

	private static boolean logFailed() {
		AbstractLoggerFactory.get().create(License.class).warn("License key invalid");
		return false;
	}

	/*
	 * remove all noise from the key
	 */
	private static String cleanUp(String key) {
		return key.replaceAll("[^A-Za-z0-9]", "");
	}

}
