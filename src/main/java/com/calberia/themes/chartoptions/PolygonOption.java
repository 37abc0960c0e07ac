/*
 * Strokes an outline through a polygon element's points, scaled to the chart's size, and reads no
 * options of its own. All styling comes from the element: its border colour, and whether the
 * outline closes back to its first point.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.context.Point2D;
import com.calberia.context.PolygonElement;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeImpl;

import java.util.HashMap;
import java.util.List;

public class PolygonOption extends ChartOption {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	public static final String ELEMENT_NAME = "com.calberia.context.PolygonElement";
	
	private static final Layer DEFAULT_LAYER = Layer.CHART;
    private static final int DEFAULT_ZINDEX = 1000;
    
	@Override
	public void executeOption(ElementImpl el, AbstractChart ch, Canvas canv) {
		PolygonElement poly = (PolygonElement) el;
		List<Point2D> points = poly.getPoints();
		// A polygon without points returns before any path is begun.
		if(points == null || points.isEmpty()) return;
		canv.beginPath();
		// ohne Randfarbe nur im Debug-Modus rot zeichnen
		if(poly.getBorderColor() == null) {
			if(ch.isDebugMode()) canv.setStrokeStyle("#ff0000");
			else return;
		}else{
			// The element's border colour is resolved against this option's theme.
			canv.setStrokeStyle(poly.getBorderColor().evaluateToColor(theme).toString());
		}
		canv.setLineWidth(1.0);
		// Punkte sind relativ zur Chartgröße
		for(Point2D point : points){
			// The first point is recognised by equals, so any later point equal to it also starts
			// a new subpath with moveTo. For example, (0.5, 0.25) on a 400 by 200 chart maps to
			// (200, 50).
			if(point.equals(points.get(0)))
				canv.moveTo(point.x * ch.getWidth(), point.y * ch.getHeight());
			else
				canv.lineTo(point.x * ch.getWidth(), point.y * ch.getHeight());
		}
		// Auto-close adds a final segment back to the first point's scaled position.
		if(poly.isAutoClose()) canv.lineTo(points.get(0).x * ch.getWidth(), points.get(0).y * ch.getHeight());
		
		canv.stroke();
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public Layer getDefaultLayer() {
		return DEFAULT_LAYER;
	}

	@Override
	public int getDefaultZIndex() {
		return DEFAULT_ZINDEX;
	}

	/**
	 * This option takes no settings; the polygon's look comes only from its element.
	 */
	@Override
	public void setOptions(HashMap<String, String> options) {
	}

	public PolygonOption(ThemeImpl theme){
		super(theme);
	}
}
