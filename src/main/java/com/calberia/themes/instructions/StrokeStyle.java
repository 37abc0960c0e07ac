/*
 * Sets the canvas stroke style from a string expression. The expression is re-evaluated on every
 * run, so the style can depend on the current data and element. Stroking instructions that run
 * afterwards on the same canvas paint with it.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

public class StrokeStyle extends RenderInstruction {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private StringExpression strokeStyle;

	public StrokeStyle(ThemeImpl theme) {
		super(theme);
	}

	@Override
	public boolean executeOn(Map<String,String> data, ElementImpl element, AbstractChart chart, Canvas canvas) {
		// The resulting string is handed to the canvas unchanged. The expression must be set
		// beforehand, because it is used without a null check.
		final String val = strokeStyle.evaluateToString(data,element,chart,canvas,false);
		
		canvas.setStrokeStyle(val);
		
		return true;
	}
	
	public StringExpression getStrokeStyle() {
		return strokeStyle;
	}

	public void setStrokeStyle(StringExpression strokeStyle) {
		this.strokeStyle = strokeStyle;
	}
}
