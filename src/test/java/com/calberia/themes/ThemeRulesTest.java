/*
 * Checks theme evaluation without a browser: size properties computed from expressions over a stub
 * chart's dimensions and clamped between a minimum and maximum, colour properties resolved by
 * following inheritance names through a ThemeImpl, and precedence between theme values, colour
 * schemes, partials and chart-type-specific properties. Each test builds its own stub chart and
 * theme, so the tests share only the logger factory installed once before them.
 */
package com.calberia.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.styles.ChartType;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.themes.properties.SizeThemeProperty;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.GWTLogger;
import com.calberia.util.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules themes are evaluated by: sizes from expressions over the chart size, colour
 * inheritance, and which display settings win.
 */
public class ThemeRulesTest {

	@BeforeClass
	public static void loggers() {
		// Installed before any test, so every logger requested through the static factory during
		// the run is a GWTLogger.
		AbstractLoggerFactory.setFactory(new AbstractLoggerFactory() {
			@Override
			public Logger create(@SuppressWarnings("rawtypes") Class type) {
				return new GWTLogger(type);
			}
		});
	}

	private static AbstractChart chart(int width, int height) {
		// A bare chart with only a size; reporting BAR as its type is what lets the BAR-specific
		// SCHEME property win in the precedence test.
		return new AbstractChart(width, height, null, null, null) {
			@Override
			public ChartType getType() {
				return ChartType.BAR;
			}
		};
	}

	@Test
	public void sizesTakeTheirDefaultBetweenMinimumAndMaximum() {
		String title = "min:12; default:0.045 * $chartWidth; max:36";
		// 0.045 * 200 = 9 is below the minimum and becomes 12; 0.045 * 400 = 18 lies inside the
		// range; 0.045 * 1000 = 45 is cut to the maximum 36.
		assertEquals(12, new SizeThemeProperty(chart(200, 300), "S", title).getValue(), 1e-9);
		assertEquals(18, new SizeThemeProperty(chart(400, 300), "S", title).getValue(), 1e-9);
		assertEquals(36, new SizeThemeProperty(chart(1000, 300), "S", title).getValue(), 1e-9);
		// The shorter side of 600 by 400 is 400, and 0.04 * 400 = 16; a plain number needs no
		// minimum or maximum.
		assertEquals(16, new SizeThemeProperty(chart(600, 400), "S", "0.04 * $chartShorterSide").getValue(), 1e-9);
		assertEquals(7, new SizeThemeProperty(chart(600, 400), "S", "7").getValue(), 1e-9);
	}

	@Test
	public void coloursInheritAlongAChainByName() {
		ThemeImpl theme = new ThemeImpl(chart(400, 300));
		// A inherits from a lowercase "b" and still resolves to C's colour through B, so the name
		// lookup is expected to ignore case.
		theme.addProperty(inherit("A", "b"));
		theme.addProperty(inherit("B", "C"));
		theme.addProperty(new ColorThemeProperty("C", "rgba(1,2,3,1)"));
		theme.addProperty(inherit("D", "E"));
		theme.addProperty(inherit("E", "UNDEFINED"));
		assertEquals("1,2,3", rgb(theme, "A"));
		assertEquals("1,2,3", rgb(theme, "B"));
		// A chain that ends at an undefined colour gives no colour.
		assertNull(ColorExpression.create("$D").evaluateToColor(theme));
	}

	@Test
	public void themeValuesWinOverSchemesAndPartialsWinOverTheTheme() {
		ThemeImpl theme = new ThemeImpl(chart(400, 300));
		theme.addProperty(new ColorThemeProperty("BACKGROUND_COLOR", "rgba(255,0,0,1)"));
		theme.addProperty(new StringThemeProperty("SCHEME", "general"));
		theme.addProperty(new StringThemeProperty("SCHEME", "bars").setChartType(ChartType.BAR));
		ColorSchemeImpl scheme = new ColorSchemeImpl();
		scheme.addProperty(new ColorThemeProperty("BACKGROUND_COLOR", "rgba(0,0,255,1)"));
		scheme.addProperty(new ColorThemeProperty("VALUE_SET_COLOR_0", "rgba(0,128,0,1)"));
		theme.addDisplaySettings(scheme);
		assertEquals("255,0,0", rgb(theme, "BACKGROUND_COLOR"));
		assertEquals("0,128,0", rgb(theme, "VALUE_SET_COLOR_0"));
		ThemePartialImpl partial = new ThemePartialImpl();
		partial.addProperty(new ColorThemeProperty("VALUE_SET_COLOR_0", "rgba(0,0,128,1)"));
		theme.addDisplaySettings(partial);
		assertEquals("0,0,128", rgb(theme, "VALUE_SET_COLOR_0"));
		// A property for the chart's type comes before the general one.
		assertEquals("bars", theme.getProperty("SCHEME").getValue());
		// Asking for LINE finds no LINE-specific entry and falls back to the property that has no
		// chart type.
		assertEquals("general", theme.getProperty(ChartType.LINE, "SCHEME").getValue());
	}

	private static ColorThemeProperty inherit(String name, String from) {
		ColorThemeProperty property = new ColorThemeProperty(name);
		property.setLateInheritanceFrom(from);
		return property;
	}

	private static String rgb(ThemeImpl theme, String name) {
		// The name is resolved as a "$" reference expression; the result is not null-checked, so a
		// name that resolves to nothing ends the test with an exception.
		ThemeColor color = ColorExpression.create("$" + name).evaluateToColor(theme);
		return color.getRedValue() + "," + color.getGreenValue() + "," + color.getBlueValue();
	}
}
