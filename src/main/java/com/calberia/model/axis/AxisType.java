package com.calberia.model.axis;

/**
 * All possible axis types. 
 */
public enum AxisType {
	/**
	 * Axis kinds; besides both scales they cover percentage, category and date.
	 */
	LINEAR,
	LOGARITHMIC,
	PERCENTAGE,
	CATEGORY,
	DATE;
}
