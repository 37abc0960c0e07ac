/*
 * Maps a GWT mouse-up on a canvas to a MouseUpEventImpl, scaling the pointer position to fractions
 * of the canvas and dispatching it locally on the chart.
 */
package com.calberia.charts.handler;

import com.calberia.charts.AbstractChart;
import com.calberia.event.MouseUpEventImpl;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;

import gwt.canvas.client.Canvas;

/**
 * Bridges from {@link MouseUpEvent} to {@link MouseUpEventImpl}.
 *
 */
public class NativeMouseUpHandler extends NativeEventHandler implements MouseUpHandler {
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  public NativeMouseUpHandler(AbstractChart chart) {
    super(chart);
  }

  public void onMouseUp(final MouseUpEvent event) {
    Canvas drawingSurface = (Canvas)event.getSource();
    // The ratios are computed once here and captured, so the wrapper returns fixed values; for
    // example, 0 maps to 0.0 and the full width maps to 1.0.
    final double _x = (double)event.getX() / (double)drawingSurface.getWidth();
    final double _y = (double)event.getY() / (double)drawingSurface.getHeight();
    chart.dispatchLocalEvent(new MouseUpEventImpl() {
      @Override public double getX() { return _x; }
      @Override public double getY() { return _y; }
    });
  }
}
