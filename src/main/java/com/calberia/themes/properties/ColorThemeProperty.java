/*
 * A named color property. It can be created from a ready color, from text, by copying another
 * color property, or empty. When no color is available, it can carry the name of the property to
 * inherit from later. getValue reports either the color's text form or that pending source name.
 */
package com.calberia.themes.properties;

import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeColorImpl;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

public class ColorThemeProperty extends AbstractThemeProperty {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	protected static Logger logger = AbstractLoggerFactory.get().create(ColorThemeProperty.class);

	private ThemeColor value;
	/** If the value variable is set to {@code null} during loading, this variable is used as a late binding for color inheritance. */
	private String lateInheritanceFrom;

	/**
	 * The property takes its name from the given color.
	 */
	public ColorThemeProperty(ThemeColorImpl value) {
		name = value.getName();
		this.value = value;
	}

	/**
	 * The source must be a ColorThemeProperty; any other type fails the cast. If the source has a
	 * color, that color is cloned rather than shared. If it has none, this property stays empty
	 * and an error is logged.
	 */
	public ColorThemeProperty(String name, ThemeProperty value) {
		this.name = name;
		
		if (((ColorThemeProperty)value).getInternalValue() == null) {
			this.value = null;
			logger.error("Could not inherit color from "+value.getName()+" to "+name);
		} else {
			this.value = ((ColorThemeProperty)value).getInternalValue().clone();
		}
	}
	
	/** Uses the given string to create a new color. */
	public ColorThemeProperty(String name, String value) {
		// If the text cannot be parsed, an error is logged and a default-constructed color is used
		// instead. The color is therefore never null here, and it always receives the property's
		// name.
		this.name = name;
		this.value = ThemeColorImpl.fromString(value);
		if (this.value == null) {
			logger.error("Could not convert color string \""+value+"\" on color \""+name+"\"!");
			this.value = new ThemeColorImpl();
		}
		this.value.setName(name);
	}

	/**
	 * Leaves the color null. It can be filled later through setInternalValue or resolved using the
	 * late inheritance name.
	 */
	public ColorThemeProperty(String name) {
		this.name = name;
	}

	@Override
	public ThemePropertyType getType() {
		return ThemePropertyType.COLOR;
	}

	@Override
	public String getValue() {
		// While no color is set, the pending inheritance source name is returned instead. This can
		// also be null.
		if (value == null) {
			return lateInheritanceFrom;
		}
		return value.toString();
	}

	public ThemeColor getInternalValue() {
		return value;
	}
	
	public void setInternalValue(ThemeColor value) {
		this.value = value;
	}

	public String getLateInheritanceFrom() {
		return lateInheritanceFrom;
	}

	public void setLateInheritanceFrom(String lateInheritanceFrom) {
		this.lateInheritanceFrom = lateInheritanceFrom;
	}
}
