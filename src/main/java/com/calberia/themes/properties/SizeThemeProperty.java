/*
 * A width or height given as a default expression with optional minimum and maximum expressions.
 * All three are parsed from one text value. Each is re-evaluated whenever a value is requested,
 * using an empty data map, no element, the stored chart and that chart's canvas. getValue clamps
 * the default between the bounds. The other getters expose the raw expressions or their individual
 * values.
 */
package com.calberia.themes.properties;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.ThemePropertyType;
import com.calberia.util.StringUtil;

import java.util.Collections;

/** Represents a width or a height. */
public class SizeThemeProperty extends AbstractThemeProperty {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private AbstractChart chart;
	private NumericExpression defaultValue;
	private NumericExpression minimumValue;
	private NumericExpression maximumValue;

	public SizeThemeProperty(AbstractChart chart, String name, String value) {
		this.chart = chart;
		this.name = name;

		// First the value is searched for a "default:" part. If that yields no expression, the
		// whole string is tried as a single expression. The constructor throws only when that also
		// yields nothing.
		defaultValue = NumericExpression.create(extract(value,"default"));
		
		if (defaultValue == null) {
			defaultValue = NumericExpression.create(value);
			if (defaultValue == null) {
				throw new IllegalArgumentException("default(...) specifier not found in size property value '"+value+"'!");
			}
		}
		
		minimumValue = NumericExpression.create(extract(value,"min"));
		maximumValue = NumericExpression.create(extract(value,"max"));
	}
	
	/**
	 * Returns the trimmed text between the first ':' after the key and the next ';', or the end of
	 * the string. Example: "min: 10; default: 20" with key "default" gives "20". It returns null
	 * if the key or the ':' is missing, or if the ':' lies past the next ';'. For example, "min;
	 * default: 5" with key "min" gives null.
	 */
	private String extract(String expression, String startString) {
		int start = expression.indexOf(startString);
		if (start == -1) {
			return null;
		}
		int sep = expression.indexOf(':',start);
		if (sep == -1) {
			return null;
		}
		int end = expression.indexOf(';',start);
		if (end == -1) {
			end = expression.length();
		}
		if (sep > end) {
			return null;
		}
		return StringUtil.trim(expression.substring(sep+1,end));
	}

	@Override
	public ThemePropertyType getType() {
		return ThemePropertyType.SIZE;
	}
	
	public NumericExpression getDefaultExpression() {
		return defaultValue;
	}

	public NumericExpression getMinimumExpression() {
		return minimumValue;
	}

	public NumericExpression getMaximumExpression() {
		return maximumValue;
	}

	@Override
	public Double getValue() {
		// Without a chart, the expressions are evaluated with a null canvas.
		final Canvas c = (chart != null) ? chart.getCanvas() : null;
		double result = defaultValue.evaluateToDouble(Collections.<String,String>emptyMap(),null,chart,c);
		// The minimum is applied first and the maximum second. Example: default 50 with min 60
		// gives 60. If max is 40, the result then drops to 40, so the maximum wins when the bounds
		// conflict.
		if (minimumValue != null) {
			double min = minimumValue.evaluateToDouble(Collections.<String,String>emptyMap(),null,chart,c);
			if (result < min) {
				result = min;
			}
		}
		if (maximumValue != null) {
			double max = maximumValue.evaluateToDouble(Collections.<String,String>emptyMap(),null,chart,c);
			if (result > max) {
				result = max;
			}
		}
		return result;
	}

	public Double getDefaultValue() {
		final Canvas c = (chart != null) ? chart.getCanvas() : null;
		return defaultValue.evaluateToDouble(Collections.<String,String>emptyMap(),null,chart,c);
	}

	public Double getMinimumValue() {
		final Canvas c = (chart != null) ? chart.getCanvas() : null;
		if (minimumValue != null) {
			return minimumValue.evaluateToDouble(Collections.<String,String>emptyMap(),null,chart,c);
		}
		return null;
	}

	public Double getMaximumValue() {
		final Canvas c = (chart != null) ? chart.getCanvas() : null;
		if (maximumValue != null) {
			return maximumValue.evaluateToDouble(Collections.<String,String>emptyMap(),null,chart,c);
		}
		return null;
	}

	@Override
	public String toString() {
		String result = "";
		// The bounds are evaluated here only to test whether they exist; the output shows their
		// expression text. Example: "min: 10; default: 20; max: 30".
		if (getMinimumValue() != null) {
			result += "min: " + minimumValue.getExpression() + "; ";
		}
		result += "default: " + defaultValue.getExpression();
		if (getMaximumValue() != null) {
			result += "; max: " + maximumValue.getExpression();
		}

		return result;
	}
}
