/*
 * Starts a new path on the canvas as a theme render step. It reads no expressions and no context,
 * so its only effect is the canvas call, and it always returns true.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

public class BeginPath extends RenderInstruction {
	public static final String Version = "1.0.5-null";
	
	public static final String BuildDate = "28.02.2013";
	
	public BeginPath(ThemeImpl theme) {
		super(theme);
	}

	@Override
	public boolean executeOn(Map<String, String> context, ElementImpl e,
			AbstractChart c, Canvas canvas) {
		canvas.beginPath();
		
		return true;
	}
}
