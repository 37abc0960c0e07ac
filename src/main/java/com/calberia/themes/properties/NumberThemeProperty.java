/*
 * A named numeric property. Its value can be replaced at any time through setValue.
 */
package com.calberia.themes.properties;

import com.calberia.themes.ThemePropertyType;

public class NumberThemeProperty extends AbstractThemeProperty {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private Number value;
	
	public NumberThemeProperty(String name, Number value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public ThemePropertyType getType() {
		return ThemePropertyType.NUMBER;
	}

	@Override
	public Number getValue() {
		return value;
	}

	public void setValue(Number value) {
		this.value = value;
	}
}
