/*
 * Routes every log level to GWT.log with identical text, prefixing each message with the class
 * name captured at construction; the level methods differ only in whether a throwable is passed
 * along.
 */
package com.calberia.util;

import com.google.gwt.core.client.GWT;

public class GWTLogger implements Logger {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	private String className;
	
	/**
	 * The name is resolved once so each call only concatenates; a null class throws here. A logger
	 * for com.x.Foo turns debug("start") into "com.x.Foo - start".
	 */
	public GWTLogger(Class c) {
		className = c.getName();
	}

	@Override 
	public void debug(Object message) {
		// Passing null as the throwable logs just the message; a null message prints as the text
		// null.
		GWT.log(className + " - " + message, null);
	}
	
	@Override 
	public void debug(Object message, Throwable throwable) {
		GWT.log(className + " - " + message, throwable);
	}
	
	@Override 
	public void timing(Object message) {
		GWT.log(className + " - " + message, null);
	}
	
	@Override 
	public void timing(Object message, Throwable throwable) {
		GWT.log(className + " - " + message, throwable);
	}

	@Override 
	public void error(Object message) {
		GWT.log(className + " - " + message, null);
	}
	
	@Override 
	public void error(Object message, Throwable throwable) {
		GWT.log(className + " - " + message, throwable);
	}

	@Override 
	public void info(Object message) {
		GWT.log(className + " - " + message, null);
	}
	
	@Override 
	public void info(Object message, Throwable throwable) {
		GWT.log(className + " - " + message, throwable);
	}
	
	@Override 
	public void trace(Object message) {
		GWT.log(className + " - " + message, null);
	}
	
	@Override 
	public void trace(Object message, Throwable throwable) {
		GWT.log(className + " - " + message, throwable);
	}
	
	@Override 
	public void warn(Object message) {
		GWT.log(className + " - " + message, null);
	}
	
	@Override 
	public void warn(Object message, Throwable throwable) {
		GWT.log(className + " - " + message, throwable);
	}
}
