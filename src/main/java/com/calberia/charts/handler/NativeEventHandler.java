package com.calberia.charts.handler;

import com.calberia.charts.AbstractChart;
import com.google.gwt.event.shared.EventHandler;

/**
 * Base for all event handlers implemented for use on the client side.
 *
 */
public class NativeEventHandler implements EventHandler {
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  protected AbstractChart chart;

  /**
   * This is the chart every bridged event is dispatched to.
   */
  public NativeEventHandler(AbstractChart chart) {
    this.chart = chart;
  }
}
