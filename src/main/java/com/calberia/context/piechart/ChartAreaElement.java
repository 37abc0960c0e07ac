package com.calberia.context.piechart;

import com.calberia.context.ElementImpl;
import com.calberia.context.Spacer;

/**
 * Defines pie chart drawing area including special properties for supplemental
 * value label positioning.
 */
public class ChartAreaElement extends ElementImpl {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * centerX and centerY are stored relative to this element's origin. The getters add the
	 * absolute position.
	 */
	private double radius, centerX, centerY;

	/**
	 * @param availableRect available chart drawing rectangle
	 * @param dotSpacer spacing subtracted from the available size
	 */
	public ChartAreaElement(final Spacer availableRect, final Spacer dotSpacer) {
		setX(availableRect.getLeft());
		setY(availableRect.getTop());
		// The size is the remainder of the available rectangle minus the dot spacing, and it is
		// not clamped. Example: remainder 400 and spacing 20 give 380. A spacing larger than the
		// remainder gives a negative size.
		setWidth(availableRect.getHorizontalRemainder() - dotSpacer.getHorizontalSpacing());
		setHeight(availableRect.getVerticalRemainder() - dotSpacer.getVerticalSpacing());
	}

	@Override
	public String getProperty(final String propertyName) {
		String value = super.getProperty(propertyName);
		// Base-class properties take precedence over the pie-specific ones below.
		if (null == value) {
			if ("centerX".equals(propertyName)) {
				value = Double.toString(getCenterX());
			} else if ("centerY".equals(propertyName)) {
				value = Double.toString(getCenterY());
			} else if ("radius".equals(propertyName)) {
				value = Double.toString(radius);
			}
		}
		return value;
	}

	/**
	 * Sets relative center X coordinate of the pie.
	 * 
	 * @param centerX relative center X coordinate of the pie
	 */
	public void setCenterX(final double centerX) {
		this.centerX = centerX;
	}

	/**
	 * Returns absolute center X coordinate of the pie.
	 * 
	 * @return absolute center X coordinate of the pie
	 */
	public double getCenterX() {
		// Example: absolute X 50 and relative center 100 give 150.
		return getAbsoluteX() + this.centerX;
	}

	/**
	 * Sets relative center Y coordinate of the pie.
	 * 
	 * @param centerY relative center Y coordinate of the pie
	 */
	public void setCenterY(final double centerY) {
		this.centerY = centerY;
	}

	/**
	 * Returns absolute center Y coordinate of the pie.
	 * 
	 * @return absolute center Y coordinate of the pie
	 */
	public double getCenterY() {
		return getAbsoluteY() + this.centerY;
	}

	/**
	 * Sets the radius of the pie.
	 * 
	 * @param radius the radius of the pie
	 */
	public void setRadius(final double radius) {
		this.radius = radius;
	}

	/**
	 * Return radius of the pie.
	 * 
	 * @return radius of the pie
	 */
	public double getRadius() {
		return radius;
	}
}
