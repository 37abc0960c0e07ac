package com.calberia.layout;

/**
 * Describes the width and height of an element.
 */
public interface Dimension {

	public double getWidth();
	public double getHeight();
	/**
	 * Setters return a Dimension, allowing calls to be chained on the result.
	 */
	public Dimension setWidth(double width);
	public Dimension setHeight(double height);
	 
}
