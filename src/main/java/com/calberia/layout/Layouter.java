package com.calberia.layout;

import com.calberia.FailureBehavior;
import com.calberia.charts.Chart;

/**
 * A Layouter processes and calculates all positioning and styling information of 
 * a chart.
 */
public interface Layouter {

	/**
	 * Calculates and combines all elements of this chart.
	 * 
	 * @throws LayoutException 
	 * 
	 * @see LayoutException
	 */
	public void layout(Chart chart) throws LayoutException;

	/**
	 * Sets the behavior when e.g. a {@link LayoutException} is thrown.
	 */
	public void setFailureBehavior(FailureBehavior failureBehavior);

	/**
	 * Returns the failure behavior to be used when an exception occurs.
	 */
	public FailureBehavior getFailureBehavior();
	
}
