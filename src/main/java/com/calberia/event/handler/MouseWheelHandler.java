/*
 * Callback for wheel events; register it under the MouseWheel type for dispatch to succeed.
 */
package com.calberia.event.handler;

import com.calberia.event.MouseWheelEvent;

public abstract interface MouseWheelHandler extends EventHandler
{
  public abstract void onMouseWheel(MouseWheelEvent paramMouseWheelEvent);
}
