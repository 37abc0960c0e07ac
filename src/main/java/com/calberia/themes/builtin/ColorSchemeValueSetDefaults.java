/*
 * Registers only value set entries, each paired through inherit with a named color rather than
 * given as channel numbers. Unlike the other schemes here, it sets no background, axis, grid or
 * area properties.
 */
package com.calberia.themes.builtin;

public class ColorSchemeValueSetDefaults
        extends AbstractColorScheme {

    /**
     * These are compile-time constants that Java inlines into readers, so a change requires
     * recompiling those readers.
     */
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    public ColorSchemeValueSetDefaults() {
        super();

        addProperty(inherit("VALUE_SET_COLOR_0", "MAROON"));
        addProperty(inherit("VALUE_SET_COLOR_1", "LIME"));
        addProperty(inherit("VALUE_SET_COLOR_2", "GREEN"));
        addProperty(inherit("VALUE_SET_COLOR_3", "BLUE"));
        addProperty(inherit("VALUE_SET_COLOR_4", "NAVY"));
        addProperty(inherit("VALUE_SET_COLOR_5", "YELLOW"));
        addProperty(inherit("VALUE_SET_COLOR_6", "OLIVE"));
        addProperty(inherit("VALUE_SET_COLOR_7", "AQUA"));
        addProperty(inherit("VALUE_SET_COLOR_8", "TEAL"));
        addProperty(inherit("VALUE_SET_COLOR_9", "FUCHSIA"));
        // Index 10 has no counterpart in the other schemes, whose palettes stop at
        // VALUE_SET_COLOR_9.
        addProperty(inherit("VALUE_SET_COLOR_10","PURPLE"));
    }

}
