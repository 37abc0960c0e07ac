package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * <p>
 * MoveTo class.
 * </p>
 *
 */
public class MoveTo extends RenderInstruction {
	/**
	 * <p>
	 * Main Version info of this instruction. Do not change!
	 * </p>
	 */
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	/**
	 * Both coordinates are required; there is no default position.
	 */
	private NumericExpression x;
	private NumericExpression y;

	/**
	 * <p>Constructor for MoveTo.</p>
	 *
	 * @param theme main theme context
	 */
	public MoveTo(ThemeImpl theme) {
		super(theme);
	}

	/** {@inheritDoc} */
	@Override
	public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
		// These asserts only fire with assertions enabled; otherwise an unset coordinate fails
		// with a NullPointerException on the next line.
		assert x != null;
		assert y != null;
		// x is evaluated before y, both against the same params, element and chart. There is no
		// range check, so negative or out-of-bounds positions pass through.
		canvas.moveTo(x.evaluateToDouble(params, element, chart, canvas), y.evaluateToDouble(params, element, chart, canvas));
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
}
