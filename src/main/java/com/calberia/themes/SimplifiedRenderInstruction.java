/*
 * Holds the context map, element, chart and canvas stored by prepareExpressions, and evaluates
 * string, numeric, color and style expressions against them for subclasses. prepareExpressions
 * must be called first: getString and getDouble(String) throw IllegalArgumentException while any
 * of the four fields is null, and getCurrentStyle throws while the chart is null. The getValue
 * overloads return a supplied default when no expression is given. A color falls back to its
 * default also when evaluation yields null, and a style falls back to the chart's own style when
 * its expression or name lookup gives nothing.
 */
package com.calberia.themes;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.SRIStyle;
import com.calberia.charts.styles.BorderStyle;
import com.calberia.charts.styles.ConcreteStyle;
import com.calberia.charts.styles.GlossyEffect;
import com.calberia.charts.styles.SurfaceStyle;
import com.calberia.charts.styles.ValueSliceStyle;
import com.calberia.charts.styles.ValueStyle;
import com.calberia.context.ElementImpl;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.Map;

/**
 * Base for render instructions that evaluate their expressions against the
 * context, element, chart and canvas set by prepareExpressions.
 */
public abstract class SimplifiedRenderInstruction extends RenderInstruction {
	
    public static final String Version = "1.0.5-"+null;
    public static final String BuildDate = "28.02.2013";

	protected final static Logger logger = AbstractLoggerFactory.get()
			.create(SimplifiedRenderInstruction.class);

	public static final String VALUESET_VARIABLE_PREFIX = "$VALUE_SET_COLOR_";

	/**
	 * The four fields are the shared state for every evaluation method and keep the references
	 * from the latest prepareExpressions call.
	 */
	protected Map<String, String> context = null;
	protected ElementImpl element = null;
	protected AbstractChart chart = null;
	protected Canvas canvas = null;

	public SimplifiedRenderInstruction(ThemeImpl theme) {
		super(theme);
	}

	/**
	 * Calling this again replaces all four references for every later evaluation.
	 */
	protected void prepareExpressions(Map<String, String> context,
			ElementImpl element, AbstractChart chart, Canvas canvas) {
		this.context = context;
		this.element = element;
		this.chart = chart;
		this.canvas = canvas;
	}

	protected String getString(String expression) {
		// StringExpression.create returns null for a null or empty string, so such input yields
		// null here once the initialization check has passed.
		return getString(StringExpression.create(expression));
	}

	protected String getString(StringExpression exp) {
		if (context == null || element == null || chart == null
				|| canvas == null)
			throw new IllegalArgumentException(
					"Please initialize variables first by calling method prepareExpressions!");
		if (exp == null)
			return null;
		// The final true is passed as logErrors, so an unknown variable that forms the whole
		// expression gives null rather than its escaped name.
		String result = exp.evaluateToString(context, element, chart, canvas,
				true);
		return result;
	}

	protected double getDouble(String expression) {
		if (context == null || element == null || chart == null
				|| canvas == null)
			throw new IllegalArgumentException(
					"Please initialize variables first by calling method prepareExpressions!");
		// A null or empty string is passed to NumericExpression.create as it is; unlike getString,
		// no null check happens here.
		return NumericExpression.create(expression).evaluateToDouble(context,
				element, chart, canvas);
	}

	protected int getInt(String expression) {
		// Delegates to getDouble(String), so the same initialization check applies.
		double dbl = getDouble(expression);
		// Rounds by adding 0.5 and then taking the floor. 2.5 gives 3, -2.5 gives -2 and
		// -2.6 gives -3.
		return (int) Math.floor(dbl + 0.5);
	}

	protected ThemeColor getColor(ColorExpression exp) {
		// getColor does not check that the chart is set itself; an unresolved color is only
		// logged, and null goes back to the caller.
		ThemeColor color = exp.evaluateToColor(chart.getTheme());
		if (color == null)
			logger.error("Could not evaluate " + exp.toString()
					+ " to color!");
		return color;
	}

	protected ConcreteStyle getCurrentStyle(SRIStyle styleType,
			final StringExpression currentStyle) throws IllegalArgumentException {
		ConcreteStyle style = null;
		// A null expression, or one that evaluates to null, falls back to the chart's style for
		// the type.
		if (currentStyle == null)
			return getCurrentStyle(styleType);

		String currentStyleEvaluated = currentStyle.evaluateToString(context, element,
				chart, canvas, true);
		if (currentStyleEvaluated == null)
			return getCurrentStyle(styleType);

		// The evaluated text is upper-cased before lookup, so the theme may give the name in any
		// case.
		if (SRIStyle.BORDER.equals(styleType))
			style = BorderStyle.getStyleFromString(currentStyleEvaluated.toUpperCase());
		else if (SRIStyle.SURFACE.equals(styleType))
			style = SurfaceStyle.getStyleFromString(currentStyleEvaluated.toUpperCase());
		else if (SRIStyle.GLOSSY.equals(styleType))
			style = GlossyEffect.getStyleFromString(currentStyleEvaluated.toUpperCase());
		else if (SRIStyle.VALUE.equals(styleType))
			style = ValueStyle.getStyleFromString(currentStyleEvaluated.toUpperCase());
		else if (SRIStyle.VALUE_SLICE.equals(styleType))
			style = ValueSliceStyle.getStyleFromString(currentStyleEvaluated.toUpperCase());
		// A style type matching none of the five branches, or a name the lookup does not know,
		// leaves style null and so also falls back to the chart's style.
		if (style != null)
			return style;
		else
			return getCurrentStyle(styleType);
	}

	protected ConcreteStyle getCurrentStyle(SRIStyle styleType) throws IllegalArgumentException {
		if (chart == null)
			throw new IllegalArgumentException("Please attach the chart "
					+ "first by calling method prepareExpressions!");
		return chart.getStyle(styleType);
	}

	protected double getValue(NumericExpression value, double _default) {
		if (value == null) {
			return _default;
		} else {
			return getDouble(value);
		}
	}

	protected String getValue(StringExpression value, String _default) {
		if (value == null) {
			return _default;
		} else {
			return getString(value);
		}
	}

	protected ThemeColor getValue(ColorExpression value, String _default) {
		ThemeColor color = null;
		if (value != null) {
			color = getColor(value);
		}
		if (color == null) {
			// When both the expression and its evaluation fail, the default string is parsed as a
			// color expression; if that also fails, getColor logs it and null is returned.
			return getColor(ColorExpression.create(_default));
		} else {
			return color;
		}
	}

	protected double getDouble(NumericExpression value) {
		// Returns 0.0 for null and, unlike getDouble(String), does not check whether
		// prepareExpressions was called.
		if (value == null) {
			return 0.0;
		}
		return value.evaluateToDouble(context, element, chart, canvas);
	}

}
