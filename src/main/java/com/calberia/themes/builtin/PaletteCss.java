/*
 * Builds a fixed palette of named RGB colors. The constructor wraps each name and its channels in
 * a ThemeColorImpl, packs that into a ColorThemeProperty through the private color helper, and
 * passes it to the inherited addProperty in source order. Once every color is registered, the
 * palette takes the runtime class name as its own name and writes a trace line. The class declares
 * no fields and stores everything through PaletteImpl, so the whole palette is filled while new
 * runs.
 */
package com.calberia.themes.builtin;

import com.calberia.themes.PaletteImpl;
import com.calberia.themes.ThemeColorImpl;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.util.AbstractLoggerFactory;

/**
 * Adds no state of its own; every color and the palette name are stored through inherited
 * PaletteImpl methods during construction.
 */
public class PaletteCss extends PaletteImpl {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Each call below creates new property and color objects, so two palette instances never share
	 * color entries created here.
	 */
	public PaletteCss(){
		// Channels are integers from 0 to 255 and alpha is a double, passed as 1 on every entry;
		// the rgba strings in the theme options use the same 0-to-1 alpha scale, as in
		// rgba(0,0,0,0.1).
		addProperty(color("BLACK", 0, 0, 0, 1));
		// GRAY and GREY are two separate entries with identical channels (128,128,128), so both
		// spellings are registered; the DARK, DIM, LIGHT, DARKSLATE, LIGHTSLATE and SLATE gray
		// names below are paired the same way.
		addProperty(color("GRAY", 128, 128, 128, 1));
		addProperty(color("GREY", 128, 128, 128, 1));
		addProperty(color("MAROON", 128, 0, 0, 1));
		addProperty(color("RED", 255, 0, 0, 1));
		addProperty(color("ORANGE", 255, 165, 0, 1));
		addProperty(color("GREEN", 0, 128, 0, 1));
		addProperty(color("LIME", 0, 255, 0, 1));
		addProperty(color("OLIVE", 128, 128, 0, 1));
		addProperty(color("YELLOW", 255, 255, 0, 1));
		addProperty(color("NAVY", 0, 0, 128, 1));
		addProperty(color("BLUE", 0, 0, 255, 1));
		addProperty(color("PURPLE", 128, 0, 128, 1));
		addProperty(color("FUCHSIA", 255, 0, 255, 1));
		addProperty(color("PINK", 255, 0, 255, 1));
		addProperty(color("TEAL", 0, 128, 128, 1));
		addProperty(color("AQUA", 0, 255, 255, 1));
		addProperty(color("SILVER", 192, 192, 192, 1));
		// Names are written in upper case, the same form as the $WHITE token used in the popup
		// options of ThemeStandardBusiness.
		addProperty(color("WHITE", 255, 255, 255, 1));
		// From here the list runs alphabetically from ALICEBLUE to YELLOWGREEN, with the same
		// channel values as the CSS color keywords of the same names.
		addProperty(color("ALICEBLUE", 240, 248, 255, 1));
		addProperty(color("ANTIQUEWHITE", 250, 235, 215, 1));
		addProperty(color("AQUAMARINE", 127, 255, 212, 1));
		addProperty(color("AZURE", 240, 255, 255, 1));
		addProperty(color("BEIGE", 245, 245, 220, 1));
		addProperty(color("BISQUE", 255, 228, 196, 1));
		addProperty(color("BLANCHEDALMOND", 255, 235, 205, 1));
		addProperty(color("BLUEVIOLET", 138, 43, 226, 1));
		addProperty(color("BROWN", 165, 42, 42, 1));
		addProperty(color("BURLYWOOD", 222, 184, 135, 1));
		addProperty(color("CADETBLUE", 95, 158, 160, 1));
		addProperty(color("CHARTREUSE", 127, 255, 0, 1));
		addProperty(color("CHOCOLATE", 210, 105, 30, 1));
		addProperty(color("CORAL", 255, 127, 80, 1));
		addProperty(color("CORNFLOWERBLUE", 100, 149, 237, 1));
		addProperty(color("CORNSILK", 255, 248, 220, 1));
		addProperty(color("CRIMSON", 220, 20, 60, 1));
		addProperty(color("DARKBLUE", 0, 0, 139, 1));
		addProperty(color("DARKCYAN", 0, 139, 139, 1));
		addProperty(color("DARKGOLDENROD", 184, 134, 11, 1));
		addProperty(color("DARKGRAY", 169, 169, 169, 1));
		addProperty(color("DARKGREEN", 0, 100, 0, 1));
		addProperty(color("DARKGREY", 169, 169, 169, 1));
		addProperty(color("DARKKHAKI", 189, 183, 107, 1));
		addProperty(color("DARKMAGENTA", 139, 0, 139, 1));
		addProperty(color("DARKOLIVEGREEN", 85, 107, 47, 1));
		addProperty(color("DARKORANGE", 255, 140, 0, 1));
		addProperty(color("DARKORCHID", 153, 50, 204, 1));
		addProperty(color("DARKRED", 139, 0, 0, 1));
		addProperty(color("DARKSALMON", 233, 150, 122, 1));
		addProperty(color("DARKSEAGREEN", 143, 188, 143, 1));
		addProperty(color("DARKSLATEBLUE", 72, 61, 139, 1));
		addProperty(color("DARKSLATEGRAY", 47, 79, 79, 1));
		addProperty(color("DARKSLATEGREY", 47, 79, 79, 1));
		addProperty(color("DARKTURQUOISE", 0, 206, 209, 1));
		addProperty(color("DARKVIOLET", 148, 0, 211, 1));
		addProperty(color("DEEPPINK", 255, 20, 147, 1));
		addProperty(color("DEEPSKYBLUE", 0, 191, 255, 1));
		addProperty(color("DIMGRAY", 105, 105, 105, 1));
		addProperty(color("DIMGREY", 105, 105, 105, 1));
		addProperty(color("DODGERBLUE", 30, 144, 255, 1));
		addProperty(color("FIREBRICK", 178, 34, 34, 1));
		addProperty(color("FLORALWHITE", 255, 250, 240, 1));
		addProperty(color("FORESTGREEN", 34, 139, 34, 1));
		addProperty(color("GAINSBORO", 220, 220, 220, 1));
		addProperty(color("GHOSTWHITE", 248, 248, 255, 1));
		addProperty(color("GOLD", 255, 215, 0, 1));
		addProperty(color("GOLDENROD", 218, 165, 32, 1));
		addProperty(color("GREENYELLOW", 173, 255, 47, 1));
		addProperty(color("HONEYDEW", 240, 255, 240, 1));
		addProperty(color("HOTPINK", 255, 105, 180, 1));
		addProperty(color("INDIANRED", 205, 92, 92, 1));
		addProperty(color("INDIGO", 75, 0, 130, 1));
		addProperty(color("IVORY", 255, 255, 240, 1));
		addProperty(color("KHAKI", 240, 230, 140, 1));
		addProperty(color("LAVENDER", 230, 230, 250, 1));
		addProperty(color("LAVENDERBLUSH", 255, 240, 245, 1));
		addProperty(color("LAWNGREEN", 124, 252, 0, 1));
		addProperty(color("LEMONCHIFFON", 255, 250, 205, 1));
		addProperty(color("LIGHTBLUE", 173, 216, 230, 1));
		addProperty(color("LIGHTCORAL", 240, 128, 128, 1));
		addProperty(color("LIGHTCYAN", 224, 255, 255, 1));
		addProperty(color("LIGHTGOLDENRODYELLOW", 250, 250, 210, 1));
		addProperty(color("LIGHTGRAY", 211, 211, 211, 1));
		addProperty(color("LIGHTGREEN", 144, 238, 144, 1));
		addProperty(color("LIGHTGREY", 211, 211, 211, 1));
		addProperty(color("LIGHTPINK", 255, 182, 193, 1));
		addProperty(color("LIGHTSALMON", 255, 160, 122, 1));
		addProperty(color("LIGHTSEAGREEN", 32, 178, 170, 1));
		addProperty(color("LIGHTSKYBLUE", 135, 206, 250, 1));
		addProperty(color("LIGHTSLATEGRAY", 119, 136, 153, 1));
		addProperty(color("LIGHTSLATEGREY", 119, 136, 153, 1));
		addProperty(color("LIGHTSTEELBLUE", 176, 196, 222, 1));
		addProperty(color("LIGHTYELLOW", 255, 255, 224, 1));
		addProperty(color("LIMEGREEN", 50, 205, 50, 1));
		addProperty(color("LINEN", 250, 240, 230, 1));
		addProperty(color("MEDIUMAQUAMARINE", 102, 205, 170, 1));
		addProperty(color("MEDIUMBLUE", 0, 0, 205, 1));
		addProperty(color("MEDIUMORCHID", 186, 85, 211, 1));
		addProperty(color("MEDIUMPURPLE", 147, 112, 219, 1));
		addProperty(color("MEDIUMSEAGREEN", 60, 179, 113, 1));
		addProperty(color("MEDIUMSLATEBLUE", 123, 104, 238, 1));
		addProperty(color("MEDIUMSPRINGGREEN", 0, 250, 154, 1));
		addProperty(color("MEDIUMTURQUOISE", 72, 209, 204, 1));
		addProperty(color("MEDIUMVIOLETRED", 199, 21, 133, 1));
		addProperty(color("MIDNIGHTBLUE", 25, 25, 112, 1));
		addProperty(color("MINTCREAM", 245, 255, 250, 1));
		addProperty(color("MISTYROSE", 255, 228, 225, 1));
		addProperty(color("MOCCASIN", 255, 228, 181, 1));
		addProperty(color("NAVAJOWHITE", 255, 222, 173, 1));
		addProperty(color("OLDLACE", 253, 245, 230, 1));
		addProperty(color("OLIVEDRAB", 107, 142, 35, 1));
		addProperty(color("ORANGE", 255, 165, 0, 1));
		addProperty(color("ORANGERED", 255, 69, 0, 1));
		addProperty(color("ORCHID", 218, 112, 214, 1));
		addProperty(color("PALEGOLDENROD", 238, 232, 170, 1));
		addProperty(color("PALEGREEN", 152, 251, 152, 1));
		addProperty(color("PALETURQUOISE", 175, 238, 238, 1));
		addProperty(color("PALEVIOLETRED", 219, 112, 147, 1));
		addProperty(color("PAPAYAWHIP", 255, 239, 213, 1));
		addProperty(color("PEACHPUFF", 255, 218, 185, 1));
		addProperty(color("PERU", 205, 133, 63, 1));
		addProperty(color("PINK", 255, 192, 203, 1));
		addProperty(color("PLUM", 221, 160, 221, 1));
		addProperty(color("POWDERBLUE", 176, 224, 230, 1));
		addProperty(color("ROSYBROWN", 188, 143, 143, 1));
		addProperty(color("ROYALBLUE", 65, 105, 225, 1));
		addProperty(color("SADDLEBROWN", 139, 69, 19, 1));
		addProperty(color("SALMON", 250, 128, 114, 1));
		addProperty(color("SANDYBROWN", 244, 164, 96, 1));
		addProperty(color("SEAGREEN", 46, 139, 87, 1));
		addProperty(color("SEASHELL", 255, 245, 238, 1));
		addProperty(color("SIENNA", 160, 82, 45, 1));
		addProperty(color("SKYBLUE", 135, 206, 235, 1));
		addProperty(color("SLATEBLUE", 106, 90, 205, 1));
		addProperty(color("SLATEGRAY", 112, 128, 144, 1));
		addProperty(color("SLATEGREY", 112, 128, 144, 1));
		addProperty(color("SNOW", 255, 250, 250, 1));
		addProperty(color("SPRINGGREEN", 0, 255, 127, 1));
		addProperty(color("STEELBLUE", 70, 130, 180, 1));
		addProperty(color("TAN", 210, 180, 140, 1));
		addProperty(color("THISTLE", 216, 191, 216, 1));
		addProperty(color("TOMATO", 255, 99, 71, 1));
		addProperty(color("TURQUOISE", 64, 224, 208, 1));
		addProperty(color("VIOLET", 238, 130, 238, 1));
		addProperty(color("WHEAT", 245, 222, 179, 1));
		addProperty(color("WHITESMOKE", 245, 245, 245, 1));
		addProperty(color("YELLOWGREEN", 154, 205, 50, 1));
		
		// getClass() returns the runtime class, so the palette name is the fully qualified class
		// name, e.g. "com.calberia.themes.builtin.PaletteCss". A subclass would get its own
		// class name here, not this one.
		setName(this.getClass().getName());
		// Runs last, so the trace line is written only after every color has been added and the
		// name set; the logger is created from the runtime class.
		AbstractLoggerFactory.get().create(getClass()).trace("instantiated");
	}
	
	/**
	 * Builds one property per call: a new ThemeColorImpl carrying the name and channels, wrapped
	 * in a new ColorThemeProperty. Nothing is range-checked here, so channel and alpha values
	 * reach ThemeColorImpl exactly as written.
	 */
	private ColorThemeProperty color(String name, int r, int g, int b, double alpha){return new ColorThemeProperty(new ThemeColorImpl(name, r, g, b, alpha));}
	
	
}
