package com.calberia.charts;

import com.calberia.context.Element;

/**
 * In debugMode, the chart returns a list of all displayed element
 * borders and annotations. This class is used as one node of the
 * list returned. */
public class DebugInfo {
  
  public static final String Version = "1.0.5-null";

  public static final String BuildDate = "28.02.2013"; 

  /**
   * Null only when built with the single-argument constructor.
   */
  private final Element element;

  private final String text;

  public DebugInfo(Element element, String text) {
    this.element = element;
    this.text = text;
  }

  /**
   * For information that is not tied to an element; getElement then returns null.
   */
  public DebugInfo(String nonElementInfo) {
    this.element = null;
    this.text = nonElementInfo;
  }

  public Element getElement() {
    return element;
  }

  public String getText() {
    return text;
  }
}
