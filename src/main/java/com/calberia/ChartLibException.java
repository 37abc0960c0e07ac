package com.calberia;

/**
 * Area Library Base Exception
 * 
 * This is a base class for exceptions used by the Arcadia library, so all exceptions can
 * be catches by this common exception type
 * 
 */
public abstract class ChartLibException extends Exception {
	public static final String Version	= "1.0.5-null";	//$NON-NLS-1$
	public static final String BuildDate = "28.02.2013";	//$NON-NLS-1$
	/**
	 * The class is abstract, so only subclasses are thrown, and catching this type catches all of
	 * them. Each constructor forwards to the matching Exception constructor.
	 */
	public ChartLibException() {
		super();
	}
	public ChartLibException(String message) {
		super(message);
	}
	public ChartLibException(Throwable throwable) {
		super(throwable);
	}
	public ChartLibException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Default serial version UID for serializable
	 */
	private static final long serialVersionUID = 1L;
}
