package com.calberia.themes.builtin;

import com.calberia.themes.ColorSchemeImpl;
import com.calberia.themes.ThemeColorImpl;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.util.AbstractLoggerFactory;

/**
 * Abstract base class for all ColorSchemes that are available by default
 * in an Arcadia-Charts installation. ColorSchemes are used to
 * define the color values in a single container, instead of doing this
 * inside themes.
 *
 * @see com.calberia.themes.ColorScheme
 * @see com.calberia.themes.ColorSchemeImpl
 */
public abstract class AbstractColorScheme extends ColorSchemeImpl {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Constructor.
	 */
	public AbstractColorScheme() {
		// Names every scheme after its runtime class, e.g.
		// "com.calberia.themes.builtin.ColorSchemeBlack", so subclasses need not set a name
		// themselves.
		setName(getClass().getName());
		
		// The logger is created for the concrete subclass, not for this abstract class.
		AbstractLoggerFactory.get().create(getClass()).trace("instantiated");
	}
	
	/**
	 * Creates a color with RGB values and opacity out of the given values
	 * and assigns it to a new ColorThemeProperty.
	 *
	 * @param pName The color's name
	 * @param pRed The color's red component
	 * @param pGreen The color's green component
	 * @param pBlue The color's blue component
	 * @param pOpacity The color's opacity value
	 * @return The created ColorThemeProperty named pName
	 */
	protected ThemeProperty color(String pName, int pRed, int pGreen, int pBlue, double pOpacity) {
		// The color itself carries pName; the returned property wraps that named color.
		ThemeColorImpl color =
				new ThemeColorImpl(pRed, pGreen, pBlue, pOpacity);
		color.setName(pName);
		
		return new ColorThemeProperty(color);
	}
	
	/**
	 * Creates a new ColorThemeProperty and fills it with a value that
	 * inherits from another property.
	 *
	 * @param pPropertyName The name this new property should have
	 * @param pPropertyNameToInheritFrom The name of the property to inherit the value from
	 * @return A new ColorThemeProperty named pPropertyName
	 *          with the value inherited from pPropertyNameToInheritFrom
	 */
	protected ColorThemeProperty inherit(String pPropertyName, String pPropertyNameToInheritFrom) {
		// Only the source property's name is recorded on the new property; no color is looked up
		// at this point.
		ColorThemeProperty prop = new ColorThemeProperty(pPropertyName);
		prop.setLateInheritanceFrom(pPropertyNameToInheritFrom);
		return prop;
	}	
}
