package com.calberia.charts.styles;

import com.calberia.charts.SRIStyle;

/**
 * <p>
 * The visual attributes are arranged in a little hierarchy. "Concrete Styles"
 * are at the bottom of this hierarchy.
 * <p>
 * The idea is, that those concrete style enums are easily set. It is far more intuitive to only
 * set some easy styles like "3D" or so than a lot of single visual attributes.
 */
public interface ConcreteStyle {
    /**
     * Tells which style group a value belongs to, so values from different style enums can be
     * sorted by category.
     */
    SRIStyle getSriStyle();
}
