/*
 * Builds a two-set bar chart and a two-set line chart and reads back both the drawn pixels and the
 * laid-out elements. Each bar and the first value point must show their value set's theme colour,
 * bar heights must follow the values, and a mouse move over a bar must show the popup. Checks run
 * through whenDrawn, so they retry until the chart has drawn.
 */
package com.calberia.charts;

import com.calberia.charts.barchart.ACBarChart;
import com.calberia.charts.barchart.ACBarChartBuilder;
import com.calberia.charts.linechart.ACLineChart;
import com.calberia.charts.linechart.ACLineChartBuilder;
import com.calberia.context.PopupElement;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.context.linechart.ValuePointElement;

import java.util.List;

/**
 * AbstractChart as the builders use it: value sets are laid out and drawn in their colours, and
 * mouse events reach the elements under the pointer.
 */
public class ChartRenderingGwtTest extends ChartTestCase {

	private static final String[] QUARTERS = {"Q1", "Q2", "Q3"};

	public void testBarsInTheirValueSetColoursAndTheirPopup() throws Exception {
		final ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL)
				.setWidth(400).setHeight(300)
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30))
				.addValueSet(valueSet("B", QUARTERS, 30, 20, 10))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				List<ValueBarElement> bars = elements(chart, ValueBarElement.class);
				assertEquals(6, bars.size());
				for (ValueBarElement bar : bars) {
					int[] inside = at(chart, bar, 0.5, 0.5);
					// valueSetColor takes the set's index and the number of sets, which is 2 here.
					int[] color = valueSetColor(chart, bar.getValueSetIndex(), 2);
					assertTrue(describe(pixel(chart, inside[0], inside[1])), isColor(pixel(chart, inside[0], inside[1]), color));
					int[] above = at(chart, bar, 0.5, 0);
					// Three pixels above a bar's top edge must not show its colour, so the bar
					// stops at its value.
					assertFalse(isColor(pixel(chart, above[0], above[1] - 3), color));
				}
				// Heights follow the values: A rises and B falls over the quarters.
				double a1 = height(bars, 0, 0), a3 = height(bars, 0, 2), b1 = height(bars, 1, 0), b3 = height(bars, 1, 2);
				assertTrue(a1 < a3 && b1 > b3);
				assertEquals(a1, b3, 1e-9);

				// The glass pane's events reach the bar under the mouse and show its popup.
				PopupElement popup = elements(chart, PopupElement.class).get(0);
				int[] inside = at(chart, bars.get(0), 0.5, 0.5);
				mouseMove(chart, inside[0], inside[1]);
				assertTrue("popup shown over a bar", popup.isVisible());
				mouseMove(chart, 2, 2);
				assertFalse("popup hidden off the bar", popup.isVisible());
			}
		});
	}

	public void testLinesInTheirValueSetColours() throws Exception {
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300).setDrawValuePoints(true)
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30))
				.addValueSet(valueSet("B", QUARTERS, 30, 20, 10))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				List<ValuePointElement> points = elements(chart, ValuePointElement.class);
				assertEquals(6, points.size());
				ValuePointElement first = points.get(0);
				int[] p = at(chart, first, 0, 0); // a value point is placed by its centre
				assertTrue(describe(pixel(chart, p[0], p[1])), isColor(pixel(chart, p[0], p[1]), valueSetColor(chart, first.getValueSetIndex(), 2)));

			}
		});
	}

	/**
	 * Finds a bar by its value set index and value index; an AssertionError is thrown when none
	 * matches.
	 */
	private static double height(List<ValueBarElement> bars, int set, int index) {
		for (ValueBarElement bar : bars) {
			if (bar.getValueSetIndex() == set && bar.getValueIndex() == index) {
				return bar.getHeight();
			}
		}
		throw new AssertionError("no bar " + set + "/" + index);
	}
}
