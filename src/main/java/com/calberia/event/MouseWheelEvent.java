/*
 * Wheel event that adds a vertical delta and the direction tests isNorth and isSouth to the
 * element data.
 */
package com.calberia.event;

public abstract interface MouseWheelEvent extends LocalEvent
{
  public abstract int getDeltaY();

  public abstract boolean isNorth();

  public abstract boolean isSouth();
}
