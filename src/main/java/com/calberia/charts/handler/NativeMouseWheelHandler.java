/*
 * Wraps a GWT mouse-wheel event on a canvas as a MouseWheelEventImpl for the chart's local
 * dispatch. The position is scaled to canvas fractions once, when the event arrives.
 */
package com.calberia.charts.handler;

import com.calberia.charts.AbstractChart;
import com.calberia.event.MouseWheelEventImpl;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;

import gwt.canvas.client.Canvas;

/**
 * Bridges from {@link MouseWheelEvent} to {@link MouseWheelEventImpl}.
 *
 */
public class NativeMouseWheelHandler extends NativeEventHandler implements MouseWheelHandler {
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  public NativeMouseWheelHandler(AbstractChart chart) {
    super(chart);
  }

  public void onMouseWheel(final MouseWheelEvent event) {
    Canvas drawingSurface = (Canvas)event.getSource();
    // Example: x of 50 on a 200-pixel canvas gives 0.25.
    final double _x = (double)event.getX() / (double)drawingSurface.getWidth();
    final double _y = (double)event.getY() / (double)drawingSurface.getHeight();
    chart.dispatchLocalEvent(new MouseWheelEventImpl() {
      @Override public double getX() { return _x; }
      @Override public double getY() { return _y; }
      // Wheel delta and direction are read from the native event only when these methods are
      // called, unlike the precomputed coordinates.
      @Override public int getDeltaY() { return event.getDeltaY(); }
      @Override public boolean isNorth() { return event.isNorth(); }
      @Override public boolean isSouth() { return event.isSouth(); }
    });
  }
}
