/*
 * Static helpers that read SIZE properties from a chart's theme and turn pixel values into
 * relative ones by dividing by a scale, usually the chart's width or height. The shorter
 * getRelativeSize overloads fill in the reference value and the odd flag, then call the full form.
 * cropRelativeSize clamps a relative value to a property's bounds, and createSpacer builds four
 * sides from side-specific property names. The constructor throws, so the class cannot be
 * instantiated.
 */
package com.calberia.layout;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.Chart;
import com.calberia.charts.Theme;
import com.calberia.context.Spacer;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.properties.SizeThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

/**
 * A tool class for containing shorthand methods used by the Layouters.
 */
public abstract class LayoutHelper {

	/**
	 * library version
	 */
	public static final String Version = "1.0.5-null";

	/**
	 * library build date
	 */
	public static final String BuildDate = "28.02.2013";
	
	private static final Logger logger = AbstractLoggerFactory.get().create(LayoutHelper.class);

	/**
	 * Throws even from a subclass or reflection, so only the static methods are usable.
	 */
	private LayoutHelper() {
		super();
		throw new UnsupportedOperationException("This is a tool class which is not meant to be instantiated.");
	}

	/**
	 * Gets a Parameter which has a "relative" size that is related to a full scale specified by the param 'scale'.
	 * In most cases is scale equal to width or height of the chart, e.g.
	 * <code>getRelativeSize(chart, 10/chart.getWidth(), chart.getWidth(), "BORDER_WIDTH", "BORDER")</code>
	 * The first size property found in the theme is used, otherwise the default value is returned.
	 */
	public static double getRelativeSize(Chart chart, double defaultValue, double scale, String... properties) {
		return getRelativeSize(chart, defaultValue, scale, scale, properties);
	}

	public static double getRelativeSize(Chart chart, double defaultValue, double scale, boolean needsToBeOdd, String... properties) {
		return getRelativeSize(chart, defaultValue, scale, scale, needsToBeOdd, properties);
	}

	public static double getRelativeSize(Chart chart, double defaultValue, double scale, double referenceForValue, String... properties) {
		return getRelativeSize(chart, defaultValue, scale, referenceForValue, false, properties);
	}

	/**
	 * The first listed property that exists with type SIZE wins, and other types are skipped. Its
	 * default value is pulled toward referenceForValue: when above it and a minimum exists, it
	 * becomes max(reference, minimum); when below it and a maximum exists, min(reference,
	 * maximum). Example: default 20, reference 500 and maximum 12 give 12, and a scale of 500
	 * returns 0.024. defaultValue must already be relative because it is not divided.
	 */
	public static double getRelativeSize(Chart chart, double defaultValue, double scale, double referenceForValue, boolean needsToBeOdd, String... properties) {
		Theme theme = ((AbstractChart) chart).getTheme();
		for (String prop : properties) {
			ThemeProperty tp = theme.getProperty(prop);
			if (tp != null && ThemePropertyType.SIZE.equals(tp.getType())) {
				SizeThemeProperty sizeProp = ((SizeThemeProperty) tp);
				double value = sizeProp.getDefaultValue();
				if (value > referenceForValue) {
					if (sizeProp.getMinimumValue() != null) {
						value = Math.max(referenceForValue, sizeProp.getMinimumValue().doubleValue());
					}
				} else if (value < referenceForValue) {
					if (sizeProp.getMaximumValue() != null) {
						value = Math.min(referenceForValue, sizeProp.getMaximumValue().doubleValue());
					}
				}
				// An even positive value is lowered by one (4 becomes 3); fractional values are
				// never even under % 2 and stay unchanged.
				if (needsToBeOdd && value > 0) {
					if (value % 2 == 0) {
						logger.warn("Property " + prop + " must have an odd value! " + value + " given, changed to " + (value - 1));
						value -= 1;
					}
				}
				return value / scale;
			}
		}
		return defaultValue;
	}

	/**
	 * The value is relative, and the property's pixel bounds are divided by scale before
	 * comparing; the minimum is checked last, so it wins if both bounds apply. With assertions
	 * enabled, a scale of zero or less fails.
	 */
	public static double cropRelativeSize(Chart chart, double value, String property, double scale) {
		assert scale > 0.0 : scale;
		double size = value;
		ThemeProperty prop = ((AbstractChart) chart).getTheme().getProperty(property);
		if (prop != null && ThemePropertyType.SIZE.equals(prop.getType())) {
			SizeThemeProperty sizeProp = ((SizeThemeProperty) prop);
			Double max = sizeProp.getMaximumValue();
			Double min = sizeProp.getMinimumValue();
			if (max != null && value > max / scale) {
				size = max / scale;
			}
			if (min != null && value < min / scale) {
				size = min / scale;
			}
		}
		return size;
	}
	
	/**
	 * Each side first tries the prefix with _TOP, _RIGHT, _BOTTOM or _LEFT and then the bare
	 * prefix; the pixel default is divided by the height for top and bottom and by the width for
	 * left and right.
	 */
	public static Spacer createSpacer(AbstractChart chart, String propertyPrefix, double defaultValue) {
		double top = LayoutHelper.getRelativeSize(chart, defaultValue / chart.getHeight(), chart.getHeight(), propertyPrefix + "_TOP", propertyPrefix);
		double right = LayoutHelper.getRelativeSize(chart, defaultValue / chart.getWidth(), chart.getWidth(), propertyPrefix + "_RIGHT", propertyPrefix);
		double bottom = LayoutHelper.getRelativeSize(chart, defaultValue / chart.getHeight(), chart.getHeight(), propertyPrefix + "_BOTTOM", propertyPrefix);		
		double left = LayoutHelper.getRelativeSize(chart, defaultValue / chart.getWidth(), chart.getWidth(), propertyPrefix + "_LEFT", propertyPrefix);
		return new Spacer(left, top, right, bottom);
	}
	

}
