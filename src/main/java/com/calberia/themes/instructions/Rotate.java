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
 * Rotate class.
 * </p>
 *
 * @see com.calberia.themes.instructions.Scale
 */
public class Rotate extends RenderInstruction {
	/**
	 * <p>
	 * Main Version info of this instruction. Do not change!
	 * </p>
	 */
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private NumericExpression value;

	/**
	 * <p>
	 * Constructor for Rotate.
	 * </p>
	 *
	 * @param theme main theme context
	 */
	public Rotate(ThemeImpl theme) {
		super(theme);
	}

	/** {@inheritDoc} */
	@Override
	public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
		// Checked only with assertions enabled; otherwise an unset value fails with a
		// NullPointerException on the next line.
		assert value != null;
		// The value goes to the canvas unchanged, with no range check or unit conversion, so zero
		// and negative values pass through.
		canvas.rotate(value.evaluateToDouble(params, element, chart, canvas));
		return true;
	}

	/**
	 * <p>Getter for the field <code>value</code>.</p>
	 *
	 * @return a {@link com.calberia.themes.NumericExpression} object.
	 */
	public NumericExpression getValue() {
		return value;
	}

	/**
	 * <p>Setter for the field <code>value</code>.</p>
	 *
	 * @param value a {@link com.calberia.themes.NumericExpression} object.
	 */
	public void setValue(NumericExpression value) {
		this.value = value;
	}
}
