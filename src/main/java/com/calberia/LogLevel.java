package com.calberia;

/**
 * Log Level
 * 
 * 	Determines which kind of log messages will be forwarded to the Logger.
 * 
 *
 */
public enum LogLevel {
	/**
	 * ordinal() follows this declaration order from ERROR to TRACE, so reordering changes anything
	 * that compares levels by ordinal.
	 */
	ERROR ,
	WARN ,
	INFO,
	DEBUG,
	TIMING,
	TRACE
}
