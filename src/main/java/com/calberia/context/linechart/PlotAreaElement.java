/*
 * Places the plot area between four axis elements. It starts after the left axis width and top
 * axis height, inside the outer spacer. Its width is the gap from the left axis's right edge to
 * the right axis's x, and its height is the gap from the top axis's bottom edge to the bottom
 * axis's y.
 */
package com.calberia.context.linechart;

import com.calberia.context.ElementImpl;
import com.calberia.context.Spacer;

public class PlotAreaElement extends ElementImpl {

	static public final String Version = "1.0.5-null";
	static public final String BuildDate = "28.02.2013";

	public PlotAreaElement(AxisElement leftAxis, AxisElement topAxis,
			AxisElement rightAxis, AxisElement bottomAxis,
			Spacer outerSpacer) {
		this.setX(leftAxis.getWidth() + outerSpacer.getLeft());
		this.setY(topAxis.getHeight() + outerSpacer.getTop());
		double width = rightAxis.getX() - leftAxis.getX()
				- leftAxis.getWidth();
		double height = bottomAxis.getY() - topAxis.getY()
				- topAxis.getHeight();
		// A gap of zero or less falls back to the rest of a unit-sized area, for example a left
		// axis 0.1 wide gives a width of 0.9.
		if (width <= 0) {
			width = 1 - leftAxis.getWidth();
		}
		if (height <= 0) {
			height = 1 - topAxis.getHeight();
		}
		this.setWidth(width);
		this.setHeight(height);
	}

}
