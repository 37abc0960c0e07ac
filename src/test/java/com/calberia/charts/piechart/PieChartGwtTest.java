/*
 * Builds pie charts with ACPieChartBuilder, adds them to the page and, in whenDrawn, checks the
 * slice elements' angles in radians, value indexes and radii. It then reads pixels at chosen
 * points to check colours and empty areas, and moves the mouse to see whether the popup shows.
 * Slice centres and radii are used as pixels, while label positions are fractions multiplied by
 * the chart's size. onSlice() gives the probe points for both the colour checks and the mouse
 * moves.
 */
package com.calberia.charts.piechart;

import com.calberia.charts.ChartTestCase;
import com.calberia.context.PopupElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.piechart.ValueSliceElement;
import com.calberia.layout.piechart.LabelMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie charts as an application builds them with ACPieChartBuilder: slices in their colours over
 * the angles of their shares, the summary slice, donuts, half pies, exploded slices and popups.
 */
public class PieChartGwtTest extends ChartTestCase {

	/**
	 * Five category labels; several tests give fewer values than there are labels.
	 */
	private static final String[] LABELS = {"A", "B", "C", "D", "E"};

	public void testSlicesFollowTheirSharesInTheirColoursWithLabelModeLabels() throws Exception {
		final ACPieChart chart = new ACPieChartBuilder()
				.setWidth(400).setHeight(300)
				.setLabelMode(LabelMode.LABEL_PERCENT).setSliceLabelOffset(40)
				.addValueSet(valueSet("Share", LABELS, 30, 25, 25, 20))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				List<ValueSliceElement> slices = elements(chart, ValueSliceElement.class);
				assertEquals(4, slices.size());
				// The values 30, 25, 25 and 20 add up to 100, so each share is its value divided
				// by 100.
				double[] shares = {0.3, 0.25, 0.25, 0.2};
				for (int i = 0; i < 4; i++) {
					ValueSliceElement slice = slices.get(i);
					assertEquals(i, slice.getValueIndex());
					// Each slice spans 2π times its share; 30 of 100 gives 0.6π.
					assertEquals(2 * Math.PI * shares[i], slice.getEndAngle() - slice.getStartAngle(), 1e-9);
				}
				// clockwise from 12 o'clock, one after the other
				assertEquals(-Math.PI / 2, slices.get(0).getStartAngle(), 1e-9);
				assertEquals(slices.get(0).getEndAngle(), slices.get(1).getStartAngle(), 1e-9);
				// Four values have indexes 0 to 3, so the highest index is 3 and each slice takes
				// the colour of its own index.
				assertInTheirColours(chart, slices, 3, 0, 1, 2, 3);
				// LABEL_PERCENT joins label and share with two decimals: 30 of 100 gives "A;
				// 30.00%".
				assertTrue(labelTexts(chart).toString(), labelTexts(chart).contains("A; 30.00%"));
			}
		});
	}

	public void testValuesBelowTheThresholdBecomeOneOtherSliceWithItsPopup() throws Exception {
		final ACPieChart chart = new ACPieChartBuilder()
				.setWidth(400).setHeight(300)
				.setSummarizeThresholdPercent(20).setLabelText("$label").setSliceLabelOffset(40)
				.addValueSet(valueSet("Share", LABELS, 40, 25, 15, 12, 8))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				List<ValueSliceElement> slices = elements(chart, ValueSliceElement.class);
				// 15, 12 and 8 are each below 20% of 100, so they join into one slice, leaving A,
				// B and the summary slice.
				assertEquals(3, slices.size());
				ValueSliceElement other = slices.get(2);
				// The summary slice stands for no single value, so its value index is -1.
				assertEquals(-1, other.getValueIndex());
				// Its share is (15 + 12 + 8) / 100 = 0.35 of the circle.
				assertEquals(2 * Math.PI * 0.35, other.getEndAngle() - other.getStartAngle(), 1e-9);
				// the summary slice takes the colour of the first value it holds
				assertInTheirColours(chart, slices, 4, 0, 1, 2);
				assertTrue(labelTexts(chart).toString(), labelTexts(chart).contains("Other"));

				// The popup over the summary slice names it.
				PopupElement popup = elements(chart, PopupElement.class).get(0);
				// A point at 0.6 of the radius on the slice's middle angle lies well inside the
				// slice.
				int[] inside = onSlice(other, 0.6);
				mouseMove(chart, inside[0], inside[1]);
				assertTrue("popup shown over the slice", popup.isVisible());
				RichTextElement text = (RichTextElement) popup.getChildren().get(0);
				assertTrue(text.getText(), text.getText().contains("Share, Other: 35.00%"));
				// The pixel (2, 2) lies in the corner of the chart, away from the pie.
				mouseMove(chart, 2, 2);
				assertFalse("popup hidden off the slice", popup.isVisible());
			}
		});
	}

	public void testDonutLeavesItsCentreOutOfTheSlices() throws Exception {
		final ACPieChart chart = new ACPieChartBuilder()
				.setWidth(400).setHeight(300)
				.setDonutRadius(0.5).setLabelMode(LabelMode.OFF)
				.addValueSet(valueSet("Share", LABELS, 40, 35, 25))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				List<ValueSliceElement> slices = elements(chart, ValueSliceElement.class);
				assertEquals(3, slices.size());
				assertInTheirColours(chart, slices, 2, 0, 1, 2);
				// HtmlUnit draws the inner (anticlockwise) arc the long way round and so fills the hole;
				// the hole is checked where the chart answers the mouse.
				ValueSliceElement slice = slices.get(0);
				// A donut radius of 0.5 puts the hole's edge at half the slice radius.
				assertEquals(0.5 * slice.getRadius(), slice.getDonutRadius(), 1e-9);
				PopupElement popup = elements(chart, PopupElement.class).get(0);
				// 0.75 of the radius lies on the ring between the hole's edge at 0.5 and the rim.
				int[] ring = onSlice(slice, 0.75);
				mouseMove(chart, ring[0], ring[1]);
				assertTrue("popup shown over the ring", popup.isVisible());
				// 0.3 of the radius lies inside the hole.
				int[] hole = onSlice(slice, 0.3);
				mouseMove(chart, hole[0], hole[1]);
				assertFalse("no popup over the hole", popup.isVisible());
			}
		});
	}

	public void testHalfPieWithAnExplodedSliceSkipsNonPositiveValues() throws Exception {
		final ACPieChart chart = new ACPieChartBuilder()
				.setWidth(400).setHeight(300)
				.setStartAngleDegrees(0).setEndAngleDegrees(180).setSliceOffset(3, 20).setLabelMode(LabelMode.OFF)
				.addValueSet(valueSet("Share", LABELS, 60, 0, -10, 40))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				List<ValueSliceElement> slices = elements(chart, ValueSliceElement.class);
				// Of 60, 0, -10 and 40, only the positive 60 and 40 become slices, with value
				// indexes 0 and 3.
				assertEquals(2, slices.size());
				assertEquals(3, slices.get(1).getValueIndex());
				// The half from 12 to 6 o'clock, clockwise: the right half only.
				assertEquals(-Math.PI / 2, slices.get(0).getStartAngle(), 1e-9);
				assertEquals(Math.PI / 2, slices.get(1).getEndAngle(), 1e-9);
				// 60 of 100 spread over the half circle gives 0.6 × π.
				assertEquals(0.6 * Math.PI, slices.get(0).getEndAngle() - slices.get(0).getStartAngle(), 1e-9);
				assertInTheirColours(chart, slices, 3, 0, 3);

				ValueSliceElement first = slices.get(0), exploded = slices.get(1);
				int cx = (int) first.getCenterX(), cy = (int) first.getCenterY();
				int r = (int) first.getRadius();
				// The background colour is sampled 8 pixels beyond the left rim, off the pie.
				int[] background = pixel(chart, cx - r - 8, cy);
				// At 85% of the radius on the left, the half pie draws nothing, so this pixel must
				// match the background.
				int[] left = pixel(chart, cx - r * 85 / 100, cy);
				assertTrue("left half empty: " + describe(left), isColor(left, background));

				// The exploded slice stands off the centre by 20% of the radius along its middle angle.
				double middle = (exploded.getStartAngle() + exploded.getEndAngle()) / 2;
				assertEquals(first.getCenterX() + 0.2 * r * Math.cos(middle), exploded.getCenterX(), 1);
				// A point at 8% of the radius along the exploded slice's middle angle lies between
				// the centre and the shifted slice, so it must show the background.
				int[] gap = pixel(chart, (int) (cx + 0.08 * r * Math.cos(middle)), (int) (cy + 0.08 * r * Math.sin(middle)));
				assertTrue("gap at the centre: " + describe(gap), isColor(gap, background));
			}
		});
	}

	public void testEverySliceOfAPieWithSliceBordersKeepsItsLabelInside() throws Exception {
		final ACPieChart chart = new ACPieChartBuilder()
				.setWidth(400).setHeight(300).setTheme("theme_standard_glazed.xml")
				.addValueSet(valueSet("Share", LABELS, 3, 5, 2, 6, 4))
				.build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				List<ValueSliceElement> slices = elements(chart, ValueSliceElement.class);
				// The values 3, 5, 2, 6 and 4 add up to 20, giving these shares in value order.
				String[] percents = {"15.00%", "25.00%", "10.00%", "30.00%", "20.00%"};
				for (ValueSliceElement slice : slices) {
					RichTextElement label = null;
					// If several texts hold the share, the last one found is taken.
					for (RichTextElement each : elements(chart, RichTextElement.class)) {
						if (each.getText().contains(percents[slice.getValueIndex()])) {
							label = each;
						}
					}
					assertNotNull("label of slice " + slice.getValueIndex() + " in " + labelTexts(chart), label);
					// The text, centred in its box, lies inside the slice.
					double x = (label.getAbsoluteX() + label.getWidth() / 2) * chart.getWidth();
					double y = (label.getAbsoluteY() + label.getHeight() / 2) * chart.getHeight();
					// Half the label's displayed size in pixels, so the corners below bound the
					// text itself.
					double w = label.getDisplayWidth() * chart.getWidth() / 2, h = label.getDisplayHeight() * chart.getHeight() / 2;
					for (double[] corner : new double[][] {{x - w, y - h}, {x + w, y - h}, {x + w, y + h}, {x - w, y + h}}) {
						double dx = corner[0] - slice.getCenterX(), dy = corner[1] - slice.getCenterY();
						// atan2 gives angles from -π to π; adding 2π until the angle reaches the
						// start lets it be compared with the end angle.
						double angle = Math.atan2(dy, dx);
						while (angle < slice.getStartAngle()) {
							angle += 2 * Math.PI;
						}
						// Each corner must lie within the radius and before the slice's end angle.
						assertTrue("label of slice " + slice.getValueIndex() + " inside it", Math.hypot(dx, dy) < slice.getRadius() && angle < slice.getEndAngle());
					}
				}
			}
		});
	}

	/** The point at a fraction of the radius on a slice's middle angle, in pixels. */
	private static int[] onSlice(ValueSliceElement slice, double fraction) {
		double middle = (slice.getStartAngle() + slice.getEndAngle()) / 2;
		return new int[] {(int) (slice.getCenterX() + fraction * slice.getRadius() * Math.cos(middle)),
				(int) (slice.getCenterY() + fraction * slice.getRadius() * Math.sin(middle))};
	}

	/** Each slice shows the theme colour of its colour index near its rim (HtmlUnit draws arcs truly there). */
	private static void assertInTheirColours(ACPieChart chart, List<ValueSliceElement> slices, int maxValueIndex, int... colorIndexes) {
		for (int i = 0; i < slices.size(); i++) {
			ValueSliceElement slice = slices.get(i);
			// 0.85 of the radius is near the rim yet inside the slice.
			int[] p = onSlice(slice, 0.85);
			// colorIndexes gives each slice's colour index in slice order; maxValueIndex is passed
			// along with it.
			int[] color = valueSetColor(chart, colorIndexes[i], maxValueIndex);
			assertTrue("slice " + slice.getValueIndex() + ": " + describe(pixel(chart, p[0], p[1])), isColor(pixel(chart, p[0], p[1]), color));
		}
	}

	private static List<String> labelTexts(ACPieChart chart) {
		List<String> texts = new ArrayList<String>();
		for (RichTextElement label : elements(chart, RichTextElement.class)) {
			// The slice label tags are stripped so that the texts can be compared as plain
			// strings.
			texts.add(label.getText().replaceAll("</?PieSliceLabel>", ""));
		}
		return texts;
	}
}
