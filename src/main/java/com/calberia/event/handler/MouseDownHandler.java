/*
 * Callback for mouse-down events; register it under the MouseDown type for dispatch to succeed.
 */
package com.calberia.event.handler;

import com.calberia.event.MouseDownEvent;

public abstract interface MouseDownHandler extends EventHandler
{
  public abstract void onMouseDown(MouseDownEvent paramMouseDownEvent);
}
