/*
 * Serves as a base for point-marker render instructions: subclasses supply the size expression,
 * and the helpers turn it and the inherited element's relative position into canvas pixels.
 */
package com.calberia.themes.sri;

import com.calberia.context.LegendSymbolElement;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.SimplifiedRenderInstruction;
import com.calberia.themes.ThemeImpl;

public abstract class ValuePointSri extends SimplifiedRenderInstruction {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	public ValuePointSri(ThemeImpl t) {
		super(t);
	}
	public abstract NumericExpression getSize();
	
	protected double getSizeAsDouble() {
		double size = getDouble(this.getSize());
		// Even positive sizes drop by one so the marker has a center pixel: 6 becomes 5, while 5
		// and 0 are unchanged.
		if (size > 0 && size % 2 == 0) {
			size = size - 1;
		}
		return size;
	}
	
	protected double calculateX() {
		// Snaps to a pixel center: 0.3 × 101 = 30.3 becomes 30.5.
		return Math.floor(this.element.getAbsoluteX() * this.canvas.getWidth())
				+ 0.5; 
	}
	
	protected double calculateY(){
		double y = this.element.getAbsoluteY() * this.canvas.getHeight();
		// Only legend symbols are snapped to a pixel center; other points keep their exact y.
		if (this.element instanceof LegendSymbolElement) {
			y=Math.floor(y) + 0.5;
		}
		return y;
	}
}
