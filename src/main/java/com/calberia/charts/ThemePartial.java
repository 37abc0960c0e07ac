package com.calberia.charts;

/**
 * Partial style information for a {@link Chart}.
 * @see Theme
 */
public interface ThemePartial extends DisplaySettings {
}
