/*
 * Paints a vertical line one unit wide and of evaluated height. It does this by filling a
 * rectangle. Before filling, the instruction can switch the canvas fill to a gradient taken from
 * its single child.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/** Paint a 1px wide vertical line with a gradient. */
public class VerticalGradientLine extends RenderInstruction {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private NumericExpression x;
	private NumericExpression y;
	private NumericExpression height;

	public VerticalGradientLine(ThemeImpl theme) {
		super(theme);
	}

	@Override
	public boolean executeOn(Map<String,String> data, ElementImpl element, AbstractChart chart, Canvas canvas) {
		// These checks only run when assertions are enabled. Otherwise a missing expression fails
		// on evaluation below.
		assert x != null;
		assert y != null;
		assert height != null;
		
		// The child is activated only when there is exactly one child and it is a Gradient. With
		// no children, several children or a child of another type, the fill keeps whatever style
		// the canvas already has. Activation must come before fillRect so that the gradient
		// applies to this line.
		if (getChildren() != null && getChildren().size() == 1) {
			RenderInstruction child = getChildren().get(0);
			if (child instanceof Gradient) {
				((Gradient)child).activate(data,element,chart,canvas);
			}
		}

		final double newX = x.evaluateToDouble(data,element,chart,canvas);
		final double newY = y.evaluateToDouble(data,element,chart,canvas);
		final double newHeight = height.evaluateToDouble(data,element,chart,canvas);

		// The line is drawn as a filled rectangle of width 1.
		canvas.fillRect(newX, newY, 1, newHeight);

		return true;
	}

	/**
	 * Reports that this instruction accepts children. executeOn depends on this for its optional
	 * Gradient child.
	 */
	@Override
	public boolean isSupportingChildren() {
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

	public NumericExpression getHeight() {
		return height;
	}

	public void setHeight(NumericExpression height) {
		this.height = height;
	}
}
