/*
 * Callback for mouse-up events; register it under the MouseUp type for dispatch to succeed.
 */
package com.calberia.event.handler;

import com.calberia.event.MouseUpEvent;

public abstract interface MouseUpHandler extends EventHandler
{
  public abstract void onMouseUp(MouseUpEvent paramMouseUpEvent);
}
