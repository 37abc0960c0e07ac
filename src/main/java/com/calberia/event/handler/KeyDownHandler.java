/*
 * Callback for key-down events; register it under the KeyDown type so the cast in dispatch
 * succeeds.
 */
package com.calberia.event.handler;

import com.calberia.event.KeyDownEvent;

public abstract interface KeyDownHandler extends EventHandler
{
  public abstract void onKeyDown(KeyDownEvent paramKeyDownEvent);
}
