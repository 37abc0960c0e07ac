package com.calberia.model.axis;

/**
 * All possible axis scales.
 */
public enum AxisScale {
	/**
	 * Scale used to map values; Axis.getAxisScale returns one of these.
	 */
	LINEAR,
	LOGARITHMIC;
}
