/*
 * Callback for mouse-leave events; register it under the MouseLeave type for dispatch to succeed.
 */
package com.calberia.event.handler;

import com.calberia.event.MouseLeaveEvent;

public abstract interface MouseLeaveHandler extends EventHandler
{
  public abstract void onMouseLeave(MouseLeaveEvent paramMouseLeaveEvent);
}
