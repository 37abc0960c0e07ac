package com.calberia.charts;

/**
 * Display settings describing a palette.
 */
public interface Palette extends DisplaySettings {
}
