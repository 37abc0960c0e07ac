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
 * Scale class.
 * </p>
 *
 */
public class Scale extends RenderInstruction {
	/**
	 * <p>
	 * Main Version info of this instruction. Do not change!
	 * </p>
	 */
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	/**
	 * These are the horizontal and vertical factors; both are required.
	 */
	private NumericExpression x;
	private NumericExpression y;

	/**
	 * <p>Constructor for Scale.</p>
	 *
	 * @param theme main theme context
	 */
	public Scale(ThemeImpl theme) {
		super(theme);
	}

	/** {@inheritDoc} */
	@Override
	public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
		// These asserts only fire with assertions enabled; otherwise an unset factor fails with a
		// NullPointerException below.
		assert x != null;
		assert y != null;
		// Both factors are evaluated before the call, x first. There is no range check, so zero
		// and negative factors reach the canvas unchanged, and the two axes may differ.
		double xx = x.evaluateToDouble(params, element, chart, canvas);
		double yy = y.evaluateToDouble(params, element, chart, canvas);
		canvas.scale(xx, yy);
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
