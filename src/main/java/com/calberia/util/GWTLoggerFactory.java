/*
 * Hands out a new DivLogger for each requested class, with nothing cached between calls.
 */
package com.calberia.util;

public class GWTLoggerFactory extends AbstractLoggerFactory {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	public GWTLoggerFactory() {
		super();
	}
	
	@Override 
	public Logger create(Class classType) {
		return new DivLogger(classType);
	}
}
