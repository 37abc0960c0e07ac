/*
 * Declares a drawing surface modeled on the HTML canvas 2D context, covering path building,
 * filling and stroking, gradients, images, text, transforms and style properties, plus layer
 * handling. Callers pick the layer that receives later calls with setRenderTarget and wipe layers
 * with clear. Styles are passed as strings, except fill gradients, which come from this
 * interface's own gradient factories.
 */
package com.calberia.canvas;

import com.calberia.charts.Image;
import com.calberia.charts.LinkCursorHandler;
import com.calberia.themes.Layer;

import java.util.EnumSet;

public interface Canvas
{
	void setWidth(int width);
	void setHeight(int height);
	int getWidth();
	int getHeight();
	void beginPath();
	void closePath();
	void arc(double centerX,
		double centerY,
		double radius,
		double startAngle,
		double endAngle,
		boolean counterClockwise);
	void cubicCurveTo(double cp1x,
		double cp1y,
		double cp2x,
		double cp2y,
		double x,
		double y);
	void quadraticCurveTo(double cpx, double cpy, double x, double y);
	void moveTo(double x, double y);
	void lineTo(double x, double y);
	void rect(double x, double y, double width, double height);
	/**
	 * Takes a set, so several layers can be wiped in one call; in the adapters shown each listed
	 * layer is cleared whatever the current target is.
	 */
	void clear(EnumSet<Layer> layers);
	void fill();
	void stroke();
	void fillRect(double x, double y, double width, double height);
	void strokeRect(double x, double y, double width, double height);
	Gradient createLinearGradient(double x0, double y0, double x1, double y1);
	Gradient createRadialGradient(double x0,
		double y0,
		double r0,
		double x1,
		double y1,
		double r1);
	void drawImage(Image image, double x, double y);
	void drawImage(Image image,
		double x,
		double y,
		double width,
		double height);
	void drawImage(Image image,
		double sx,
		double sy,
		double sWidth,
		double sHeight,
		double dx,
		double dy,
		double dWidth,
		double dHeight);
	void setGlobalCompositeOperation(String globalCompositeOperation);
	String getGlobalCompositeOperation();
	void setStrokeStyle(String strokeStyle);
	String getStrokeStyle();
	/**
	 * A gradient passed here should come from createLinearGradient or createRadialGradient of the
	 * same implementation, because the adapters cast it to their own wrapper type.
	 */
	void setFillStyle(Gradient fillStyle);
	void setFillStyle(String fillStyle);
	/**
	 * Declared as Object so one getter covers both setFillStyle overloads, string and gradient.
	 */
	Object getFillStyle();
	void setLineWidth(double lineWidth);
	double getLineWidth();
	void setLineCap(String lineCap);
	String getLineCap();
	void setLineJoin(String lineJoin);
	String getLineJoin();
	void setMiterLimit(double miterLimit);
	double getMiterLimit();
	void translate(double x, double y);
	void rotate(double angle);
	void scale(double x, double y);
	void restore();
	void save();
	/**
	 * Chooses which layer later drawing and style calls go to; in the adapters shown, setWidth and
	 * setHeight still apply to all layers.
	 */
	void setRenderTarget(Layer layer);
	void fillText(String text, double x, double y);
	void fillText(String text, double x, double y, double maxWidth);
	void strokeText(String text, double x, double y);
	void strokeText(String text, double x, double y, double maxWidth);
	String getFont();
	void setFont(String font);
	String getTextAlign();
	void setTextAlign(String textAlign);
	String getTextBaseline();
	void setTextBaseline(String textBaseline);
	void setMouseCursor(LinkCursorHandler.MouseCursor mouseCursor);
	void drawRoundedRect(double x, double y, double width, double height, Image image, double radius);
}
