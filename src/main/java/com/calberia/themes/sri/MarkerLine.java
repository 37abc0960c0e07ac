/*
 * Draws one vertical stroke for a chart element. executeOn prepares the inherited expressions and
 * reads position and height from the $x, $y and $h values. It resolves colour and width from the
 * two optional expressions, then strokes from (x, y) down to (x, y + h) on the canvas.
 */
package com.calberia.themes.sri;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.SimplifiedRenderInstruction;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

public class MarkerLine extends SimplifiedRenderInstruction {
	public static final String Version="1.0.5-null";public static final String BuildDate="28.02.2013";	
	private ColorExpression markerLineColorExpression;
	private NumericExpression markerLineWidthExpression;
		
	public MarkerLine(ThemeImpl owningTheme) {
		super(owningTheme);
	}
	
	@Override
	public boolean executeOn(Map<String, String> context, ElementImpl element, AbstractChart usingChart, Canvas caps){
		prepareExpressions(context, element, usingChart, caps);
		// shift by half a pixel so the one-pixel line is drawn sharp
		double x = Math.floor(getDouble("$x")) + 0.5;
		double y = getDouble("$y");
		double height = getDouble("$h");
		
		// getValue is given 1.0 as the default width, which matches the one-pixel column chosen
		// above.
		double lineWidth = getValue(markerLineWidthExpression, 1.0);
		
		// The default colour is opaque red, given as a string that getValue turns into a
		// ThemeColor.
		ThemeColor markerLineColor = getValue(markerLineColorExpression, "rgba(255,0,0,1)");
		
		caps.beginPath();
		caps.setStrokeStyle(markerLineColor.toString());
		caps.setLineWidth(lineWidth);
		caps.moveTo(x, y);
		caps.lineTo(x, y + height);
		caps.stroke();
		// Always reports success; nothing here signals a failed draw.
		return true;
	}
	
	public void setMarkerLineColorExpression(ColorExpression markerLineColorExpression) {
		this.markerLineColorExpression = markerLineColorExpression;
	}
	public ColorExpression getMarkerLineColorExpression() {
		return markerLineColorExpression;
	}
	public void setMarkerLineWidthExpression(NumericExpression markerLineWidthExpression) {
		this.markerLineWidthExpression = markerLineWidthExpression;
	}
	public NumericExpression getMarkerLineWidthExpression() {
		return markerLineWidthExpression;
	}
}
