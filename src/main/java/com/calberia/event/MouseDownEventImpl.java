/*
 * Binds mouse-down events to the MouseDown handler key and to MouseDownHandler.onMouseDown.
 */
package com.calberia.event;

import com.calberia.event.handler.EventHandler;
import com.calberia.event.handler.MouseDownHandler;

public abstract class MouseDownEventImpl extends LocalEventImpl
  implements MouseDownEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  public static final String TYPE = "MouseDown";

  /**
   * A handler registered under MouseDown must implement MouseDownHandler, or this cast throws
   * ClassCastException.
   */
  public void dispatch(EventHandler handler)
  {
    ((MouseDownHandler)handler).onMouseDown(this);
  }

  public String getType()
  {
    return TYPE;
  }
}
