/*
 * Strokes a one-pixel red rectangle around each visited element, converting its absolute
 * fractional position and size to canvas pixels. The root is skipped, an optional include list
 * limits which exact classes are drawn, and a LinePopupElement draws its own debug border instead.
 */
package com.calberia.context;

import com.calberia.canvas.Canvas;
import com.calberia.context.linechart.LinePopupElement;

import java.util.List;

/**
 * Rendert rote Rahmen um alle im Visitor vorhandenen Elemente.
 * Renderpositionen sind absolut.
 */
public class DebugElementRenderingVisitor implements ElementVisitor {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	private Canvas canvas;
	
	private List<Class<? extends ElementImpl>> includes;

	public DebugElementRenderingVisitor(Canvas canvas) {
		this.canvas = canvas;
	}
	
	/**
	 * Nur bestimmte Klassen zeichnen.
	 * @param includes Klassen
	 */
	public void setIncludes(List<Class<? extends ElementImpl>> includes) {
		this.includes = includes;
	}
	
	@Override
	public void visit(Element element2) {
		if (element2 instanceof RootElement) {
			return;
		}
		if (includes != null) {
			// Compares exact classes, so subclasses of an included class are not drawn.
			if (!includes.contains(element2.getClass())) {
				return;
			}
		}
		
		ElementImpl element = (ElementImpl)element2;
		
		if (element instanceof LinePopupElement) {
			element.drawDebugBorder(canvas);
			return;
		}

		double canvasWidth = canvas.getWidth();
		double canvasHeight = canvas.getHeight();
		
		// Fractions times canvas size, truncated to int: x 0.25 on a canvas 800 wide gives 200.
		int elementX = (int)(element.getAbsoluteX() * canvasWidth);
		int elementY = (int)(element.getAbsoluteY() * canvasHeight);
		int elementWidth = (int)(element.getWidth() * canvasWidth);
		int elementHeight = (int)(element.getHeight() * canvasHeight);
		
		canvas.beginPath();
		canvas.setLineWidth(1);
		canvas.setStrokeStyle("#ff0000");
		// The 0.5 offset centers the one-pixel line on a pixel row, so it is drawn sharp instead
		// of blurred over two rows.
		canvas.rect(0.5 + elementX, 0.5 + elementY, elementWidth, elementHeight);
		canvas.stroke();
	}
}
