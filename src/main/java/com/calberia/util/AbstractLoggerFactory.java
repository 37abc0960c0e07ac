/*
 * Holds one process-wide logger factory. Other classes in this document call get in their static
 * logger fields, so the factory must be set before those classes load.
 */
package com.calberia.util;

/**
 * Abstract LoggerFactory
 *
 */
public abstract class AbstractLoggerFactory {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	private static AbstractLoggerFactory instance;
	
	public static void setFactory(AbstractLoggerFactory loggerFactory){
		instance = loggerFactory;
	}
	
	public static AbstractLoggerFactory get(){
		if(instance == null) {
		  throw new IllegalArgumentException("Logger instance has not been initialized!");
		}
				
		return instance;
	}
	
	public abstract Logger create(Class clazz);
}
