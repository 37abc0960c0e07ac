/*
 * Drives the chart builders in the browser and checks what they paint: each built-in theme on bar,
 * line and pie charts, colour schemes, palettes and generated colours, a theme file and partial
 * served beside the page, the fallbacks for a malformed theme and a missing scheme, and variables
 * that override theme values. Each test builds and attaches its charts first, then runs its checks
 * inside the Runnable passed to whenDrawn, reading pixels, laid-out elements and the resolved
 * theme. Tests that must log nothing note the log's length beforehand and compare only what was
 * appended after it.
 */
package com.calberia.themes;

import com.calberia.charts.AbstractACChart;
import com.calberia.charts.BarType;
import com.calberia.charts.ChartException;
import com.calberia.charts.ChartTestCase;
import com.calberia.charts.DisplaySettings.Origin;
import com.calberia.charts.barchart.ACBarChartBuilder;
import com.calberia.charts.linechart.ACLineChartBuilder;
import com.calberia.charts.piechart.ACPieChartBuilder;
import com.calberia.context.ContentAreaElement;
import com.calberia.context.Element;
import com.calberia.context.LabelElement;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.context.linechart.ValuePointElement;
import com.calberia.context.piechart.ValueSliceElement;
import com.calberia.themes.builtin.BuiltInDisplaySettingsFactory;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Themes, colour schemes, theme files served beside the page and theme variables, as an
 * application sets them on the builders.
 */
public class ThemesGwtTest extends ChartTestCase {

	/**
	 * Category labels shared by every value set, so each set has three values and value index 1 is
	 * always Q2.
	 */
	private static final String[] QUARTERS = {"Q1", "Q2", "Q3"};

	/**
	 * Each name expands to the file theme_standard_<name>.xml; the order matters because chart i
	 * of the first test belongs to THEMES[i / 3].
	 */
	private static final String[] THEMES = {"business", "classic", "colorsphere", "glazed", "pastelshade", "signet", "smokedglass", "velvet"};

	public void testEachBuiltInThemeDrawsBarLineAndPieInItsOwnLook() throws Exception {
		final List<AbstractACChart<?>> charts = new ArrayList<AbstractACChart<?>>();
		// Offset into the shared log, so the final check sees only messages written while this
		// test ran.
		final int logged = log().length();
		for (String name : THEMES) {
			String file = "theme_standard_" + name + ".xml";
			// Three charts per theme in the order bar, line, pie; the index arithmetic in the
			// callback relies on this order.
			charts.add(new ACBarChartBuilder(BarType.VERTICAL).setWidth(240).setHeight(160).setTheme(file)
					.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).addValueSet(valueSet("B", QUARTERS, 30, 20, 10)).build());
			charts.add(new ACLineChartBuilder().setWidth(240).setHeight(160).setTheme(file).setDrawValuePoints(true)
					.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).addValueSet(valueSet("B", QUARTERS, 30, 20, 10)).build());
			charts.add(new ACPieChartBuilder().setWidth(240).setHeight(160).setTheme(file)
					.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).build());
		}
		for (AbstractACChart<?> chart : charts) {
			chart.addToDom();
		}
		whenDrawn(new Runnable() {
			public void run() {
				for (int i = 0; i < charts.size(); i++) {
					AbstractACChart<?> chart = charts.get(i);
					// Maps the chart back to its theme: for i = 4, 4 / 3 = 1 gives classic, and
					// that chart is the line chart.
					String name = THEMES[i / 3] + " " + chart.getType();
					assertTrue(name, painted(chart));
					// theme_standard_business.xml is expected to yield a theme whose lowercased
					// name ends in themestandardbusiness.
					assertTrue(name, chart.getTheme().getName().toLowerCase().endsWith("themestandard" + THEMES[i / 3]));
					// The value elements are laid out and drawn.
					assertTrue(name, drawn(chart, firstValueElement(chart)));
					// The theme's own colour scheme for this chart type gives the background.
					String scheme = ((StringThemeProperty) chart.getTheme().getProperty("PREFERRED_COLOR_SCHEME")).getValue();
					// Compares the resolved background with the same key read straight from the
					// named built-in scheme, so the check needs no colour literals.
					assertEquals(name, schemeColor(scheme, "BACKGROUND_COLOR"), color(chart, "BACKGROUND_COLOR"));
				}
				// An empty tail means none of the 24 charts logged anything.
				assertEquals("", log().substring(logged));
			}
		});
	}

	public void testColourSchemesAndPalettesChooseTheColours() throws Exception {
		// The four charts cover a scheme alone, a palette with a scheme, the same scheme with
		// generated shades, and more value sets than the scheme has colours.
		final AbstractACChart<?> bar = new ACBarChartBuilder(BarType.VERTICAL).setWidth(300).setHeight(200)
				.setColorScheme("color_scheme_blue.xml")
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).addValueSet(valueSet("B", QUARTERS, 30, 20, 10)).build();
		bar.addToDom();
		final AbstractACChart<?> line = new ACLineChartBuilder().setWidth(300).setHeight(200)
				.setPalette("palette_css.xml", "color_scheme_red.xml")
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).addValueSet(valueSet("B", QUARTERS, 30, 20, 10)).build();
		line.addToDom();
		final AbstractACChart<?> shades = new ACBarChartBuilder(BarType.VERTICAL).setWidth(300).setHeight(200)
				.setColorScheme("color_scheme_blue.xml").setColorGenerationMode(ColorGenerationMode.SHADES)
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).addValueSet(valueSet("B", QUARTERS, 30, 20, 10)).build();
		shades.addToDom();
		ACBarChartBuilder twelve = new ACBarChartBuilder(BarType.VERTICAL).setWidth(600).setHeight(200)
				.setColorScheme("color_scheme_blue.xml");
		// Twelve value sets, two more than the scheme's ten colours, so indexes 10 and 11 need
		// generated colours.
		for (int i = 0; i < 12; i++) {
			twelve.addValueSet(valueSet("S" + i, QUARTERS, 10, 20, 30));
		}
		final AbstractACChart<?> many = twelve.build();
		many.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				assertTrue(painted(bar) && painted(line) && painted(shades));
				// The blue scheme's second colour and background.
				assertColor(new int[] {65, 154, 217}, pixel(bar, bar(bar, 1), 0.5, 0.5));
				// The pixel at (2, 2), near the top-left corner, is taken as background.
				assertColor(new int[] {141, 179, 217}, pixel(bar, 2, 2));
				// The palette's scheme on a line chart.
				assertColor(new int[] {242, 215, 206}, pixel(line, 2, 2));
				// Generated shades replace the scheme's value-set colours.
				int[] a = pixel(shades, bar(shades, 0), 0.5, 0.5);
				// Both sampled bars sit at Q2 with the value 20, so they have the same height and
				// are sampled at the same relative point.
				int[] b = pixel(shades, bar(shades, 1), 0.5, 0.5);
				// Fails if bar A keeps a fixed scheme colour, bar B keeps the blue scheme's second
				// colour, or the two bars share one colour.
				assertFalse(describe(a), isColor(a, new int[] {207, 50, 50}) || isColor(b, new int[] {65, 154, 217}) || isColor(a, b));
				// The expected shade is the one valueSetColor gives for set 0 out of 2, the set
				// count of this chart.
				assertColor(valueSetColor(shades, 0, 2), a);
				// Value sets beyond the scheme's ten colours get generated ones, not black.
				for (ValueBarElement generated : elements(many, ValueBarElement.class)) {
					// Sets 0 to 9 still take the scheme's colours, so only the two generated ones
					// are compared.
					if (generated.getValueSetIndex() >= 10) {
						assertColor(valueSetColor(many, generated.getValueSetIndex(), 12), pixel(many, generated, 0.5, 0.5));
					}
				}
			}
		});
	}

	public void testThemeFileAndPartialServedBesideThePage() throws Exception {
		final int logged = log().length();
		final AbstractACChart<?> chart = external();
		// A one-element array because the anonymous Runnable can only capture final locals; it
		// keeps the second chart between runs of the callback.
		final AbstractACChart<?>[] again = new AbstractACChart<?>[1];
		whenDrawn(new Runnable() {
			public void run() {
				assertTrue(painted(chart));
				// The file's background and its first colour, inherited with one channel changed.
				assertEquals("250,240,200", color(chart, "BACKGROUND_COLOR"));
				assertColor(new int[] {200, 20, 90}, pixel(chart, bar(chart, 0), 0.5, 0.5));
				// Against MY_RED's 200,20,20, the bar's 200,20,90 differs only in blue.
				assertEquals("200,20,20", color(chart, "MY_RED"));
				// The partial's second colour.
				assertColor(new int[] {20, 20, 200}, pixel(chart, bar(chart, 1), 0.5, 0.5));
				// The file's preferred colour scheme.
				assertEquals(schemeColor("color_scheme_lightgray.xml", "BACKGROUND_BORDER_COLOR"), color(chart, "BACKGROUND_BORDER_COLOR"));
				// A second chart gets the same file from the cache.
				if (again[0] == null) {
					// Built only when none exists yet, so a further run of the callback reuses the
					// same second chart instead of adding another.
					again[0] = external();
				}
				assertTrue(painted(again[0]));
				assertColor(new int[] {200, 20, 90}, pixel(again[0], bar(again[0], 0), 0.5, 0.5));
				assertEquals(schemeColor("color_scheme_lightgray.xml", "BACKGROUND_BORDER_COLOR"), color(again[0], "BACKGROUND_BORDER_COLOR"));
				// Loading the file and partial a second time must not log anything either.
				assertEquals("", log().substring(logged));
			}
		});
	}

	public void testMalformedThemeAndMissingSchemeAreReportedAndFallBack() throws Exception {
		final int logged = log().length();
		final AbstractACChart<?> broken = new ACBarChartBuilder(BarType.VERTICAL).setWidth(300).setHeight(200)
				.setTheme("broken_theme.xml", Origin.EXTERNAL)
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).build();
		broken.addToDom();
		final AbstractACChart<?> missing = new ACBarChartBuilder(BarType.VERTICAL).setWidth(300).setHeight(200)
				.setColorScheme("missing_color_scheme.xml", Origin.EXTERNAL)
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).build();
		missing.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				String log = log().substring(logged);
				assertTrue(log, log.contains("Failed to parse theme xml 'broken_theme.xml'"));
				assertTrue(log, log.contains("Could not load ColorScheme missing_color_scheme.xml"));
				// The default theme stands in for the broken file, the green scheme for the missing one.
				assertTrue(painted(broken) && painted(missing));
				// Unlike the lowercase check in the first test, this endsWith is case-sensitive.
				assertTrue(broken.getTheme().getName().endsWith("ThemeStandardSignet"));
				assertTrue(drawn(broken, bar(broken, 0)));
				assertColor(new int[] {176, 217, 163}, pixel(missing, 2, 2));
			}
		});
	}

	public void testVariablesOverrideTheTheme() throws Exception {
		// Each variable replaces one theme key: two value-set colours, the background, the inner
		// padding and the TitleElement style's fontsize expression.
		final AbstractACChart<?> chart = new ACBarChartBuilder(BarType.VERTICAL).setWidth(400).setHeight(300).setTitle("Sales")
				.setColorVariable("VALUE_SET_COLOR_0", "rgba(10,200,10,1)")
				.setColorVariable("VALUE_SET_COLOR_1", "NAVY")
				.setColorVariable("BACKGROUND_COLOR", "#fadc8c")
				.setSizeVariable("INNER_PADDING", "40")
				.setStyleVariable("TitleElement", Util.createHashMap(new String[][] {{"fontsize", "min:6; default:0.075 * $chartWidth; max:24"}}))
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).addValueSet(valueSet("B", QUARTERS, 30, 20, 10)).build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				assertTrue(painted(chart));
				assertColor(new int[] {10, 200, 10}, pixel(chart, bar(chart, 0), 0.5, 0.5));
				// A name instead of a colour inherits that colour (here from the palette).
				assertColor(new int[] {0, 0, 128}, pixel(chart, bar(chart, 1), 0.5, 0.5));
				assertColor(new int[] {250, 220, 140}, pixel(chart, 2, 2));
				// The padding around the content, and the title's size clamped to its maximum.
				ContentAreaElement content = elements(chart, ContentAreaElement.class).get(0);
				// The content area's absolute X is a fraction of the chart width: 40 pixels of 400
				// is 0.1, and the half-pixel tolerance allows for rounding.
				assertEquals(40, content.getAbsoluteX() * chart.getWidth(), 0.5);
				for (LabelElement label : elements(chart, LabelElement.class)) {
					if ("Sales".equals(label.getText())) {
						// 0.075 * 400 = 30 exceeds the maximum, so the font size must be exactly
						// 24.
						assertEquals(24, label.getFontSizeAsDouble(), 0);
						// Returning here skips the failure below, which is reached only when no
						// label reads Sales.
						return;
					}
				}
				fail("no title");
			}
		});
	}

	/** A chart with the test theme file and partial, attached to the page. */
	private static AbstractACChart<?> external() {
		// Any ChartException is rethrown unchecked because this method is also called from
		// Runnable.run, which cannot throw checked exceptions.
		try {
			AbstractACChart<?> chart = new ACBarChartBuilder(BarType.VERTICAL).setWidth(300).setHeight(200)
					.setTheme("test_theme.xml", Origin.EXTERNAL).addThemePartial("test_theme_partial.xml")
					.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).addValueSet(valueSet("B", QUARTERS, 30, 20, 10)).build();
			chart.addToDom();
			return chart;
		} catch (ChartException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Element firstValueElement(AbstractACChart<?> chart) {
		// Tries bars, then points, then slices, and returns the first element of the first kind
		// the chart has; a chart with none fails with its type named.
		for (Class<? extends Element> type : new Class[] {ValueBarElement.class, ValuePointElement.class, ValueSliceElement.class}) {
			List<? extends Element> list = elements(chart, type);
			if (!list.isEmpty()) {
				return list.get(0);
			}
		}
		throw new AssertionError("no value elements in " + chart.getType());
	}

	/** Whether the chart layer is drawn inside a value element (for a slice, well inside). */
	private static boolean drawn(AbstractACChart<?> chart, Element element) {
		// A value point's position is its centre.
		int[] p = at(chart, element, element instanceof ValuePointElement ? 0 : 0.5, element instanceof ValuePointElement ? 0 : 0.5);
		// For a slice the point computed above is replaced by one at 0.6 of the radius along the
		// mid angle: a slice from 0 to π/2 is sampled at π/4.
		if (element instanceof ValueSliceElement) {
			ValueSliceElement slice = (ValueSliceElement) element;
			double angle = (slice.getStartAngle() + slice.getEndAngle()) / 2;
			p = new int[] {(int) (slice.getCenterX() + 0.6 * slice.getRadius() * Math.cos(angle)),
					(int) (slice.getCenterY() + 0.6 * slice.getRadius() * Math.sin(angle))};
		}
		// Counts as drawn when the chart layer's alpha at that point is above zero.
		return pixel(chart, Layer.CHART, p[0], p[1])[3] > 0;
	}

	private static ValueBarElement bar(AbstractACChart<?> chart, int valueSet) {
		for (ValueBarElement bar : elements(chart, ValueBarElement.class)) {
			// Value index 1 is Q2, where both test sets hold 20; a missing bar fails the test
			// instead of returning null.
			if (bar.getValueSetIndex() == valueSet && bar.getValueIndex() == 1) {
				return bar;
			}
		}
		throw new AssertionError("no bar of value set " + valueSet);
	}

	private static int[] pixel(AbstractACChart<?> chart, Element element, double fx, double fy) {
		// fx and fy are fractions of the element's extent, so 0.5, 0.5 samples its middle.
		int[] p = at(chart, element, fx, fy);
		return pixel(chart, p[0], p[1]);
	}

	private static void assertColor(int[] expected, int[] rgba) {
		assertTrue(describe(rgba) + " is not " + describe(expected), isColor(rgba, expected));
	}

	/** A colour of the chart's theme, as "r,g,b". */
	private static String color(AbstractACChart<?> chart, String name) {
		ThemeColor c = ColorExpression.create("$" + name).evaluateToColor(chart.getTheme());
		// A missing colour fails with the theme's name and the whole log, where a load or parse
		// error would show up.
		assertNotNull(name + " in " + chart.getTheme().getName() + " " + log(), c);
		return rgb(c);
	}

	/** A colour of a built-in colour scheme, as "r,g,b". */
	private static String schemeColor(String scheme, String name) {
		try {
			// Builds the built-in scheme named by file, looks the key up with no chart type and
			// reads the colour's internal value; any failure, including a wrong cast, becomes an
			// AssertionError carrying the exception's text.
			return rgb(((ColorThemeProperty) BuiltInDisplaySettingsFactory.create(scheme).getProperty(null, name)).getInternalValue());
		} catch (Exception e) {
			throw new AssertionError(e.toString());
		}
	}

	private static String rgb(ThemeColor color) {
		return color.getRedValue() + "," + color.getGreenValue() + "," + color.getBlueValue();
	}
}
