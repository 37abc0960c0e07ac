package com.calberia.context.linechart;

import com.calberia.context.ElementImpl;

/**
 * Defines a vertical grid line element with related rendering properties.
 */
public class VerticalGridLineElement extends ElementImpl {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private boolean zeroLine;
	/**
	 * Both flags start false until set.
	 */
	private boolean subtickmark = false;

	/**
	 * SubTickmark state.
	 * 
	 * @return if this line is part of subtickmarks
	 */
	public boolean isSubTickmark() {
		return subtickmark;
	}

	/**
	 * SubTickmark state setter.
	 * 
	 * @param subtickmark
	 *            if this line is part of subtickmarks
	 */
	public void setSubTickmark(final boolean subtickmark) {
		this.subtickmark = subtickmark;
	}

	/**
	 * Returns if this line represents the 0 line of the chart.
	 * 
	 * @return if this line represents the 0 line of the chart.
	 */
	public boolean isZeroLine() {
		return zeroLine;
	}

	/**
	 * Sets the zero line flag.
	 * 
	 * @param zeroLine
	 *            the zero line flag
	 */
	public void setZeroLine(final boolean zeroLine) {
		this.zeroLine = zeroLine;
	}

	@Override
	public String getProperty(final String propertyName) {
		// Base-class properties take precedence. The local names are matched case-sensitively, so
		// "zeroline" is not matched here.
		String value = super.getProperty(propertyName);
		if (value == null) {
			if ("subtickmark".equals(propertyName)) {
				value = String.valueOf(subtickmark);
			} else if ("zeroLine".equals(propertyName)) {
				value = Boolean.toString(zeroLine);
			}
		}
		return value;
	}
}
