package com.calberia.charts;

/**
 * The vertical alignment of the legend text relative to its marker */
public enum LegendTextPosition {
  
  /**
   * The text should appear on top of the marker symbol */
  TOP,
  
  /**
   * The text should appear at the bottom of the marker symbol */
  BOTTOM
}
