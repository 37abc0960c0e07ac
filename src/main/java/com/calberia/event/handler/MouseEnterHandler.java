/*
 * Callback for mouse-enter events; register it under the MouseEnter type for dispatch to succeed.
 */
package com.calberia.event.handler;

import com.calberia.event.MouseEnterEvent;

public abstract interface MouseEnterHandler extends EventHandler
{
  public abstract void onMouseEnter(MouseEnterEvent paramMouseEnterEvent);
}
