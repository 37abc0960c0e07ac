package com.calberia.charts;

import com.calberia.axis.AxisPosition;
import com.calberia.context.Element;
import com.calberia.context.LabelElement;
import com.calberia.context.linechart.AxisElement;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.util.DivLogger;
import com.google.gwt.canvas.dom.client.ImageData;
import com.google.gwt.dom.client.CanvasElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the chart tests: they run in the browser (HtmlUnit), build charts as an application
 * does, and read the drawn pixels back.
 */
public abstract class ChartTestCase extends GWTTestCase {

	/** How long a test waits for a chart to draw, in milliseconds. */
	private static final int TIMEOUT = 30000;

	@Override
	public String getModuleName() {
		return "com.calberia.charts.ChartsUnderTest";
	}

	@Override
	protected void gwtSetUp() {
		hostPageFunctions();
	}

	/** The charts of a test leave the page, which all tests of the module share. */
	@Override
	protected void gwtTearDown() {
		RootPanel.get().clear();
	}

	/** The page-level functions that the host page provides for the charts. */
	private static native void hostPageFunctions() /*-{
		$wnd.registerRSOnLoad = function(callback) {};
		$wnd.callRSOnLoads = function() {};
	}-*/;

	/** A value set of labels and values. */
	protected static ValueSet valueSet(String title, String[] labels, double... values) {
		ValueSetImpl set = new ValueSetImpl();
		set.setTitle(title);
		for (int i = 0; i < values.length; i++) {
			set.add(Value2D.createStrFloat(labels[i], (float) values[i]));
		}
		return set;
	}

	/** The laid-out elements of one class, in tree order. */
	@SuppressWarnings("unchecked")
	protected static <E extends Element> List<E> elements(AbstractACChart<?> chart, Class<E> type) {
		List<E> result = new ArrayList<E>();
		for (Element element : chart.getImpl().getContext().getRoot().getAllDescendants()) {
			if (element.getClass() == type) {
				result.add((E) element);
			}
		}
		return result;
	}

	/** The axis element at a side of the plot area that carries an axis. */
	protected static AxisElement axis(AbstractACChart<?> chart, AxisPosition position) {
		for (AxisElement axis : elements(chart, AxisElement.class)) {
			if (axis.getPosition() == position && axis.getAxis() != null) {
				return axis;
			}
		}
		throw new AssertionError("no axis at " + position);
	}

	/** The text of a tick's label. */
	protected static String tickText(Element tick) {
		for (Element element : tick.getAllDescendants()) {
			if (element instanceof LabelElement) {
				return ((LabelElement) element).getText();
			}
		}
		return null;
	}

	/** The pixel at a point of an element, given as fractions of its width and height. */
	protected static int[] at(AbstractACChart<?> chart, Element element, double fx, double fy) {
		return new int[] {(int) ((element.getAbsoluteX() + fx * element.getWidth()) * chart.getWidth()),
				(int) ((element.getAbsoluteY() + fy * element.getHeight()) * chart.getHeight())};
	}

	/** The colour of a pixel as the page shows it: the topmost layer that drew there. */
	protected static int[] pixel(AbstractACChart<?> chart, int x, int y) {
		List<Layer> layers = new ArrayList<Layer>(Layer.ALL);
		Collections.reverse(layers);
		for (Layer layer : layers) {
			int[] rgba = pixel(chart, layer, x, y);
			if (rgba[3] > 0) {
				return rgba;
			}
		}
		return new int[] {0, 0, 0, 0};
	}

	/** The colour of a pixel of one layer, as red, green, blue and alpha. */
	protected static int[] pixel(AbstractACChart<?> chart, Layer layer, int x, int y) {
		CanvasElement element = chart.canvasMap.get(layer).getElement().cast();
		ImageData data = element.getContext2d().getImageData(x, y, 1, 1);
		return new int[] {data.getRedAt(0, 0), data.getGreenAt(0, 0), data.getBlueAt(0, 0), data.getAlphaAt(0, 0)};
	}

	/** The theme's colour of a value set. */
	protected static int[] valueSetColor(AbstractACChart<?> chart, int index, int count) {
		ThemeColor color = ((ThemeImpl) chart.getTheme()).getValueSetColor(index, count);
		return new int[] {color.getRedValue(), color.getGreenValue(), color.getBlueValue()};
	}

	/** Whether a pixel shows the colour, give or take a little for edges. */
	protected static boolean isColor(int[] rgba, int[] rgb) {
		return rgba[3] > 0 && Math.abs(rgba[0] - rgb[0]) <= 8 && Math.abs(rgba[1] - rgb[1]) <= 8
				&& Math.abs(rgba[2] - rgb[2]) <= 8;
	}

	protected static String describe(int[] rgba) {
		return rgba[0] + "," + rgba[1] + "," + rgba[2] + (rgba.length > 3 ? "," + rgba[3] : "");
	}

	/** The text of the error log that the library writes on the page. */
	protected static String log() {
		return DivLogger.errorDiv.getElement().getInnerText();
	}

	/**
	 * Paints the layers of a chart that has laid out its last change, as its layer timers do.
	 * HtmlUnit loses the timers a chart sets while it answers a request or an image event
	 * (browsers do not), so the test paints what the chart laid out. HtmlUnit's save() also keeps
	 * the transform itself rather than a copy, so restore() does not undo a translate or scale:
	 * the paint starts from a fresh transform, and only the first text drawn on a layer lands
	 * where it belongs.
	 */
	protected static boolean painted(AbstractACChart<?> chart) {
		if (chart.getImpl().isDirty() || chart.getImpl().getContext().isEmpty()) {
			return false;
		}
		for (gwt.canvas.client.Canvas canvas : chart.canvasMap.values()) {
			CanvasElement element = canvas.getElement().cast();
			element.getContext2d().setTransform(1, 0, 0, 1, 0, 0);
		}
		chart.getImpl().render(Layer.ALL);
		return true;
	}

	/** Moves the mouse to a pixel of the chart, as the browser tells the glass pane. */
	protected static void mouseMove(AbstractACChart<?> chart, int x, int y) {
		fire(chart, Document.get().createMouseMoveEvent(0, 0, 0, clientX(chart, x), clientY(chart, y), false, false, false, false, 0));
	}

	protected static void mouseDown(AbstractACChart<?> chart, int x, int y) {
		fire(chart, Document.get().createMouseDownEvent(0, 0, 0, clientX(chart, x), clientY(chart, y), false, false, false, false, NativeEvent.BUTTON_LEFT));
	}

	protected static void mouseUp(AbstractACChart<?> chart, int x, int y) {
		fire(chart, Document.get().createMouseUpEvent(0, 0, 0, clientX(chart, x), clientY(chart, y), false, false, false, false, NativeEvent.BUTTON_LEFT));
	}

	private static int clientX(AbstractACChart<?> chart, int x) {
		return chart.glassPane.getAbsoluteLeft() + x;
	}

	private static int clientY(AbstractACChart<?> chart, int y) {
		return chart.glassPane.getAbsoluteTop() + y;
	}

	private static void fire(AbstractACChart<?> chart, NativeEvent event) {
		chart.glassPane.getElement().dispatchEvent(event);
	}

	/**
	 * Runs the check until it passes, while the chart loads its fonts and draws its layers, and
	 * fails with the check's last failure after the time-out.
	 */
	protected void whenDrawn(final Runnable check) {
		delayTestFinish(TIMEOUT + 5000);
		final double deadline = System.currentTimeMillis() + TIMEOUT;
		new Timer() {
			@Override
			public void run() {
				try {
					check.run();
					finishTest();
				} catch (AssertionError e) {
					if (System.currentTimeMillis() > deadline) {
						throw e;
					}
					schedule(200);
				}
			}
		}.schedule(200);
	}
}
