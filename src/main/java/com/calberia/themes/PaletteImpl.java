package com.calberia.themes;

import com.calberia.charts.DisplaySettings;
import com.calberia.charts.Palette;
import com.calberia.themes.properties.ColorThemeProperty;

/**
 * <p>
 * An object instance providing a list of color variations for related items.
 * </p>
 * 
 */
public class PaletteImpl extends AbstractDisplaySettings implements Palette {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    /**
     * Adds the property to this {@link Palette}. Throws exception if the
     * property is not a <code>ColorThemeProperty</code>.
     * 
     * @param property The <code>ColorThemeProperty</code> to be added.
     */
    @Override
    public void addProperty(final ThemeProperty property) {
        // Same check as in ColorSchemeImpl, but the message omits the name. The cast assumes
        // COLOR-typed properties are ColorThemeProperty instances.
        if (property == null || !ThemePropertyType.COLOR.equals(property.getType())) {
            throw new IllegalArgumentException("Trying to add a property to a Palette that is not a ColorThemeProperty!");
        }
        super.addProperty((ColorThemeProperty) property);
    }

    @Override
    public DisplaySettings.Type getType() {
        return DisplaySettings.Type.PALETTE;
    }
}
