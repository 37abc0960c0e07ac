/*
 * Holds one process-wide link factory. get throws IllegalArgumentException until setFactory has
 * stored a non-null one.
 */
package com.calberia.util;

public abstract class AbstractLinkFactory {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	private static AbstractLinkFactory instance;
	
	public static void setFactory(AbstractLinkFactory linkFactory){
		instance = linkFactory;
	}
	
	public static AbstractLinkFactory get(){
		assert instance != null;
		if(instance == null) {
		  throw new IllegalArgumentException("instance has not been initialized!");
		}
				
		return instance;
	}
	
	public abstract LinkClicker create();
}
