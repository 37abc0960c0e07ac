package com.calberia.charts;

import com.calberia.charts.barchart.ACBarChart;
import com.calberia.charts.barchart.ACBarChartBuilder;
import com.calberia.context.LabelElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.themes.ThemeColorImpl;
import com.calberia.themes.builtin.ThemeStandardSignet;
import com.google.gwt.dom.client.Element;
import gwt.canvas.client.Canvas;

/**
 * The resource repository and the theme factory as a chart uses them: the glyph fonts arrive from
 * the module's public folder and the texts are drawn with them, and a theme that cannot be loaded
 * falls back to the built-in default theme.
 */
public class FontsAndThemesGwtTest extends ChartTestCase {

	private static final String[] QUARTERS = {"Q1", "Q2", "Q3"};

	public void testTitleAxisLabelsAndLegendDrawnOnceTheFontsArrive() throws Exception {
		final ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL)
				.setWidth(400).setHeight(300).setTitle("Sales")
				.addValueSet(valueSet("Shop", QUARTERS, 10, 20, 30))
				.build();
		keepTransformsOnRestore(chart);
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				assertDrawn(chart, label(chart, "TitleElement", "Sales"));
				assertDrawn(chart, label(chart, "AxisTick", "Q2"));
				assertDrawn(chart, label(chart, "LegendTitle", "Shop"));
			}
		});
	}

	public void testMissingThemeFallsBackToTheDefaultTheme() throws Exception {
		final int logged = log().length();
		final ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL)
				.setWidth(400).setHeight(300)
				.setTheme("missing_theme.xml", DisplaySettings.Origin.EXTERNAL)
				.addValueSet(valueSet("Shop", QUARTERS, 10, 20, 30))
				.build();
		chart.addToDom();
		final ACBarChart standard = new ACBarChartBuilder(BarType.VERTICAL)
				.setWidth(400).setHeight(300)
				.addValueSet(valueSet("Shop", QUARTERS, 10, 20, 30))
				.build();
		standard.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				assertTrue(chart.getTheme() instanceof ThemeStandardSignet);
				assertTrue(log()
						.contains("Could not load Theme missing_theme.xml. Using built-in default theme instead."));
				assertTrue(painted(chart) && painted(standard));
				// Drawn as the default theme draws, with its preferred colour scheme.
				assertEquals(describe(pixel(standard, 5, 5)), describe(pixel(chart, 5, 5)));
				int[] first = at(chart, elements(chart, ValueBarElement.class).get(0), 0.5, 0.5);
				assertEquals(describe(pixel(standard, first[0], first[1])), describe(pixel(chart, first[0], first[1])));
				assertFalse(log(), log().substring(logged).contains("Variable is undefined"));
			}
		});
	}

	/** The text of the rich text element with that style and text. */
	private static LabelElement label(AbstractACChart<?> chart, String style, String text) {
		for (RichTextElement rich : elements(chart, RichTextElement.class)) {
			if (style.equals(rich.getStyle()) && rich.getText().contains(text)) {
				return (LabelElement) rich.getChildren().get(0);
			}
		}
		throw new AssertionError("no " + style + " " + text);
	}

	/** Some pixels inside the label show its colour: its glyphs are drawn. */
	private static void assertDrawn(AbstractACChart<?> chart, LabelElement label) {
		ThemeColorImpl color = ThemeColorImpl.fromString(label.getColor());
		int[] rgb = {color.getRedValue(), color.getGreenValue(), color.getBlueValue()};
		int[] from = at(chart, label, 0, 0), to = at(chart, label, 1, 1);
		int count = 0;
		for (int y = from[1]; y <= to[1]; y++) {
			for (int x = from[0]; x <= to[0]; x++) {
				if (isColor(pixel(chart, x, y), rgb)) {
					count++;
				}
			}
		}
		assertTrue(label.getText() + " drawn: " + count, count >= 5);
	}

	/**
	 * HtmlUnit's canvas saves its transform by reference, so restore() does not undo translate or
	 * scale, and every text after the first on a layer lands elsewhere. This keeps the transform on
	 * the page side and puts it back on restore, as a browser does.
	 */
	private static void keepTransformsOnRestore(AbstractACChart<?> chart) {
		for (Canvas canvas : chart.canvasMap.values()) {
			keepTransformOnRestore(canvas.getElement());
		}
	}

	private static native void keepTransformOnRestore(Element canvas) /*-{
		var ctx = canvas.getContext("2d"), m = [1, 0, 0, 1, 0, 0], saved = [];
		var set = ctx.setTransform, save = ctx.save, restore = ctx.restore;
		var apply = function(a, b, c, d, e, f) {
			m = [m[0] * a + m[2] * b, m[1] * a + m[3] * b, m[0] * c + m[2] * d, m[1] * c + m[3] * d,
				m[0] * e + m[2] * f + m[4], m[1] * e + m[3] * f + m[5]];
			set.apply(ctx, m);
		};
		ctx.transform = apply;
		ctx.translate = function(x, y) { apply(1, 0, 0, 1, x, y); };
		ctx.scale = function(x, y) { apply(x, 0, 0, y, 0, 0); };
		ctx.rotate = function(r) { apply(Math.cos(r), Math.sin(r), -Math.sin(r), Math.cos(r), 0, 0); };
		ctx.save = function() { saved.push(m); save.call(ctx); };
		ctx.restore = function() {
			restore.call(ctx);
			if (saved.length > 0) {
				m = saved.pop();
				set.apply(ctx, m);
			}
		};
	}-*/;
}
