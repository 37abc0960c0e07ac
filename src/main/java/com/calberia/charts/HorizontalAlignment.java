/*
 * Horizontal placement options; MarkerHandler centres its marker label text with CENTER.
 */
package com.calberia.charts;

public enum HorizontalAlignment {

  LEFT,
  RIGHT,
  CENTER
}
