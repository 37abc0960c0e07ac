package com.calberia.input;

import com.calberia.ChartLibException;

/**
 * Thrown by the DataSource fetch methods. All four constructors hand their arguments straight to
 * ChartLibException.
 */
public class InputException extends ChartLibException {

    public static final  String  Version    = "1.0.5-null";
    public static final  String  BuildDate  = "28.02.2013";
    /**
     * Changing this value breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * Creates a new <tt>InputException</tt> object.
	 */
	public InputException() {
		super();
	}
	
	
	/**
	 * Creates a new <tt>InputException</tt> object.
	 * 
	 * @param s error message string.
	 */
	public InputException(String s) {
		super(s);
	}
	

	/**
	 * Creates a new <tt>InputException</tt> object as encapsulation of
	 * another throwable.
	 *
	 * @param cause causing throwable.
	 */
	public InputException(Throwable cause) {
		super(cause);
	}


	/**
	 * Creates a new <tt>InputException</tt> object as encapsulation of
	 * another throwable.
	 * 
	 * @param s extra message.
	 * @param cause causing throwable.
	 */
	public InputException(String s, Throwable cause) {
		super(s, cause);
	}


}
