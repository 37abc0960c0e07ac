/*
 * Builds line charts with ACLineChartBuilder, adds each to its own new div on the page, and checks
 * the drawn elements only once whenDrawn runs its callback. Element positions are fractions of the
 * chart, so each pixel tolerance is PIXEL divided by the chart's width or height. The helper
 * position() turns a value into the place of its tick, so a point is expected where the tick of
 * its value lies, and every value checked that way must have a tick of its own. The static counter
 * ids is shared by all tests so that every container gets a distinct id.
 */
package com.calberia.charts.linechart;

import com.calberia.axis.AxisIdentity;
import com.calberia.axis.AxisPosition;
import com.calberia.charts.ChartTestCase;
import com.calberia.context.Element;
import com.calberia.context.Point2D;
import com.calberia.context.RichTextElement;
import com.calberia.context.linechart.AxisElement;
import com.calberia.context.linechart.AxisTickElement;
import com.calberia.context.linechart.LineElement;
import com.calberia.context.linechart.ValuePointElement;
import com.calberia.model.axis.AxisType;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Line charts built through ACLineChartBuilder: points and lines sit where their values put them
 * on the axes, and each axis type places and labels its ticks by its own rule.
 */
public class LineChartAxesGwtTest extends ChartTestCase {

	/** A pixel and a half: element positions are rounded to whole pixels. */
	private static final double PIXEL = 1.5;

	/**
	 * Raised by container() on each call, giving ids "line-chart-0", "line-chart-1" and so on for
	 * the life of the test class.
	 */
	private static int ids = 0;

	public void testTwoSeriesDrawTheirPointsAndLinesWhereTheirValuesPutThem() throws Exception {
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300).setDrawValuePoints(true)
				.addValueSet(xy("A", 10, 20, 30, 40, 50))
				.addValueSet(xy("B", 50, 40, 30, 20, 10))
				.build();
		chart.addToDom(container());
		whenDrawn(new Runnable() {
			public void run() {
				// Two value sets of five values each give 2 × 5 = 10 points.
				assertEquals(10, elements(chart, ValuePointElement.class).size());
				AxisElement x = axis(chart, AxisPosition.BOTTOM);
				AxisElement y = axis(chart, AxisPosition.LEFT);
				for (ValuePointElement point : elements(chart, ValuePointElement.class)) {
					// The cast holds because xy() builds every value with Value2D.create.
					Value2D value = (Value2D) chart.getImpl().getValueSet(point.getValueSetIndex()).get(point.getValueIndex());
					// position() throws when x 1 to 5 or y 10 to 50 has no tick, so the axes must
					// tick every value used here.
					assertPoint(chart, position(x, value.getX().getValue()), position(y, value.getY().getValue()), point);
				}
				// Each line runs through the points of its value set, from left to right.
				List<LineElement> lines = elements(chart, LineElement.class);
				assertEquals(2, lines.size());
				for (LineElement line : lines) {
					List<Point2D> vertices = line.getPoints();
					assertEquals(5, vertices.size());
					for (int i = 0; i < 5; i++) {
						// Vertex i is matched with the point of value index i in the same set, so
						// the line must visit the points in value order.
						ValuePointElement point = point(chart, line.getValueSetIndex(), i);
						// Vertices are relative to the line element, so the line's absolute
						// position is added before comparing.
						assertPoint(chart, line.getAbsoluteX() + vertices.get(i).x, line.getAbsoluteY() + vertices.get(i).y, point);
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void testDateAxisLabelsItsTicksInThePatternGiven() throws Exception {
		ValueSetImpl set = new ValueSetImpl();
		set.setTitle("Hours");
		for (int i = 0; i < 5; i++) {
			// Year 113 is 2013 and month 0 is January, so the values fall at 01:30, 02:30 and on
			// to 05:30, inside the 00:00 to 08:00 range below.
			set.add(Value2D.create(new Date(113, 0, 1, 1 + i, 30), (float) i));
		}
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(600).setHeight(300)
				.setAxisTickmarkFormattingPattern(AxisIdentity.X_AXIS, "HH:mm")
				.setAxisMinimumAsString(AxisIdentity.X_AXIS, "dd.MM.yyyy HH:mm", "01.01.2013 00:00")
				.setAxisMaximumAsString(AxisIdentity.X_AXIS, "dd.MM.yyyy HH:mm", "01.01.2013 08:00")
				.addValueSet(set)
				.build();
		chart.addToDom(container());
		whenDrawn(new Runnable() {
			public void run() {
				// The axis runs from midnight to eight o'clock, with a tick on every hour.
				AxisElement x = axis(chart, AxisPosition.BOTTOM);
				List<AxisTickElement> ticks = ticks(x);
				// Nine ticks: one for each hour from 0 to 8, both ends included.
				assertEquals(9, ticks.size());
				int labelled = 0;
				for (int hour = 0; hour <= 8; hour++) {
					AxisTickElement tick = ticks.get(hour);
					// Hour h lies h/8 of the way along the axis; hour 4, for example, lies at the
					// middle.
					assertEquals(x.getAbsoluteX() + hour * x.getWidth() / 8, tick.getAbsoluteX(), PIXEL / chart.getWidth());
					if (label(tick) != null) {
						// "0" + hour gives the two-digit hour only because hours here never exceed
						// 8.
						assertEquals("0" + hour + ":00", label(tick));
						labelled++;
					}
				}
				assertEquals("00:00", label(ticks.get(0)));
				// Labels may be dropped, but the first must remain and at least five of the nine.
				assertTrue(labelled >= 5);
			}
		});
	}

	public void testPercentageAxisLabelsItsTicksInPercent() throws Exception {
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300).setDrawValuePoints(true)
				.setAxisType(AxisIdentity.Y_AXIS, AxisType.PERCENTAGE)
				.addValueSet(valueSet("P", new String[] {"a", "b", "c"}, 0.25, 0.5, 1))
				.build();
		chart.addToDom(container());
		whenDrawn(new Runnable() {
			public void run() {
				AxisElement y = axis(chart, AxisPosition.LEFT);
				List<String> labels = new ArrayList<String>();
				for (AxisTickElement tick : ticks(y)) {
					labels.add(label(tick));
				}
				// The shares 0 and 1 must be labelled as "0 %" and "100 %".
				assertTrue(labels.toString(), labels.contains("0 %") && labels.contains("100 %"));
				// Value index 1 is 0.5, so the axis must also carry a tick at 0.5 for position()
				// to find.
				assertEquals(position(y, 0.5), point(chart, 0, 1).getAbsoluteY(), PIXEL / chart.getHeight());
			}
		});
	}

	public void testLogarithmicAxisPutsDecadesAtEqualStepsAndZeroAtItsBase() throws Exception {
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300).setDrawValuePoints(true)
				.setAxisType(AxisIdentity.Y_AXIS, AxisType.LOGARITHMIC)
				.addValueSet(valueSet("L", new String[] {"a", "b", "c", "d"}, 0, 1, 10, 100))
				.build();
		chart.addToDom(container());
		whenDrawn(new Runnable() {
			public void run() {
				AxisElement y = axis(chart, AxisPosition.LEFT);
				double one = position(y, 1), ten = position(y, 10), hundred = position(y, 100);
				// Vertical positions grow downward, so the axis's Y plus its height is its bottom
				// edge, where 1 must lie.
				assertEquals(y.getAbsoluteY() + y.getHeight(), one, PIXEL / chart.getHeight());
				assertEquals(y.getAbsoluteY(), hundred, PIXEL / chart.getHeight());
				// Each decade takes the same height: 1 to 10 spans as much as 10 to 100.
				assertEquals(one - ten, ten - hundred, PIXEL / chart.getHeight());
				// The axis takes values up to 1 as 1, so the zero sits on the base line with the 1.
				double[] expected = {one, one, ten, hundred};
				for (int i = 0; i < 4; i++) {
					assertEquals("value " + i, expected[i], point(chart, 0, i).getAbsoluteY(), PIXEL / chart.getHeight());
				}
				// The zero value stays a vertex of the line: all four values make four points.
				assertEquals(4, elements(chart, LineElement.class).get(0).getPoints().size());
			}
		});
	}

	public void testCategoryAxisThinsItsLabelsOnlyWhenTheyWouldCollide() throws Exception {
		String[] longLabels = new String[12];
		String[] shortLabels = new String[12];
		double[] values = new double[12];
		for (int i = 0; i < 12; i++) {
			longLabels[i] = "Category number " + i;
			shortLabels[i] = "C" + i;
			values[i] = i;
		}
		final ACLineChart crowded = new ACLineChartBuilder().setWidth(400).setHeight(300)
				.addValueSet(valueSet("Long", longLabels, values)).build();
		final ACLineChart roomy = new ACLineChartBuilder().setWidth(400).setHeight(300)
				.addValueSet(valueSet("Short", shortLabels, values)).build();
		crowded.addToDom(container());
		roomy.addToDom(container());
		whenDrawn(new Runnable() {
			public void run() {
				// Twelve short labels fit, so none is dropped.
				assertEquals(12, labels(axis(roomy, AxisPosition.BOTTOM)).size());

				// Every n-th long label is kept, beginning with the first, and none overlaps the next.
				List<AxisTickElement> ticks = ticks(axis(crowded, AxisPosition.BOTTOM));
				List<RichTextElement> kept = labels(axis(crowded, AxisPosition.BOTTOM));
				assertTrue(kept.size() > 1 && kept.size() < 12);
				// The first kept label sits on tick 0, so the index of the tick holding the second
				// one is the step; with a step of 3, ticks 0, 3, 6 and 9 keep their labels.
				int step = ticks.indexOf(kept.get(1).getParent());
				assertTrue(step > 1);
				for (int i = 0; i < ticks.size(); i++) {
					// A tick has a label exactly when its index is a multiple of the step.
					assertEquals("tick " + i, i % step == 0, label(ticks.get(i)) != null);
				}
				for (int i = 1; i < kept.size(); i++) {
					assertEquals("Category number " + i * step, label((AxisTickElement) kept.get(i).getParent()));
					RichTextElement left = kept.get(i - 1);
					// The right edge of each kept label must not pass the left edge of the next.
					assertTrue(left.getAbsoluteX() + left.getWidth() <= kept.get(i).getAbsoluteX());
				}
			}
		});
	}

	public void testValueSetOnTheSecondaryAxisIsScaledToThatAxis() throws Exception {
		String[] quarters = {"Q1", "Q2", "Q3"};
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300).setDrawValuePoints(true)
				.addValueSet(valueSet("Primary", quarters, 10, 20, 30))
				.addValueSetToSecondaryAxis(valueSet("Secondary", quarters, 1000, 3000, 2000))
				.build();
		chart.addToDom(container());
		whenDrawn(new Runnable() {
			public void run() {
				AxisElement left = axis(chart, AxisPosition.LEFT);
				AxisElement right = axis(chart, AxisPosition.RIGHT);
				// The right-hand axis is the secondary one that the second value set is added to.
				assertTrue(right.getAxis().isSecondary());
				// Each set is checked against its own axis's ticks: 10 to 30 on the left, 1000 to
				// 3000 on the right.
				double[][] expected = {{position(left, 10), position(left, 20), position(left, 30)},
						{position(right, 1000), position(right, 3000), position(right, 2000)}};
				for (int set = 0; set < 2; set++) {
					for (int i = 0; i < 3; i++) {
						assertEquals(set + "/" + i, expected[set][i], point(chart, set, i).getAbsoluteY(), PIXEL / chart.getHeight());
					}
				}
			}
		});
	}

	/** A value set of numeric x values 1 to 5 and the given y values. */
	private static ValueSet xy(String title, double... ys) {
		ValueSetImpl set = new ValueSetImpl();
		set.setTitle(title);
		for (int i = 0; i < ys.length; i++) {
			// The x values run 1 to ys.length as floats, so the x axis is numeric, not a category
			// axis.
			set.add(Value2D.create((float) (i + 1), (float) ys[i]));
		}
		return set;
	}

	/** A new element on the page for a chart to be added to, as the application's page has. */
	private static String container() {
		DivElement div = Document.get().createDivElement();
		div.setId("line-chart-" + ids++);
		// The div is attached to the body before its id is returned, so addToDom can find it by
		// id.
		Document.get().getBody().appendChild(div);
		return div.getId();
	}

	/** The main ticks of an axis, in order. */
	private static List<AxisTickElement> ticks(AxisElement axis) {
		List<AxisTickElement> ticks = new ArrayList<AxisTickElement>();
		for (Element tick : axis.getTickElements()) {
			// The cast assumes the axis holds only AxisTickElement objects among its tick
			// elements.
			ticks.add((AxisTickElement) tick);
		}
		return ticks;
	}

	/** The labels left on the main ticks of an axis. */
	private static List<RichTextElement> labels(AxisElement axis) {
		List<RichTextElement> labels = new ArrayList<RichTextElement>();
		for (AxisTickElement tick : ticks(axis)) {
			// Ticks whose label was dropped add nothing, so the list can be shorter than the tick
			// list.
			for (Element child : tick.getChildren()) {
				if (child instanceof RichTextElement) {
					labels.add((RichTextElement) child);
				}
			}
		}
		return labels;
	}

	/** The text of a tick's label without its style tag, or null when it has none. */
	private static String label(AxisTickElement tick) {
		for (Element child : tick.getChildren()) {
			if (child instanceof RichTextElement) {
				// The regular expression removes every tag such as a style tag, leaving only the
				// label's text.
				return ((RichTextElement) child).getText().replaceAll("<[^>]*>", "");
			}
		}
		return null;
	}

	/**
	 * Where the tick of a value lies along its axis, as a fraction of the chart: a vertical axis's
	 * tick reaches up from its value.
	 */
	private static double position(AxisElement axis, double value) {
		for (AxisTickElement tick : ticks(axis)) {
			// A tolerance of 1e-6 is allowed because values are stored as floats.
			if (Math.abs(tick.getValue() - value) < 1e-6) {
				// For a vertical axis the tick's Y plus its height is taken, the lower end of the
				// tick element.
				return axis.isHorizontal() ? tick.getAbsoluteX() : tick.getAbsoluteY() + tick.getHeight();
			}
		}
		// Failing here means the axis has no tick at that value; the message names the axis
		// position.
		throw new AssertionError("no tick " + value + " on the " + axis.getPosition() + " axis");
	}

	private static ValuePointElement point(ACLineChart chart, int set, int index) {
		for (ValuePointElement point : elements(chart, ValuePointElement.class)) {
			if (point.getValueSetIndex() == set && point.getValueIndex() == index) {
				return point;
			}
		}
		throw new AssertionError("no point " + set + "/" + index);
	}

	/** The point's centre lies at the position, give or take a pixel. */
	private static void assertPoint(ACLineChart chart, double x, double y, ValuePointElement point) {
		String which = "point " + point.getValueSetIndex() + "/" + point.getValueIndex();
		// The tolerance of 1.5 pixels is turned into a fraction of the chart by dividing by its
		// width here and by its height below.
		assertEquals(which, x, point.getAbsoluteX(), PIXEL / chart.getWidth());
		assertEquals(which, y, point.getAbsoluteY(), PIXEL / chart.getHeight());
	}
}
