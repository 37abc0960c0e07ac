package com.calberia.charts;

import com.calberia.canvas.Gradient;
import com.calberia.canvas.GWTCanvasAdapter;
import com.calberia.themes.Layer;
import com.google.gwt.canvas.dom.client.ImageData;
import com.google.gwt.dom.client.CanvasElement;
import com.google.gwt.user.client.ui.RootPanel;

import gwt.canvas.client.Canvas;

import java.util.HashMap;
import java.util.Map;

/**
 * The canvas widget as the charts drive it: through GWTCanvasAdapter over one widget per layer.
 */
public class CanvasGwtTest extends ChartTestCase {

	/** A 4x4 PNG in opaque blue. */
	private static final String BLUE_PNG = "data:image/png;base64,"
			+ "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEUlEQVR42mNgYPj/HxWTLAAAHGAf4ct/c/kAAAAASUVORK5CYII=";

	private Map<Layer, Canvas> layers;
	private GWTCanvasAdapter adapter;

	@Override
	protected void gwtSetUp() {
		super.gwtSetUp();
		layers = new HashMap<Layer, Canvas>();
		for (Layer layer : new Layer[] {Layer.CHART, Layer.TEXT}) {
			Canvas canvas = new Canvas(100, 60);
			layers.put(layer, canvas);
			RootPanel.get().add(canvas);
		}
		adapter = new GWTCanvasAdapter();
		adapter.setWidget(layers);
	}

	public void testFillOnTheTargetLayerOnly() {
		adapter.setRenderTarget(Layer.TEXT);
		adapter.setFillStyle("rgb(200,30,40)");
		adapter.beginPath();
		adapter.moveTo(10, 10);
		adapter.lineTo(50, 10);
		adapter.lineTo(50, 40);
		adapter.lineTo(10, 40);
		adapter.closePath();
		adapter.fill();
		assertEquals("200,30,40,255", describe(pixel(Layer.TEXT, 30, 25)));
		assertEquals(0, pixel(Layer.TEXT, 70, 25)[3]);
		assertEquals(0, pixel(Layer.CHART, 30, 25)[3]);
	}

	public void testGradientAndRoundedImage() {
		// HtmlUnit paints a gradient opaque black: the fill shows, and not in the flat colour the
		// gradient replaced.
		adapter.setFillStyle("rgb(0,200,0)");
		Gradient gradient = adapter.createLinearGradient(60, 0, 90, 0);
		gradient.addColorStop(0, "#ff0000");
		gradient.addColorStop(1, "#0000ff");
		adapter.setFillStyle(gradient);
		adapter.fillRect(60, 10, 30, 30);
		int[] filled = pixel(Layer.CHART, 75, 25);
		assertTrue(describe(filled), filled[3] > 0 && filled[1] < 100);
		assertEquals(0, pixel(Layer.CHART, 95, 25)[3]);

		// HtmlUnit never fires the load event of an image made in the module's frame (a browser
		// does), but it loads the data on first use, so the test waits for a width instead.
		final ImageImpl image = new ImageImpl(BLUE_PNG, null, true);
		whenDrawn(new Runnable() {
			public void run() {
				assertTrue("image loaded", image.getWidth() > 0);
				adapter.drawRoundedRect(10, 10, 40, 40, image, 10);
				assertEquals("0,0,255,255", describe(pixel(Layer.CHART, 30, 30)));
				assertEquals(0, pixel(Layer.CHART, 11, 11)[3]);
				assertEquals(0, pixel(Layer.CHART, 30, 55)[3]);
			}
		});
	}

	private int[] pixel(Layer layer, int x, int y) {
		CanvasElement element = layers.get(layer).getElement().cast();
		ImageData data = element.getContext2d().getImageData(x, y, 1, 1);
		return new int[] {data.getRedAt(0, 0), data.getGreenAt(0, 0), data.getBlueAt(0, 0), data.getAlphaAt(0, 0)};
	}
}
