package com.calberia.charts.styles;

/**
 * <p>
 * The symbols shown in the legend, such as circles, squares and the like.
 */
public enum LegendSymbolType {
    CIRCLE,
    SQUARE,
    TRIANGLE,
    DIAMOND,
    /**
     * LINE exists only here, not in ValuePointType.
     */
    LINE,
    IMAGE
}
