/*
 * Callback for key-up events; register it under the KeyUp type so the cast in dispatch succeeds.
 */
package com.calberia.event.handler;

import com.calberia.event.KeyUpEvent;

public abstract interface KeyUpHandler extends EventHandler
{
  public abstract void onKeyUp(KeyUpEvent paramKeyUpEvent);
}
