package com.calberia.charts;

/**
 * The subtypes of <code>Chart2DBarImpl</code> determine how
 * the bars should be drawn.
 */
public enum BarSubtype {
  
  /**
   * Bars are drawn next to each other. */
  CLUSTERED,
  
  /**
   * Bars are stacked on top of each other. */
  STACKED,
  
  /**
   * Stacked bars where the total of all values is treated as if it was
   * <code>100</code>. */
  STACKED_100
}
