/*
 * Minimal contract for delivering an event to the handlers registered for it.
 */
package com.calberia.event.handler;

import com.calberia.event.GenericEvent;

public abstract interface HandlerManager
{
  public abstract void fireEvent(GenericEvent paramGenericEvent);
}
