/*
 * A named text property. Its value can be replaced at any time through setValue.
 */
package com.calberia.themes.properties;

import com.calberia.themes.ThemePropertyType;

public class StringThemeProperty extends AbstractThemeProperty {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private String value;
	
	public StringThemeProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public ThemePropertyType getType() {
		return ThemePropertyType.STRING;
	}

	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
