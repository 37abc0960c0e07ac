/*
 * Holds one gradient stop, made of an offset expression and a value string expression. It does
 * nothing when executed as an ordinary instruction. Its work happens only when addTo is called
 * with a Gradient, which evaluates both expressions and adds the stop.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.canvas.Gradient;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

public class ColorStop extends RenderInstruction {

	public static final String Version = "1.0.5-null";

	public static final String BuildDate = "28.02.2013";

	private NumericExpression at;
	private StringExpression value;

	public ColorStop(ThemeImpl theme) {
		super(theme);
	}

	/**
	 * Factory that builds the instruction and sets both expressions in one step, so neither is
	 * left null.
	 */
	public static ColorStop create(ThemeImpl theme, NumericExpression at, StringExpression value) {
		ColorStop toReturn = new ColorStop(theme);
		toReturn.setAt(at);
		toReturn.setValue(value);
		
		return toReturn;
	}
	
	@Override
	public boolean executeOn(Map<String, String> context, ElementImpl e, AbstractChart c, Canvas canvas) {

		// no additional canvas operations are executed
		
		return true;
	}

	public void addTo(Map<String, String> context, ElementImpl e, AbstractChart c, Canvas canvas, Gradient gradient) {

		// Both expressions are evaluated when the stop is added, using the context, element, chart
		// and canvas the caller passes in; a null at or value fails on dereference here.
		gradient.addColorStop(at.evaluateToDouble(context, e, c, canvas), value.evaluateToString(context, e, c, canvas, false));
	}

	public void setAt(NumericExpression at) {
		this.at = at;
	}

	public void setValue(StringExpression value) {
		this.value = value;
	}

}
