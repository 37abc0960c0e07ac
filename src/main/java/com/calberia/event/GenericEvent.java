/*
 * Common event contract: a type key used to look up handlers, delivery to one handler, and a flag
 * that stops further delivery.
 */
package com.calberia.event;

import com.calberia.event.handler.EventHandler;

public abstract interface GenericEvent
{
  public abstract void dispatch(EventHandler handler);

  public abstract String getType();

  public abstract boolean isSwallowed();

  public abstract void swallow();
}
