/*
 * Builds a dark blue color scheme by adding named color properties in its constructor. Some are
 * fixed RGB values with an opacity; others take their value later from WHITE, BLACK or
 * TRANSPARENT.
 */
package com.calberia.themes.builtin;

public class ColorSchemeDarkblue extends AbstractColorScheme {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	

	public ColorSchemeDarkblue() {
		addProperty(inherit("AXIS_COLOR", "WHITE"));
		addProperty(inherit("AXIS_TICK_COLOR", "WHITE"));
		
		addProperty(color("HORIZONTAL_GRID_LINE_COLOR", 255,255,255, 0.2));
		addProperty(color("VERTICAL_GRID_LINE_COLOR", 255,255,255, 0.2));
		
		// An opaque 0,51,102 background with a 48,72,100 border.
		addProperty(color("BACKGROUND_COLOR", 0,51,102, 1.0));
		addProperty(inherit("SURROUNDING_WEBSITE_COLOR", "WHITE"));
		addProperty(inherit("BACKGROUND_SHADOW_COLOR", "BLACK"));
		addProperty(color("BACKGROUND_BORDER_COLOR", 48,72,100, 1.0));
		
		addProperty(inherit("LEGEND_BG_COLOR", "TRANSPARENT"));
		addProperty(inherit("LEGEND_COLOR", "TRANSPARENT"));

		// The light blue 117,186,255 plot area is drawn at opacity 0.3, unlike the white used by
		// the brown, gray and red schemes.
		addProperty(color("PLOT_AREA_COLOR", 117,186,255, 0.3));
		addProperty(color("CHART_AREA_COLOR", 0,0,0, 0.3));

		// The series colors match ColorSchemeBlack's except VALUE_SET_COLOR_1, which is 65,154,217
		// as in ColorSchemeBlue.
		addProperty(color("VALUE_SET_COLOR_0", 207,24,24, 1.0));
		addProperty(color("VALUE_SET_COLOR_1", 65,154,217, 1.0));
		addProperty(color("VALUE_SET_COLOR_2", 133,179,9, 1.0));
		addProperty(color("VALUE_SET_COLOR_3", 255,161,42, 1.0));
		addProperty(color("VALUE_SET_COLOR_4", 98,146,0, 1.0));
		addProperty(color("VALUE_SET_COLOR_5", 82,200,225, 1.0));
		addProperty(color("VALUE_SET_COLOR_6", 197,156,108, 1.0));
		addProperty(color("VALUE_SET_COLOR_7", 251,237,32, 1.0));
		addProperty(color("VALUE_SET_COLOR_8", 0,169,157, 1.0));
		addProperty(color("VALUE_SET_COLOR_9", 215,117,68, 1.0));
	}
}
