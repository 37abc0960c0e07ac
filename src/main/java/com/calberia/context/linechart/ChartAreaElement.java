/*
 * Sizes the chart area: its origin is the inner spacer's left and top, and each dimension is what
 * the outer spacer leaves minus the inner spacer's spacing. For example, a horizontal remainder of
 * 0.9 and horizontal spacing of 0.1 give a width of 0.8.
 */
package com.calberia.context.linechart;

import com.calberia.context.ElementImpl;
import com.calberia.context.Spacer;

public class ChartAreaElement extends ElementImpl {

	static public final String Version = "1.0.5-null";
	static public final String BuildDate = "28.02.2013";

	public ChartAreaElement(Spacer outerSpacer,
			Spacer innerSpacer) {
		
		this.setX(innerSpacer.getLeft());
		this.setY(innerSpacer.getTop());
		this.setWidth(outerSpacer.getHorizontalRemainder()
				- innerSpacer.getHorizontalSpacing());
		this.setHeight(outerSpacer.getVerticalRemainder()
				- innerSpacer.getVerticalSpacing());
	}

}
