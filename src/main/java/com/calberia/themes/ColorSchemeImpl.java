package com.calberia.themes;

import com.calberia.charts.ColorScheme;
import com.calberia.charts.DisplaySettings;
import com.calberia.charts.styles.ChartType;
import com.calberia.themes.properties.ColorThemeProperty;

/**
 * <p>
 * A color scheme holding general and chart type specific color
 * <code>ThemeProperty</code> objects.
 * 
 */
public class ColorSchemeImpl extends AbstractDisplaySettings implements ColorScheme {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    /**
     * Returns a color <code>ThemeProperty</code> by name and optional chart
     * type.
     * 
     * @param target The desired chart/plot type. If <code>null</code>, the
     *            chart/plot type specific colors will be ignored.
     * @param name The name of the color <code>ThemeProperty</code>.
     * @return The color <code>ThemeProperty</code> with the given name;
     *         <code>null</code> if no color was found.
     */
    @Override
    public ColorThemeProperty getProperty(final ChartType target, final String name) {

        // The chart type specific entry wins only when its map contains the name. Otherwise the
        // general map answers, and a name in neither yields null.
        if (target != null && getChartSpecificProperties(target).containsKey(name)) {
            return (ColorThemeProperty) getChartSpecificProperties(target).get(name);
        } else {
            return (ColorThemeProperty) getGeneralProperties().get(name);
        }
    }

    /**
     * Adds the property to this color scheme. Throws exception if the property
     * is not a color type.
     * 
     * @param property The color <code>ThemeProperty</code> to add.
     */
    @Override
    public void addProperty(final ThemeProperty property) {
        // Rejects null and non-COLOR properties. The message carries the name, or null for a null
        // property. The cast below throws ClassCastException for a COLOR-typed property that is
        // not a ColorThemeProperty.
        if (property == null || !ThemePropertyType.COLOR.equals(property.getType())) {
            throw new IllegalArgumentException("Trying to add a property to a ColorScheme that is not a ColorThemeProperty! " + (property == null ? null : property.getName()));
        }
        super.addProperty((ColorThemeProperty) property);
    }

    @Override
    public DisplaySettings.Type getType() {
        return DisplaySettings.Type.COLOR_SCHEME;
    }
}
