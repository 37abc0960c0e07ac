package com.calberia.model.values;

/**
 * Indicates the charting style of a value
 */
public enum RenderingHint {

    /**
     * AUTO is the hint every ValueSetImpl starts with until one is set.
     */
    AUTO, POINTS, BAR;

}
