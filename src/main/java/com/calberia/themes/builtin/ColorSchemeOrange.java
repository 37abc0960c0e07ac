/*
 * Builds an orange color scheme by registering named properties in the constructor through the
 * base class helpers. Each property is either paired with a named color through inherit, or given
 * through color as three channel numbers from 0 to 255 plus a fourth fraction from 0 to 1. Here
 * the border color is added right after the background, ahead of the inherit pairs, and the rest
 * follows the sibling layout.
 */
package com.calberia.themes.builtin;

public class ColorSchemeOrange
        extends AbstractColorScheme {

    /**
     * Compile-time constants, so Java copies them into every reading class, and those classes must
     * be recompiled after a change.
     */
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    public ColorSchemeOrange() {
        super();

        addProperty(inherit("AXIS_COLOR", "BLACK"));
        addProperty(inherit("AXIS_TICK_COLOR", "BLACK"));

        addProperty(color("HORIZONTAL_GRID_LINE_COLOR", 0, 0, 0, 0.2));
        addProperty(color("VERTICAL_GRID_LINE_COLOR", 0, 0, 0, 0.2));

        addProperty(color("BACKGROUND_COLOR", 255, 195, 57, 1.0));
        addProperty(color("BACKGROUND_BORDER_COLOR", 127, 106, 57, 1.0));

        addProperty(inherit("SURROUNDING_WEBSITE_COLOR", "WHITE"));
        addProperty(inherit("BACKGROUND_SHADOW_COLOR", "BLACK"));

        addProperty(inherit("LEGEND_COLOR", "TRANSPARENT"));
        addProperty(inherit("LEGEND_BG_COLOR", "TRANSPARENT"));

        addProperty(color("PLOT_AREA_COLOR", 255, 255, 255, 0.3));
        addProperty(color("CHART_AREA_COLOR", 255, 255, 255, 0.4));

        // These are ten palette entries, 0 through 9, fully opaque and identical to the other
        // schemes.
        addProperty(color("VALUE_SET_COLOR_0", 207, 24, 24, 1.0));
        addProperty(color("VALUE_SET_COLOR_1", 11, 146, 206, 1.0));
        addProperty(color("VALUE_SET_COLOR_2", 133, 179, 9, 1.0));
        addProperty(color("VALUE_SET_COLOR_3", 255, 161, 42, 1.0));
        addProperty(color("VALUE_SET_COLOR_4", 98, 146, 0, 1.0));
        addProperty(color("VALUE_SET_COLOR_5", 82, 200, 225, 1.0));
        addProperty(color("VALUE_SET_COLOR_6", 197, 156, 108, 1.0));
        addProperty(color("VALUE_SET_COLOR_7", 251, 237, 32, 1.0));
        addProperty(color("VALUE_SET_COLOR_8", 0, 169, 157, 1.0));
        addProperty(color("VALUE_SET_COLOR_9", 215, 117, 68, 1.0));
    }
}
