/*
 * Builds a sand-colored scheme with a pale yellow background and a brown border by registering
 * named properties in the constructor through the base class helpers. Properties given through
 * inherit are paired with a named color. Properties given through color take three channel numbers
 * from 0 to 255 and a fourth fraction from 0 to 1. The base constructor runs first.
 */
package com.calberia.themes.builtin;

public class ColorSchemeSand
        extends AbstractColorScheme {

    /**
     * These compile-time constants are inlined by Java into every reader, so the readers must be
     * recompiled to pick up a change.
     */
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    public ColorSchemeSand() {
        super();

        addProperty(inherit("AXIS_COLOR", "BLACK"));
        addProperty(inherit("AXIS_TICK_COLOR", "BLACK"));

        addProperty(color("HORIZONTAL_GRID_LINE_COLOR", 0, 0, 0, 0.2));
        addProperty(color("VERTICAL_GRID_LINE_COLOR", 0, 0, 0, 0.2));

        addProperty(color("BACKGROUND_COLOR", 255, 247, 222, 1.0));

        addProperty(inherit("SURROUNDING_WEBSITE_COLOR", "WHITE"));
        addProperty(inherit("BACKGROUND_SHADOW_COLOR", "BLACK"));

        addProperty(color("BACKGROUND_BORDER_COLOR", 137, 125, 89, 1.0));

        addProperty(inherit("LEGEND_COLOR", "TRANSPARENT"));
        addProperty(inherit("LEGEND_BG_COLOR", "TRANSPARENT"));

        addProperty(color("PLOT_AREA_COLOR", 255, 255, 255, 0.3));
        addProperty(color("CHART_AREA_COLOR", 255, 255, 255, 0.4));

        // This is the shared ten-entry opaque palette, indexed 0 through 9, as in the other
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
