package com.calberia.charts;

/**
 * The types of a <code>Chart2DBarImpl</code>. */
public enum BarType {
  
  /**
   * Bars are vertical. */
  VERTICAL,
  
  /**
   * Bars are horizontal. */
  HORIZONTAL
}
