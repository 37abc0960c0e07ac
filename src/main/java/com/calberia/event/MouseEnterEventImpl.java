/*
 * Binds mouse-enter events to the MouseEnter handler key and to MouseEnterHandler.onMouseEnter.
 */
package com.calberia.event;

import com.calberia.event.handler.EventHandler;
import com.calberia.event.handler.MouseEnterHandler;

public abstract class MouseEnterEventImpl extends LocalEventImpl
  implements MouseEnterEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  public static final String TYPE = "MouseEnter";

  /**
   * A handler registered under MouseEnter must implement MouseEnterHandler, or this cast throws
   * ClassCastException.
   */
  public void dispatch(EventHandler handler)
  {
    ((MouseEnterHandler)handler).onMouseEnter(this);
  }

  public String getType()
  {
    return TYPE;
  }
}
