package com.calberia.themes;

import com.calberia.charts.Theme;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.Util;

/**
 * Wraps a color string: "$NAME" refers to a color property of the theme, and anything else is
 * parsed by ThemeColorImpl.fromString.
 */
public class ColorExpression {
	
	/**
	 * The library version.
	 */
	public static final String Version = "1.0.5-null";
	
	/**
	 * The library build date.
	 */
	public static final String BuildDate = "28.02.2013";
	
	private static final Logger logger = AbstractLoggerFactory.get().create(ColorExpression.class);
	
	/**
	 * Color black
	 */
	public static final ColorExpression BLACK = ColorExpression.create("$BLACK");
	
	/**
	 * Color white
	 */
	public static final ColorExpression WHITE = ColorExpression.create("$WHITE");
	
	/**
	 * Color red
	 */
	public static final ColorExpression RED = ColorExpression.create("rgb(255, 0, 0)");
	
	/**
	 * Color transparent
	 */
	public static final ColorExpression TRANSPARENT = ColorExpression.create("$TRANSPARENT");
	
	/**
	 * Default text color
	 */
	public static final ColorExpression DEFAULT_TEXT_COLOR = ColorExpression.create("$DEFAULT_TEXT_COLOR");
	
	private String expression;
	
	/**
	 * Null or empty input yields null rather than an instance, so callers must handle null.
	 */
	public static ColorExpression create(String expression) {
		if ((expression == null) ||(expression.length() <= 0)) {
			return null;
		} else {
			return new ColorExpression(expression);
		}
	}
	
	/**
	 * Creates a color expression. Preferably use static factory method create.
	 * @param expression the expression.
	 */
	protected ColorExpression(String expression) {
		this.expression = expression;
	}
	
	/**
	 * Evaluates the color value. <br />
	 * This is done by evaluating a color base on a given expression and the theme.
	 * @param theme The theme requesting the color
	 * @return The evaluated color
	 */
	public ThemeColor evaluateToColor(Theme theme) {
		if (theme == null) {
			AbstractLoggerFactory.get().create(ColorExpression.class)
		    .error("Theme is not initialized while trying to evaluate \"" + this.expression + "\" to color!");
			return null;
		}
		
		String expression = this.expression;
		if (expression.startsWith("$")) {
			// "$ BLACK " becomes "BLACK"; case is kept here, while inheritance source names are
			// uppercased.
			String propertyName = expression.substring(1).trim();
			ThemeProperty property = theme.getProperty(propertyName);
			
			// A missing or non-color property yields null without logging.
			if ((property == null) || !ThemePropertyType.COLOR.equals(property.getType())) {
				return null;
			} else {
				ColorThemeProperty colorThemeProperty = ((ColorThemeProperty)property);
				// Resolution writes the inherited value into the property itself, so later
				// evaluations return it directly.
				resolveInheritance(theme, propertyName, colorThemeProperty);
				return colorThemeProperty.getInternalValue();
			}
		} else {
			return ThemeColorImpl.fromString(expression);
		}
	}
	
	private ColorThemeProperty resolveInheritance(Theme theme, String propertyName, ColorThemeProperty property) {
		// Only properties without their own value that name an inheritance source are resolved;
		// all others are returned unchanged.
		if ((property.getInternalValue() == null) && (property.getLateInheritanceFrom() != null)) {
			String inheritFrom = property.getLateInheritanceFrom().toUpperCase();
			ThemeProperty inheritFromProperty = theme.getProperty(inheritFrom);
			if ((inheritFromProperty == null) || !ThemePropertyType.COLOR.equals(inheritFromProperty.getType())) {
				logger.error("Could not inherit color variable " + propertyName + ", " + inheritFrom + " is not (yet) defined!");
				Util.logStackTrace(logger);
				// The null return is ignored by evaluateToColor, which then returns the still-null
				// internal value.
				return null;
			} else {
				logger.trace("Trying to resolve inheritance for color " + propertyName + " with " + inheritFromProperty.getName() + " (" + inheritFromProperty.getClass().getName() + ")");
				ColorThemeProperty exactTargetClass = (ColorThemeProperty)inheritFromProperty;
				if (exactTargetClass.getInternalValue() == null) {
					// Follows the inheritance chain recursively until it reaches a property with
					// its own value. A chain that ends at an undefined colour leaves this one
					// without a value, as a missing source does.
					ColorThemeProperty evaluatedProperty = resolveInheritance(theme, inheritFromProperty.getName(), exactTargetClass);
					if (evaluatedProperty != null) {
						property.setInternalValue(evaluatedProperty.getInternalValue());
					}
				} else {
					property.setInternalValue(exactTargetClass.getInternalValue());
				}
			}
		}
		
		return property;
	}
	
	@Override
	public String toString() {
		return "[ColorExpression " + expression + "]";
	}
}
