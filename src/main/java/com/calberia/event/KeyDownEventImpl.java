/*
 * Binds key-down events to the KeyDown handler key and to KeyDownHandler.onKeyDown; the key-state
 * queries stay abstract.
 */
package com.calberia.event;

import com.calberia.event.handler.EventHandler;
import com.calberia.event.handler.KeyDownHandler;

public abstract class KeyDownEventImpl extends KeyEventImpl
  implements KeyDownEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  /**
   * Handlers must be registered under this key in HandlerManagerImpl.addHandler to receive these
   * events.
   */
  public static final String TYPE = "KeyDown";

  /**
   * A handler registered under KeyDown that does not implement KeyDownHandler makes this cast
   * throw ClassCastException.
   */
  public void dispatch(EventHandler handler)
  {
    ((KeyDownHandler)handler).onKeyDown(this);
  }

  public String getType()
  {
    return TYPE;
  }
}
