/*
 * Builds a light-blue color scheme. Its constructor registers named colors, each either a fixed
 * RGB value with an opacity or a reference that takes another property's value later.
 */
package com.calberia.themes.builtin;

public class ColorSchemeBlue extends AbstractColorScheme {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	

	public ColorSchemeBlue() {
		// Unlike the dark schemes, the axes inherit from BLACK, which matches the black grid lines
		// below at opacity 0.2.
		addProperty(inherit("AXIS_COLOR", "BLACK"));
		addProperty(inherit("AXIS_TICK_COLOR", "BLACK"));
		
		addProperty(color("HORIZONTAL_GRID_LINE_COLOR", 0,0,0, 0.2));
		addProperty(color("VERTICAL_GRID_LINE_COLOR", 0,0,0, 0.2));
		
		addProperty(color("BACKGROUND_COLOR", 141,179,217, 1.0));
		addProperty(inherit("SURROUNDING_WEBSITE_COLOR", "WHITE"));
		addProperty(inherit("BACKGROUND_SHADOW_COLOR", "BLACK"));
		addProperty(color("BACKGROUND_BORDER_COLOR", 79,106,133, 1.0));
		
		addProperty(inherit("LEGEND_COLOR", "TRANSPARENT"));
		addProperty(inherit("LEGEND_BG_COLOR", "TRANSPARENT"));
		addProperty(color("PLOT_AREA_COLOR", 255,255,255, 0.3));
		addProperty(color("CHART_AREA_COLOR", 255,255,255, 0.4));

		// The ten series colors, each fully opaque at 1.0, equal ColorSchemeBlack's except entries
		// 0 and 1 (207,50,50 and 65,154,217).
		addProperty(color("VALUE_SET_COLOR_0", 207,50,50, 1.0));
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
