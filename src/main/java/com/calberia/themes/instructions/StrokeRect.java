/*
 * Strokes one axis-aligned rectangle on the canvas. Its position and size come from four numeric
 * expressions. They are evaluated on every run against the current data, element, chart and
 * canvas, so the rectangle can follow per-element values.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/** Paint the outline of a rectangle. */
public class StrokeRect extends RenderInstruction {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	/**
	 * Evaluated in the order x, y, width, height. Each must be set before executeOn, because none
	 * is checked for null. The getters return the expression objects themselves, not evaluated
	 * numbers.
	 */
	private NumericExpression x;
	private NumericExpression y;
	private NumericExpression width;
	private NumericExpression height;

	public StrokeRect(ThemeImpl theme) {
		super(theme);
	}

	@Override
	public boolean executeOn(Map<String,String> data, ElementImpl element, AbstractChart chart, Canvas canvas) {
		final double newX = x.evaluateToDouble(data,element,chart,canvas);
		final double newY = y.evaluateToDouble(data,element,chart,canvas);
		final double newWidth = width.evaluateToDouble(data,element,chart,canvas);
		final double newHeight = height.evaluateToDouble(data,element,chart,canvas);

		// The four evaluated values go straight to the canvas with no adjustment. A negative width
		// or height is passed on unchanged.
		canvas.strokeRect(newX,newY,newWidth,newHeight);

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

	public NumericExpression getWidth() {
		return width;
	}

	public void setWidth(NumericExpression width) {
		this.width = width;
	}

	public NumericExpression getHeight() {
		return height;
	}

	public void setHeight(NumericExpression height) {
		this.height = height;
	}
}
