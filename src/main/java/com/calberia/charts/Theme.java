package com.calberia.charts;

import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;

import java.util.List;

/**
 * Concrete theme of a chart.
 * @see ThemePartial
 */
public interface Theme extends DisplaySettings {

  /**
   * @return Chart the theme is related to
   */
  Chart getChart();

  /**
   * Gets theme property by name.
   * @param name - Name of the property
   * @return Theme property
   */
  ThemeProperty getProperty(String name);

  /**
   * @param name - Name of the property
   * @return True if the property exists
   */
  boolean hasProperty(String name);

  /**
   * All properties of the same type.
   * @param type - Property type
   * @return List of properties of the same type
   */
  List<ThemeProperty> getAllPropertiesOfType(ThemePropertyType type);

  /**
   * Add display settings.
   * @param settings - Display settings to add
   */
  void addDisplaySettings(DisplaySettings settings);

  /**
   * Adds default options that are missing.
   */
  void addMissingDefaultOptions();

  /**
   * @param valueSetIndex
   * @param maxValueSetIndex
   * @return Color of value set (or null)
   */
  ThemeColor getValueSetColor(int valueSetIndex, int maxValueSetIndex);

  /**
   * @param valueSetIndex
   * @param maxValueSetIndex
   * @param allowDefaultColor
   * @return Color of value set (or null)
   */
  ThemeColor getValueSetColor(int valueSetIndex, int maxValueSetIndex, boolean allowDefaultColor);
}
