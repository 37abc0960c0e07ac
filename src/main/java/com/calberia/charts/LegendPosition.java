package com.calberia.charts;

/**
 * Where the legend stands beside the chart.
 */
public enum LegendPosition {
	LEFT, RIGHT;

	/**
	 * @return true for a legend beside the chart, left or right of it.
	 */
	public boolean isHorizontal() {
		return this == LEFT || this == RIGHT;
	}
}
