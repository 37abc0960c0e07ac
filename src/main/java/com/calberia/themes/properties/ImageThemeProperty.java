/*
 * Associates a property name with an image file name. The loaded Image stays null until setValue
 * supplies it, and getValue returns whatever was last set.
 */
package com.calberia.themes.properties;

import com.calberia.charts.Image;
import com.calberia.themes.ThemePropertyType;

public class ImageThemeProperty extends AbstractThemeProperty {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private String fileName;
	private Image value;
	
	public ImageThemeProperty(String name, String fileName) {
		this.name = name;
		this.fileName = fileName;
	}

	@Override
	public ThemePropertyType getType() {
		return ThemePropertyType.IMAGE;
	}

	@Override
	public Image getValue() {
		return value;
	}

	public void setValue(Image image) {
		this.value = image;
	}

	public String getFileName() {
		return fileName;
	}
}
