/*
 * Checked exception holding a status code, a text and a URI, all fixed once by the constructor and
 * read back only through getters.
 */
package com.calberia.util;

/**
 * Exception used to throw web application related errors.
 */
public class WebApplicationException extends Exception {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private static final long serialVersionUID = 2079260257975099367L;
	
	private final int status;
	private final String text;
	private final String uri;
	
	/**
	 * Nothing is passed to Exception, so getMessage() returns null and the details live only in
	 * these fields.
	 */
	public WebApplicationException(int status, String text, String uri) {
		this.status = status;
		this.text = text;
		this.uri = uri;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getText() {
		return text;
	}
	
	public String getUri() {
		return uri;
	}
	
}
