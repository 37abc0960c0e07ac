/*
 * Places where a chart title can be drawn: above or below.
 */
package com.calberia.charts;

public enum TitlePosition {
    TOP, BOTTOM;
}
