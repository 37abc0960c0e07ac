/*
 * Builds 400x300 bar charts with ACBarChartBuilder and checks each bar's edges against the value
 * axis. The cases cover clustered and stacked bars, bars scaled to 100%, negative and missing
 * values, a secondary axis, one value set drawn as a line, and horizontal bars. Expected positions
 * come from the axis's own tick elements: at(AxisElement, value) interpolates linearly between the
 * first and last tick, so the checks hold whatever tick spacing the chart picks. Layout values are
 * fractions of the chart size, so the pixel tolerance PX is divided by 300 for vertical positions
 * and by 400 for horizontal ones. Pixel checks confirm the fill colours on the canvas.
 */
package com.calberia.charts.barchart;

import com.calberia.axis.AxisIdentity;
import com.calberia.axis.AxisPosition;
import com.calberia.axis.CategoryAxisImpl;
import com.calberia.charts.BarSubtype;
import com.calberia.charts.BarType;
import com.calberia.charts.ChartTestCase;
import com.calberia.context.Element;
import com.calberia.context.LabelElement;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.context.linechart.AxisElement;
import com.calberia.context.linechart.AxisTickElement;
import com.calberia.context.linechart.PlotAreaElement;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSetImpl;
import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;

/**
 * Bar charts as an application builds them with ACBarChartBuilder: bars stand where their values
 * put them on the value axis, stacked, scaled to 100%, below the zero line and lying down.
 */
public class BarChartGwtTest extends ChartTestCase {

	private static final String[] QUARTERS = {"Q1", "Q2", "Q3"};

	/** Pixels a laid-out edge may be off by rounding. */
	private static final double PX = 2.5;

	public void testBarsLineAndSecondaryAxisOnALabelledValueAxis() throws Exception {
		// A div with the id barchart, so that the chart can be attached by id with
		// addToDom("barchart").
		DivElement div = Document.get().createDivElement();
		div.setId("barchart");
		Document.get().getBody().appendChild(div);
		// The primary axis is fixed from 0 to 50 with six desired ticks and the pattern #0.0, so
		// tick 20 reads 20.0. B goes on the secondary Y2 axis and L is drawn as a line.
		final ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL)
				.setWidth(400).setHeight(300)
				.setAxisCaption(AxisIdentity.Y_AXIS, "Money").setAxisCaption(AxisIdentity.Y2_AXIS, "Count")
				.setAxisMinimumAsNumber(AxisIdentity.Y_AXIS, 0).setAxisMaximumAsNumber(AxisIdentity.Y_AXIS, 50)
				.setAxisDesiredTickmarks(AxisIdentity.Y_AXIS, 6)
				.setAxisTickmarkFormattingPattern(AxisIdentity.Y_AXIS, "#0.0")
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30))
				.addValueSetToSecondaryAxis(valueSet("B", QUARTERS, 300, 200, 100))
				.addValueSet(valueSet("L", QUARTERS, 5, 25, 15))
				.drawValuesAsLine("L")
				.build();
		chart.addToDom("barchart");
		whenDrawn(new Runnable() {
			public void run() {
				// The value sets are A and L on the primary axis, then B on the secondary one.
				AxisElement money = axis(chart, AxisPosition.LEFT);
				AxisElement count = axis(chart, AxisPosition.RIGHT);
				assertEquals("20.0", tickText(tick(money, 20)));
				assertNotNull(label(chart, "Money"));
				assertNotNull(label(chart, "Count"));
				// The axis maximum of 50 lies at the plot area's top edge.
				assertEquals(plotArea(chart).getAbsoluteY(), at(money, 50), PX / 300);

				// A's Q2 bar, with value 20: its top lies at 20 and its bottom on the zero line.
				ValueBarElement a = bar(chart, 0, 1);
				assertEquals(at(money, 20), a.getAbsoluteY(), PX / 300);
				assertEquals(at(money, 0), a.getAbsoluteY() + a.getHeight(), PX / 300);
				// The pixel column through the bar's centre is the fraction times 400. Sampling at
				// value 15, inside the bar, must show A's colour; sampling at 25, above its top at
				// 20, must not. The last argument 3 matches the chart's three value sets.
				int x = (int) ((a.getAbsoluteX() + a.getWidth() / 2) * 400);
				assertTrue(isColor(pixel(chart, x, (int) (at(money, 15) * 300)), valueSetColor(chart, 0, 3)));
				assertFalse(isColor(pixel(chart, x, (int) (at(money, 25) * 300)), valueSetColor(chart, 0, 3)));

				// Index 2 is B, since the value sets are ordered A, L, B; its Q2 value of 200 is
				// read on the secondary axis.
				ValueBarElement b = bar(chart, 2, 1);
				assertEquals(at(count, 200), b.getAbsoluteY(), PX / 300);
				int[] inB = at(chart, b, 0.5, 0.5);
				assertTrue(isColor(pixel(chart, inB[0], inB[1]), valueSetColor(chart, 2, 3)));

				// L is no bar but a line through its values at the categories.
				assertEquals(6, elements(chart, ValueBarElement.class).size());
				// X of the category tick with value 1, where L's value is 25. near() accepts L's
				// colour (set index 1) within two pixels of that point.
				int lx = (int) (tick(axis(chart, AxisPosition.BOTTOM), 1).getAbsoluteX() * 400);
				assertTrue("line at 25", near(chart, lx, (int) (at(money, 25) * 300), valueSetColor(chart, 1, 3)));
			}
		});
	}

	public void testAnEmptyValueSetLeavesAnEmptyPlotAreaWithItsAxes() throws Exception {
		// A value set with no values must give no bars, yet both axes and a painted plot area, for
		// both subtypes.
		final ACBarChart clustered = emptyChart(BarSubtype.CLUSTERED);
		final ACBarChart stacked = emptyChart(BarSubtype.STACKED);
		whenDrawn(new Runnable() {
			public void run() {
				for (ACBarChart chart : new ACBarChart[] {clustered, stacked}) {
					assertTrue(elements(chart, ValueBarElement.class).isEmpty());
					assertNotNull(axis(chart, AxisPosition.LEFT));
					assertNotNull(axis(chart, AxisPosition.BOTTOM));
					int[] middle = at(chart, plotArea(chart), 0.5, 0.5);
					int[] rgba = pixel(chart, middle[0], middle[1]);
					// Alpha above zero shows the plot area was painted, and a colour other than
					// the value set's shows that no bar was filled there.
					assertTrue(rgba[3] > 0 && !isColor(rgba, valueSetColor(chart, 0, 1)));
				}
			}
		});
	}

	public void testStackedBarsSitOnEachOther() throws Exception {
		// A is 10, 20, 30 and B is 30, 20, 10, so every stack reaches 40. In Q1, for example, A
		// spans 0 to 10 and B spans 10 to 40.
		final ACBarChart chart = chart(BarType.VERTICAL, BarSubtype.STACKED, 10, 20, 30);
		whenDrawn(new Runnable() {
			public void run() {
				AxisElement values = axis(chart, AxisPosition.LEFT);
				double[] a = {10, 20, 30};
				for (int i = 0; i < 3; i++) {
					ValueBarElement lower = bar(chart, 0, i), upper = bar(chart, 1, i);
					assertEquals(at(values, 0), lower.getAbsoluteY() + lower.getHeight(), PX / 300);
					assertEquals(at(values, a[i]), lower.getAbsoluteY(), PX / 300);
					// The upper bar's bottom meets the lower bar's top, and both bars share one X
					// because a stack's parts do not stand side by side.
					assertEquals(lower.getAbsoluteY(), upper.getAbsoluteY() + upper.getHeight(), PX / 300);
					assertEquals(at(values, 40), upper.getAbsoluteY(), PX / 300);
					assertEquals(lower.getAbsoluteX(), upper.getAbsoluteX(), 1e-9);
					assertColors(chart, lower, upper);
				}
			}
		});
	}

	public void testStacked100BarsAllReachTheTop() throws Exception {
		// Each category is scaled to its total of 40. A's shares are 10/40 = 0.25, 20/40 = 0.5 and
		// 30/40 = 0.75, and B fills the rest up to the top.
		final ACBarChart chart = chart(BarType.VERTICAL, BarSubtype.STACKED_100, 10, 20, 30);
		whenDrawn(new Runnable() {
			public void run() {
				AxisElement values = axis(chart, AxisPosition.LEFT);
				// The axis must show a label reading exactly "100 %", with a space before the
				// sign.
				assertNotNull(label(chart, "100 %"));
				double[] share = {0.25, 0.5, 0.75};
				for (int i = 0; i < 3; i++) {
					ValueBarElement lower = bar(chart, 0, i), upper = bar(chart, 1, i);
					assertEquals(at(values, 0), lower.getAbsoluteY() + lower.getHeight(), PX / 300);
					// The axis's tick values are fractions, so the share is passed to at()
					// directly.
					assertEquals(at(values, share[i]), lower.getAbsoluteY(), PX / 300);
					assertEquals(lower.getAbsoluteY(), upper.getAbsoluteY() + upper.getHeight(), PX / 300);
					// B's top reaches the plot area's top in every category.
					assertEquals(plotArea(chart).getAbsoluteY(), upper.getAbsoluteY(), PX / 300);
					assertColors(chart, lower, upper);
				}
			}
		});
	}

	public void testANegativeValueGoesBelowTheZeroLine() throws Exception {
		// In Q2, A is -20 and B is 20. Even when stacked, B does not rest on A's negative bar; it
		// starts again at zero.
		final ACBarChart clustered = chart(BarType.VERTICAL, BarSubtype.CLUSTERED, 10, -20, 30);
		final ACBarChart stacked = chart(BarType.VERTICAL, BarSubtype.STACKED, 10, -20, 30);
		whenDrawn(new Runnable() {
			public void run() {
				for (ACBarChart chart : new ACBarChart[] {clustered, stacked}) {
					AxisElement values = axis(chart, AxisPosition.LEFT);
					ValueBarElement negative = bar(chart, 0, 1), positive = bar(chart, 1, 1);
					assertEquals(at(values, 0), negative.getAbsoluteY(), PX / 300);
					assertEquals(at(values, -20), negative.getAbsoluteY() + negative.getHeight(), PX / 300);
					assertEquals(at(values, 0), positive.getAbsoluteY() + positive.getHeight(), PX / 300);
					assertEquals(at(values, 20), positive.getAbsoluteY(), PX / 300);
					int x = (int) ((negative.getAbsoluteX() + negative.getWidth() / 2) * 400);
					// Sampling at -10 falls inside the negative bar, while sampling at 5, above
					// zero, falls outside it.
					assertTrue(isColor(pixel(chart, x, (int) (at(values, -10) * 300)), valueSetColor(chart, 0, 2)));
					assertFalse(isColor(pixel(chart, x, (int) (at(values, 5) * 300)), valueSetColor(chart, 0, 2)));
				}
			}
		});
	}

	/** A first value without Y leaves only its own bar out, clustered or stacked. */
	public void testAFirstValueWithoutYLeavesOnlyItsBarOut() throws Exception {
		final ACBarChart[] charts = new ACBarChart[2];
		BarSubtype[] subtypes = {BarSubtype.CLUSTERED, BarSubtype.STACKED};
		for (int c = 0; c < charts.length; c++) {
			ValueSetImpl a = (ValueSetImpl) valueSet("A", QUARTERS, 0, 20, 30);
			// Replaces A's first value with a Q1 value whose Y is null; the (Object) cast gives
			// the null a type for Value2D.create.
			a.set(0, Value2D.create("Q1", (Object) null));
			charts[c] = new ACBarChartBuilder(BarType.VERTICAL, subtypes[c]).setWidth(400).setHeight(300)
					.addValueSet(a).addValueSet(valueSet("B", QUARTERS, 30, 20, 10)).build();
			charts[c].addToDom();
		}
		whenDrawn(new Runnable() {
			public void run() {
				for (ACBarChart chart : charts) {
					AxisElement values = axis(chart, AxisPosition.LEFT);
					// The neighbouring bars are unaffected: A's Q2 bar keeps its 0-to-20 span, and
					// B's Q1 bar, beside the gap, keeps its colour.
					ValueBarElement a = bar(chart, 0, 1);
					assertEquals(at(values, 20), a.getAbsoluteY(), PX / 300);
					assertEquals(at(values, 0), a.getAbsoluteY() + a.getHeight(), PX / 300);
					assertColors(chart, a, bar(chart, 1, 0));
				}
			}
		});
	}

	public void testHorizontalBarsLieAlongTheValueAxis() throws Exception {
		final ACBarChart clustered = chart(BarType.HORIZONTAL, BarSubtype.CLUSTERED, 10, -20, 30);
		final ACBarChart stacked = chart(BarType.HORIZONTAL, BarSubtype.STACKED, 10, -20, 30);
		whenDrawn(new Runnable() {
			public void run() {
				for (ACBarChart chart : new ACBarChart[] {clustered, stacked}) {
					// In horizontal charts the axes swap: the categories run up the left axis and
					// the values run along the bottom.
					assertTrue(axis(chart, AxisPosition.LEFT).getAxis() instanceof CategoryAxisImpl);
					AxisElement values = axis(chart, AxisPosition.BOTTOM);
					double[] a = {10, -20, 30};
					for (int i = 0; i < 3; i++) {
						ValueBarElement bar = bar(chart, 0, i);
						// A bar spans from zero to its value, whichever side of zero that is. For
						// -20, left is -20 and right is 0; for 10, left is 0 and right is 10.
						double left = Math.min(0, a[i]), right = Math.max(0, a[i]);
						assertEquals(at(values, left), bar.getAbsoluteX(), PX / 400);
						assertEquals(at(values, right), bar.getAbsoluteX() + bar.getWidth(), PX / 400);
						int[] inside = at(chart, bar, 0.5, 0.5);
						assertTrue(isColor(pixel(chart, inside[0], inside[1]), valueSetColor(chart, 0, 2)));
					}
					// The categories go up the left axis, the first at the bottom.
					assertTrue(bar(chart, 0, 0).getAbsoluteY() > bar(chart, 0, 1).getAbsoluteY() + bar(chart, 0, 1).getHeight());
				}
				// Stacked, B's 30 lies right of A's 10 in the first category.
				ValueBarElement b = bar(stacked, 1, 0);
				AxisElement values = axis(stacked, AxisPosition.BOTTOM);
				// A's 10 plus B's 30 puts B's right end at 40.
				assertEquals(at(values, 10), b.getAbsoluteX(), PX / 400);
				assertEquals(at(values, 40), b.getAbsoluteX() + b.getWidth(), PX / 400);
			}
		});
	}

	/** A 400x300 chart of A (the given values) and B (30, 20, 10), attached to the page. */
	private static ACBarChart chart(BarType type, BarSubtype subtype, double... a) throws Exception {
		// Both sets share QUARTERS, so bar(chart, set, i) refers to the same category in A and B.
		ACBarChart chart = new ACBarChartBuilder(type, subtype).setWidth(400).setHeight(300)
				.addValueSet(valueSet("A", QUARTERS, a))
				.addValueSet(valueSet("B", QUARTERS, 30, 20, 10))
				.build();
		chart.addToDom();
		return chart;
	}

	private static ACBarChart emptyChart(BarSubtype subtype) throws Exception {
		ValueSetImpl empty = new ValueSetImpl();
		empty.setTitle("E");
		ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL, subtype).setWidth(400).setHeight(300)
				.addValueSet(empty).build();
		chart.addToDom();
		return chart;
	}

	/** Each bar shows its value set's colour inside. */
	private static void assertColors(ACBarChart chart, ValueBarElement... bars) {
		for (ValueBarElement bar : bars) {
			int[] inside = at(chart, bar, 0.5, 0.5);
			int[] rgba = pixel(chart, inside[0], inside[1]);
			// The last argument 2 matches the two value sets these charts hold; describe(rgba)
			// puts the actual colour into the failure message.
			assertTrue(describe(rgba), isColor(rgba, valueSetColor(chart, bar.getValueSetIndex(), 2)));
		}
	}

	private static ValueBarElement bar(ACBarChart chart, int set, int index) {
		for (ValueBarElement bar : elements(chart, ValueBarElement.class)) {
			// Matches on both the value set index and the value index; the first match is
			// returned.
			if (bar.getValueSetIndex() == set && bar.getValueIndex() == index) {
				return bar;
			}
		}
		throw new AssertionError("no bar " + set + "/" + index);
	}

	private static PlotAreaElement plotArea(ACBarChart chart) {
		return elements(chart, PlotAreaElement.class).get(0);
	}

	private static AxisTickElement tick(AxisElement axis, double value) {
		for (Element element : axis.getTickElements()) {
			// Tick values are compared within 1e-6, so tick steps with floating-point error still
			// match.
			if (Math.abs(((AxisTickElement) element).getValue() - value) < 1e-6) {
				return (AxisTickElement) element;
			}
		}
		throw new AssertionError("no tick " + value);
	}

	/** Where a tick sits on its axis: the bottom edge of a vertical one, the left of a horizontal one. */
	private static double at(AxisTickElement tick) {
		return ((AxisElement) tick.getParent()).isHorizontal() ? tick.getAbsoluteX() : tick.getAbsoluteY() + tick.getHeight();
	}

	/** Where a value sits on a linear axis, between its first and last tick. */
	private static double at(AxisElement axis, double value) {
		AxisTickElement first = (AxisTickElement) axis.getTickElements().get(0);
		AxisTickElement last = (AxisTickElement) axis.getTickElements().get(axis.getTickElements().size() - 1);
		// With the first tick 0 at 0.9 and the last tick 50 at 0.1, for example, value 20 gives
		// 0.9 + 20/50 × (0.1 − 0.9) = 0.58.
		return at(first) + (value - first.getValue()) / (last.getValue() - first.getValue()) * (at(last) - at(first));
	}

	/** A label of the chart with the given text. */
	private static LabelElement label(ACBarChart chart, String text) {
		for (LabelElement label : elements(chart, LabelElement.class)) {
			// Exact, untrimmed match; returns null when nothing matches, so callers assert with
			// assertNotNull.
			if (text.equals(label.getText())) {
				return label;
			}
		}
		return null;
	}

	/** Whether a pixel within two of the point shows the colour. */
	private static boolean near(ACBarChart chart, int x, int y, int[] rgb) {
		// Scans the 5x5 square around the point, which allows for rounding of the computed
		// coordinates.
		for (int dx = -2; dx <= 2; dx++) {
			for (int dy = -2; dy <= 2; dy++) {
				if (isColor(pixel(chart, x + dx, y + dy), rgb)) {
					return true;
				}
			}
		}
		return false;
	}
}
