/*
 * Binds key-up events to the KeyUp handler key and to KeyUpHandler.onKeyUp; the key queries stay
 * abstract.
 */
package com.calberia.event;

import com.calberia.event.handler.EventHandler;
import com.calberia.event.handler.KeyUpHandler;

public abstract class KeyUpEventImpl extends KeyEventImpl
  implements KeyUpEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  public static final String TYPE = "KeyUp";

  /**
   * A handler registered under KeyUp must implement KeyUpHandler, or this cast throws
   * ClassCastException.
   */
  public void dispatch(EventHandler handler)
  {
    ((KeyUpHandler)handler).onKeyUp(this);
  }

  public String getType()
  {
    return TYPE;
  }
}
