package com.calberia.charts;

/**
 * An image used in a chart.
 */
public interface Image {

  /**
   * Gets the height of the image. */
  public int getHeight();

  /**
   * Gets the width of the image. */
  public int getWidth();
}
