/*
 * Combines the global swallow flag with KeyEvent; every key query stays abstract here.
 */
package com.calberia.event;

public abstract class KeyEventImpl extends GlobalEventImpl
  implements KeyEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
}
