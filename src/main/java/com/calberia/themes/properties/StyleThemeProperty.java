/*
 * A named style given as a map from keys to strings. The constructor replaces the initial empty
 * map with the one passed in, which may be null. getValue returns that same map object, so changes
 * made through it show up in the property.
 */
package com.calberia.themes.properties;

import com.calberia.themes.ThemePropertyType;

import java.util.HashMap;

public class StyleThemeProperty extends AbstractThemeProperty {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private HashMap<String, String> value = new HashMap<String, String>();

	public StyleThemeProperty(String name, HashMap<String, String> hashMap) {
		this.name = name;
		this.value = hashMap;
	}

	@Override
	public HashMap<String, String> getValue() {
		return value;
	}

	@Override
	public ThemePropertyType getType() {
		return ThemePropertyType.STYLE;
	}
}
