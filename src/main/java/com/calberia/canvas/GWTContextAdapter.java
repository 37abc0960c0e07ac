/*
 * Subclasses the widget adapter so that drawing, path, style, text, transform and gradient calls
 * go to the context object of the current layer's widget instead of to the widget itself. The
 * context is fetched again whenever the current widget changes: setWidget and setRenderTarget call
 * the superclass first, then read getContext from the widget it chose, and record that widget's
 * layer for clear. Size setters and getters, the mouse cursor, rounded-rectangle drawing and
 * platform identification are inherited, so they still act on the widget of the same layer.
 */
package com.calberia.canvas;

import com.calberia.charts.Image;
import com.calberia.charts.ImageImpl;
import com.calberia.themes.Layer;

import gwt.canvas.client.ctx.Context;

import java.util.EnumSet;
import java.util.Map;

/**
 * A class which wraps the {@link gwt.canvas.client.ctx.Context} API.
 */
public class GWTContextAdapter extends GWTCanvasAdapter
{
	public static final String Version = "1.0.5-null";
	
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Context of the current widget; in this class it is replaced only by setWidget and
	 * setRenderTarget, which both refresh it right after canvasWidget changes, so it stays on the
	 * same layer as canvasWidget.
	 */
	protected Context renderTarget;
	
	/**
	 * Layer of the current render target, as last set by setRenderTarget or setWidget.
	 */
	private Layer renderLayer;
	
	@Override
	public void arc(double centerX,
		double centerY,
		double radius,
		double startAngle,
		double endAngle,
		boolean counterClockwise)
	{
		// Path calls reach only the current layer's context, so a path begun on one layer and
		// continued after setRenderTarget is split across two contexts.
		this.renderTarget
			.arc(centerX, centerY, radius, startAngle, endAngle, counterClockwise);
	}
	
	@Override
	public void beginPath()
	{
		this.renderTarget.beginPath();
	}
	
	@Override
	public void closePath()
	{
		this.renderTarget.closePath();
	}
	
	@Override
	public void clear(EnumSet<Layer> layers)
	{
		// The superclass clears each listed layer widget first. The current context is then
		// cleared too, but only when its layer is in the set.
		super.clear(layers);
		// EnumSet.contains returns false for null, so while no layer is recorded the context is
		// left alone and only the widgets are cleared.
		if (layers.contains(this.renderLayer))
		{
			this.renderTarget.clear();
		}
	}
	
	@Override
	public Gradient createLinearGradient(double x0,
		double y0,
		double x1,
		double y1)
	{
		gwt.canvas.client.ctx.Gradient gradient = this.renderTarget
			.createLinearGradient(x0, y0, x1, y1);
		// Wraps a context gradient, which fills getGradientX; setFillStyle(Gradient) here reads
		// that accessor, so gradients for this adapter must come from these create methods.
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
		gwt.canvas.client.ctx.Gradient gradient = this.renderTarget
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
		this.renderTarget.cubicCurveTo(cp1x, cp1y, cp2x, cp2y, x, y);
	}
	
	@Override
	public void drawImage(Image image, double x, double y)
	{
		ImageImpl img = (ImageImpl)image;
		// The context draws from the image's element rather than from the image object the widget
		// path uses; ImageImpl is still required by the cast.
		this.renderTarget.drawImage(img.getImage().getElement(), x, y);
	}
	
	@Override
	public void drawImage(Image image,
		double x,
		double y,
		double width,
		double height)
	{
		ImageImpl img = (ImageImpl)image;
		this.renderTarget.drawImage(img.getImage().getElement(),
		x,
		y,
		width,
		height);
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
		this.renderTarget.drawImage(img.getImage().getElement(),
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
		this.renderTarget.fill();
	}
	
	@Override
	public void fillRect(double x, double y, double width, double height)
	{
		this.renderTarget.fillRect(x, y, width, height);
	}
	
	@Override
	public Object getFillStyle()
	{
		return this.renderTarget.getFillStyle();
	}
	
	@Override
	public String getGlobalCompositeOperation()
	{
		return this.renderTarget.getGlobalCompositeOperation();
	}
	
	@Override
	public String getLineCap()
	{
		return this.renderTarget.getLineCap();
	}
	
	@Override
	public String getLineJoin()
	{
		return this.renderTarget.getLineJoin();
	}
	
	@Override
	public double getLineWidth()
	{
		return this.renderTarget.getLineWidth();
	}
	
	@Override
	public double getMiterLimit()
	{
		return this.renderTarget.getMiterLimit();
	}
	
	@Override
	public String getStrokeStyle()
	{
		return this.renderTarget.getStrokeStyle();
	}
	
	@Override
	public void lineTo(double x, double y)
	{
		this.renderTarget.lineTo(x, y);
	}
	
	@Override
	public void moveTo(double x, double y)
	{
		this.renderTarget.moveTo(x, y);
	}
	
	@Override
	public void quadraticCurveTo(double cpx, double cpy, double x, double y)
	{
		this.renderTarget.quadraticCurveTo(cpx, cpy, x, y);
	}
	
	@Override
	public void rect(double x, double y, double width, double height)
	{
		this.renderTarget.rect(x, y, width, height);
	}
	
	@Override
	public void setFillStyle(Gradient gradient)
	{
		// Uses getGradientX, the context-side gradient; a wrapper made from a widget gradient
		// returns null there.
		GWTGradientWrapper gwtGrad = (GWTGradientWrapper)gradient;
		
		this.renderTarget.setFillStyle(gwtGrad.getGradientX());
	}
	
	@Override
	public void setFillStyle(String fillStyle)
	{
		this.renderTarget.setFillStyle(fillStyle);
	}
	
	@Override
	public void setGlobalCompositeOperation(String globalCompositeOperation)
	{
		this.renderTarget
			.setGlobalCompositeOperation(globalCompositeOperation);
	}
	
	@Override
	public void setLineCap(String lineCap)
	{
		this.renderTarget.setLineCap(lineCap);
	}
	
	@Override
	public void setLineJoin(String lineJoin)
	{
		this.renderTarget.setLineJoin(lineJoin);
	}
	
	@Override
	public void setLineWidth(double lineWidth)
	{
		this.renderTarget.setLineWidth(lineWidth);
	}
	
	@Override
	public void setMiterLimit(double miterLimit)
	{
		this.renderTarget.setMiterLimit(miterLimit);
	}
	
	@Override
	public void setStrokeStyle(String strokeStyle)
	{
		this.renderTarget.setStrokeStyle(strokeStyle);
	}
	
	@Override
	public void stroke()
	{
		this.renderTarget.stroke();
	}
	
	@Override
	public void strokeRect(double x, double y, double width, double height)
	{
		this.renderTarget.strokeRect(x, y, width, height);
	}
	
	@Override
	public void translate(double x, double y)
	{
		this.renderTarget.translate(x, y);
	}
	
	@Override
	public void rotate(double angle)
	{
		this.renderTarget.rotate(angle);
	}
	
	@Override
	public void scale(double x, double y)
	{
		this.renderTarget.scale(x, y);
	}
	
	@Override
	public void restore()
	{
		this.renderTarget.restore();
	}
	
	@Override
	public void save()
	{
		this.renderTarget.save();
	}
	
	@Override
	public void setRenderTarget(Layer layer)
	{
		// Super runs first so canvasWidget already points at the new layer when its context is
		// fetched; swapping these lines would bind the previous layer's context.
		super.setRenderTarget(layer);
		this.renderTarget = this.canvasWidget.getContext();
		// Recorded so clear can tell whether the current context belongs to a layer being cleared.
		this.renderLayer = layer;
	}
	
	@Override
	public void fillText(String text, double x, double y)
	{
		this.renderTarget.fillText(text, x, y);
	}
	
	@Override
	public void fillText(String text, double x, double y, double maxWidth)
	{
		this.renderTarget.fillText(text, x, y, maxWidth);
	}
	
	@Override
	public void strokeText(String text, double x, double y)
	{
		this.renderTarget.strokeText(text, x, y);
	}
	
	@Override
	public void strokeText(String text, double x, double y, double maxWidth)
	{
		this.renderTarget.strokeText(text, x, y, maxWidth);
	}
	
	@Override
	public String getFont()
	{
		return this.renderTarget.getFont();
	}
	
	@Override
	public void setFont(String font)
	{
		this.renderTarget.setFont(font);
	}
	
	@Override
	public String getTextAlign()
	{
		return this.renderTarget.getTextAlign();
	}
	
	@Override
	public void setTextAlign(String textAlign)
	{
		this.renderTarget.setTextAlign(textAlign);
	}
	
	@Override
	public String getTextBaseline()
	{
		return this.renderTarget.getTextBaseline();
	}
	
	@Override
	public void setTextBaseline(String textBaseline)
	{
		this.renderTarget.setTextBaseline(textBaseline);
	}
	
	@Override
	public void setWidget(Map<Layer, gwt.canvas.client.Canvas> canvasMap)
	{
		// The superclass picks the CHART widget, so getContext here throws NullPointerException
		// when the map has no CHART entry.
		super.setWidget(canvasMap);
		this.renderTarget = this.canvasWidget.getContext();
		this.renderLayer = null;
		// Recovers the layer by identity comparison against the chosen widget; for an ordinary map
		// this yields CHART, and if one widget is stored under several layers the last match in
		// the map's iteration order wins.
		for (Map.Entry<Layer, gwt.canvas.client.Canvas> entry : canvasMap.entrySet())
		{
			if (entry.getValue() == this.canvasWidget)
			{
				this.renderLayer = entry.getKey();
			}
		}
	}
}
