/*
 * Converts a GWT mouse-down on a canvas into a MouseDownEventImpl whose coordinates are fractions
 * of the canvas size, then passes it to the chart's local dispatch.
 */
package com.calberia.charts.handler;

import com.calberia.charts.AbstractChart;
import com.calberia.event.MouseDownEventImpl;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;

import gwt.canvas.client.Canvas;

/**
 * Bridges from {@link MouseDownEvent} to {@link MouseDownEventImpl}.
 *
 */
public class NativeMouseDownHandler extends NativeEventHandler implements MouseDownHandler {
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  public NativeMouseDownHandler(AbstractChart chart) {
    super(chart);
  }

  public void onMouseDown(final MouseDownEvent event) {
    Canvas drawingSurface = (Canvas)event.getSource();
    // Example: x of 150 on a 600-pixel-wide canvas gives 0.25. The cast above assumes the event
    // source is a gwt Canvas.
    final double _x = (double)event.getX() / (double)drawingSurface.getWidth();
    final double _y = (double)event.getY() / (double)drawingSurface.getHeight();
    chart.dispatchLocalEvent(new MouseDownEventImpl() {
      @Override public double getX() { return _x; }
      @Override public double getY() { return _y; }
    });
  }
}
