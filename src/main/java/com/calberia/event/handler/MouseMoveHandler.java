/*
 * Callback for mouse-move events; register it under the MouseMove type for dispatch to succeed.
 */
package com.calberia.event.handler;

import com.calberia.event.MouseMoveEvent;

public abstract interface MouseMoveHandler extends EventHandler
{
  public abstract void onMouseMove(MouseMoveEvent paramMouseMoveEvent);
}
