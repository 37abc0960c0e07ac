/*
 * Parses text with a GWT DateTimeFormat pattern into a DateDataType, and fills in a fixed day or
 * month when the pattern lacks one.
 */
package com.calberia.util;

import com.calberia.model.datatypes.DateDataType;
import com.calberia.model.datatypes.IDateDataTypeParser;
import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

public class DateDataTypeParser implements IDateDataTypeParser {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate ="28.02.2013";

    private DateTimeFormat format;

    public DateDataTypeParser(String format) {
        this.format = DateTimeFormat.getFormat(format);
    }

    @Override
    public DateDataType parse(String value) {
        Date dt = this.format.parse(value);
        // The check is case-sensitive. A pattern with no "d" gets day 1, and one with no "M" gets
        // month 0 (January), so a "yyyy" value lands on the first of January.
        if(!this.format.getPattern().contains("d")) {
            dt.setDate(1);
        }
        if(!this.format.getPattern().contains("M")) {
            dt.setMonth(0);
        }
        return new DateDataType(dt);
    }

}
