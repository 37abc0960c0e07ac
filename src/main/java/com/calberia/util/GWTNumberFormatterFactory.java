/*
 * Builds NumberFormatterImpl instances whose boolean argument is the only difference between the
 * localized and system formatters.
 */
package com.calberia.util;

public class GWTNumberFormatterFactory extends AbstractNumberFormatterFactory {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	@Override
	public NumberFormatter createLocalizedFormatter() {
		return new NumberFormatterImpl(false);
	}

	@Override
	public NumberFormatter createSystemFormatter() {
		return new NumberFormatterImpl(true);
	}

}
