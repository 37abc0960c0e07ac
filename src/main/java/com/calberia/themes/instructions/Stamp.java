/*
 * Builds, without painting, one canvas path made of two closed loops joined by a short line. The
 * first loop is an inner rectangle with rounded corners; the second is a plain outer rectangle.
 * Nine numeric expressions supply the inner box, the outer box and the corner radius. They are
 * evaluated against the current data, element, chart and canvas each time the instruction runs. A
 * later instruction that acts on the current path, such as Stroke, does the drawing.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/** Outer and inner rectangle with optional rounded corners.
 */
public class Stamp extends RenderInstruction {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	/**
	 * Inner rounded rectangle. All nine expressions in this class must be set before executeOn,
	 * because each is evaluated without a null check.
	 */
	private NumericExpression innerX;
	private NumericExpression innerY;
	private NumericExpression innerWidth;
	private NumericExpression innerHeight;
	
	/**
	 * Outer rectangle. It joins the path at the height of the inner loop's start, iy + r, so this
	 * point should lie between oy and oy + oh.
	 */
	private NumericExpression outerX;
	private NumericExpression outerY;
	private NumericExpression outerWidth;
	private NumericExpression outerHeight;
	
	private NumericExpression radius;

	public Stamp(ThemeImpl theme) {
		super(theme);
	}

	@Override
	public boolean executeOn(Map<String,String> data, ElementImpl element, AbstractChart chart, Canvas canvas) {
		final double ix = innerX.evaluateToDouble(data,element,chart,canvas);
		final double iy = innerY.evaluateToDouble(data,element,chart,canvas);
		final double iw = innerWidth.evaluateToDouble(data,element,chart,canvas);
		final double ih = innerHeight.evaluateToDouble(data,element,chart,canvas);

		final double ox = outerX.evaluateToDouble(data,element,chart,canvas);
		final double oy = outerY.evaluateToDouble(data,element,chart,canvas);
		final double ow = outerWidth.evaluateToDouble(data,element,chart,canvas);
		final double oh = outerHeight.evaluateToDouble(data,element,chart,canvas);
		
		// One radius serves all four inner corners. With r = 0 the curves collapse to their
		// control points and the corners are sharp.
		final double r = radius.evaluateToDouble(data,element,chart,canvas);
		
		// The inner loop starts at (ix, iy + r) and runs down the left side, then along the
		// bottom, up the right side and back along the top. Each corner is a quadratic curve whose
		// control point is the corner itself. Example: ix = 10, iy = 10, iw = 50, ih = 30, r = 5
		// starts at (10,15), goes down to (10,35) and curves to (15,40).
		canvas.beginPath();
		canvas.moveTo(ix,iy+r);
		canvas.lineTo(ix,iy+ih-r);
		canvas.quadraticCurveTo(ix,iy+ih,ix+r,iy+ih);
		canvas.lineTo(ix+iw-r,iy+ih);
		canvas.quadraticCurveTo(ix+iw,iy+ih,ix+iw,iy+ih-r);
		canvas.lineTo(ix+iw,iy+r);
		canvas.quadraticCurveTo(ix+iw,iy,ix+iw-r,iy);
		canvas.lineTo(ix+r,iy);
		canvas.quadraticCurveTo(ix,iy,ix,iy+r);
		// A horizontal step to the outer left edge. The outer rectangle is then traced up, right,
		// down and left, which is the opposite direction to the inner loop. The path closes back
		// at the same height.
		canvas.lineTo(ox,iy+r);
		canvas.lineTo(ox,oy);
		canvas.lineTo(ox+ow,oy);
		canvas.lineTo(ox+ow,oy+oh);
		canvas.lineTo(ox,oy+oh);
		canvas.lineTo(ox,iy+r);
		canvas.closePath();
		
		return true;
	}

	public void setInnerX(NumericExpression innerX) {
		this.innerX = innerX;
	}

	public void setInnerY(NumericExpression innerY) {
		this.innerY = innerY;
	}

	public void setInnerWidth(NumericExpression innerWidth) {
		this.innerWidth = innerWidth;
	}

	public void setInnerHeight(NumericExpression innerHeight) {
		this.innerHeight = innerHeight;
	}

	public void setOuterX(NumericExpression outerX) {
		this.outerX = outerX;
	}

	public void setOuterY(NumericExpression outerY) {
		this.outerY = outerY;
	}

	public void setOuterWidth(NumericExpression outerWidth) {
		this.outerWidth = outerWidth;
	}

	public void setOuterHeight(NumericExpression outerHeight) {
		this.outerHeight = outerHeight;
	}

	public void setRadius(NumericExpression radius) {
		this.radius = radius;
	}
}
