/*
 * Holds one process-wide number formatter factory, giving localized and system formatters.
 * setFactory must run before get, which throws while it is unset.
 */
package com.calberia.util;

public abstract class AbstractNumberFormatterFactory {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	private static AbstractNumberFormatterFactory instance;
	
	public static void setFactory(AbstractNumberFormatterFactory factory){
		instance = factory;
	}
	
	public static AbstractNumberFormatterFactory get(){
		assert instance != null;
		if(instance == null) {
		  throw new IllegalArgumentException("instance has not been initialized!");
		}
				
		return instance;
	}
	
	public abstract NumberFormatter createLocalizedFormatter();
	public abstract NumberFormatter createSystemFormatter();
}
