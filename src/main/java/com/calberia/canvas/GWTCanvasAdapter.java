/*
 * Implements the drawing interface by forwarding each call to a widget from the gwt canvas
 * library, with one widget per layer. setWidget must run first: it stores the layer-to-widget map
 * and makes the CHART layer's widget current, and setRenderTarget later switches the current
 * widget. Drawing, style and text calls go only to the current widget, while setWidth, setHeight
 * and clear walk the map. Images and gradients cross the boundary as ImageImpl and
 * GWTGradientWrapper, which are cast back to reach the widget objects they hold.
 */
package com.calberia.canvas;

import com.calberia.charts.GWTRenderingPlatformIdentifier;
import com.calberia.charts.Image;
import com.calberia.charts.ImageImpl;
import com.calberia.charts.LinkCursorHandler;
import com.calberia.charts.RenderingPlatform;
import com.calberia.themes.Layer;

import java.util.EnumSet;
import java.util.Map;

/**
 * A class that wraps the {@link gwt.canvas.client.Canvas} API.
 */
public class GWTCanvasAdapter implements Canvas
{
	public static final String Version = "1.0.5-null";
	
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Holds the caller's map itself, not a copy, so every layer that clear or setRenderTarget may
	 * name needs an entry; for a missing one, get yields null.
	 */
	protected Map<Layer, gwt.canvas.client.Canvas> canvasMap;
	
	/**
	 * Current render target; it stays null until setWidget runs, so any forwarded call before that
	 * throws NullPointerException.
	 */
	protected gwt.canvas.client.Canvas canvasWidget;
	
	@Override
	public void arc(double centerX,
		double centerY,
		double radius,
		double startAngle,
		double endAngle,
		boolean counterClockwise)
	{
		this.canvasWidget
			.arc(centerX, centerY, radius, startAngle, endAngle, counterClockwise);
	}
	
	@Override
	public void beginPath()
	{
		this.canvasWidget.beginPath();
	}
	
	@Override
	public void closePath()
	{
		this.canvasWidget.closePath();
	}
	
	@Override
	public void clear(EnumSet<Layer> layers)
	{
		// Clears each listed layer's widget, not just the current one; an empty set does nothing.
		for(Layer layer : layers)
		{
			this.canvasMap.get(layer).clear();
		}
	}
	
	@Override
	public Gradient createLinearGradient(double x0,
		double y0,
		double x1,
		double y1)
	{
		gwt.canvas.client.Gradient gradient = this.canvasWidget
			.createLinearGradient(x0, y0, x1, y1);
		// Wraps the widget-level gradient through the constructor that fills getGradient, which
		// setFillStyle(Gradient) in this class reads back.
		return new GWTGradientWrapper(gradient);
	}
	
	@Override
	public Gradient createRadialGradient(double x0,
		double y0,
		double r0,
		double x1,
		double y1,
		double r1)
	{
		gwt.canvas.client.Gradient gradient = this.canvasWidget
			.createRadialGradient(x0, y0, r0, x1, y1, r1);
		return new GWTGradientWrapper(gradient);
	}
	
	@Override
	public void cubicCurveTo(double cp1x,
		double cp1y,
		double cp2x,
		double cp2y,
		double x,
		double y)
	{
		this.canvasWidget.cubicCurveTo(cp1x, cp1y, cp2x, cp2y, x, y);
	}
	
	@Override
	public void drawImage(Image image, double x, double y)
	{
		// Only ImageImpl is accepted; any other Image implementation fails the cast with
		// ClassCastException.
		ImageImpl img = (ImageImpl)image;
		this.canvasWidget.drawImage(img.getImage(), x, y);
	}
	
	@Override
	public void drawImage(Image image,
		double x,
		double y,
		double width,
		double height)
	{
		ImageImpl img = (ImageImpl)image;
		this.canvasWidget.drawImage(img.getImage(), x, y, width, height);
	}
	
	@Override
	public void drawImage(Image image,
		double sx,
		double sy,
		double sWidth,
		double sHeight,
		double dx,
		double dy,
		double dWidth,
		double dHeight)
	{
		ImageImpl img = (ImageImpl)image;
		this.canvasWidget.drawImage(img.getImage(),
		sx,
		sy,
		sWidth,
		sHeight,
		dx,
		dy,
		dWidth,
		dHeight);
	}
	
	@Override
	public void fill()
	{
		this.canvasWidget.fill();
	}
	
	@Override
	public void fillRect(double x, double y, double width, double height)
	{
		this.canvasWidget.fillRect(x, y, width, height);
	}
	
	@Override
	public Object getFillStyle()
	{
		return this.canvasWidget.getFillStyle();
	}
	
	@Override
	public String getGlobalCompositeOperation()
	{
		return this.canvasWidget.getGlobalCompositeOperation();
	}
	
	/**
	 * Reads the current widget only, which matches the other layers as long as sizes are set
	 * through setHeight.
	 */
	@Override
	public int getHeight()
	{
		return this.canvasWidget.getHeight();
	}
	
	@Override
	public String getLineCap()
	{
		return this.canvasWidget.getLineCap();
	}
	
	@Override
	public String getLineJoin()
	{
		return this.canvasWidget.getLineJoin();
	}
	
	@Override
	public double getLineWidth()
	{
		return this.canvasWidget.getLineWidth();
	}
	
	@Override
	public double getMiterLimit()
	{
		return this.canvasWidget.getMiterLimit();
	}
	
	@Override
	public String getStrokeStyle()
	{
		return this.canvasWidget.getStrokeStyle();
	}
	
	@Override
	public int getWidth()
	{
		return this.canvasWidget.getWidth();
	}
	
	@Override
	public void lineTo(double x, double y)
	{
		this.canvasWidget.lineTo(x, y);
	}
	
	@Override
	public void moveTo(double x, double y)
	{
		this.canvasWidget.moveTo(x, y);
	}
	
	@Override
	public void quadraticCurveTo(double cpx, double cpy, double x, double y)
	{
		this.canvasWidget.quadraticCurveTo(cpx, cpy, x, y);
	}
	
	@Override
	public void rect(double x, double y, double width, double height)
	{
		this.canvasWidget.rect(x, y, width, height);
	}
	
	@Override
	public void setFillStyle(Gradient gradient)
	{
		// The cast requires a GWTGradientWrapper, and one built from a context gradient has a null
		// getGradient, so gradients should come from this adapter's create methods.
		GWTGradientWrapper gwtGrad = (GWTGradientWrapper)gradient;
		
		this.canvasWidget.setFillStyle(gwtGrad.getGradient());
	}
	
	@Override
	public void setFillStyle(String fillStyle)
	{
		this.canvasWidget.setFillStyle(fillStyle);
	}
	
	@Override
	public void setGlobalCompositeOperation(String globalCompositeOperation)
	{
		this.canvasWidget
			.setGlobalCompositeOperation(globalCompositeOperation);
	}
	
	@Override
	public void setHeight(int height)
	{
		// Resizes every layer's widget so the stacked layers keep one size; resizing only the
		// current target would let them differ.
		for(gwt.canvas.client.Canvas canvas : this.canvasMap.values())
		{
			canvas.setHeight(height);
		}
	}
	
	@Override
	public void setLineCap(String lineCap)
	{
		this.canvasWidget.setLineCap(lineCap);
	}
	
	@Override
	public void setLineJoin(String lineJoin)
	{
		this.canvasWidget.setLineJoin(lineJoin);
	}
	
	@Override
	public void setLineWidth(double lineWidth)
	{
		this.canvasWidget.setLineWidth(lineWidth);
	}
	
	@Override
	public void setMiterLimit(double miterLimit)
	{
		this.canvasWidget.setMiterLimit(miterLimit);
	}
	
	@Override
	public void setStrokeStyle(String strokeStyle)
	{
		this.canvasWidget.setStrokeStyle(strokeStyle);
	}
	
	@Override
	public void setWidth(int width)
	{
		for(gwt.canvas.client.Canvas canvas : this.canvasMap.values())
		{
			canvas.setWidth(width);
		}
	}
	
	@Override
	public void stroke()
	{
		this.canvasWidget.stroke();
	}
	
	@Override
	public void strokeRect(double x, double y, double width, double height)
	{
		this.canvasWidget.strokeRect(x, y, width, height);
	}
	
	@Override
	public void translate(double x, double y)
	{
		this.canvasWidget.translate(x, y);
	}
	
	@Override
	public void rotate(double angle)
	{
		this.canvasWidget.rotate(angle);
	}
	
	@Override
	public void scale(double x, double y)
	{
		this.canvasWidget.scale(x, y);
	}
	
	@Override
	public void restore()
	{
		this.canvasWidget.restore();
	}
	
	@Override
	public void save()
	{
		this.canvasWidget.save();
	}
	
	
	@Override
	public void setRenderTarget(Layer layer)
	{
		// Only swaps the current widget: later style and drawing calls go to the new layer's
		// widget, and nothing is copied over from the previous one.
		this.canvasWidget = this.canvasMap.get(layer);
	}
	
	@Override
	public void fillText(String text, double x, double y)
	{
		this.canvasWidget.fillText(text, x, y);
	}
	
	@Override
	public void fillText(String text, double x, double y, double maxWidth)
	{
		this.canvasWidget.fillText(text, x, y, maxWidth);
	}
	
	@Override
	public void strokeText(String text, double x, double y)
	{
		this.canvasWidget.strokeText(text, x, y);
	}
	
	@Override
	public void strokeText(String text, double x, double y, double maxWidth)
	{
		this.canvasWidget.strokeText(text, x, y, maxWidth);
	}
	
	@Override
	public String getFont()
	{
		return this.canvasWidget.getFont();
	}
	
	@Override
	public void setFont(String font)
	{
		this.canvasWidget.setFont(font);
	}
	
	@Override
	public String getTextAlign()
	{
		return this.canvasWidget.getTextAlign();
	}
	
	@Override
	public void setTextAlign(String textAlign)
	{
		this.canvasWidget.setTextAlign(textAlign);
	}
	
	@Override
	public String getTextBaseline()
	{
		return this.canvasWidget.getTextBaseline();
	}
	
	@Override
	public void setTextBaseline(String textBaseline)
	{
		this.canvasWidget.setTextBaseline(textBaseline);
	}

	@Override
	public void setMouseCursor(LinkCursorHandler.MouseCursor mouseCursor)
	{
		// Passes the lower-case form of the cursor value's toString to the widget.
		this.canvasWidget.setMouseCursor(mouseCursor.toString().toLowerCase());
	}
	
	public void setWidget(Map<Layer, gwt.canvas.client.Canvas> canvasMap)
	{
		// Stores the map reference first, then selects the CHART layer as the starting target; a
		// map without CHART leaves the current widget null.
		this.canvasMap = canvasMap;
		this.canvasWidget = canvasMap.get(Layer.CHART);
	}

	@Override
	public void drawRoundedRect(double x, double y, double width,
			double height, Image image, double radius) {
		ImageImpl img = (ImageImpl)image;
		// The image is unwrapped the same way as in drawImage, so the same ImageImpl requirement
		// holds.
		this.canvasWidget.drawRoundedRect(x, y, width, height, img.getImage(), radius);
	}
	
	public RenderingPlatform identifyRenderingPlatform()
	{
		// Reads application name, version, platform and canvas capability from the current widget
		// and lets the identifier derive the platform from those four values.
		return GWTRenderingPlatformIdentifier.identify(this.canvasWidget.getAppName(),
			this.canvasWidget.getAppVersion(),
			this.canvasWidget.getPlatform(),
			this.canvasWidget.isBrowserCanvasCapable());
	}
}
