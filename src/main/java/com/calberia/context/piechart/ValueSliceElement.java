/*
 * Represents one pie or donut slice by its center, outer and inner radius and angle span in
 * radians. It answers named property lookups for rendering and labels, and tests whether a point
 * lies in the ring sector. Label and attribute lookups read from the owning chart's value set,
 * except when a summarize label is set or the value index is -1, which marks the summarized-others
 * slice. getBiggestRectangle turns the slice into a polygon and hands it to PolygonAlgorithms to
 * find room for a text label. createFullSlice builds a whole-circle slice from a chart area.
 */
package com.calberia.context.piechart;

import com.calberia.charts.piechart.PieChart2DImpl;
import com.calberia.context.AbstractValueElement;
import com.calberia.context.ElementImpl;
import com.calberia.context.PolygonElement;
import com.calberia.context.RichTextElement;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.StringDataType;
import com.calberia.model.datatypes.formatters.DelegatingDataTypeFormatter;
import com.calberia.model.values.ValueSet;
import com.calberia.util.AbstractNumberFormatterFactory;

/**
 * Defines pie chart slice including various property getters, point tests
 * allowing "selected" and "hover" effect implementation and other stuff.
 */
public class ValueSliceElement extends AbstractValueElement {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	/**
	 * Passed to PolygonElement.createFromSlice as the side count when getBiggestRectangle
	 * approximates the slice outline.
	 */
	public static final int NUMBER_OF_APPROXIMATION_POLYGON_SIDES = 20;

	private PieChart2DImpl pieChart;
	/**
	 * value and percent feed the formatted "value" and "percent" properties; summarizedValue is
	 * read only for a value index of -1 with a non-string attribute.
	 */
	private double summarizedValue, value, percent;
	/** Center X coordinate of the slice */
	private double centerX;
	/** Center Y coordinate of the slice */
	private double centerY;
	/** Radius of the slice */
	private double radius;
	/** Start angle of the slice (RAD) */
	private double startAngle;
	/** End angle of the slice (RAD) */
	private double endAngle;
	/** Inner radius of the donut slice */
	private double donutRadius;
	private DelegatingDataTypeFormatter valueFormatter;
	/**
	 * When non-null, this is returned as-is for both "label" and "attribute" lookups, and the
	 * value set is not read.
	 */
	private final String summarizeLabel;

	/**
	 *
	 * @param valueSetIndex
	 *            index of the value set
	 * @param valueIndex
	 *            index of the value within the value set
	 * @param colorIndex
	 *            index of color scheme color
	 * @param summarizedValue
	 *            value of the "summarize others" slice
	 * @param value
	 *            value of the slice
	 * @param centerX
	 *            see {@link #centerX}
	 * @param centerY
	 *            see {@link #centerY}
	 * @param radius
	 *            see {@link #radius}
	 * @param startAngle
	 *            see {@link #startAngle}
	 * @param endAngle
	 *            see {@link #endAngle}
	 * @param donutRadius
	 *            see {@link #donutRadius}
	 * @param summarizeLabel
	 *            label of "summarize others" slice, if applicable.
	 */
	public ValueSliceElement(final PieChart2DImpl pieChart,
			final int valueSetIndex, final int valueIndex,
			final int colorIndex, final int maxValueSetIndex,
			final int maxValueIndex, final ValueSet valueSet,
			final double summarizedValue, final double value,
			final double percent, final double centerX, final double centerY,
			final double radius, final double startAngle,
			final double endAngle, final double donutRadius,
			final String summarizeLabel) {
		super(valueSetIndex, valueIndex, colorIndex, maxValueSetIndex, maxValueIndex, valueSet);

		this.pieChart = pieChart;
		this.summarizedValue = summarizedValue;
		this.value = value;

		this.percent = percent;
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.donutRadius = donutRadius;

		this.summarizeLabel = summarizeLabel;
	}

	@Override
	public String getProperty(final String propertyName) {
		// valueIndex is answered before the superclass is asked, so this slice's own index takes
		// precedence for that name.
		String value = null;
		if ("valueIndex".equals(propertyName)) {
			value = Integer.toString(valueIndex);
		}
		if (null == value) {
			value = super.getProperty(propertyName);
		}
		if (null == value) {
			if ("label".equals(propertyName)) {
				if (summarizeLabel != null) {
					return summarizeLabel;
				}
				// The label is attribute 0 of the value at valueIndex in the chart's value set.
				value = pieChart.getValueSet(valueSetIndex).get(valueIndex).getAttribute(0).toString();
			} else if ("value".equals(propertyName)) {
				// Uses the localized formatter with one to two decimals and grouping, e.g. 1234.5
				// gives 1,234.5 with an English locale; percent below is scaled by 100, so 0.256
				// gives 25.60%.
				value = AbstractNumberFormatterFactory.get()
						.createLocalizedFormatter().format(this.value, "#,##0.0#");
			} else if ("colorIndex".equals(propertyName)) {
				value = Integer.toString(colorIndex);
			} else if ("percent".equals(propertyName)) {
				value = AbstractNumberFormatterFactory.get()
						.createLocalizedFormatter().format(percent, "#0.00%");
			} else if ("centerX".equals(propertyName)) {
				value = Double.toString(centerX);
			} else if ("centerY".equals(propertyName)) {
				value = Double.toString(centerY);
			} else if ("radius".equals(propertyName)) {
				value = Double.toString(radius);
			} else if ("startAngle".equals(propertyName)) {
				value = Double.toString(startAngle);
			} else if ("endAngle".equals(propertyName)) {
				value = Double.toString(endAngle);
			} else if ("isDonut".equals(propertyName)) {
				// A slice counts as a donut slice whenever its inner radius is positive.
				value = Boolean.toString(donutRadius > 0);
			} else if ("donutRadius".equals(propertyName)) {
				value = Double.toString(donutRadius);
			}
		}
		return value;
	}

	@Override
	public String getProperty(final String propertyName, final int attIndex) {
		// Here the superclass answers first, unlike the single-argument lookup.
		String value = super.getProperty(propertyName, attIndex);
		if (null == value) {
			if ("attribute".equals(propertyName)) {
				if (summarizeLabel != null) {
					return summarizeLabel;
				}
				// A value index of -1 marks the summarized-others slice, which has no value of its
				// own.
				if (valueIndex != -1) {
					value = pieChart.getValueSet(valueSetIndex).get(valueIndex).getAttribute(attIndex).toString();
				} else {
					// The type of the first value's attribute at attIndex decides the output: a
					// text attribute yields the chart's summarize label, and any other type yields
					// summarizedValue converted into that type and formatted.
					DataType att = pieChart.getValueSet(valueSetIndex).get(0).getAttribute(attIndex);
					if (att instanceof StringDataType) {
						value = pieChart.getSummarizeLabel();
					} else {
						// the slice only holds the summarized value, which is used for any attribute
						att = att.fromDouble(this.summarizedValue);
						value = getValueFormatter().format(att);
					}
				}
			}
		}
		return value;
	}

	@Override
	public boolean isAtPoint(final double x, final double y,
			final double scaleX, final double scaleY) {
		// Offset from the tested point to the center; the point is scaled into slice coordinates
		// by multiplying by the scale factors.
		final double x0 = centerX - x * scaleX;
		final double y0 = centerY - y * scaleY;
		final double distance = Math.sqrt(x0 * x0 + y0 * y0);
		// Points in the donut hole or beyond the outer radius miss; a point exactly on either
		// radius still counts as a hit.
		if (distance < donutRadius || distance > radius) {
			return false;
		} else {
			// atan2 returns a value in (-π, π]; adding π in both branches gives the direction from
			// the center to the point, in (0, 2π].
			double rawAngle = Math.atan2(y0, x0);
			final double angle;
			if (y0 > 0) {
				angle = rawAngle + Math.PI;
			} else {
				angle = Math.PI + rawAngle;
			}
			if (angle >= this.startAngle && angle < this.endAngle) {
				return true;
			} else {
				// Stored angles may lie outside 0..2π, so both are shifted together by whole turns
				// until the start is non-negative, then once back if the end passes 2π. For
				// example, start 5.5 and end 7.0 become -0.78 and 0.72, so angle 0.5 hits the
				// first range and angle 6.0 hits the second, shifted-up range.
				double shiftableStartAngle = this.startAngle;
				double shiftableEndAngle = this.endAngle;
				while (shiftableStartAngle < 0) {
					shiftableStartAngle += 2 * Math.PI;
					shiftableEndAngle += 2 * Math.PI;
				}
				while (shiftableStartAngle >= 0 && shiftableEndAngle > 2 * Math.PI) {
					shiftableStartAngle -= 2 * Math.PI;
					shiftableEndAngle -= 2 * Math.PI;
				}
				if ((angle >= shiftableStartAngle && angle < shiftableEndAngle) ||
						(angle >= shiftableStartAngle + 2*Math.PI && angle < shiftableEndAngle + 2*Math.PI)) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
	
	public ElementImpl getBiggestRectangle (double width, double height, RichTextElement textElement, int outerShrink, int innerShrink) {
		// Minimum edge distance is the font size in pixels as a fraction of the height, e.g. 12px
		// over 480 gives 0.025.
		Double minDist = Double.parseDouble(textElement.getFontSize().replace("px", "")) / height;
		PolygonElement polygon = PolygonElement.createFromSlice(width, height, this, NUMBER_OF_APPROXIMATION_POLYGON_SIDES, outerShrink, innerShrink);
		// Returns null when no rectangle found inside the polygon fits the text.
		return PolygonAlgorithms.getBiggestRectangleForPolygonBruteForce(
				polygon, textElement, minDist);
	}

	public DelegatingDataTypeFormatter getValueFormatter() {
		// Created lazily on first use and reused for later calls.
		if (null == valueFormatter) {
			valueFormatter = new DelegatingDataTypeFormatter();
		}
		return valueFormatter;
	}
	
	public double getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(double startAngle) {
		this.startAngle = startAngle;
	}

	public double getEndAngle() {
		return endAngle;
	}

	public void setEndAngle(double endAngle) {
		this.endAngle = endAngle;
	}

	public double getCenterX() {
		return centerX;
	}

	public void setCenterX(double centerX) {
		this.centerX = centerX;
	}

	public double getCenterY() {
		return centerY;
	}

	public void setCenterY(double centerY) {
		this.centerY = centerY;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getDonutRadius() {
		return donutRadius;
	}

	public void setDonutRadius(double donutRadius) {
		this.donutRadius = donutRadius;
	}
	
	public static ValueSliceElement createFullSlice (
			PieChart2DImpl pieChart, ChartAreaElement area) {
		// The slice covers the whole circle from 0 to 2π with no donut hole. The area's center is
		// multiplied by the chart size, while the radius is used unscaled. The value set is null,
		// and the non-null empty summarize label makes label and attribute lookups return that
		// label instead of reading the value set.
		return new ValueSliceElement(pieChart, 0, 0, 0, 0, 0, null, 0, 0, 0,
					area.getCenterX() * pieChart.getWidth(), area.getCenterY() * pieChart.getHeight(),
					area.getRadius(), 0, 2 * Math.PI, 0, "");
	}
}
