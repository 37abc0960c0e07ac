/*
 * Switches a canvas's mouse cursor to a pointer when the mouse enters an element and back to the
 * default when it leaves, as a link would. One instance handles both events and always writes to
 * the single canvas given at construction, which must not be null.
 */
package com.calberia.charts;

import com.calberia.canvas.Canvas;
import com.calberia.event.MouseEnterEvent;
import com.calberia.event.MouseLeaveEvent;
import com.calberia.event.handler.MouseEnterHandler;
import com.calberia.event.handler.MouseLeaveHandler;

/**
 * Sets the cursor's shape on mouse enter and mouse leave events.
 */
public class LinkCursorHandler implements MouseEnterHandler, MouseLeaveHandler {
  
  public static final String Version = "1.0.5-null";

  public static final String BuildDate = "28.02.2013"; 

  /**
   * The cursor shapes passed to Canvas.setMouseCursor: POINTER on enter, DEFAULT on leave.
   */
  public enum MouseCursor {
    /**
     * The standard cursor. */
    DEFAULT,
    POINTER
  }

  private Canvas canvas = null;

  public LinkCursorHandler(Canvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public void onMouseLeave(MouseLeaveEvent event) {
    canvas.setMouseCursor(MouseCursor.DEFAULT);
  }

  @Override
  public void onMouseEnter(MouseEnterEvent event) {
    canvas.setMouseCursor(MouseCursor.POINTER);
  }
}
