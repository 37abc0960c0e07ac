/*
 * Event bound to an element, exposing that source element and an x and y position as doubles.
 */
package com.calberia.event;

import com.calberia.context.Element;

public abstract interface LocalEvent extends GenericEvent
{
  public abstract Element getSource();

  public abstract double getX();

  public abstract double getY();
}
