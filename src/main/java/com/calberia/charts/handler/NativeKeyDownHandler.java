/*
 * Adapts a GWT key-down event into the chart's KeyDownEventImpl and sends it to the chart given at
 * construction as a global event. The wrapper's accessors read from the native event each time
 * they are called. isArrow is the exception: it tests the key code passed in through the static
 * KeyCodeEvent helper, not the event's own key.
 */
package com.calberia.charts.handler;

import com.calberia.charts.AbstractChart;
import com.calberia.event.KeyDownEventImpl;
import com.google.gwt.event.dom.client.KeyCodeEvent;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;

/**
 * Bridges from {@link KeyDownEvent} to {@link KeyDownEventImpl}.
 *
 */
public class NativeKeyDownHandler extends NativeEventHandler implements KeyDownHandler {
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  public NativeKeyDownHandler(AbstractChart chart) {
    super(chart);
  }

  public void onKeyDown(final KeyDownEvent event) {
    // The anonymous subclass captures the final event parameter and copies no values, so every
    // query is answered by the GWT event itself.
    KeyDownEventImpl e = new KeyDownEventImpl() {
      @Override public int getNativeKeyCode() { return event.getNativeKeyCode(); }
      @Override public boolean isAltKeyDown() { return event.isAltKeyDown(); }
      @Override public boolean isAnyModifierKeyDown() { return event.isAnyModifierKeyDown(); }
      @Override public boolean isArrow(int keyCode) { return KeyCodeEvent.isArrow(keyCode); }
      @Override public boolean isControlKeyDown() { return event.isControlKeyDown(); }
      @Override public boolean isDownArrow() { return event.isDownArrow(); }
      @Override public boolean isLeftArrow() { return event.isLeftArrow(); }
      @Override public boolean isMetaKeyDown() { return event.isMetaKeyDown(); }
      @Override public boolean isRightArrow() { return event.isRightArrow(); }
      @Override public boolean isShiftKeyDown() { return event.isShiftKeyDown(); }
      @Override public boolean isUpArrow() { return event.isUpArrow(); }
    };
    // Key events go through global dispatch, while the mouse handlers use local dispatch.
    chart.dispatchGlobalEvent(e);
  }
}
