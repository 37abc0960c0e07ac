package com.calberia.util;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;
import java.util.HashMap;

public class DateTimeFormatterImpl implements DateTimeFormatter {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";


    /**
     * Shared by all instances and used only by toDate. It gains one entry per distinct pattern and
     * never drops any.
     */
    private static final HashMap<String, DateTimeFormat> formatCache = new HashMap<String,
            DateTimeFormat>();
    private final DateTimeFormat dtf;

    public DateTimeFormatterImpl(String formatString) {
        this.dtf = DateTimeFormat.getFormat(formatString);
    }

    @Override
    public String format(Date date) {
        return this.dtf.format(date);
    }



    /**
     * Convert a String such as "Apr 02, 2007" into a Date object using the given
     * format.
     *
     * @param aConverterFormatStr  The date/time pattern that was used for the String.
     * @param aStringDate  String that represents a date/time
     * @return Date object that corresponds to given  String.
     */

    public static Date   toDate ( String   aConverterFormatStr  ,
                                  String aStringDate       )
    {

        // Perform Validations
        if (aConverterFormatStr == null)
        {
            // Null arguments fail here, before any pattern lookup.
            throw new IllegalArgumentException
                    ("Required parameter pattern "+ "null or missing!"  )
            ;
        }

        if (aStringDate == null)
        {
            throw new IllegalArgumentException
                    ("Required parameter value "+ "null or missing!"  )
            ;
        }

        DateTimeFormat useThisFormatter;
        if(formatCache.containsKey(aConverterFormatStr)) {
            useThisFormatter = formatCache.get(aConverterFormatStr);
        } else {
            // Create a DateFormat to parse the given date with the given format.
            useThisFormatter = DateTimeFormat.getFormat(aConverterFormatStr);
            formatCache.put(aConverterFormatStr,useThisFormatter);
        }

        // DateTimeFormat.parse throws IllegalArgumentException on text that does not match.
        Date dt = useThisFormatter.parse(aStringDate);
        // A pattern without the letter "d" gets day 1 of the month. The test is a plain letter
        // search, so any "d" in the pattern counts.
        if(!aConverterFormatStr.contains("d")) {
            dt.setDate(1);
        }
        if(!aConverterFormatStr.contains("M")) {
            dt.setMonth(0);
        }
        return dt;
    }

}
