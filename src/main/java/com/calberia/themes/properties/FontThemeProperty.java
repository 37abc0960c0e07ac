/*
 * Associates a property name with a font file name. The loaded Font stays null until setValue
 * supplies it, and getValue returns whatever was last set.
 */
package com.calberia.themes.properties;

import com.calberia.charts.Font;
import com.calberia.themes.ThemePropertyType;

public class FontThemeProperty extends AbstractThemeProperty {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private String fileName;
	private Font value;
	
	public FontThemeProperty(String name, String fileName) {
		this.name = name;
		this.fileName = fileName;
	}

	@Override
	public ThemePropertyType getType() {
		return ThemePropertyType.FONT;
	}

	@Override
	public Font getValue() {
		return value;
	}

	public void setValue(Font font) {
		this.value = font;
	}

	public String getFileName() {
		return fileName;
	}
}
