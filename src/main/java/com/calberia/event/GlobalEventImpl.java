/*
 * Supplies the swallow flag for global events, leaving dispatch and getType to subclasses.
 */
package com.calberia.event;

public abstract class GlobalEventImpl
  implements GlobalEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  /**
   * Starts false, and only swallow() changes it, setting it to true.
   */
  private boolean swallowed;

  public boolean isSwallowed()
  {
    return this.swallowed;
  }

  public void swallow()
  {
    this.swallowed = true;
  }
}
