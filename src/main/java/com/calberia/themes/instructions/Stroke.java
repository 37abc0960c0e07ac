/*
 * Paints the outline of the path that earlier instructions built on the canvas, such as Stamp's.
 * It uses no data and has no settings of its own.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/** Stroke the current path by painting its outline. */
public class Stroke extends RenderInstruction {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	public Stroke(ThemeImpl theme) {
		super(theme);
	}

	@Override
	public boolean executeOn(Map<String,String> data, ElementImpl element, AbstractChart chart, Canvas canvas) {
		canvas.stroke();
		return true;
	}
}
