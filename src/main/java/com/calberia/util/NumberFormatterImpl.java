/*
 * Formats doubles with GWT NumberFormat and passes the result through GWTLocaleConverter.convert.
 * The constructor picks either a grouped format with one or two decimals or the locale's decimal
 * format.
 */
package com.calberia.util;

import com.google.gwt.i18n.client.NumberFormat;

public class NumberFormatterImpl implements NumberFormatter {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private NumberFormat format;

	public NumberFormatterImpl(boolean small) {
		if (small) {
			format = NumberFormat.getFormat("#,##0.0#");
		} else {
			format = NumberFormat.getDecimalFormat();
		}
	}

	public String format(final double value, String pattern) {
		// A non-null pattern replaces the stored format, so it stays in use for later calls that
		// pass null.
		if (pattern != null) {
			format = NumberFormat.getFormat(pattern);
		}

		return GWTLocaleConverter.convert(format.format(value));
	}
}
