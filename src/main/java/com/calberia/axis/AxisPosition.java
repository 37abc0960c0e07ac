package com.calberia.axis;

/**
 * The Enum AxisPosition.
 */
public enum AxisPosition {

    /** Axis on left side of chart. */
    LEFT,

    /** Axis on right side of chart. */
    RIGHT,

    /** Axis on top side of chart. */
    TOP,

    /** Axis on bottom side of chart. */
    BOTTOM
}
