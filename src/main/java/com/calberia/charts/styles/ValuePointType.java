package com.calberia.charts.styles;

/**
 * <p>
 * The value points can have various shapes, namely, circle, square, triangle, diamond and image.
 */
public enum ValuePointType {
	CIRCLE,
	SQUARE,
	TRIANGLE,
	DIAMOND,
	/**
	 * Same shapes as LegendSymbolType except LINE.
	 */
	IMAGE
}
