/*
 * Factory whose create wraps each pattern string in a new DateTimeFormatterImpl, so formatting
 * goes through GWT's DateTimeFormat.
 */
package com.calberia.util;

public class GWTDateTimeFormatterFactory extends AbstractDateTimeFormatterFactory {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate ="28.02.2013";

    @Override
    public DateTimeFormatter create(String input) {
        return new DateTimeFormatterImpl(input);
    }

}
