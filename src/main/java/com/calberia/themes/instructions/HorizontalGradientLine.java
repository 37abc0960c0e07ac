package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * Fills a horizontal strip one unit high, optionally painted with a single child Gradient. x, y
 * and width must all be set; none is checked for null.
 */
public class HorizontalGradientLine extends RenderInstruction {
	/**
	 * <p>
	 * Main Version info of this instruction. Do not change!
	 * </p>
	 */
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private NumericExpression x;
	private NumericExpression y;
	private NumericExpression width;

	public HorizontalGradientLine(ThemeImpl theme) {
		super(theme);
	}

	@Override
	public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
		// The gradient is activated only when there is exactly one child and it is a Gradient. Any
		// other children leave the current fill untouched and are never executed.
		if (getChildren() != null && getChildren().size() == 1) {
			RenderInstruction instruction = getChildren().get(0);
			if (instruction instanceof Gradient) {
				((Gradient) instruction).activate(params, element, chart, canvas);
			}
		}
		// Height is fixed at 1. Example: x=10, y=20, width=100 fills 10..110 by 20..21.
		canvas.fillRect(x.evaluateToDouble(params, element, chart, canvas), y.evaluateToDouble(params, element, chart, canvas), width.evaluateToDouble(params, element, chart, canvas), 1);
		return true;
	}

	@Override
	public boolean isSupportingChildren() {
		return true;
	}

	/**
	 * <p>
	 * Returns the x.
	 * </p>
	 *
	 * @return a {@link com.calberia.themes.NumericExpression} object.
	 */
	public NumericExpression getX() {
		return x;
	}

	/**
	 * <p>
	 * Sets the x.
	 * </p>
	 *
	 * @param x a {@link com.calberia.themes.NumericExpression} object.
	 */
	public void setX(NumericExpression x) {
		this.x = x;
	}

	/**
	 * <p>
	 * Returns the y.
	 * </p>
	 *
	 * @return a {@link com.calberia.themes.NumericExpression} object.
	 */
	public NumericExpression getY() {
		return y;
	}

	/**
	 * <p>
	 * Sets the y.
	 * </p>
	 *
	 * @param y a {@link com.calberia.themes.NumericExpression} object.
	 */
	public void setY(NumericExpression y) {
		this.y = y;
	}

	/**
	 * <p>
	 * Returns the width.
	 * </p>
	 *
	 * @return a {@link com.calberia.themes.NumericExpression} object.
	 */
	public NumericExpression getWidth() {
		return width;
	}

	/**
	 * <p>
	 * Sets the width.
	 * </p>
	 *
	 * @param width a {@link com.calberia.themes.NumericExpression} object.
	 */
	public void setWidth(NumericExpression width) {
		this.width = width;
	}
}
