/*
 * Holds one static Locale and rewrites the separators in number text to match it. This happens
 * only while GWT itself runs with its "default" locale; otherwise, or when no locale or locale
 * info is found, the text is returned unchanged.
 */
package com.calberia.util;

import com.calberia.i18n.Locale;
import com.calberia.i18n.LocaleInfoFactory;
import com.google.gwt.i18n.client.LocaleInfo;

public class GWTLocaleConverter {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private static Locale currentLocale = null;

    public static void setCurrentLocale(Locale locale) {
        currentLocale = locale;
    }

    public static Locale getCurrentLocale() {
        return currentLocale;
    }

    public static String convert(String input) {
        String localeName = LocaleInfo.getCurrentLocale().getLocaleName();
        if (currentLocale != null && "default".equalsIgnoreCase(localeName)) {
            com.calberia.i18n.LocaleInfo li = LocaleInfoFactory.getLocaleInfo(currentLocale);
            if (li == null) {
                return input;
            }
            // Dots and commas are first swapped for placeholder symbols so the two replacements
            // cannot clash. For example, "1,234.5" with decimal "," and thousands "." becomes
            // "1.234,5".
            return ((input
                    .replace('.', '♠'))
                    .replace(',', '♣'))
                    .replace("♠", li.getDecimalSeparator())
                    .replace("♣", li.getThousandSeparator());
        } else {
            return input;
        }
    }

}
