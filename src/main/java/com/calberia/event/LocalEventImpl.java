/*
 * Holds the source element and the swallow flag for element events; position, dispatch and type
 * come from subclasses.
 */
package com.calberia.event;

import com.calberia.context.Element;

public abstract class LocalEventImpl
  implements LocalEvent
{
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  private boolean swallowed;
  /**
   * Null until setSource is called, so getSource returns null before then.
   */
  protected Element source;

  public void setSource(Element source)
  {
    this.source = source;
  }

  public Element getSource()
  {
    return this.source;
  }

  public boolean isSwallowed()
  {
    return this.swallowed;
  }

  public void swallow()
  {
    this.swallowed = true;
  }
}
