package com.calberia.charts;

/**
 * Display settings describing a color scheme.
 */
public interface ColorScheme extends DisplaySettings {
}
