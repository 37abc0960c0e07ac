/*
 * Binds mouse-up events to the MouseUp handler key and to MouseUpHandler.onMouseUp.
 */
package com.calberia.event;

import com.calberia.event.handler.EventHandler;
import com.calberia.event.handler.MouseUpHandler;

public abstract class MouseUpEventImpl extends LocalEventImpl
  implements MouseUpEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  public static final String TYPE = "MouseUp";

  /**
   * A handler registered under MouseUp must implement MouseUpHandler, or this cast throws
   * ClassCastException.
   */
  public void dispatch(EventHandler handler)
  {
    ((MouseUpHandler)handler).onMouseUp(this);
  }

  public String getType()
  {
    return TYPE;
  }
}
