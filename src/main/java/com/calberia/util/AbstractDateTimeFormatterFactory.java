/*
 * Holds one process-wide date/time formatter factory. setFactory must run before get.
 */
package com.calberia.util;

public abstract class AbstractDateTimeFormatterFactory {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	private static AbstractDateTimeFormatterFactory instance;
	
	public static void setFactory(AbstractDateTimeFormatterFactory factory){
		instance = factory;
	}
	
	public static AbstractDateTimeFormatterFactory get(){
		// When assertions are enabled an unset instance fails here. Otherwise the check below
		// throws IllegalArgumentException.
		assert instance != null;
		if(instance == null) {
		  throw new IllegalArgumentException("instance has not been initialized!");
		}
				
		return instance;
	}
	
	/**
	 * Factory method for formatters.
	 * @param pattern date/time pattern
	 * @return DateTimeFormatter implementation
	 */
	public abstract DateTimeFormatter create(String pattern);
}
