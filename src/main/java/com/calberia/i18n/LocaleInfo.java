/*
 * Pairs a locale, fixed when the object is built, with decimal and thousand separator strings that
 * stay null until their setters are called.
 */
package com.calberia.i18n;

/**
 * The decimal and thousand separators of a locale.
 */
public class LocaleInfo {

	private Locale locale;
	private String decimalSeparator;
	private String thousandSeparator;

	public LocaleInfo(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	public String getThousandSeparator() {
		return thousandSeparator;
	}

	public void setThousandSeparator(String thousandSeparator) {
		this.thousandSeparator = thousandSeparator;
	}
}
