/*
 * Turns a Date into text; each implementation decides the pattern.
 */
package com.calberia.util;

import java.util.Date;

public interface DateTimeFormatter {


    public String format(Date date);

}
