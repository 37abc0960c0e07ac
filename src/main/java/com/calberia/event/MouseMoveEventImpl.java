/*
 * Binds mouse-move events to the MouseMove handler key and to MouseMoveHandler.onMouseMove.
 */
package com.calberia.event;

import com.calberia.event.handler.EventHandler;
import com.calberia.event.handler.MouseMoveHandler;

public abstract class MouseMoveEventImpl extends LocalEventImpl
  implements MouseMoveEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  public static final String TYPE = "MouseMove";

  /**
   * A handler registered under MouseMove must implement MouseMoveHandler, or this cast throws
   * ClassCastException.
   */
  public void dispatch(EventHandler handler)
  {
    ((MouseMoveHandler)handler).onMouseMove(this);
  }

  public String getType()
  {
    return TYPE;
  }
}
