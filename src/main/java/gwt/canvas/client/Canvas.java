package gwt.canvas.client;

import com.google.gwt.dom.client.CanvasElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.ImageElement;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FocusWidget;

import gwt.canvas.client.ctx.Context;

/**
 * A focusable widget on an HTML {@code <canvas>} element. Drawing calls go to
 * the element's 2D {@link Context}; mouse and key handlers come from
 * {@link FocusWidget}.
 */
public class Canvas extends FocusWidget {

	/**
	 * Wraps a JSO gradient of the context so that it can be handed out as a
	 * {@link Gradient}.
	 */
	private static final class ContextGradient implements Gradient {

		private final gwt.canvas.client.ctx.Gradient gradient;

		ContextGradient(gwt.canvas.client.ctx.Gradient gradient) {
			this.gradient = gradient;
		}

		@Override
		public void addColorStop(double offset, String color) {
			gradient.addColorStop(offset, color);
		}
	}

	private final CanvasElement canvasElement;

	/** Created on first use and kept; the element returns the same object anyway. */
	private Context context;

	/**
	 * Creates a canvas whose bitmap and CSS size are both width x height pixels.
	 *
	 * @param width the width in pixels
	 * @param height the height in pixels
	 */
	public Canvas(int width, int height) {
		super(Document.get().createCanvasElement());
		canvasElement = getElement().cast();
		setWidth(width);
		setHeight(height);
	}

	/**
	 * Sets the bitmap width and the CSS width, so that one CSS pixel is one
	 * bitmap pixel. Resizing clears the bitmap and resets the context state.
	 *
	 * @param width the width in pixels
	 */
	public void setWidth(int width) {
		canvasElement.setWidth(width);
		super.setWidth(width + "px");
	}

	/**
	 * Sets the bitmap height and the CSS height, so that one CSS pixel is one
	 * bitmap pixel. Resizing clears the bitmap and resets the context state.
	 *
	 * @param height the height in pixels
	 */
	public void setHeight(int height) {
		canvasElement.setHeight(height);
		super.setHeight(height + "px");
	}

	/**
	 * Returns the bitmap width in pixels; unlike the offset width it is also
	 * known while the widget is detached.
	 */
	public int getWidth() {
		return canvasElement.getWidth();
	}

	/**
	 * Returns the bitmap height in pixels; unlike the offset height it is also
	 * known while the widget is detached.
	 */
	public int getHeight() {
		return canvasElement.getHeight();
	}

	/**
	 * Returns the 2D context of this canvas.
	 */
	public Context getContext() {
		if (context == null) {
			context = canvasElement.getContext2d().cast();
		}
		return context;
	}

	// ---- path ----

	public void beginPath() {
		getContext().beginPath();
	}

	public void closePath() {
		getContext().closePath();
	}

	public void moveTo(double x, double y) {
		getContext().moveTo(x, y);
	}

	public void lineTo(double x, double y) {
		getContext().lineTo(x, y);
	}

	public void rect(double x, double y, double w, double h) {
		getContext().rect(x, y, w, h);
	}

	public void arc(double x, double y, double radius, double startAngle, double endAngle,
			boolean anticlockwise) {
		getContext().arc(x, y, radius, startAngle, endAngle, anticlockwise);
	}

	public void quadraticCurveTo(double cpx, double cpy, double x, double y) {
		getContext().quadraticCurveTo(cpx, cpy, x, y);
	}

	public void cubicCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y) {
		getContext().cubicCurveTo(cp1x, cp1y, cp2x, cp2y, x, y);
	}

	// ---- drawing ----

	public void fill() {
		getContext().fill();
	}

	public void stroke() {
		getContext().stroke();
	}

	public void fillRect(double x, double y, double w, double h) {
		getContext().fillRect(x, y, w, h);
	}

	public void strokeRect(double x, double y, double w, double h) {
		getContext().strokeRect(x, y, w, h);
	}

	/**
	 * Clears the whole bitmap to transparent black. The current transform is
	 * not taken into account.
	 */
	public void clear() {
		getContext().clear();
	}

	/**
	 * Draws an image at its natural size. Images that are missing or not loaded
	 * (width 0) are skipped.
	 */
	public void drawImage(Image image, double x, double y) {
		if (isDrawable(image)) {
			getContext().drawImage(image.getElement(), x, y);
		}
	}

	/**
	 * Draws an image scaled to w x h. Images that are missing or not loaded
	 * (width 0) are skipped.
	 */
	public void drawImage(Image image, double x, double y, double w, double h) {
		if (isDrawable(image)) {
			getContext().drawImage(image.getElement(), x, y, w, h);
		}
	}

	/**
	 * Draws the source rectangle of an image into the destination rectangle.
	 * Images that are missing or not loaded (width 0) are skipped.
	 */
	public void drawImage(Image image, double sx, double sy, double sw, double sh, double dx,
			double dy, double dw, double dh) {
		if (isDrawable(image)) {
			getContext().drawImage(image.getElement(), sx, sy, sw, sh, dx, dy, dw, dh);
		}
	}

	/**
	 * Draws an image scaled to w x h and clipped to a rectangle with rounded
	 * corners. The radius is limited to half the shorter side; a radius of 0 or
	 * less draws a plain rectangle. Images that are missing or not loaded are
	 * skipped.
	 */
	public void drawRoundedRect(double x, double y, double w, double h, Image image, double radius) {
		if (!isDrawable(image)) {
			return;
		}
		ImageElement element = image.getElement();
		Context ctx = getContext();
		double r = Math.min(radius, Math.min(w, h) / 2);
		if (r <= 0) {
			ctx.drawImage(element, x, y, w, h);
			return;
		}
		ctx.save();
		ctx.beginPath();
		ctx.moveTo(x, y + r);
		ctx.lineTo(x, y + h - r);
		ctx.quadraticCurveTo(x, y + h, x + r, y + h);
		ctx.lineTo(x + w - r, y + h);
		ctx.quadraticCurveTo(x + w, y + h, x + w, y + h - r);
		ctx.lineTo(x + w, y + r);
		ctx.quadraticCurveTo(x + w, y, x + w - r, y);
		ctx.lineTo(x + r, y);
		ctx.quadraticCurveTo(x, y, x, y + r);
		ctx.closePath();
		clip(ctx);
		ctx.drawImage(element, x, y, w, h);
		ctx.restore();
	}

	// ---- transform ----

	public void save() {
		getContext().save();
	}

	public void restore() {
		getContext().restore();
	}

	public void translate(double x, double y) {
		getContext().translate(x, y);
	}

	public void rotate(double angle) {
		getContext().rotate(angle);
	}

	/**
	 * Scales through transform(), which has the same effect and which every canvas
	 * implementation supports, HtmlUnit's among them.
	 */
	public void scale(double x, double y) {
		transform(getContext(), x, y);
	}

	// ---- text ----

	public void fillText(String text, double x, double y) {
		getContext().fillText(text, x, y);
	}

	public void fillText(String text, double x, double y, double maxWidth) {
		getContext().fillText(text, x, y, maxWidth);
	}

	public void strokeText(String text, double x, double y) {
		getContext().strokeText(text, x, y);
	}

	public void strokeText(String text, double x, double y, double maxWidth) {
		getContext().strokeText(text, x, y, maxWidth);
	}

	// ---- gradients ----

	public Gradient createLinearGradient(double x0, double y0, double x1, double y1) {
		return new ContextGradient(getContext().createLinearGradient(x0, y0, x1, y1));
	}

	public Gradient createRadialGradient(double x0, double y0, double r0, double x1, double y1,
			double r1) {
		return new ContextGradient(getContext().createRadialGradient(x0, y0, r0, x1, y1, r1));
	}

	/**
	 * Fills with a gradient made by this class. Anything else, including null,
	 * leaves the fill style unchanged, as the browser does for invalid values.
	 */
	public void setFillStyle(Gradient gradient) {
		if (gradient instanceof ContextGradient) {
			getContext().setFillStyle(((ContextGradient) gradient).gradient);
		}
	}

	// ---- style ----

	public void setFillStyle(String style) {
		getContext().setFillStyle(style);
	}

	/**
	 * Returns the fill style. While a gradient is set this is the gradient
	 * object, not a string.
	 */
	public String getFillStyle() {
		return getContext().getFillStyle();
	}

	public void setStrokeStyle(String style) {
		getContext().setStrokeStyle(style);
	}

	public String getStrokeStyle() {
		return getContext().getStrokeStyle();
	}

	public void setLineWidth(double width) {
		getContext().setLineWidth(width);
	}

	public double getLineWidth() {
		return getContext().getLineWidth();
	}

	public void setLineCap(String cap) {
		getContext().setLineCap(cap);
	}

	public String getLineCap() {
		return getContext().getLineCap();
	}

	public void setLineJoin(String join) {
		getContext().setLineJoin(join);
	}

	public String getLineJoin() {
		return getContext().getLineJoin();
	}

	public void setMiterLimit(double limit) {
		getContext().setMiterLimit(limit);
	}

	public double getMiterLimit() {
		return getContext().getMiterLimit();
	}

	public void setGlobalCompositeOperation(String composition) {
		getContext().setGlobalCompositeOperation(composition);
	}

	public String getGlobalCompositeOperation() {
		return getContext().getGlobalCompositeOperation();
	}

	public void setFont(String font) {
		getContext().setFont(font);
	}

	public String getFont() {
		return getContext().getFont();
	}

	public void setTextAlign(String align) {
		getContext().setTextAlign(align);
	}

	public String getTextAlign() {
		return getContext().getTextAlign();
	}

	public void setTextBaseline(String baseline) {
		getContext().setTextBaseline(baseline);
	}

	public String getTextBaseline() {
		return getContext().getTextBaseline();
	}

	// ---- mouse cursor ----

	/**
	 * Sets the CSS cursor, e.g. "default" or "pointer". It is set on the parent
	 * element, because a glass pane above this canvas receives the mouse and
	 * inherits the cursor from there. A canvas without a parent element sets it
	 * on its own element.
	 */
	public void setMouseCursor(String cursor) {
		Element target = getElement().getParentElement();
		if (target == null) {
			target = getElement();
		}
		target.getStyle().setProperty("cursor", cursor);
	}

	// ---- browser ----

	/** Returns the browser's application name, or "" if it is unknown. */
	public String getAppName() {
		return nonNull(Window.Navigator.getAppName());
	}

	/** Returns the browser's version string, or "" if it is unknown. */
	public String getAppVersion() {
		return nonNull(Window.Navigator.getAppVersion());
	}

	/** Returns the browser's platform string, or "" if it is unknown. */
	public String getPlatform() {
		return nonNull(Window.Navigator.getPlatform());
	}

	/** Returns true if the browser supports the canvas element. */
	public boolean isBrowserCanvasCapable() {
		return com.google.gwt.canvas.client.Canvas.isSupported();
	}

	// ---- helpers ----

	/**
	 * True if the image has an element with a width; the context would show an
	 * alert for any other image.
	 */
	private static boolean isDrawable(Image image) {
		return image != null && image.getElement() != null && image.getWidth() > 0;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static native void transform(Context ctx, double x, double y) /*-{
		ctx.transform(x, 0, 0, y, 0, 0);
	}-*/;

	/** Clips to the current path; {@link Context} has no clip method. */
	private static native void clip(Context ctx) /*-{
		ctx.clip();
	}-*/;
}
