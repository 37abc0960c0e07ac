package com.calberia.util;

/**
 * Formats numbers for display. A null pattern leaves the choice of format to the implementation.
 */
public interface NumberFormatter {

	/**
	 * Format a number supplied as a double value to a string.
	 *
	 * @param value The value to format.
	 * @param pattern Format syntax pattern from Java NumberFormat or DecimalFormat
	 * @return String with the formatted value.
	 */
	public String format(final double value, String pattern);

}
