/*
 * Shifts the canvas origin by two offsets. Each offset comes from a numeric expression evaluated
 * against the current data, element, chart and canvas. Every drawing coordinate used after this
 * instruction is relative to the shifted origin.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/** Move canvas origin to a new position. This effects all subsequent render instructions until the origin is moved back. */
public class Translate extends RenderInstruction {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private NumericExpression x;
	private NumericExpression y;

	public Translate(ThemeImpl theme) {
		super(theme);
	}

	@Override
	public boolean executeOn(Map<String,String> data, ElementImpl element, AbstractChart chart, Canvas canvas) {
		// These asserts only run when assertions are enabled. Otherwise a missing expression fails
		// with a NullPointerException on evaluation.
		assert x != null;
		assert y != null;

		final double newX = x.evaluateToDouble(data,element,chart,canvas);
		final double newY = y.evaluateToDouble(data,element,chart,canvas);

		// The offset is relative to the current origin. Example: Translate(10, 20) followed by a
		// rectangle at (0, 0) puts the rectangle at (10, 20) in the earlier coordinates.
		canvas.translate(newX,newY);

		return true;
	}

	public NumericExpression getX() {
		return x;
	}

	public void setX(NumericExpression x) {
		this.x = x;
	}

	public NumericExpression getY() {
		return y;
	}

	public void setY(NumericExpression y) {
		this.y = y;
	}
}
