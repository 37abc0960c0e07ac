/*
 * Declares the library's logging calls as six levels (debug, timing, error, info, trace and warn),
 * each taking a message object, with or without a throwable.
 */
package com.calberia.util;

/**
 * The logging calls of the library. Loggers are made through AbstractLoggerFactory.
 */
public interface Logger {

	public void debug(Object message);
	public void debug(Object message, Throwable throwable);

	/**
	 * Timing is a level of its own beside the usual ones, with the same two forms as the others.
	 */
	public void timing(Object message);
	public void timing(Object message, Throwable throwable);

	public void error(Object message);
	public void error(Object message, Throwable throwable);

	public void info(Object message);
	public void info(Object message, Throwable throwable);

	public void trace(Object message);
	public void trace(Object message, Throwable throwable);

	public void warn(Object message);
	public void warn(Object message, Throwable throwable);
}
