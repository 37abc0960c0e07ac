/*
 * Binds mouse-leave events to the MouseLeave handler key and to MouseLeaveHandler.onMouseLeave.
 */
package com.calberia.event;

import com.calberia.event.handler.EventHandler;
import com.calberia.event.handler.MouseLeaveHandler;

public abstract class MouseLeaveEventImpl extends LocalEventImpl
  implements MouseLeaveEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  public static final String TYPE = "MouseLeave";

  /**
   * A handler registered under MouseLeave must implement MouseLeaveHandler, or this cast throws
   * ClassCastException.
   */
  public void dispatch(EventHandler handler)
  {
    ((MouseLeaveHandler)handler).onMouseLeave(this);
  }

  public String getType()
  {
    return TYPE;
  }
}
