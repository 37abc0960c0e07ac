package com.calberia.charts;

import com.calberia.FailureBehavior;
import com.calberia.charts.styles.ChartType;
import com.calberia.context.Label;
import com.calberia.i18n.Locale;
import com.calberia.layout.Layouter;
import com.calberia.layout.ResourceCallback;
import com.calberia.model.values.ValueSet;
import com.calberia.themes.ThemeProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The common interface of all charts.
 */
public interface Chart extends Theming {

  /**
   * Returns the platform the chart is currently running on. */
  public RenderingPlatform getCurrentRenderingPlatform();

  /**
   * Sets the chart width. */
  public void setWidth(int width);

  /**
   * Sets the chart height. */
  public void setHeight(int height);

  /**
   * Returns the chart width set by the chart user. */
  public int getWidth();

  /**
   * Returns the chart height set by the chart user. */
  public int getHeight();

  /**
   * Returns the chart's {@link Theme}. */
  public Theme getTheme();

  /**
   * Adds a value set to the chart.<p>
   *
   * The new value set will be added to the chart immediately or when <code>update</code> is called next
   * depending on whether <code>setImmediateUpdate</code> has been called.
   */
  public void addValueSet(ValueSet valueSet);

  /**
   * Sets a value set at the index <code>valueSetIndex</code> to the chart.<p/>
   *
   * The value set will be set immediately or when <code>update</code> is next called, depending on
   * whether <code>setImmediateUpdate</code> has been called.
   */
  public void setValueSet(int valueSetIndex, ValueSet valueSet);

  /**
   * Clears all value sets from chart. They can be added again later on by means of the
   * <code>addValueSet</code> method.<p>
   *
   * The chart won't render until <code>update</code> has been called if <code>setImmediateUpdate</code>
   * is set to <code>false</code>.
   */
  public void clearValueSets();

  /**
   * Sets the layouter of the chart.
   */
  public void setLayouter(Layouter layouter);

  /**
   * @param immediateUpdate A boolean value indicating whether the chart should automatically be
   * updated each time you call <code>setValueSet</code>, <code>addValueSet</code>,
   * <code>clearValueSets</code> or <code>setTheme</code>.
   */
  public void setImmediateUpdate(boolean immediateUpdate);

  /**
   * Specifies how the chart should behave when an error occurs.
   */
  public void setFailureBehavior(FailureBehavior failureBehavior);

  /**
   * Enables or disables the debug mode. */
  public void setDebugMode(boolean debug);

  /**
   * In debugMode the chart returns a list of all displayed element
   * borders and annotations when calling the <code>getDebugInfos</code> method. */
  public List<DebugInfo> getDebugInfos();

  /**
   * Updates the chart.<br/>
   * This method should be called once you have made changes to the chart
   * and wish to update it - unless you've called the <code>setImmediateUpdate</code>
   * method with <code>true</code>.
   *
   * @throws ChartException */
  public void update() throws ChartException;

  /**
   * Creates an image to be used in renderers which need to load an image
   * before it is rendered, e.g. logos.
   */
  public Image createImage(String url);

  /**
   * This method creates a Label instance.<br/>
   * You may use this method in order to define your own element
   * to display on the chart.
   */
  public Label createLabel();

  /**
   * Specifies whether the chart should render its popup.
   */
  public void setShowPopup(boolean popupEnabled);

  /**
   * Specifies the text to be displayed in the popup.
   */
  public void setPopupText(String text);

  /**
   * Loads the display settings with the given name and passes them to the callback.
   */
  public void loadDisplaySettings(String name, ResourceCallback<DisplaySettings> callback);

  /**
   * Specifies the display settings to be used.
   *
   * @param displaySettings The display settings to be used by this chart.
   */
  public void setDisplaySettings(DisplaySettings displaySettings);

  /**
   * Returns a {@link com.calberia.themes.ThemeProperty} with
   * the given name.<br/>
   * It will only return properties which have been defined by the user, hence
   * you will receive <code>null</code> if there is no such value.
   */
  public ThemeProperty getUserDefinedThemeProperty(final String name);

  /**
   * Add a user defined theme property.
   */
  public void addUserDefinedThemeProperty(final ThemeProperty property);

  /**
   * Add a list of user defined theme properties
   */
  public void addUserDefinedThemeProperties(final ArrayList<ThemeProperty> themeProperties);

  /**
   * Applies user defined theme properties to the current theme.
   */
  public void applyUserDefinedThemeProperties();

  /**
   * Returns value indicating whether the plot area should be rendered. */
  public boolean isPlotAreaVisible();

  /**
   * Returns value indicating whether the chart area should be rendered. */
  public boolean isChartAreaVisible();

  /**
   * Returns the type of the chart. */
  public ChartType getType();

  /**
   * Returns the {@link com.calberia.i18n.Locale} set by the user. */
  public Locale getLocale();

  /**
   * Sets the chart's default locale.
   */
  public void setLocale(Locale locale);

  /**
   * Returns the automatic deactivation setting.
   */
  public boolean isAutomaticDeactivation();

  /**
   * Sets the automatic deactivation.
   */
  public void setAutomaticDeactivation(boolean newValue);

  /**
   * returns the current API-Key
   */
  public String getLicenseKey();

  /**
   * Sets the given API-Key
   */
  public void setLicenseKey(String licenseKey);
}
