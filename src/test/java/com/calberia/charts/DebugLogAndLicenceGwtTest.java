/*
 * Checks what a bar chart reports to its developer. In debug mode it must give one non-empty debug
 * info per laid-out element and draw a red outline on the overlay layer. Unreadable JSON data must
 * produce an error in the page's log panel, and the licensed version without a licence must show
 * the watermark footer. Checks that read layout or pixels run inside whenDrawn after addToDom.
 * assertUnlicensedFooter is static so that LicenceFileGwtTest can reuse it.
 */
package com.calberia.charts;

import com.calberia.charts.barchart.ACBarChart;
import com.calberia.charts.barchart.ACBarChartBuilder;
import com.calberia.context.Element;
import com.calberia.context.RichTextElement;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.model.adapter.DataAdapterFactory.DataImportType;
import com.calberia.themes.Layer;
import com.calberia.util.DivLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What a chart tells its developer: the debug outlines and infos, errors in the page's log panel,
 * and the unlicensed footer.
 */
public class DebugLogAndLicenceGwtTest extends ChartTestCase {

	private static final String[] QUARTERS = {"Q1", "Q2", "Q3"};

	public void testDebugModeOutlinesAndReportsEveryElement() throws Exception {
		final ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL)
				.setWidth(400).setHeight(300).setDebugMode(true)
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				List<Element> all = chart.getImpl().getContext().getRoot().getAllDescendants();
				Set<Element> reported = new HashSet<Element>();
				for (DebugInfo info : chart.getDebugInfos()) {
					assertTrue(info.getText().length() > 0);
					reported.add(info.getElement());
				}
				// The size check and the set check together require exactly one info per element;
				// the size alone would pass if some elements were reported twice and others not at
				// all.
				assertEquals(all.size(), chart.getDebugInfos().size());
				assertEquals(new HashSet<Element>(all), reported);

				ValueBarElement bar = elements(chart, ValueBarElement.class).get(1);
				// at(chart, bar, 0, 0.5) gives the pixel on the second bar's left edge at half its
				// height. The overlay layer is read so that the bar's own fill does not hide the
				// outline.
				int[] leftEdge = at(chart, bar, 0, 0.5);
				assertEquals("255,0,0,255", describe(pixel(chart, Layer.OVERLAY, leftEdge[0], leftEdge[1])));
			}
		});
	}

	public void testUnreadableDataIsReportedInTheLogPanelAfterTheChart() throws Exception {
		final ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL)
				.setWidth(400).setHeight(300)
				.setDataImportType(DataImportType.JSON).setData("{not json")
				.build();
		chart.addToDom();
		// Checked right after addToDom, without waiting for drawing: the parse error is already
		// logged by then.
		assertTrue(log().contains("JSON data incorrectly formatted!"));
		// The log panel's div must sit directly after the chart's parent element in the DOM.
		assertSame(chart.getParent().getElement(), DivLogger.errorDiv.getElement().getPreviousSibling());
	}

	public void testLicensedVersionWithoutLicenceFileShowsTheFooter() throws Exception {
		final ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL)
				.setWidth(400).setHeight(300).useLicensedVersion()
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				assertUnlicensedFooter(chart);
			}
		});
	}

	/** The chart is drawn, with the footer of the unlicensed version. */
	static void assertUnlicensedFooter(ACBarChart chart) {
		ValueBarElement bar = elements(chart, ValueBarElement.class).get(0);
		int[] inside = at(chart, bar, 0.5, 0.5);
		// Colour of the first value set in a chart that holds one value set; the bar must still be
		// drawn even though the chart is unlicensed.
		assertTrue(isColor(pixel(chart, inside[0], inside[1]), valueSetColor(chart, 0, 1)));
		boolean footer = false;
		for (RichTextElement text : elements(chart, RichTextElement.class)) {
			// The |= keeps the flag set once any rich text starts with the Watermark tag, so later
			// texts cannot clear it.
			footer |= text.getText().startsWith("<Watermark>");
		}
		assertTrue("unlicensed footer", footer);
	}
}
