/*
 * Three vertical alignment choices: top, middle and bottom.
 */
package com.calberia.charts;

public enum VerticalAlignment {
    TOP, MIDDLE, BOTTOM;
}
