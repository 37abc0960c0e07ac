package com.calberia.charts;

/**
 * Where the footer goes relative to the chart.
 */
public enum FooterPosition {
  /**
   * The footer is placed inside the chart. */
  INSIDE,
  /**
   * The footer element is placed below the actual chart. */
  OUTSIDE
}
