/*
 * Key event queries: the native key code, tests for the arrow keys and the state of the modifier
 * keys, all left to implementations.
 */
package com.calberia.event;

public abstract interface KeyEvent extends GlobalEvent
{
  /**
   * Tests the key code given as its argument, while the other arrow tests take no argument.
   */
  public abstract boolean isArrow(int keyCode);

  public abstract boolean isDownArrow();

  public abstract boolean isLeftArrow();

  public abstract boolean isRightArrow();

  public abstract boolean isUpArrow();

  public abstract int getNativeKeyCode();

  public abstract boolean isAltKeyDown();

  public abstract boolean isAnyModifierKeyDown();

  public abstract boolean isControlKeyDown();

  public abstract boolean isMetaKeyDown();

  public abstract boolean isShiftKeyDown();
}
