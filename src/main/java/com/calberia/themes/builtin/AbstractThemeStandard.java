/*
 * Provides a base for themes tied to a chart. Once the ThemeImpl constructor has run, it names the
 * theme after its runtime class, logs a trace message, and adds three legend size properties that
 * every subclass inherits.
 */
package com.calberia.themes.builtin;

import com.calberia.charts.AbstractChart;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.properties.SizeThemeProperty;
import com.calberia.util.AbstractLoggerFactory;

/**
 * Base class for built-in themes.
 */
public abstract class AbstractThemeStandard extends ThemeImpl {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	

	/**
	 * Constructor
	 *
	 * @param pChart The chart to display this theme in
	 */
	public AbstractThemeStandard(AbstractChart pChart) {
		super(pChart);

		// The name is the subclass's fully qualified class name, so subclasses never set it
		// themselves.
		setName(getClass().getName());
		
		AbstractLoggerFactory.get().create(getClass()).trace("instantiated");
		
		// Each size is built from the chart and a text value ("2", "4", "12"), not from a number.
		addProperty(new SizeThemeProperty(pChart, "LEGEND_SYMBOL_MARGIN_BOTTOM", "2"));
		addProperty(new SizeThemeProperty(pChart, "LEGEND_PADDING_HEADER", "4"));
		addProperty(new SizeThemeProperty(pChart, "LEGEND_PADDING_FOOTER", "12"));
	}
}
