/*
 * Draws an arc as one theme render step. The centre, radius and two angles are numeric expressions
 * set through the setters. Each call to executeOn evaluates them against the current context,
 * element, chart and canvas, then passes the numbers and the direction flag to the canvas.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

public class Arc extends RenderInstruction {

	public static final String Version = "1.0.5-null";

	public static final String BuildDate = "28.02.2013";

	/**
	 * executeOn dereferences all five expressions without a null check, so every one must be set
	 * before the instruction runs.
	 */
	private NumericExpression x;
	private NumericExpression y;
	private NumericExpression radius;
	private NumericExpression startAngle;
	private NumericExpression endAngle;
	/**
	 * Stays false unless the setter is called, since a Java boolean field defaults to false.
	 */
	private boolean counterClockwise;

	public Arc(ThemeImpl theme) {
		super(theme);
	}

	@Override
	public boolean executeOn(Map<String, String> context, ElementImpl e, AbstractChart c, Canvas canvas) {
		
		// The expressions are evaluated again on every call, so one instruction can give different
		// geometry for different elements. They are evaluated left to right: x, y, radius, start
		// angle, end angle.
		canvas.arc(x.evaluateToDouble(context, e, c, canvas), y.evaluateToDouble(context, e, c, canvas), radius.evaluateToDouble(context, e, c, canvas), startAngle.evaluateToDouble(context, e, c,
				canvas), endAngle.evaluateToDouble(context, e, c, canvas), counterClockwise);
		
		// Always reports success; nothing in this method signals a failed draw.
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

	public NumericExpression getRadius() {
		return radius;
	}

	public void setRadius(NumericExpression radius) {
		this.radius = radius;
	}

	public NumericExpression getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(NumericExpression startAngle) {
		this.startAngle = startAngle;
	}

	public NumericExpression getEndAngle() {
		return endAngle;
	}

	public void setEndAngle(NumericExpression endAngle) {
		this.endAngle = endAngle;
	}

	public boolean isCounterClockwise() {
		return counterClockwise;
	}

	public void setCounterClockwise(boolean counterClockwise) {
		this.counterClockwise = counterClockwise;
	}
}
