/*
 * Binds wheel events to the MouseWheel handler key and to MouseWheelHandler.onMouseWheel; the
 * delta and direction stay abstract.
 */
package com.calberia.event;

import com.calberia.event.handler.EventHandler;
import com.calberia.event.handler.MouseWheelHandler;

public abstract class MouseWheelEventImpl extends LocalEventImpl
  implements MouseWheelEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  public static final String TYPE = "MouseWheel";

  /**
   * A handler registered under MouseWheel must implement MouseWheelHandler, or this cast throws
   * ClassCastException.
   */
  public void dispatch(EventHandler handler)
  {
    ((MouseWheelHandler)handler).onMouseWheel(this);
  }

  public String getType()
  {
    return TYPE;
  }
}
