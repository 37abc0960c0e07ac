package com.calberia.axis;

/**
 * The Enum AxisOrientation.
 */
public enum AxisOrientation
{

    /** Axis that runs vertical on chart. */
    VERTICAL,

    /** Axis that runs horizontal on chart. */
    HORIZONTAL
}
