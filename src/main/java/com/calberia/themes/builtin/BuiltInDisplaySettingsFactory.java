package com.calberia.themes.builtin;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.ChartException;
import com.calberia.themes.AbstractDisplaySettings;

/**
 * Factory class for themes and color schemes that by default are
 * available within the Arcadia-Charts package.
 */
public abstract class BuiltInDisplaySettingsFactory {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Creates the Theme or ColorScheme represented by
	 * pClassName, e.g.
	 * <pre>BuiltInDisplaySettingsFactory.create("ThemeStandardGlazed")</pre>
	 *
	 * @param pClassName The name of the theme or colorScheme to create
	 * @return The theme or colorScheme class
	 *
	 * @throws ChartException If pClassName has no built-in class
	 *
	 * @see com.calberia.themes.Theme
	 * @see com.calberia.themes.AbstractDisplaySettings
	 */
	public static AbstractDisplaySettings create(String pClassName) throws ChartException {
		// Passes a null chart. Color schemes and PaletteCss take no chart, but a theme name builds
		// the theme with a null chart.
		return create(pClassName, null);
	}
	
	/**
	 * Creates the Theme or ColorScheme represented by
	 * pClassName, e.g.
	 * <pre>BuiltInDisplaySettingsFactory.create("ThemeStandardGlazed", chart)</pre>
	 * Underscores and a ".xml" suffix in pClassName are ignored.
	 *
	 * @param pClassName The name of the theme or colorScheme to create
	 * @param pChart The chart to assign the theme to that
	 *                needs a chart in its constructor
	 * @return The theme or colorScheme class
	 *
	 * @throws ChartException If pClassName has no built-in class
	 *
	 * @see com.calberia.themes.Theme
	 * @see com.calberia.themes.AbstractDisplaySettings
	 */
	public static AbstractDisplaySettings create(String pClassName, AbstractChart pChart) throws ChartException {
		// Removes every underscore and every ".xml", not only a trailing one, e.g.
		// "Theme_Standard_Glazed.xml" becomes "ThemeStandardGlazed". The ".xml" match is
		// case-sensitive, so ".XML" stays and the name then matches nothing. A null name throws
		// NullPointerException here.
		pClassName = pClassName.replaceAll("_","").replace(".xml", "");

		// Names compare case-insensitively after normalization, so "colorschemeblack" works. Each
		// built-in class needs its own branch. Anything unmatched ends in a ChartException that
		// reports the normalized name, not the one passed in.
		if ("ThemeStandardBusiness".equalsIgnoreCase(pClassName))
			return new ThemeStandardBusiness(pChart);
		else if ("ThemeStandardClassic".equalsIgnoreCase(pClassName))
			return new ThemeStandardClassic(pChart);
		else if ("ThemeStandardColorsphere".equalsIgnoreCase(pClassName))
			return new ThemeStandardColorsphere(pChart);
		else if ("ThemeStandardGlazed".equalsIgnoreCase(pClassName))
			return new ThemeStandardGlazed(pChart);
		else if ("ThemeStandardPastelshade".equalsIgnoreCase(pClassName))
			return new ThemeStandardPastelshade(pChart);
		else if ("ThemeStandardSignet".equalsIgnoreCase(pClassName))
			return new ThemeStandardSignet(pChart);
		else if ("ThemeStandardSmokedglass".equalsIgnoreCase(pClassName))
			return new ThemeStandardSmokedglass(pChart);
		else if ("ThemeStandardVelvet".equalsIgnoreCase(pClassName))
			return new ThemeStandardVelvet(pChart);
		else if ("PaletteCss".equalsIgnoreCase(pClassName))
			return new PaletteCss();
		else if ("ColorSchemeBlack".equalsIgnoreCase(pClassName))
			return new ColorSchemeBlack();
		else if ("ColorSchemeBlue".equalsIgnoreCase(pClassName))
			return new ColorSchemeBlue();
		else if ("ColorSchemeBrown".equalsIgnoreCase(pClassName))
			return new ColorSchemeBrown();
		else if ("ColorSchemeDarkblue".equalsIgnoreCase(pClassName))
			return new ColorSchemeDarkblue();
		else if ("ColorSchemeDarkgray".equalsIgnoreCase(pClassName))
			return new ColorSchemeDarkgray();
		else if ("ColorSchemeDarkgreen".equalsIgnoreCase(pClassName))
			return new ColorSchemeDarkgreen();
		else if ("ColorSchemeDarkred".equalsIgnoreCase(pClassName))
			return new ColorSchemeDarkred();
		else if ("ColorSchemeGreen".equalsIgnoreCase(pClassName))
			return new ColorSchemeGreen();
		else if ("ColorSchemeLightgray".equalsIgnoreCase(pClassName))
			return new ColorSchemeLightgray();
		else if ("ColorSchemeMediumgray".equalsIgnoreCase(pClassName))
			return new ColorSchemeMediumgray();
		else if ("ColorSchemeOrange".equalsIgnoreCase(pClassName))
			return new ColorSchemeOrange();
		else if ("ColorSchemePigeonblue".equalsIgnoreCase(pClassName))
			return new ColorSchemePigeonblue();
		else if ("ColorSchemeRed".equalsIgnoreCase(pClassName))
			return new ColorSchemeRed();
		else if ("ColorSchemeSand".equalsIgnoreCase(pClassName))
			return new ColorSchemeSand();
		else if ("ColorSchemeValueSetDefaults".equalsIgnoreCase(pClassName))
			return new ColorSchemeValueSetDefaults();
		else
			throw new ChartException("No built-in class found for " + pClassName);
	}
}
