/*
 * Holds a named Boolean value. The value can be built either from a Boolean or from text.
 */
package com.calberia.themes.properties;

import com.calberia.themes.ThemePropertyType;

public class BooleanThemeProperty extends AbstractThemeProperty {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private Boolean value;

	public BooleanThemeProperty(String name, String value) {
		this.name = name;
		// Boolean.valueOf yields true only for "true" in any letter case. Any other text,
		// including null, gives false.
		this.value = Boolean.valueOf(value);
	}
	
	public BooleanThemeProperty(String name, Boolean value) {
		this.name = name;
		this.value = value;
	}
	
	@Override
	public Boolean getValue() {
		return value;
	}

	@Override
	public ThemePropertyType getType() {
		return ThemePropertyType.BOOLEAN;
	}
}
