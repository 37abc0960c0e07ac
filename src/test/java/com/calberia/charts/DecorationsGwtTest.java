/*
 * Builds bar charts with titles, footers, legends, rich-text labels, images and locales through
 * ACBarChartBuilder. It checks the laid-out geometry, where absolute coordinates are fractions of
 * the chart size, and checks canvas pixels where they matter. Every test attaches its charts with
 * addToDom and runs its checks in a whenDrawn callback. The image test first fires load and error
 * events itself, because the chart waits for its images. The private lookups throw an
 * AssertionError when nothing matches, except text(), which returns null so that an absence can be
 * asserted.
 */
package com.calberia.charts;

import com.calberia.axis.AxisIdentity;
import com.calberia.charts.barchart.ACBarChart;
import com.calberia.charts.barchart.ACBarChartBuilder;
import com.calberia.context.CompositeElement;
import com.calberia.context.Element;
import com.calberia.context.ImageElement;
import com.calberia.context.LabelElement;
import com.calberia.context.LegendElement;
import com.calberia.context.LegendSymbolElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.context.linechart.PlotAreaElement;
import com.calberia.i18n.Locale;
import com.calberia.themes.Layer;
import com.google.gwt.dom.client.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles, footers, legends, labels, images and the locale, as an application sets them on the
 * builders: the laid-out elements, and the pixels where they matter.
 */
public class DecorationsGwtTest extends ChartTestCase {

	private static final String[] QUARTERS = {"Q1", "Q2", "Q3"};

	public void testTitleAtTheBottomOrRightAlignedAndTheFooter() throws Exception {
		final ACBarChart bottom = chart().setTitle("Bottom title", TitlePosition.BOTTOM)
				.setFooterText("Footer").setFooterTextAlignment(HorizontalAlignment.RIGHT).build();
		bottom.addToDom();
		final ACBarChart right = chart().setTitle("Right title").setTitleTextAlignment(HorizontalAlignment.RIGHT).build();
		right.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				assertTrue(painted(bottom) && painted(right));
				// The bottom title lies under the plot area.
				PlotAreaElement plot = elements(bottom, PlotAreaElement.class).get(0);
				// Y grows downwards, so lying under the plot area means the title's top is at or
				// past the plot's bottom edge.
				assertTrue(title(bottom).getAbsoluteY() >= plot.getAbsoluteY() + plot.getHeight());
				// Coordinates are fractions of the chart height, so ending at or before 1 keeps
				// the title inside the chart.
				assertTrue(title(bottom).getAbsoluteY() + title(bottom).getHeight() <= 1);
				// The footer's text ends where its box ends.
				LabelElement footer = label(bottom, "Footer");
				// Compared in pixels through right(), with one pixel of tolerance: the
				// right-aligned footer label ends where its parent box ends.
				assertEquals(right(bottom, footer.getParent()), right(bottom, footer), 1);
				// The right-aligned title ends at the right edge of the title box.
				LabelElement text = label(right, "Right title");
				assertEquals(right(right, title(right)), right(right, text), 1);
				// More than half the width, that is beyond 200 pixels in this 400-pixel chart.
				assertTrue(text.getAbsoluteX() > 0.5);
			}
		});
	}

	public void testLegendOnTheLeftWithItsTexts() throws Exception {
		// "Dropped" is added before clearLegendText(), so the clear must remove it; the two notes
		// added after the clear must survive.
		final ACBarChart chart = new ACBarChartBuilder(BarType.VERTICAL).setWidth(400).setHeight(300)
				.setLegendPosition(LegendPosition.LEFT).addLegendText("Dropped", LegendTextPosition.TOP).clearLegendText()
				.addLegendText("Top note", LegendTextPosition.TOP).addLegendText("Bottom note", LegendTextPosition.BOTTOM)
				.addValueSet(valueSet("Revenue", QUARTERS, 10, 20, 30)).addValueSet(valueSet("Costs", QUARTERS, 30, 20, 10)).build();
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				assertTrue(painted(chart));
				LegendElement legend = elements(chart, LegendElement.class).get(0);
				PlotAreaElement plot = elements(chart, PlotAreaElement.class).get(0);
				assertTrue(legend.getAbsoluteX() + legend.getWidth() <= plot.getAbsoluteX());
				// The value sets follow one another between the texts, each title beside its symbol.
				List<LegendSymbolElement> symbols = elements(chart, LegendSymbolElement.class);
				assertEquals(2, symbols.size());
				RichTextElement top = text(chart, "Top note");
				RichTextElement revenue = text(chart, "Revenue");
				RichTextElement costs = text(chart, "Costs");
				RichTextElement bottom = text(chart, "Bottom note");
				// Each element's bottom (Y plus height) may not pass the next element's top, which
				// fixes the order top note, Revenue, Costs, bottom note.
				assertTrue(top.getAbsoluteY() + top.getHeight() <= revenue.getAbsoluteY());
				assertTrue(revenue.getAbsoluteY() + revenue.getHeight() <= costs.getAbsoluteY());
				assertTrue(costs.getAbsoluteY() + costs.getHeight() <= bottom.getAbsoluteY());
				for (int i = 0; i < 2; i++) {
					RichTextElement title = i == 0 ? revenue : costs;
					assertTrue(symbols.get(i).getAbsoluteX() < title.getAbsoluteX());
					// The symbol's top lies within its title's vertical span, so the symbol and
					// its title share a row.
					assertTrue(symbols.get(i).getAbsoluteY() >= title.getAbsoluteY() && symbols.get(i).getAbsoluteY() <= title.getAbsoluteY() + title.getHeight());
				}
				// Possible only because text() returns null instead of throwing.
				assertNull(text(chart, "Dropped"));
			}
		});
	}

	public void testRichTextLabelDrawsTwoLinesWithABoldPart() throws Exception {
		final ACBarChart chart = chart().build();
		final com.calberia.context.Label label = chart.createLabel();
		label.setXYWH(0.25, 0.3, 0.5, 0.3);
		// The markup holds a bold run, a line break, an italic run and escaped ampersands;
		// &amp;amp; must come out as the literal text &amp; and not as a second decoded &.
		label.setText("<b>Bold</b> plain<br/>second &amp; <i>line</i> &amp;amp; &amp;");
		chart.addLabel(label);
		chart.addToDom();
		whenDrawn(new Runnable() {
			public void run() {
				assertTrue(painted(chart));
				List<LabelElement> parts = new ArrayList<LabelElement>();
				// The exact-class check keeps only elements whose class is LabelElement itself,
				// not its subclasses or the composites that hold them.
				for (Element element : label.getElement().getAllDescendants()) {
					if (element.getClass() == LabelElement.class) {
						parts.add((LabelElement) element);
					}
				}
				LabelElement bold = part(parts, "Bold");
				LabelElement plain = part(parts, "plain");
				assertEquals(Font.FontStyle.BOLD, bold.getFont().getStyle());
				assertEquals(Font.FontStyle.NORMAL, plain.getFont().getStyle());
				// Bold and plain share the first line, so their tops match.
				assertEquals(bold.getAbsoluteY(), plain.getAbsoluteY(), 1e-9);
				LabelElement amp = part(parts, "second &");
				// The second line's top lies more than 90% of the bold run's height below the bold
				// run's top.
				assertTrue(amp.getAbsoluteY() > bold.getAbsoluteY() + bold.getHeight() * 0.9);
				assertEquals(Font.FontStyle.ITALIC, part(parts, "line").getFont().getStyle());
				// An escaped entity stays as written even when that entity follows.
				part(parts, "&amp; &");
			}
		});
	}

	public void testTitleAndBackgroundImagesOnceLoadedAndAMissingOneReported() throws Exception {
		final ACBarChart chart = chart().setTitle("Logo").setTitleImageUrl("title_image.png").setBackgroundImageUrl("background_image.png").build();
		chart.addToDom();
		final ACBarChart missing = chart().setTitle("No logo").setTitleImageUrl("missing_image.png").build();
		missing.addToDom();
		// Records the log length so that later checks read only what these charts added.
		final int logged = log().length();
		// The chart waits for its images.
		assertFalse(painted(chart));
		// HtmlUnit loads images without telling them, so the test tells them as a browser does.
		imageEvent(((ThemingImpl) chart.getImpl().getTheming()).getTitleImage(), true);
		imageEvent((Image) chart.getTheme().getProperty("BACKGROUND_IMAGE").getValue(), true);
		// An error event rather than a load event sends this chart down the failure path.
		imageEvent(((ThemingImpl) missing.getImpl().getTheming()).getTitleImage(), false);
		whenDrawn(new Runnable() {
			public void run() {
				assertTrue(painted(chart) && painted(missing));
				ImageElement image = elements(chart, ImageElement.class).get(0);
				int[] p = at(chart, image, 0.5, 0.5);
				// The two colours tell the title image, at the image element's centre, apart from
				// the background image, at pixel (5,5).
				assertTrue(isColor(pixel(chart, p[0], p[1]), new int[] {200, 30, 160}));
				assertTrue(isColor(pixel(chart, 5, 5), new int[] {30, 160, 200}));
				// The missing image is reported, and its chart is drawn all the same.
				assertTrue(log().substring(logged).contains("Error loading image") && log().substring(logged).contains("missing_image.png"));
				p = at(missing, elements(missing, ValueBarElement.class).get(0), 0.5, 0.5);
				// Alpha above zero on the CHART layer shows that the bar was painted despite the
				// failed image.
				assertTrue(pixel(missing, Layer.CHART, p[0], p[1])[3] > 0);
			}
		});
	}

	public void testLocaleFormatsTheValueAxis() throws Exception {
		final ACBarChart german = axisChart(Locale.DE_DE);
		german.addToDom();
		// A one-element array lets the anonymous Runnable store the English chart, since captured
		// locals must be final.
		final ACBarChart[] english = new ACBarChart[1];
		whenDrawn(new Runnable() {
			public void run() {
				// The null check splits the callback into two stages. While english[0] is unset,
				// the German chart is checked and the English chart is created and attached; after
				// that, only the English checks run.
				if (english[0] == null) {
					assertTrue(painted(german));
					// With the axis fixed from 1000.5 to 1002.5, these labels use the German form:
					// a dot groups the thousands and a comma marks the decimals.
					assertEquals("1.000,5 1.001,5", tickTexts(german));
					english[0] = axisChart(Locale.EN_US);
					try {
						english[0].addToDom();
					} catch (ChartException e) {
						// Runnable.run cannot throw the checked ChartException, so it is rethrown
						// unchecked.
						throw new IllegalStateException(e);
					}
				}
				assertTrue(painted(english[0]));
				assertEquals("1,000.5 1,001.5", tickTexts(english[0]));
			}
		});
	}

	private static ACBarChartBuilder chart() throws ChartException {
		// Two value sets over the same quarters, in opposite order. The builder is returned
		// unbuilt so that callers can add more settings.
		return new ACBarChartBuilder(BarType.VERTICAL).setWidth(400).setHeight(300)
				.addValueSet(valueSet("A", QUARTERS, 10, 20, 30)).addValueSet(valueSet("B", QUARTERS, 30, 20, 10));
	}

	private static ACBarChart axisChart(Locale locale) {
		try {
			// The Y axis is pinned to 1000.5 through 1002.5, so the tick values whose formatting
			// is compared are fixed.
			return new ACBarChartBuilder(BarType.VERTICAL).setWidth(400).setHeight(300).setLocale(locale)
					.setAxisMinimumAsNumber(AxisIdentity.Y_AXIS, 1000.5).setAxisMaximumAsNumber(AxisIdentity.Y_AXIS, 1002.5)
					.addValueSet(valueSet("A", QUARTERS, 1000.5, 1002, 1001.5)).build();
		} catch (ChartException e) {
			// Rethrown unchecked so that the call inside the Runnable needs no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** The value axis's tick labels that contain a decimal part, bottom up. */
	private static String tickTexts(AbstractACChart<?> chart) {
		String texts = "";
		for (RichTextElement text : elements(chart, RichTextElement.class)) {
			// Keeps only texts whose AxisTick content starts with the digit 1. With the Y range
			// above 1000 these are value-axis ticks, while the category ticks Q1 to Q3 start with
			// Q.
			if (text.getText().startsWith("<AxisTick>1")) {
				// Strips the opening and closing AxisTick tags and joins the texts with single
				// spaces, in element order.
				texts += (texts.length() > 0 ? " " : "") + text.getText().replaceAll("</?AxisTick>", "");
			}
		}
		return texts;
	}

	/**
	 * Dispatches a DOM load or error event on the img element inside the ImageImpl; the cast
	 * requires the image to be the chart's own implementation.
	 */
	private static void imageEvent(Image image, boolean loaded) {
		((ImageImpl) image).getImage().getElement().dispatchEvent(loaded ? Document.get().createLoadEvent() : Document.get().createErrorEvent());
	}

	private static CompositeElement title(AbstractACChart<?> chart) {
		for (CompositeElement element : elements(chart, CompositeElement.class)) {
			// The title box is the composite element styled TitleElement; the first one found is
			// returned.
			if ("TitleElement".equals(element.getStyle())) {
				return element;
			}
		}
		throw new AssertionError("no title");
	}

	private static LabelElement label(AbstractACChart<?> chart, String text) {
		return part(elements(chart, LabelElement.class), text);
	}

	private static LabelElement part(List<LabelElement> labels, String text) {
		for (LabelElement label : labels) {
			// Compared after trimming, so runs with surrounding spaces still match.
			if (text.equals(label.getText().trim())) {
				return label;
			}
		}
		// On failure, lists every label's untrimmed text in brackets, so the message shows what
		// was laid out.
		String all = "";
		for (LabelElement label : labels) {
			all += "[" + label.getText() + "]";
		}
		throw new AssertionError("no text " + text + " in " + all);
	}

	private static RichTextElement text(AbstractACChart<?> chart, String text) {
		for (RichTextElement element : elements(chart, RichTextElement.class)) {
			// Requires the text to sit between a > and a <, that is, as the whole content of a
			// tag, so "Revenue" does not match a longer text that contains it.
			if (element.getText().contains(">" + text + "<")) {
				return element;
			}
		}
		return null;
	}

	/** The right edge of an element, in pixels. */
	private static double right(AbstractACChart<?> chart, Element element) {
		// For example, X 0.5 plus width 0.25 in a 400-pixel-wide chart gives a right edge at 300
		// pixels.
		return (element.getAbsoluteX() + element.getWidth()) * chart.getWidth();
	}
}
