/*
 * Turns a GWT mouse-move on a canvas into a MouseMoveEventImpl with coordinates relative to canvas
 * size, and hands it to the chart's local dispatch.
 */
package com.calberia.charts.handler;

import com.calberia.charts.AbstractChart;
import com.calberia.event.MouseMoveEventImpl;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;

import gwt.canvas.client.Canvas;

/**
 * Bridges from {@link MouseMoveEvent} to {@link MouseMoveEventImpl}.
 *
 */
public class NativeMouseMoveHandler extends NativeEventHandler implements MouseMoveHandler {
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  public NativeMouseMoveHandler(AbstractChart chart) {
    super(chart);
  }

  public void onMouseMove(final MouseMoveEvent event) {
    Canvas drawingSurface = (Canvas)event.getSource();
    // Divides in double, so 300 on a 400-pixel height gives 0.75; a zero-sized canvas yields
    // infinity or NaN.
    final double _x = (double)event.getX() / (double)drawingSurface.getWidth();
    final double _y = (double)event.getY() / (double)drawingSurface.getHeight();
    chart.dispatchLocalEvent(new MouseMoveEventImpl() {
      @Override public double getX() { return _x; }
      @Override public double getY() { return _y; }
    });
  }
}
