package com.calberia.context.linechart;

import com.calberia.context.AbstractValueElement;
import com.calberia.model.values.ValueSet;

/**
 * Defines a line chart value point with related rendering properties and
 * methods for click tests.
 */
public class ValuePointElement extends AbstractValueElement {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private String valueX;
	private String valueY;
	protected double size;

	/** Stroke width of the line */
	private double lineWidth;

	/**
	 * @param valueSetIndex
	 *            index of the value set within the chart data
	 * @param valueIndex
	 *            index of the value within the value set
	 * @param colorIndex
	 *            index of color scheme color
	 * @param maxValueSetIndex
	 *            maximum value set index
	 * @param maxValueIndex
	 *            maximum value index within the value set
	 * @param valueSet
	 *            value set of the point
	 * @param valueX real visualized value X
	 * @param valueY real visualized value Y
	 */
	public ValuePointElement(final int valueSetIndex, final int valueIndex,
			final int colorIndex, final int maxValueSetIndex,
			final int maxValueIndex, final ValueSet valueSet, final String valueX, final String valueY) {
		super(valueSetIndex, valueIndex, colorIndex, maxValueSetIndex, maxValueIndex, valueSet);
		this.valueX = valueX;
		this.valueY = valueY;
	}

	@Override
	public String getProperty(String propertyName) {
		// Names the base class resolves take precedence. Only names it leaves null fall through to
		// the local ones, which are matched case-insensitively.
		String value = super.getProperty(propertyName);
		if (value == null) {
			if ("valueX".equalsIgnoreCase(propertyName)) {
				value = valueX;
			} else if ("valueY".equalsIgnoreCase(propertyName)) {
				value = valueY;
			} else if ("lineWidth".equalsIgnoreCase(propertyName)) {
				// Appending to an empty string gives Java's double text, e.g. 1.5 gives "1.5" and
				// 2 gives "2.0".
				value = lineWidth + "";
			} else if ("size".equalsIgnoreCase(propertyName)) {
				value = size + "";
			} else if ("radius".equalsIgnoreCase(propertyName)) {
				// "radius" is an alias for "size"; both read the same field.
				value = size + "";
			}
		}
		return value;
	}

	@Override
	public boolean isAtPoint(final double x, final double y,
			final double scaleX, final double scaleY) {
		// The size is divided by the scale so that it is in the same units as x and y. Example:
		// size 4 at scale 2 gives 2, so a point at 10 with width 6 accepts x from 8 to 14.
		double sizeX = (size) / scaleX;
		double sizeY = (size) / scaleY;

		double pointX = getAbsoluteX();
		double pointY = getAbsoluteY();

		return (x >= pointX - sizeX) && (y >= pointY - sizeY)
				&& (x <= pointX + getWidth() - sizeX)
				&& (y <= pointY + getHeight() - sizeY);
	}

	/**
	 * Dot value set index.
	 * 
	 * @return index of the value set of the dot
	 */
	@Override
	public int getValueSetIndex() {
		return valueSetIndex;
	}

	/**
	 * Dot index.
	 * 
	 * @return index of the dot in value set
	 */
	@Override
	public int getValueIndex() {
		return valueIndex;
	}

	/**
	 * Max value set value.
	 * 
	 * @return maximum value set value
	 */
	public int getMaxValueSetIndex() {
		return maxValueSetIndex;
	}

	/**
	 * Max value index.
	 * 
	 * @return maximum value index
	 */
	public int getMaxValueIndex() {
		return maxValueIndex;
	}

	/**
	 * Change center property.
	 * 
	 * @param centerX
	 *            absolute X coordinate of center
	 * @param centerY
	 *            absolute Y coordinate of center
	 * @param radius
	 *            element radius
	 */
	public void setCenter(double centerX, double centerY, double radius) {
		// x and y are stored as given, so for a point placed this way they hold the center, not a
		// corner.
		setSize(radius);
		setX(centerX);
		setY(centerY);
	}

	public double getSize() {
		return size;
	}

	/**
	 * The convenience setter for size property.
	 * 
	 * @param radius
	 *            element radius
	 */
	public void setSize(double radius) {
		size = radius;
	}

	/**
	 * Line width.
	 * 
	 * @return line stroke width
	 */
	public double getLineWidth() {
		return lineWidth;
	}

	/**
	 * Line width setter.
	 * 
	 * @param width
	 *            line width
	 */
	public void setLineWidth(final double width) {
		lineWidth = width;
	}

	@Override
	public double getZOffset() {
		// Later value sets get a higher z offset than earlier ones.
		return valueSetIndex;
	}
}
