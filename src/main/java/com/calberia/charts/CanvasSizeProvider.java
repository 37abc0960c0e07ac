/*
 * Gives the width and height of a drawing canvas as doubles.
 */
package com.calberia.charts;

public interface CanvasSizeProvider {
  public double getWidth();

  public double getHeight();
}
