/*
 * Adds a cubic curve segment to the canvas path as a theme render step. Six numeric expressions,
 * set through the setters, give the two control points and the end point. executeOn checks that
 * they are present, evaluates each against the current context, element, chart and canvas, and
 * passes the six numbers to the canvas in that order.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

public class CubicCurveTo extends RenderInstruction {
	public static final String Version = "1.0.5-null";
	
	public static final String BuildDate = "28.02.2013";
	
	private NumericExpression cp1x;
	private NumericExpression cp1y;
	private NumericExpression cp2x;
	private NumericExpression cp2y;
	private NumericExpression x;
	private NumericExpression y;

	public CubicCurveTo(ThemeImpl theme) {
		super(theme);
	}

	@Override
	public boolean executeOn(Map<String, String> context, ElementImpl e, AbstractChart c, Canvas canvas) {
		// These checks run only when the JVM has assertions enabled; otherwise a missing
		// expression shows up as an exception from the evaluate calls below.
		assert(cp1x != null);
		assert(cp1y != null);
		assert(cp2x != null);
		assert(cp2y != null);
		assert(x != null);
		assert(y != null);
		
		canvas.cubicCurveTo(cp1x.evaluateToDouble(context, e, c, canvas), cp1y.evaluateToDouble(context, e, c, canvas), cp2x.evaluateToDouble(context, e, c, canvas),
				cp2y.evaluateToDouble(context, e, c, canvas), x.evaluateToDouble(context, e, c, canvas), y.evaluateToDouble(context, e, c, canvas));
		
		// Always returns true once the canvas call completes.
		return true;
	}

	public void setCp1x(NumericExpression cp1x) {
		this.cp1x = cp1x;
	}

	public void setCp1y(NumericExpression cp1y) {
		this.cp1y = cp1y;
	}

	public void setCp2x(NumericExpression cp2x) {
		this.cp2x = cp2x;
	}

	public void setCp2y(NumericExpression cp2y) {
		this.cp2y = cp2y;
	}

	public void setX(NumericExpression x) {
		this.x = x;
	}

	public void setY(NumericExpression y) {
		this.y = y;
	}
}
