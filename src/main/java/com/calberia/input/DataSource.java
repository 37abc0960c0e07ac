package com.calberia.input;

import com.calberia.FailureBehavior;
import com.calberia.model.values.Value;

/**
 * Protocol: call startFetch once to reset and get the first value, then fetchNext until it yields
 * null, then endFetch. In this package, calling startFetch again restarts from the beginning.
 */
public interface DataSource{

	/**
	 * Sets the failure behavior of the <tt>DataSource</tt> object.
	 * 
	 * @param failureBehavior the failure behavior.
	 */
	public void setFailureBehavior(FailureBehavior failureBehavior);

	

	/**
	 * Gets the failure behavior of the data source.
	 * 
	 * @return the failure behavior.
	 */
	public FailureBehavior getFailureBehavior();

	

	/**
	 * Starts fetching process.
	 * 
	 * @return first available value.
	 * @throws InputException an exception if failure behavior was <tt>STRICT</tt>
	 * and the internal data was corrupt.
	 */
	public Value startFetch() throws InputException;

	

	/**
	 * Fetches the next value from the data source.
	 * 
	 * @return next available value.
	 * @throws InputException an exception if failure behavior was <tt>STRICT</tt>
	 * and the internal data was corrupt.
	 */
	public Value fetchNext() throws InputException;

	

	/**
	 * Ends fetching process.
	 * 
	 * @throws InputException an exception if failure behavior was <tt>STRICT</tt>
	 * and the internal data was corrupt.
	 */
	public void endFetch() throws InputException;

}
