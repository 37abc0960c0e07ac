package com.calberia.charts;

import com.calberia.context.RootElement;
import com.calberia.context.linechart.ValuePointElement;

/**
 * Styleable elements, each bound to its element class.
 */
public enum StyleElementImpl implements StyleElement {
	/**
	 * Root element of chart
	 */
	BACKGROUND(RootElement.class),

	/**
	 * ValuePointElement of line chart
	 */
	VALUE_POINT(ValuePointElement.class);

	/**
	 * The element class this style target applies to. BACKGROUND maps to RootElement and
	 * VALUE_POINT to ValuePointElement.
	 */
	private final Class elementClass;

	private StyleElementImpl(Class elementClass) {
		this.elementClass = elementClass;
	}

	public Class getElementClass() {
		return elementClass;
	}
}
