/*
 * Abstract Image base that adds nothing but two string constants.
 */
package com.calberia.charts;

public abstract class AbstractImage implements Image {
    
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
 
}
