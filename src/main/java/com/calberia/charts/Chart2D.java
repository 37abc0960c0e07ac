package com.calberia.charts;

/**
 * Attribute constants distinguishing the description axis and the
 * value axis of 2D charts.
 */
public interface Chart2D {

  /**
   * Value that an axis's getAttribute returns when that axis is the description axis.
   */
  public static final int DESCRIPTION_AXIS_ATTRIBUTE = 0;

  public static final int VALUE_AXIS_ATTRIBUTE = 1;
}
