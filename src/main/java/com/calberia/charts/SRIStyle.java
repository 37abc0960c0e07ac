package com.calberia.charts;

/**
 * Style rendering categories that a {@link com.calberia.charts.styles.ConcreteStyle} can be registered for.
 * @see Theming#getStyles()
 */
public enum SRIStyle {
  /**
   * These constants are the keys of the EnumMap returned by Theming#getStyles.
   */
  BORDER,

  SURFACE,

  GLOSSY,

  VALUE,

  VALUE_SLICE
}
