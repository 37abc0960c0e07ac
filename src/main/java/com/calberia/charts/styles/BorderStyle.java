/*
 * Border style choices, each reporting the BORDER category through getSriStyle.
 */
package com.calberia.charts.styles;

import com.calberia.charts.SRIStyle;

/**
 * <p>
 * The chart border syle
 */
public enum BorderStyle implements ConcreteStyle {

    PLAIN, GLOSSY, BOLD, EMBOSSED, LIGHT3D, BRIGHT, CURVED;

    @Override
    public SRIStyle getSriStyle() {
        return SRIStyle.BORDER;
    }

    /**
     * Matches constant names case-insensitively; unlike the alias lookups, a null string throws
     * NullPointerException and an unknown name throws IllegalArgumentException.
     */
    public static BorderStyle getStyleFromString(String str) {
        return BorderStyle.valueOf(str.toUpperCase());
    }
}
