package com.calberia.charts;

import com.calberia.charts.styles.ChartType;
import com.calberia.layout.ResourceCallback;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;

import java.util.List;
import java.util.Map;

/**
 * Common base type for themes, partial themes, color schemes and palettes.
 * A DisplaySettings holds two categories of properties:<ul><li>General
 * properties, which apply to all charts</li><li>Chart specific
 * properties, which apply to a specific chart type</li></ul> */
public interface DisplaySettings {

  /**
   * Returns a property from the display settings for the given chart type.
   */
  public ThemeProperty getProperty(ChartType chartType, String name);

  /**
   * Adds a property to the display settings.
   */
  public void addProperty(ThemeProperty property);

  /**
   * Returns all properties which are not chart specific, i.e. all
   * properties which are to be set globally. */
  public Map<String, ThemeProperty> getGeneralProperties();

  /**
   * Get all chart specific properties for the given chart type.
   */
  public Map<String, ThemeProperty> getChartSpecificProperties(ChartType chartType);

  /**
   * Get all properties of a specified type for a specified chart type.
   */
  public List<ThemeProperty> getAllPropertiesOfType(ChartType chartType, ThemePropertyType propertyType);

  /**
   * Returns the name of this display settings. */
  public String getName();

  /**
   * Renames these settings; getName then returns the new name.
   */
  public void setName(String name);

  /**
   * Takes a callback typed to receive DisplaySettings.
   */
  public void onLoad(ResourceCallback<DisplaySettings> c);

  /**
   * Returns whether this display settings actually define any properties. */
  public boolean hasProperties();

  /**
   * Returns the type of the display settings. */
  public Type getType();

  /**
   * Specifies whether the display settings were built in or taken from an external file.
   */
  public enum Origin {
    /**
     * The display settings were built into the charting library.
     */
    BUILT_IN,
    /**
     * The display settings were taken from an external file.
     */
    EXTERNAL
  }

  /**
   * Represents the type of a {@link DisplaySettings}, it can either be a complete
   * theme, a partial theme, a palette or a color scheme. */
  public enum Type {
    /**
     * A complete theme. */
    THEME,
    /**
     * The type for color scheme settings.
     */
    COLOR_SCHEME,
    /**
     * PALETTE is for palettes; PARTIAL_THEME is for themes that define only some of the
     * properties.
     */
    PALETTE, PARTIAL_THEME
  }
}
