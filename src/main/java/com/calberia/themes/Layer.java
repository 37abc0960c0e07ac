/*
 * Lists the drawing layers. ALL holds every constant, and setOf builds an EnumSet from chosen
 * ones.
 */
package com.calberia.themes;

import java.util.EnumSet;

/**
 * This enumeration represents the layer names:
 * <ul>
 * <li>BACKGROUND</li>
 * <li>CHART</li>
 * <li>LEGEND</li>
 * <li>OVERLAY</li>
 * <li>ZOOMAREA</li>
 * <li>SCROLLBAR</li>
 * <li>TEXT</li>
 * <li>MARKER</li>
 * <li>POPUP</li>
 * </ul>
 * 
 */
public enum Layer {

    BACKGROUND,
    CHART,
    LEGEND,
    OVERLAY,
    ZOOMAREA,
    SCROLLBAR,
    TEXT,
    MARKER,
    POPUP;

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    public static final EnumSet<Layer> ALL = EnumSet.allOf(Layer.class);

    /**
     * Returns null, not an empty set, when no layers are passed. The set is created from the first
     * layer's declaring class.
     */
    public static EnumSet<Layer> setOf(final Layer... layers) {
        EnumSet<Layer> result = null;
        for (Layer layer : layers) {
            if (result == null) {
                result = EnumSet.noneOf(layer.getDeclaringClass());
            }
            result.add(layer);
        }
        return result;
    }
}
