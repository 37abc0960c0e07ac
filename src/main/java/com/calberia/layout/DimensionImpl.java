/*
 * Holds a width and a height as doubles; each setter returns this instance, so calls can be
 * chained.
 */
package com.calberia.layout;

/**
 * A width and a height.
 */
public class DimensionImpl implements Dimension {

	private double width;
	private double height;

	public DimensionImpl(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public Dimension setWidth(double width) {
		this.width = width;
		return this;
	}

	public Dimension setHeight(double height) {
		this.height = height;
		return this;
	}
}
