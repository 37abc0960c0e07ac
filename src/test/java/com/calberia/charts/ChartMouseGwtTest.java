/*
 * Drives line, bar and pie charts built by their builders with synthetic mouse and key events sent
 * to the glass pane. It then checks the laid-out element tree that the ChartTestCase helpers read
 * back. Each test builds a chart, adds it to the DOM and hands its checks to whenDrawn, which
 * retries them until they pass or time out. Element coordinates are fractions of the chart's width
 * and height, and at, linePoint and dragOverTheMiddle multiply them out to pixels before events
 * are fired.
 */
package com.calberia.charts;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.charts.barchart.ACBarChart;
import com.calberia.charts.barchart.ACBarChartBuilder;
import com.calberia.charts.linechart.ACLineChart;
import com.calberia.charts.linechart.ACLineChartBuilder;
import com.calberia.charts.linechart.LineChart2DImpl;
import com.calberia.charts.piechart.ACPieChart;
import com.calberia.charts.piechart.ACPieChartBuilder;
import com.calberia.context.Element;
import com.calberia.context.LabelElement;
import com.calberia.context.MarkerLineElement;
import com.calberia.context.Point2D;
import com.calberia.context.PopupElement;
import com.calberia.context.ResetZoomButtonElement;
import com.calberia.context.ZoomAreaElement;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.context.linechart.AxisTickElement;
import com.calberia.context.linechart.LinePopupElement;
import com.calberia.context.linechart.PlotAreaElement;
import com.calberia.context.linechart.ValuePointElement;
import com.calberia.context.piechart.ValueSliceElement;
import com.calberia.event.KeyDownEvent;
import com.calberia.event.handler.KeyDownHandler;
import com.calberia.model.axis.Axis;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSetImpl;
import com.google.gwt.dom.client.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chart answers the mouse and the keyboard through its glass pane: popups over lines and
 * slices, the marker, zooming, links and key handlers.
 */
public class ChartMouseGwtTest extends ChartTestCase {

	/**
	 * valueSet takes each value's label by index, so a set here must hold no more values than its
	 * label array; assertZoomedOnCategories also maps value indexes to MONTHS and uses its length
	 * as the count of all categories.
	 */
	private static final String[] QUARTERS = {"Q1", "Q2", "Q3"};
	private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug"};

	public void testPopupOnLinePointWithItsFormattedText() throws Exception {
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300)
				.setDefaultPopupText("$valueSetTitle, $valueX: $valueY", null, "#0.0")
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30))
				.addValueSet(valueSet("B", QUARTERS, 30, 25, 5))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				// The test uses the first PopupElement in tree order as the chart's popup.
				PopupElement popup = elements(chart, PopupElement.class).get(0);
				// Set 1 is B and index 1 is Q2 with 25, so "$valueSetTitle, $valueX: $valueY" with
				// the format #0.0 gives "B, Q2: 25.0".
				int[] p = linePoint(chart, 1, 1);
				mouseMove(chart, p[0], p[1]);
				assertTrue("popup shown over a line point", popup.isVisible());
				assertEquals("B, Q2: 25.0", text(popup));
				p = linePoint(chart, 0, 2);
				// Three pixels left of and below A's Q3 vertex still shows that value's popup, so
				// the hit area reaches past the exact vertex.
				mouseMove(chart, p[0] - 3, p[1] + 3);
				assertEquals("the popup follows the mouse", "A, Q3: 30.0", text(popup));
				mouseOut(chart);
				assertFalse("popup hidden when the mouse leaves the chart", popup.isVisible());
			}
		});
	}

	public void testPopupNearAPointThatSharesItsX() throws Exception {
		ValueSetImpl set = new ValueSetImpl();
		set.setTitle("A");
		// Two values at x=1 and one at x=2.
		set.add(Value2D.create(1f, 10f));
		set.add(Value2D.create(1f, 20f));
		set.add(Value2D.create(2f, 30f));
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300).setDrawValuePoints(true)
				.setDefaultPopupText("$valueY", null, "#0")
				.addValueSet(set)
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				// Two values at one x leave the line with one vertex there, so the lower point
				// shows its popup as a point, within its radius.
				PopupElement popup = elements(chart, PopupElement.class).get(0);
				// Value index 0 is the lower point, y=10 at x=1; the loop keeps the last match,
				// and with one value set there is one.
				ValuePointElement point = null;
				for (ValuePointElement each : elements(chart, ValuePointElement.class)) {
					if (each.getValueIndex() == 0) {
						point = each;
					}
				}
				// Fractions 0,0 give a value point's centre, and the mouse then goes 3 pixels
				// right and 2 up, near enough to stay within the point's radius.
				int[] p = at(chart, point, 0, 0);
				mouseMove(chart, p[0] + 3, p[1] - 2);
				assertTrue("popup shown near the point", popup.isVisible());
				// The format #0 shows 10 as "10".
				assertEquals("10", text(popup));
			}
		});
	}

	public void testPopupOnPieSlice() throws Exception {
		final ACPieChart chart = new ACPieChartBuilder()
				.setWidth(400).setHeight(300)
				.setDefaultPopupText("$label: $value ($percent)")
				.addValueSet(valueSet("Shares", new String[] {"X", "Y", "Z"}, 10, 30, 60))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				PopupElement popup = elements(chart, PopupElement.class).get(0);
				ValueSliceElement slice = elements(chart, ValueSliceElement.class).get(1);
				// The mouse goes to the slice's middle angle at 0.6 of its radius, inside the
				// slice and away from its edges; X, Y and Z hold 10, 30 and 60 of 100, so Y shows
				// 30.0 and 30.00%.
				double angle = (slice.getStartAngle() + slice.getEndAngle()) / 2;
				int x = (int) Math.round(slice.getCenterX() + Math.cos(angle) * slice.getRadius() * 0.6);
				int y = (int) Math.round(slice.getCenterY() + Math.sin(angle) * slice.getRadius() * 0.6);
				mouseMove(chart, x, y);
				assertTrue("popup shown over a slice", popup.isVisible());
				assertEquals("Y: 30.0 (30.00%)", text(popup));
				// Pixel 2,2 near the top-left corner lies off the pie.
				mouseMove(chart, 2, 2);
				assertFalse("popup hidden off the pie", popup.isVisible());
			}
		});
	}

	public void testMarkerFollowsTheMouse() throws Exception {
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300).setShowMarker(true).setShowPopup(false)
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				MarkerLineElement marker = elements(chart, MarkerLineElement.class).get(0);
				PlotAreaElement plotArea = elements(chart, PlotAreaElement.class).get(0);
				// The two points are 0.3 and 0.9 of the plot area's width at half its height;
				// between them the marker's absolute x, a fraction of the chart width, must grow
				// by more than 0.1.
				int[] first = at(chart, plotArea, 0.3, 0.5);
				mouseMove(chart, first[0], first[1]);
				assertTrue("marker shown in the plot area", marker.isVisible());
				double x1 = marker.getAbsoluteX();
				int[] last = at(chart, plotArea, 0.9, 0.5);
				mouseMove(chart, last[0], last[1]);
				assertTrue("marker moved right with the mouse", marker.getAbsoluteX() > x1 + 0.1);
				mouseMove(chart, 2, 2);
				assertFalse("marker hidden off the plot area", marker.isVisible());
			}
		});
	}

	public void testZoomByDragAndReset() throws Exception {
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300).setZoomingEnabled(true).setDrawValuePoints(true)
				.addValueSet(valueSet("A", MONTHS, 1, 2, 3, 4, 5, 6, 7, 8))
				.build();
		chart.addToDom();
		whenLaidOut(chart, new Runnable() {
			public void run() {
				// The unzoomed range of the horizontal axis is kept so the zoom can be compared
				// with it and the reset checked against it exactly.
				Axis axis = ((LineChart2DImpl) chart.getImpl()).getPrimaryAxis(AxisOrientation.HORIZONTAL);
				double range = axis.getRange();
				List<String> dragged = dragOverTheMiddle(chart);
				// The drag covers 0.3 to 0.7, 40% of the plot width, so the zoomed range must fall
				// below 70% of the original.
				assertTrue("zoomed in", axis.getRange() < range * 0.7);
				assertZoomedOnCategories(chart, dragged, elements(chart, ValuePointElement.class));
				ResetZoomButtonElement button = elements(chart, ResetZoomButtonElement.class).get(0);
				assertTrue("reset button shown", button.isVisible());
				// A click on the reset button is sent as mouse down and mouse up at its centre.
				int[] b = at(chart, button, 0.5, 0.5);
				mouseDown(chart, b[0], b[1]);
				mouseUp(chart, b[0], b[1]);
				assertEquals("zoom reset", range, axis.getRange(), 1e-9);
				assertFalse(elements(chart, ResetZoomButtonElement.class).get(0).isVisible());
			}
		});
	}

	/**
	 * The same drag and checks as the line chart, for bars; assertZoomedOnCategories takes a bar's
	 * x at its centre.
	 */
	public void testZoomOnBarCategories() throws Exception {
		final ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL)
				.setWidth(400).setHeight(300).setZoomingEnabled(true)
				.addValueSet(valueSet("A", MONTHS, 3, 5, 2, 6, 4, 7, 1, 5))
				.build();
		chart.addToDom();
		whenLaidOut(chart, new Runnable() {
			public void run() {
				List<String> dragged = dragOverTheMiddle(chart);
				assertZoomedOnCategories(chart, dragged, elements(chart, ValueBarElement.class));
			}
		});
	}

	public void testLinkInRichTextOpensItsUrl() throws Exception {
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300)
				.setTitle("<a href=\"http://docs.example/sales\" target=\"_self\">Sales</a>")
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				// The anchor in the title gives a label its link URL, and the loop finds that
				// label by it.
				LabelElement link = null;
				for (LabelElement label : elements(chart, LabelElement.class)) {
					if ("http://docs.example/sales".equals(label.getLinkUrl())) {
						link = label;
					}
				}
				assertNotNull("a label carries the link", link);
				int[] p = at(chart, link, 0.5, 0.5);
				mouseMove(chart, p[0], p[1]);
				// Hovering the link sets the chart element's cursor style to pointer.
				assertEquals("pointer", chart.getElement().getStyle().getCursor());
				// window.open is stubbed before the click, so the URL and target are recorded
				// rather than opened.
				stubWindowOpen();
				mouseDown(chart, p[0], p[1]);
				mouseUp(chart, p[0], p[1]);
				// The stub joins the URL and target with a space.
				assertEquals("http://docs.example/sales _self", opened());
				// x=2 at half the height lies left of the title label, so the cursor must go back
				// to default.
				mouseMove(chart, 2, chart.getHeight() / 2);
				assertEquals("default", chart.getElement().getStyle().getCursor());
			}
		});
	}

	public void testKeyPressReachesItsHandler() throws Exception {
		final ACLineChart chart = new ACLineChartBuilder()
				.setWidth(400).setHeight(300)
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30))
				.build();
		chart.addToDom();
		// A one-element array lets the anonymous handler write the key code that the check reads.
		final int[] pressed = {0};
		chart.getImpl().getContext().addKeyDownHandler(new KeyDownHandler() {
			public void onKeyDown(KeyDownEvent event) {
				pressed[0] = event.getNativeKeyCode();
			}
		});
		whenDrawn(new Runnable() {
			public void run() {
				assertFalse(elements(chart, PlotAreaElement.class).isEmpty());
				// The key-down event goes to the glass pane's element, as the mouse helpers send
				// theirs.
				chart.glassPane.getElement().dispatchEvent(
						Document.get().createKeyDownEvent(false, false, false, false, 37));
				assertEquals(37, pressed[0]);
			}
		});
	}

	/**
	 * Runs an interaction once the chart is laid out. It changes the chart, so its failures are
	 * not retried.
	 */
	private void whenLaidOut(final AbstractACChart<?> chart, final Runnable interaction) {
		whenDrawn(new Runnable() {
			public void run() {
				// This check stays outside the try, so a layout without a plot area is still
				// retried.
				assertFalse(elements(chart, PlotAreaElement.class).isEmpty());
				try {
					// An AssertionError is rethrown as IllegalStateException, which whenDrawn's
					// timer does not catch, so the test fails at once instead of running the
					// interaction again on a chart it already changed.
					interaction.run();
				} catch (AssertionError e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Drags over the plot area from 0.3 to 0.7 of its width, and returns the categories whose
	 * ticks lay in the dragged range.
	 */
	private static List<String> dragOverTheMiddle(AbstractACChart<?> chart) {
		PlotAreaElement plotArea = elements(chart, PlotAreaElement.class).get(0);
		int[] from = at(chart, plotArea, 0.3, 0.5);
		int[] to = at(chart, plotArea, 0.7, 0.5);
		List<String> dragged = new ArrayList<String>();
		// A tick's x is a fraction of the chart width, so it is scaled to pixels before it is
		// compared with the drag ends; a tick exactly on either end counts as dragged.
		for (Element tick : axis(chart, AxisPosition.BOTTOM).getTickElements()) {
			double x = tick.getAbsoluteX() * chart.getWidth();
			if (x >= from[0] && x <= to[0]) {
				dragged.add(tickText(tick));
			}
		}
		mouseDown(chart, from[0], from[1]);
		// A move halfway along comes before mouse up, so the zoom area can be checked while the
		// drag is under way.
		mouseMove(chart, (from[0] + to[0]) / 2, from[1]);
		assertTrue("zoom area shown while dragging", elements(chart, ZoomAreaElement.class).get(0).isVisible());
		mouseUp(chart, to[0], to[1]);
		return dragged;
	}

	/**
	 * After a zoom over the months: the dragged ones keep their tick labels, fewer than all are
	 * left, and the value of each month left stands inside the plot area, on its month's tick and
	 * at its value on the value axis (a point's centre, a bar's top).
	 */
	private static void assertZoomedOnCategories(AbstractACChart<?> chart, List<String> dragged, List<? extends ValuePointElement> values) {
		// The ticks left after the zoom, keyed by label text; if two ticks share a label, only the
		// last one is kept.
		Map<String, Element> ticks = new HashMap<String, Element>();
		for (Element tick : axis(chart, AxisPosition.BOTTOM).getTickElements()) {
			ticks.put(tickText(tick), tick);
		}
		// At least two categories must lie in the dragged range, so a drag that catches one or
		// none fails here.
		assertTrue("labels " + ticks.keySet() + " hold the dragged " + dragged, dragged.size() > 1 && ticks.keySet().containsAll(dragged));
		assertTrue("zoomed in to " + ticks.keySet(), ticks.size() < MONTHS.length);
		PlotAreaElement plotArea = elements(chart, PlotAreaElement.class).get(0);
		List<Element> valueTicks = axis(chart, AxisPosition.LEFT).getTickElements();
		// The first and last ticks of the left value axis give the low and high ends of its scale.
		AxisTickElement low = (AxisTickElement) valueTicks.get(0);
		AxisTickElement high = (AxisTickElement) valueTicks.get(valueTicks.size() - 1);
		int shown = 0;
		for (ValuePointElement value : values) {
			// Values whose month lost its tick in the zoom are skipped; the ones shown must number
			// as many as the ticks.
			Element tick = ticks.get(MONTHS[value.getValueIndex()]);
			if (tick == null) {
				continue;
			}
			shown++;
			boolean bar = value instanceof ValueBarElement;
			// A bar's x is its left edge plus half its width; a point's x is already its centre.
			double x = value.getAbsoluteX() + (bar ? value.getWidth() / 2 : 0);
			double y = value.getAbsoluteY();
			double v = ((Value2D) value.getValueSet().get(value.getValueIndex())).getY().getValue();
			double top = low.getAbsoluteY() + low.getHeight();
			// The expected y runs linearly between the bottom edges of the low and high ticks. For
			// example, with low 0 at 0.8 and high 8 at 0.2, the value 2 lands at 0.8 + 2/8 × (0.2
			// − 0.8) = 0.65.
			double expectedY = top + (v - low.getValue()) / (high.getValue() - low.getValue()) * (high.getAbsoluteY() + high.getHeight() - top);
			String which = MONTHS[value.getValueIndex()] + " at " + x + "," + y;
			assertTrue(which + " inside the plot area", x >= plotArea.getAbsoluteX() && x <= plotArea.getAbsoluteX() + plotArea.getWidth()
					&& y >= plotArea.getAbsoluteY() && y <= plotArea.getAbsoluteY() + plotArea.getHeight());
			// The tolerance of two pixels is turned into a fraction of the chart's width or
			// height, because the coordinates are fractions.
			assertEquals(which + " on its tick", tick.getAbsoluteX(), x, 2.0 / chart.getWidth());
			assertEquals(which + " at its value", expectedY, y, 2.0 / chart.getHeight());
		}
		assertEquals("a value for each month left", ticks.size(), shown);
	}

	/** The mouse leaves the chart, as the browser tells the glass pane. */
	private static void mouseOut(AbstractACChart<?> chart) {
		// Coordinates are all zero and the related target is null; the event goes straight to the
		// glass pane's element.
		chart.glassPane.getElement().dispatchEvent(
				Document.get().createMouseOutEvent(0, 0, 0, 0, 0, false, false, false, false, 0, null));
	}

	/** The pixel of a line point, from the line's popup hit area. */
	private static int[] linePoint(AbstractACChart<?> chart, int set, int index) {
		// A line's points are relative to its absolute position, both as fractions of the chart,
		// so their sum is scaled by width and height and rounded to the nearest pixel.
		for (LinePopupElement line : elements(chart, LinePopupElement.class)) {
			if (line.getValueSetIndex() == set) {
				Point2D point = line.getPoints().get(index);
				return new int[] {(int) Math.round((line.getAbsoluteX() + point.x) * chart.getWidth()),
						(int) Math.round((line.getAbsoluteY() + point.y) * chart.getHeight())};
			}
		}
		// Thrown when no line popup element has the given value set index.
		throw new AssertionError("no line " + set);
	}

	/** The text of the labels inside an element. */
	private static String text(Element element) {
		StringBuilder text = new StringBuilder();
		for (Element child : element.getAllDescendants()) {
			// Only exact LabelElement instances count, not subclasses, and their texts are joined
			// in tree order with nothing between them.
			if (child.getClass() == LabelElement.class) {
				text.append(((LabelElement) child).getText());
			}
		}
		return text.toString();
	}

	/** Replaces the browser's window.open by one that records its arguments. */
	private static native void stubWindowOpen() /*-{
		$wnd.__opened = null;
		$wnd.open = function(url, target) {
			$wnd.__opened = url + " " + target;
			return null;
		};
	}-*/;

	/**
	 * Returns what the stub stored: null from stubWindowOpen until window.open is called.
	 */
	private static native String opened() /*-{
		return $wnd.__opened;
	}-*/;
}
