package com.calberia;

/**
 * Failure Behavior
 * 
 * Determines how errors should be handled.
 * 
 *
 */
public enum FailureBehavior {
	/**
	 * Only the two modes are named here; how each one handles errors is decided by the code that
	 * reads it.
	 */
	STRICT,
	RELAXED
}
