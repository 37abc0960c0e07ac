package com.calberia.charts.linechart;

import com.calberia.axis.AxisBlueprint;
import com.calberia.axis.AxisIdentity;
import com.calberia.axis.AxisPosition;
import com.calberia.charts.AbstractACChartBuilder;
import com.calberia.charts.ChartException;
import com.calberia.charts.DisplaySettings;
import com.calberia.charts.HorizontalAlignment;
import com.calberia.charts.LegendPosition;
import com.calberia.charts.LegendTextPosition;
import com.calberia.charts.TitlePosition;
import com.calberia.i18n.Locale;
import com.calberia.model.adapter.DataAdapterFactory;
import com.calberia.model.adapter.DataOrder;
import com.calberia.model.axis.AxisType;
import com.calberia.model.datatypes.DataModel;
import com.calberia.model.datatypes.DateDataType;
import com.calberia.model.values.ValueSet;
import com.calberia.themes.ColorGenerationMode;
import com.calberia.util.DateTimeFormatterImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Line chart builder.
 *
 * <p>Collects the configuration of a line chart (theme, title, legend, axes,
 * value sets and data import settings) and creates the chart with
 * {@link #build()}. All setters return the builder for chaining.</p>
 *
 * @see ACLineChart
 * @see AxisBlueprint
 * @see ValueSet
 */
public class ACLineChartBuilder extends AbstractACChartBuilder {

    /**
     * Library version.
     */
    public static final String Version =
            "1.0.5-null";

    /**
     * Library build date.
     */
    public static final String BuildDate = "28.02.2013";

    /**
     * The default chart size is 650 x 400 pixels. The size setters accept any int without checks.
     */
    private int width = 650;
    private int height = 400;

    /**
     * Delegate that holds the chart configuration and builds the chart.
     *
     * @see LineChart2DBuilder
     */
    private LineChart2DBuilder internal = new LineChart2DBuilder();

    /**
     * Url of an image used as a template for the value points.
     */
    protected String valuePointUrl = null;

    /**
     * Creates the ACLineChart from the configured parameters.
     */
    @Override
    public ACLineChart build() throws ChartException {

        // The chart is created first because the title image below needs the chart's own
        // implementation and image factory. Width and height are read only at this point, so size
        // changes made after this call reach only later builds.
        ACLineChart chart = new ACLineChart(width, height);

        // The title image is made before internal.build so that the delegate already holds it when
        // it builds the chart. Each build() creates a fresh image from the new chart. When
        // titleImageUrl is null, setTitleImage is not called, and whatever the delegate held
        // before is left as it was.
        if (titleImageUrl != null) {
            internal.setTitleImage(chart.getImpl().getImageFactory()
                    .createImage(chart.getImpl(), titleImageUrl));
        }

        // The display settings callback from the base class is obtained for this chart and passed
        // to the delegate together with the chart and its implementation. A ChartException from
        // the delegate propagates out of build().
        internal.build(chart, chart.getImpl(), super
                .onReceiveDisplaySettingsCallback(chart));

        return chart;
    }

    /**
     * Sets the pixel height of the graph overall.
     *
     * @param height Height of the chart in pixels
     */
    public ACLineChartBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Sets the pixel width of the graph overall.
     *
     * @param width Width of the chart in pixels
     */
    public ACLineChartBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Returns the currently set theme.
     *
     * @return The currently set theme name.
     */
    public String getTheme() {
        return internal.getTheme();
    }

    /**
     * Sets the theme by name.
     *
     * @param name The name of the theme.
     */
    public ACLineChartBuilder setTheme(String name) {
        internal.setTheme(name);
        return this;
    }

    /**
     * Sets the theme by name with the given origin.
     *
     * @param name The name of the theme.
     * @param origin The origin of the setting.
     */
    public ACLineChartBuilder setTheme(String name, DisplaySettings.Origin origin) {
        internal.setTheme(name, origin);
        return this;
    }

    /**
     * Returns the currently set palette name.
     *
     * @return The currently set palette name.
     */
    public String getPalette() {
        return internal.getPalette();
    }

    /**
     * Sets the 'palette' and 'colorScheme' values in one step.
     *
     * @param palette     The palette name
     * @param colorScheme The colorScheme name.
     * @see ACLineChartBuilder#setColorScheme(String)
     */
    public ACLineChartBuilder setPalette(String palette, String colorScheme) {
        internal.setPalette(palette, colorScheme);
        return this;
    }

    /**
     * Sets the 'palette' and 'colorScheme' values in one step with the
     * given origins.
     *
     * @param palette           The palette name
     * @param colorScheme       The colorScheme name.
     * @param paletteOrigin     The origin for the palette setting.
     * @param colorSchemeOrigin The origin for the colorScheme setting.
     * @see ACLineChartBuilder#setColorScheme(String, DisplaySettings.Origin)
     */
    public ACLineChartBuilder setPalette(String palette, String colorScheme,
                                         DisplaySettings.Origin paletteOrigin, DisplaySettings.Origin colorSchemeOrigin) {
        // Palette and color scheme each carry their own origin, so the two values can come from
        // different sources.
        internal.setPalette(palette, colorScheme, paletteOrigin,
                colorSchemeOrigin);
        return this;
    }

    /**
     * Returns the currently set color scheme.
     *
     * @return The color scheme name.
     */
    public String getColorScheme() {
        return internal.getColorScheme();
    }

    /**
     * Sets the color scheme.
     *
     * <p>See also setColorScheme(String, Origin)</p>
     *
     * @param name The color scheme name.
     */
    public ACLineChartBuilder setColorScheme(String name) {
        internal.setColorScheme(name);
        return this;
    }

    /**
     * Sets the color scheme with the given origin.
     *
     * @param name The name of the colorscheme
     * @param origin The origin of the setting.
     */
    public ACLineChartBuilder setColorScheme(String name, DisplaySettings.Origin origin) {
        internal.setColorScheme(name, origin);
        return this;
    }

    /**
     * Returns the theme partials.
     *
     * @return The theme partials.
     */
    public ArrayList<String> getThemePartials() {
        return internal.getThemePartials();
    }

    /**
     * Adds an XML theme partial which overrides theme or custom settings.
     *
     * @param partial Your theme settings xml partial.
     */
    public ACLineChartBuilder addThemePartial(String partial) {
        // Each call adds one more partial. This builder offers no way to remove a partial again.
        internal.addThemePartial(partial);
        return this;
    }


    /**
     * Returns the currently set chart title.
     *
     * @return The chart title
     */
    public String getTitle() {
        return internal.getTitle();
    }

    /**
     * Sets the chart title.
     *
     * @param title The chart title.
     */
    public ACLineChartBuilder setTitle(String title) {
        internal.setTitle(title);
        return this;
    }

    /**
     * Sets the chart title together with the title position.
     *
     * @param title    The chart title.
     * @param position The position you want to set for your title.
     */
    public ACLineChartBuilder setTitle(String title, TitlePosition position) {
        internal.setTitle(title, position);
        return this;
    }

    /**
     * Sets the chart title together with the title position and a title
     * image.
     *
     * @param title    The chart title.
     * @param position The position you want to set for your title.
     * @param imageUrl The url to an image which is set as the title image,
     *                 ignored if null.
     */
    public ACLineChartBuilder setTitle(String title, TitlePosition position,
                                       String imageUrl) {
        // A null imageUrl keeps any title image url set earlier instead of clearing it. Call
        // setTitleImageUrl(null) to clear it.
        internal.setTitle(title, position);
        if (imageUrl != null) {
            setTitleImageUrl(imageUrl);
        }
        return this;
    }

    /**
     * Returns the title position.
     *
     * @return The chart title position.
     */
    public TitlePosition getTitlePosition() {
        return internal.getTitlePosition();
    }

    /**
     * Sets the position of the chart title.
     *
     * @param position The desired title position
     * @see TitlePosition
     */
    public ACLineChartBuilder setTitlePosition(TitlePosition position) {
        internal.setTitlePosition(position);
        return this;
    }

    /**
     * Sets the horizontal alignment of the chart title.
     *
     * @param value The text alignment.
     * @see HorizontalAlignment
     */
    public ACLineChartBuilder setTitleTextAlignment(HorizontalAlignment value) {
        internal.setTitleTextAlignment(value);
        return this;
    }

    /**
     * Returns the horizontal alignment of the chart title.
     *
     * @return The text alignment.
     */
    public HorizontalAlignment getTitleTextAlignment() {
        return internal.getTitleTextAlignment();
    }

    /**
     * Sets the horizontal alignment of the chart footer text.
     *
     * @param value The text alignment.
     * @see HorizontalAlignment
     */
    public ACLineChartBuilder setFooterTextAlignment(HorizontalAlignment value) {
        internal.setFooterTextAlignment(value);
        return this;
    }

    /**
     * Returns the horizontal alignment of the chart footer text.
     *
     * @return The text alignment.
     */
    public HorizontalAlignment getFooterTextAlignment() {
        return internal.getFooterTextAlignment();
    }

    /**
     * Returns the url of the current set image title.
     *
     * @return Returns the url of the current set image title.
     */
    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    /**
     * Sets the url of the image displayed within the title section of the
     * chart.
     *
     * @param titleImageUrl The url to an image which is displayed in the
     *                      title section of the chart.
     */
    public ACLineChartBuilder setTitleImageUrl(String titleImageUrl) {
        // The url is only kept in this builder. Nothing is loaded until build() creates the image
        // through the new chart's image factory.
        this.titleImageUrl = titleImageUrl;
        return this;
    }

    /**
     * Returns the debug mode status.
     *
     * @return Current debug mode status.
     */
    public boolean isDebugMode() {
        return internal.isDebugMode();
    }

    /**
     * Turns the debug mode on or off
     *
     * @param isDebugMode Turns the debug mode on with true or off with
     *                    false
     */
    public ACLineChartBuilder setDebugMode(boolean isDebugMode) {
        internal.setDebugMode(isDebugMode);
        return this;
    }

    /**
     * Get the chart footer text of the chart.
     *
     * @return The chart footer text.
     */
    public String getFooterText() {
        return internal.getFooterText();
    }

    /**
     * Set the chart footer text to display.
     *
     * @param text The chart footer text.
     */
    public ACLineChartBuilder setFooterText(String text) {
        internal.setFooterText(text);
        return this;
    }

    /**
     * Returns the show legend status of the chart.
     *
     * @return true if the legend is shown.
     */
    public boolean isShowLegend() {
        return internal.isShowLegend();
    }

    /**
     * Set the show legend status of the chart.
     *
     * @param isShowLegend True to show the legend of the chart.
     */
    public ACLineChartBuilder setShowLegend(boolean isShowLegend) {
        internal.setShowLegend(isShowLegend);
        return this;
    }

    /**
     * Returns the position of the chart legend.
     *
     * @return The position of the chart legend.
     */
    public LegendPosition getLegendPosition() {
        return internal.getLegendPosition();
    }

    /**
     * Sets the position of the legend.
     *
     * @param value The desired legend position.
     * @see LegendPosition
     */
    public ACLineChartBuilder setLegendPosition(LegendPosition value) {
        internal.setLegendPosition(value);
        return this;
    }

    /**
     * Adds the legend text for one legend element.
     *
     * @param value The value you want to set for the legend
     * @see #addLegendText(String, LegendTextPosition)
     */
    public ACLineChartBuilder addLegendText(String value) {
        internal.addLegendText(value);
        return this;
    }

    /**
     * Adds the legend text for one legend element at the given position.
     *
     * @param label             The text you want to set for the legend
     * @param legendTextPostion The position of the text.
     * @see LegendPosition
     * @see LegendTextPosition
     */
    public ACLineChartBuilder addLegendText(String label,
                                            LegendTextPosition legendTextPostion) {
        internal.addLegendText(label, legendTextPostion);
        return this;
    }

    /**
     * Removes all legend texts added so far.
     */
    public ACLineChartBuilder clearLegendText() {
        // This is the only way in this builder to drop legend texts added through either
        // addLegendText overload.
        internal.clearLegendText();
        return this;
    }

    /**
     * Returns the current zero line highlight mode status.
     *
     * @return The status of the zero line highlight mode.
     */
    public boolean isHighlightZeroLine() {
        return internal.isHighlightZeroLine();
    }

    /**
     * Defines if the zero line will be highlighted or not.
     *
     * @param isHighlightZeroLine True to highlight the zero Line.
     */
    public ACLineChartBuilder setHighlightZeroLine(boolean isHighlightZeroLine) {
        internal.setHighlightZeroLine(isHighlightZeroLine);
        return this;
    }

    /**
     * Returns the current marker mode status.
     *
     * @return Current marker mode.
     */
    public boolean isShowMarker() {
        return internal.isShowMarker();
    }

    /**
     * Turns on or off the marker mode.
     *
     * @param isShowMarker True to enable marker mode.
     */
    public ACLineChartBuilder setShowMarker(boolean isShowMarker) {
        internal.setShowMarker(isShowMarker);
        return this;
    }

    /**
     * Returns the current status of popup mode.
     *
     * @return True if the popup mode is turned on, false otherwise
     */
    public boolean isShowPopup() {
        return internal.isShowPopup();
    }

    /**
     * Turns the popup mode on or off.
     *
     * @param showPopup boolean value. True turns it on.
     */
    public ACLineChartBuilder setShowPopup(boolean showPopup) {
        internal.setShowPopup(showPopup);
        return this;
    }

    /**
     * Get Popup text for a chart.
     *
     * @return The popup text.
     */
    public String getDefaultPopupText() {
        return internal.getDefaultPopupText();
    }

    /**
     * Sets the popup display text for the popup mode.
     *
     * @param popupText The popup text.
     */
    public ACLineChartBuilder setDefaultPopupText(String popupText) {
        internal.setDefaultPopupText(popupText);
        return this;
    }

    /**
     * Sets the popup display text for the popup mode together with the
     * texts for the horizontal and vertical axis.
     *
     * @param popupText          The popup text.
     * @param horizontalAxisText The text for the horizontal axis.
     * @param verticalAxisText   The text for the vertical axis.
     */
    public ACLineChartBuilder setDefaultPopupText(String popupText,
                                                  String horizontalAxisText, String verticalAxisText) {
        internal.setDefaultPopupText(popupText, horizontalAxisText,
                verticalAxisText);
        return this;
    }

    /**
     * Returns if value points are displayed or not.
     *
     * @return the configured value, true if nothing was set.
     */
    public boolean isDrawValuePoints() {
        // The delegate keeps this flag as a Boolean, where null means it was never set. This
        // getter reports that case as true. Use isDrawValuePointsSet to tell an explicit true from
        // the default.
        Boolean bool = internal.isDrawValuePoints();
        if (bool != null) {
            return bool.booleanValue();
        } else {
            return true;
        }
    }

    /**
     * An indicator if the drawValuePoints is set.
     *
     * @return true if a value was set.
     */
    public boolean isDrawValuePointsSet() {
        // This is true whenever the delegate holds a non-null value, whether true or false. It
        // says nothing about which value.
        Boolean bool = internal.isDrawValuePoints();
        if (bool != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If set to true, value points of line / area charts are drawn.
     *
     * @param drawValuePoints true to show value points.
     */
    public ACLineChartBuilder setDrawValuePoints(boolean drawValuePoints) {
        internal.setDrawValuePoints(drawValuePoints);
        return this;
    }

    /**
     * Gets the AxisBlueprint object for manipulation of single axis.
     *
     * @param identity The identity of the axis.
     * @return The AxisBlueprint object for manipulation.
     * @deprecated Use the axis setter methods of the builder instead.
     */
    @Deprecated
    public AxisBlueprint getAxis(AxisIdentity identity) {
        return internal.getAxis(identity);
    }

    /**
     * Returns the type of the axis.
     *
     * @param identity The identity of the axis.
     * @return The axis type.
     */
    public AxisType getAxisType(AxisIdentity identity) {
        // Every axis accessor in this builder looks the blueprint up again through
        // internal.getAxis. No blueprint is held in a field here.
        return internal.getAxis(identity).getType();
    }

    /**
     * Sets the axis type.
     *
     * @param identity The identity of the axis.
     * @param value    The axis type.
     * @see AxisType
     */
    public ACLineChartBuilder setAxisType(AxisIdentity identity, AxisType value) {
        internal.getAxis(identity).setType(value);
        return this;
    }

    /**
     * Returns the minimum value of the given axis.
     *
     * @param identity The identity of the axis.
     * @return The minimum value as a double value.
     */
    public double getAxisMinimum(AxisIdentity identity) {
        return internal.getAxis(identity).getMinimum();
    }


    /**
     * Sets the minimum of the given axis as a date. The axis type is switched
     * to DATE if it is not already set to it.
     *
     * @param identity The identity of the axis.
     * @param value    The minimum value as a date.
     */
    public ACLineChartBuilder setAxisMinimumAsDate(AxisIdentity identity,
                                                   Date value) {
        // The axis type is forced to DATE before the minimum is stored, and the change is logged
        // only when the type actually changes. Setting a date minimum therefore changes the type
        // of the whole axis, not just its lower bound.
        if (!AxisType.DATE.equals(internal.getAxis(identity).getType())) {
            internal.getAxis(identity).setType(AxisType.DATE);
            logger.info(identity
                    + ": Automatically set axis type to DATE because a minimum of type Date was set.", null);
        }

        internal.getAxis(identity).setMinimumAsDate(value);
        return this;
    }

    /**
     * Sets the minimum value using a string representation for a date.
     * Parsing errors are logged and leave the minimum unchanged.
     *
     * @param identity      The identity of the axis.
     * @param datePattern   The format which defines how to read the input String.
     * @param parsableValue The date string of the minimum value.
     */
    public ACLineChartBuilder setAxisMinimumAsString(AxisIdentity identity,
                                                     String datePattern, String parsableValue) {
        try {

            // Any exception, whether from parsing or from setting the minimum, is caught here. If
            // toDate throws, neither the minimum nor the axis type is touched. Only the message is
            // logged, and the builder is still returned so the chain continues.
            return setAxisMinimumAsDate(identity, DateTimeFormatterImpl
                    .toDate(datePattern, parsableValue));
        } catch (Exception e) {
            // e.getMessage() may be null, which string concatenation turns into the text "null" in
            // the log line.
            logger.error("Error in setAxisMinimumAsString: " + e.getMessage());
            return this;
        }

    }

    /**
     * Sets the axis minimum to the given value as a number.
     *
     * @param identity the AxisIdentity which identifies the axis.
     * @param value    The axis minimum as a number value.
     */
    public ACLineChartBuilder setAxisMinimumAsNumber(AxisIdentity identity,
                                                     double value) {
        internal.getAxis(identity).setMinimumAsNumber(value);
        return this;
    }

    /**
     * Returns the maximum of the given axis.
     *
     * @param identity The identity of the axis.
     * @return The axis maximum as a double value.
     */
    public double getAxisMaximum(AxisIdentity identity) {
        return internal.getAxis(identity).getMaximum();
    }

    /**
     * Sets the axis maximum to the given number value.
     *
     * @param identity The identity of the axis.
     * @param value    The axis maximum as a double value.
     */
    public ACLineChartBuilder setAxisMaximumAsNumber(AxisIdentity identity,
                                                     double value) {
        internal.getAxis(identity).setMaximumAsNumber(value);
        return this;
    }

    /**
     * Sets the maximum of the given axis as a date. The axis type is switched
     * to DATE if it is not already set to it.
     *
     * @param identity The identity of the axis.
     * @param value    The axis maximum as a date.
     */
    public ACLineChartBuilder setAxisMaximumAsDate(AxisIdentity identity,
                                                   Date value) {
        // This mirrors setAxisMinimumAsDate: the switch to DATE happens first and applies to the
        // whole axis, even though only the maximum is set here.
        if (!AxisType.DATE.equals(internal.getAxis(identity).getType())) {
            internal.getAxis(identity).setType(AxisType.DATE);
            logger.info(identity
                    + ": Automatically set axis type to DATE because a maximum of type Date was set.", null);
        }

        internal.getAxis(identity).setMaximumAsDate(value);
        return this;
    }

    /**
     * Sets the maximum value using a string representation for a date.
     * Parsing errors are logged and leave the maximum unchanged.
     *
     * @param identity      The identity of the axis.
     * @param datePattern   The format which defines how to read the input String.
     * @param parsableValue The date string of the maximum value.
     */
    public ACLineChartBuilder setAxisMaximumAsString(AxisIdentity identity,
                                                     String datePattern, String parsableValue) {
        try {

            // This is handled the same way as setAxisMinimumAsString. If toDate throws, nothing on
            // the axis changes, and the chain continues with this builder.
            return setAxisMaximumAsDate(identity, DateTimeFormatterImpl
                    .toDate(datePattern, parsableValue));
        } catch (Exception e) {
            logger.error("Error in setAxisMaximumAsString: " + e.getMessage());
            return this;
        }
    }

    /**
     * Sets the number of subticks between two main ticks of the axis.
     *
     * @param identity The Axis to set the subticks for.
     * @param value    The number of subticks between the ticks.
     */
    public ACLineChartBuilder setAxisNumberOfSubTicks(AxisIdentity identity,
                                                      int value) {
        // The count is passed to the blueprint unchecked, so no range is enforced by this builder.
        internal.getAxis(identity).setNumSubTicks(value);
        return this;
    }

    /**
     * Returns the number of subticks that are configured for the given axis.
     *
     * @param identity The Axis to get the subticks for.
     * @return The amount of subticks.
     * @see #setAxisNumberOfSubTicks(AxisIdentity, int)
     */
    public int getAxisNumberOfSubTicks(AxisIdentity identity) {
        return internal.getAxis(identity).getNumSubTicks();
    }

    /**
     * Sets the type of the X axis to DATE if the first value of the set holds
     * a date as its first attribute.
     *
     * @param set The value set to check.
     */
    private void checkForDateValues(ValueSet set) {
        // Only the first attribute of the first value is inspected. An empty set, or a set whose
        // first value holds no date there, leaves the axis type unchanged. The X axis is switched
        // even when the set goes to the secondary axis. An axis that is already DATE is not
        // rewritten, so the log entry appears only on an actual change.
        if (set.size() > 0 && set.get(0).getAttribute(0) instanceof DateDataType) {
            if (!AxisType.DATE.equals(internal.getAxis(AxisIdentity.X_AXIS)
                    .getType())) {
                internal.getAxis(AxisIdentity.X_AXIS).setType(AxisType.DATE);
                logger
                        .info("Automatically set X axis type to DATE because Date values were added.", null);
            }
        }
    }

    /**
     * Add a new ValueSet to the primary axis.
     *
     * @param set The new ValueSet to be added to the axis
     * @throws ChartException
     */
    public ACLineChartBuilder addValueSetToPrimaryAxis(ValueSet set)
            throws ChartException {
        // The type check runs before the delegate adds the set, so the X axis is already switched
        // to DATE even if the add throws a ChartException.
        checkForDateValues(set);
        internal.addValueSetToPrimaryAxis(set);
        return this;
    }

    /**
     * Add a new ValueSet to the secondary axis.
     *
     * @param set The new ValueSet to be added to the axis
     * @throws ChartException
     * @see #addValueSetToPrimaryAxis(ValueSet)
     */
    public ACLineChartBuilder addValueSetToSecondaryAxis(ValueSet set)
            throws ChartException {
        // This uses the same order as the primary axis: the X axis may be switched to DATE before
        // the add, and it stays switched if the add fails.
        checkForDateValues(set);
        internal.addValueSetToSecondaryAxis(set);
        return this;
    }

    /**
     * Adds a value set to the primary axis.
     *
     * @param set The new ValueSet
     * @see #addValueSetToPrimaryAxis(ValueSet)
     */
    public ACLineChartBuilder addValueSet(ValueSet set) throws ChartException {
        // This is a plain alias of addValueSetToPrimaryAxis, including its automatic switch of the
        // X axis to DATE.
        return addValueSetToPrimaryAxis(set);
    }

    /**
     * Sets the popup text patterns for the given index name.
     *
     * @param indexName The key the patterns are stored for.
     * @param valueName The value name.
     * @param xPattern  The pattern for the x value.
     * @param yPattern  The pattern for the y value.
     */
    public ACLineChartBuilder setPopupText(String indexName, String valueName,
                                           String xPattern, String yPattern) {
        // Each call stores a new PatternEntry for indexName in the delegate's popup text cache.
        // The patterns are kept there until the chart is built.
        internal.getPopupTextTitleCache().put(indexName,
                new LineChart2DBuilder.PatternEntry(valueName, xPattern,
                        yPattern));
        return this;
    }

    /**
     * Returns the spacing value at the start of the axis.
     *
     * @param identity The identity of the axis.
     * @return The SpacingStart value as a double value
     * @deprecated Use the axis minimum and maximum setters instead.
     */
    @Deprecated
    public double getAxisSpacingStart(AxisIdentity identity) {
        return internal.getAxis(identity).getSpacingStart();
    }

    /**
     * Sets the spacing value at the start of the axis.
     *
     * @param identity     The identity of the axis.
     * @param spacingStart The SpacingStart value as a double value
     * @deprecated Use the axis minimum and maximum setters instead.
     */
    @Deprecated
    public ACLineChartBuilder setAxisSpacingStart(AxisIdentity identity,
                                                  double spacingStart) {
        internal.getAxis(identity).setSpacingStart(spacingStart);
        return this;
    }

    /**
     * Returns the spacing value at the end of the axis.
     *
     * @param identity The identity of the axis.
     * @return The SpacingEnd value as a double value
     * @deprecated Use the axis minimum and maximum setters instead.
     */
    @Deprecated
    public double getAxisSpacingEnd(AxisIdentity identity) {
        return internal.getAxis(identity).getSpacingEnd();
    }

    /**
     * Sets the spacing value at the end of the axis.
     *
     * @param identity   The identity of the axis.
     * @param spacingEnd The SpacingEnd value as a double value
     * @deprecated Use the axis minimum and maximum setters instead.
     */
    @Deprecated
    public ACLineChartBuilder setAxisSpacingEnd(AxisIdentity identity,
                                                double spacingEnd) {
        internal.getAxis(identity).setSpacingEnd(spacingEnd);
        return this;
    }

    /**
     * Sets the desired number of tickmarks for the given axis.
     *
     * @param identity         The identity of the axis.
     * @param desiredTickmarks The proposed number of tickmarks for the axis.
     */
    public ACLineChartBuilder setAxisDesiredTickmarks(AxisIdentity identity,
                                                      int desiredTickmarks) {
        // The proposal is passed to the blueprint unchecked, so no range is enforced by this
        // builder.
        internal.getAxis(identity).setDesiredTickmarks(desiredTickmarks);
        return this;
    }

    /**
     * Returns the desired number of tickmarks for the given axis.
     *
     * @param identity The identity of the axis.
     * @return The axis tickmark proposal.
     * @see #setAxisDesiredTickmarks(AxisIdentity, int)
     */
    public int getAxisDesiredTickmarks(AxisIdentity identity) {
        return internal.getAxis(identity).getDesiredTickmarks();
    }

    /**
     * Sets the formatting pattern for the tickmark texts of the given axis.
     *
     * @param identity The identity of the axis.
     * @param value    The pattern for the ticks on the axis
     */
    public ACLineChartBuilder setAxisTickmarkFormattingPattern(
            AxisIdentity identity, String value) {
        internal.getAxis(identity).setTickmarkFormattingPattern(value);
        return this;
    }

    /**
     * Returns the formatting pattern for the ticks on the axis.
     *
     * @param identity The identity of the axis.
     * @return The pattern for the ticks on the axis
     */
    public String getAxisTickmarkFormattingPattern(AxisIdentity identity) {
        return internal.getAxis(identity).getTickmarkFormattingPattern();
    }

    /**
     * Sets the formatting pattern for the markers on the given axis.
     *
     * @param identity The identity of the axis.
     * @param value    The pattern for the markers on an axis
     */
    public ACLineChartBuilder setAxisMarkerFormattingPattern(
            AxisIdentity identity, String value) {
        internal.getAxis(identity).setMarkerFormattingPattern(value);
        return this;
    }

    /**
     * Returns the formatting pattern for the markers on the axis.
     *
     * @param identity The identity of the axis.
     * @return The pattern for the markers on the axis.
     */
    public String getAxisMarkerFormattingPattern(AxisIdentity identity) {
        return internal.getAxis(identity).getMarkerFormattingPattern();
    }

    /**
     * Returns whether scrolling is enabled for the x-Axis.
     *
     * @return True if scrolling is enabled.
     */
    public boolean isScrollingEnabled() {
        // Scrolling is read and set only on the X axis; this method has no identity parameter.
        return internal.getAxis(AxisIdentity.X_AXIS).isScrollingEnabled();
    }

    /**
     * Sets the enable scrolling status for the x-Axis.
     *
     * @param isScrollingEnabled True enables scrolling.
     */
    public ACLineChartBuilder setScrollingEnabled(boolean isScrollingEnabled) {
        // Only the X axis blueprint is changed; the other axes keep their own scrolling setting.
        internal.getAxis(AxisIdentity.X_AXIS).setScrollingEnabled(
                isScrollingEnabled);
        return this;
    }

    /**
     * Returns the status of the zoom setting for the x-Axis.
     *
     * @return True if zooming is enabled.
     */
    public boolean isZoomingEnabled() {
        // Zooming, like scrolling, is tied to the X axis only.
        return internal.getAxis(AxisIdentity.X_AXIS).isZoomingEnabled();
    }

    /**
     * Sets the zoom mode of the x-Axis.
     *
     * @param isZoomingEnabled True enables zooming.
     */
    public ACLineChartBuilder setZoomingEnabled(boolean isZoomingEnabled) {
        // Only the X axis blueprint is changed; the other axes keep their own zoom setting.
        internal.getAxis(AxisIdentity.X_AXIS)
                .setZoomingEnabled(isZoomingEnabled);
        return this;
    }

    /**
     * Returns the status of the checkForCollisions mode of the given axis.
     *
     * @param axisIdentity The axis for which the status should be returned.
     * @return true if the check for collisions mode is currently turned
     * on.
     */
    public boolean isAxisCheckForCollisions(AxisIdentity axisIdentity) {
        return internal.getAxis(axisIdentity).isCheckForCollisions();
    }

    /**
     * Sets the status of the checkForCollisions mode for the given axis.
     *
     * @param axisIdentity       The axis for which the status should be set.
     * @param checkForCollisions true or false
     */
    public ACLineChartBuilder setAxisCheckForCollisions(
            AxisIdentity axisIdentity, boolean checkForCollisions) {
        internal.getAxis(axisIdentity).setCheckForCollisions(checkForCollisions);
        return this;
    }

    /**
     * Returns the caption which is configured for the axis.
     *
     * @param axisIdentity The identity of the axis.
     * @return The caption of the axis.
     */
    public String getAxisCaption(AxisIdentity axisIdentity) {
        return internal.getAxis(axisIdentity).getLabelText();
    }

    /**
     * Sets the caption text for an axis.
     *
     * @param axisIdentity The identity of the axis.
     * @param value        The caption to be displayed on the axis.
     */
    public ACLineChartBuilder setAxisCaption(AxisIdentity axisIdentity,
                                             String value) {
        internal.getAxis(axisIdentity).setLabelText(value);
        return this;
    }

    /**
     * Returns if the first tick on the given axis is displayed or not.
     *
     * @param identity The identity of the axis.
     * @see #setAxisDisplayFirstTick(AxisIdentity, boolean)
     * @deprecated Method does not follow the naming conventions. Use isAxisDisplayFirstTick
     * instead.
     */
    @Deprecated
    public boolean getAxisDisplayFirstTick(AxisIdentity identity) {
        // This returns exactly the same value as isAxisDisplayFirstTick; both read
        // getDisplayFirstTick.
        return internal.getAxis(identity).getDisplayFirstTick();
    }

    /**
     * Returns if the first tick on the given axis is displayed or not.
     *
     * @param identity The identity of the axis.
     * @see #setAxisDisplayFirstTick(AxisIdentity, boolean)
     */
    public boolean isAxisDisplayFirstTick(AxisIdentity identity) {
        return internal.getAxis(identity).getDisplayFirstTick();
    }

    /**
     * Defines if the first tick is to be drawn on an axis.
     *
     * @param identity         The identity of the axis.
     * @param displayFirstTick True if the first tick is to be drawn.
     */
    public ACLineChartBuilder setAxisDisplayFirstTick(AxisIdentity identity,
                                                      boolean displayFirstTick) {
        internal.getAxis(identity).setDisplayFirstTick(displayFirstTick);
        return this;
    }

    /**
     * Returns if the last tick on the given axis is displayed or not.
     *
     * @param identity The identity of the axis.
     * @see #setAxisDisplayLastTick(AxisIdentity, boolean)
     * @deprecated Method does not follow the naming conventions. Use isAxisDisplayLastTick
     * instead.
     */
    @Deprecated
    public boolean getAxisDisplayLastTick(AxisIdentity identity) {
        // This returns exactly the same value as isAxisDisplayLastTick; both read
        // getDisplayLastTick.
        return internal.getAxis(identity).getDisplayLastTick();
    }

    /**
     * Returns if the last tick on the given axis is displayed or not.
     *
     * @param identity The identity of the axis.
     * @see #setAxisDisplayLastTick(AxisIdentity, boolean)
     */
    public boolean isAxisDisplayLastTick(AxisIdentity identity) {
        return internal.getAxis(identity).getDisplayLastTick();
    }

    /**
     * Defines if the last tick is to be drawn on an axis.
     *
     * @param identity        The identity of the axis.
     * @param displayLastTick true if the last tick is to be drawn.
     */
    public ACLineChartBuilder setAxisDisplayLastTick(AxisIdentity identity,
                                                     boolean displayLastTick) {
        internal.getAxis(identity).setDisplayLastTick(displayLastTick);
        return this;
    }

    /**
     * Returns the position of the given axis.
     *
     * @param identity The identity of the axis.
     * @return The axis position.
     */
    public AxisPosition getAxisPosition(AxisIdentity identity) {
        return internal.getAxis(identity).getPosition();
    }

    /**
     * Sets the position of the given axis.
     *
     * @param identity The identity of the axis.
     * @param position The axis position.
     */
    public ACLineChartBuilder setAxisPosition(AxisIdentity identity,
                                              AxisPosition position) {
        internal.getAxis(identity).setPosition(position);
        return this;
    }

    /**
     * Swaps the axes of the chart.
     */
    public ACLineChartBuilder swapAxes() {
        internal.swapAxes();
        return this;
    }

    /**
     * Sets the import type for data sources.
     *
     * @param dataImport the type identifying the structure of the data
     */
    public ACLineChartBuilder setDataImportType(
            DataAdapterFactory.DataImportType dataImport) {
        internal.setDataImportType(dataImport);
        return this;
    }

    /**
     * Sets the jSon field id to read the X values of a value set from.
     *
     * @param index the index of the value set.
     * @param id    the jSon field id, where the data is stored.
     * @return return <code>this</code> to chain operations
     */
    public ACLineChartBuilder setJsonXId(int index, String id) {
        // index is the index of the value set, not a data value. id is the jSon field name that
        // the X values of that set are read from.
        internal.setJsonXId(index, id);
        return this;
    }

    /**
     * Sets the jSon field id of the X values for index 0.
     *
     * @param id the jSon field id, where the data is stored.
     * @return return <code>this</code> to chain operations
     */
    public ACLineChartBuilder setJsonXIdAll(String id) {
        // Only index 0 is set here. To give another value set its own X field id, use
        // setJsonXId(int, String).
        internal.setJsonXId(0, id);
        return this;
    }

    /**
     * Sets the jSon field id to read the Y values of a value set from.
     *
     * @param index the index of the value set.
     * @param id    the jSon field id, where the data is stored.
     * @return return <code>this</code> to chain operations
     */
    public ACLineChartBuilder setJsonYId(int index, String id) {
        internal.setJsonYId(index, id);
        return this;
    }

    /**
     * Sets the url the data import is loaded from.
     *
     * @param url the url which hosts the data.
     * @return return <code>this</code> to chain operations
     */
    public ACLineChartBuilder setDataUrl(String url) {
        internal.setDataUrl(url);
        return this;
    }


    /**
     * Sets the data to import directly, for example in jSon, xml or csv
     * format.
     *
     * @param data the data to import.
     * @return return <code>this</code> to chain operations
     */
    public ACLineChartBuilder setData(Object data) {
        internal.setData(data);
        return this;
    }

    /**
     * Sets the decimal separator of the data import, for example "," or ".".
     *
     * @param separator the decimal separator
     */
    public ACLineChartBuilder setDecimalSeparator(String separator) {
        internal.setDecimalSeparator(separator);
        return this;
    }

    /**
     * Sets the separator value for the csv import.
     *
     * @param separator The separator as a String value.
     * @return the builder instance with the method called on it for fluent
     * interface calls
     */
    public ACLineChartBuilder setCSVSeparator(String separator) {
        internal.setCSVSeparator(separator);
        return this;
    }

    /**
     * Sets the index of the titles in the CSV data.
     *
     * @param index the zero-based index of the titles.
     * @return the builder instance with the method called on it for fluent
     * interface calls
     */
    public ACLineChartBuilder setCSVTitleIndex(int index) {
        internal.setCSVTitleIndex(index);
        return this;
    }

    /**
     * Sets the index of the xValues in the CSV data.
     *
     * @param index the zero-based index of the xValues.
     * @return the builder instance with the method called on it for fluent
     * interface calls
     */
    public ACLineChartBuilder setCSVXValuesIndex(int index) {
        internal.setCSVXValuesIndex(index);
        return this;
    }

    /**
     * Sets how the data is ordered in the CSV data.
     *
     * @param value the data order.
     * @return the builder instance with the method called on it for fluent
     * interface calls
     */
    public ACLineChartBuilder setCSVDataOrder(DataOrder value) {
        internal.setCSVDataOrder(value);
        return this;
    }

    /**
     * Adds the imported series with the given title to the secondary axis.
     *
     * @param title the title of the series in the import document.
     * @return the builder instance with the method called on it for fluent
     * interface calls
     */
    public ACLineChartBuilder addToSecondaryAxisByTitle(String title) {
        internal.addToSecAxisByTitle(title);
        return this;
    }

    /**
     * Configures the imported series with the given title.
     *
     * @param seriesTitle the title of the series in the import document.
     * @param parseModel  the DataModel used to parse the series.
     * @param seriesModel the model of the series in this chart.
     * @return The builder object, to chain the use of methods.
     */
    public ACLineChartBuilder setCSVDataSeriesConfig(String seriesTitle,
                                                     DataModel parseModel, String seriesModel) {
        internal.setCSVDataSeriesConfig(seriesTitle, parseModel, seriesModel);
        return this;
    }

    /**
     * Sets a color variable.
     *
     * @param name  the name of the variable.
     * @param color the color value.
     * @return The builderObject, to chain the use of methods.
     */
    public ACLineChartBuilder setColorVariable(String name,
                                               String color) {
        internal.setColorVariable(name, color);
        return this;
    }

    /**
     * Sets a size variable.
     *
     * @param name the name of the variable.
     * @param size the size value.
     * @return The builderObject, to chain the use of methods.
     */
    public ACLineChartBuilder setSizeVariable(String name,
                                              String size) {
        internal.setSizeVariable(name, size);
        return this;
    }

    /**
     * Sets a style variable.
     *
     * @param name   the name of the variable.
     * @param styles the style values.
     * @return The builderObject, to chain the use of methods.
     */
    public ACLineChartBuilder setStyleVariable(String name,
                                               HashMap<String, String> styles) {
        internal.setStyleVariable(name, styles);
        return this;
    }

    /**
     * Sets a string variable.
     *
     * @param name  the name of the variable.
     * @param value the string value.
     * @return The builderObject, to chain the use of methods.
     */
    public ACLineChartBuilder setStringVariable(String name,
                                                String value) {
        internal.setStringVariable(name, value);
        return this;

    }

    /**
     * Sets an image variable.
     *
     * @param name the name of the variable.
     * @param url  the image path.
     * @return The builderObject, to chain the use of methods.
     */
    public ACLineChartBuilder setImageVariable(String name,
                                               String url) {
        internal.setImageVariable(name, url);
        return this;
    }

    /**
     * Sets a number variable.
     *
     * @param name  the name of the variable.
     * @param value the number value.
     * @return The builderObject, to chain the use of methods.
     */
    public ACLineChartBuilder setNumberVariable(String name, Number value) {
        internal.setNumberVariable(name, value);
        return this;
    }

    /**
     * Sets a boolean variable.
     *
     * @param name  the name of the variable.
     * @param value the boolean value.
     * @return The builderObject, to chain the use of methods.
     */
    public ACLineChartBuilder setBooleanVariable(String name, boolean value) {
        // The primitive is mapped to the shared Boolean constants, so the delegate always receives
        // Boolean.TRUE or Boolean.FALSE and never null.
        internal.setBooleanVariable(name, value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }

    /**
     * Sets the background image Url for the chart.
     *
     * @param url the target url of the image.
     * @return The builderObject, to chain the use of methods.
     */
    public ACLineChartBuilder setBackgroundImageUrl(String url) {
        internal.setBackgroundImageUrl(url);
        return this;
    }

    /**
     * Sets whether the plot area is highlighted.
     *
     * @param highlightMode true to highlight the plot area.
     * @return The builder object for chaining.
     */
    public ACLineChartBuilder setHighlightPlotArea(boolean highlightMode) {
        internal.setHighlightPlotArea(highlightMode);
        return this;
    }

    /**
     * Returns the highlight status of the plot area.
     *
     * @return true if the plot area is highlighted.
     */
    public boolean isHighlightPlotArea() {
        return internal.isHighlightPlotArea();
    }

    /**
     * Sets the color generation mode.
     *
     * @param value the color generation mode.
     * @return The builder object for chaining.
     */
    public ACLineChartBuilder setColorGenerationMode(ColorGenerationMode value) {
        internal.setColorGenerationMode(value);
        return this;
    }

    /**
     * gets the locale to use for builder text.
     *
     * @return the locale
     */
    public com.calberia.i18n.Locale getLocale() {
        return internal.getLocale();
    }

    /**
     * Sets the locale to use.
     *
     * @param locale the locale to use.
     * @return the builder object for chaining.
     */
    public ACLineChartBuilder setLocale(
            com.calberia.i18n.Locale locale) {
        // The fully qualified name keeps this on com.calberia.i18n.Locale rather than
        // java.util.Locale.
        internal.setLocale(locale);
        return this;
    }

    /**
     * Returns the current setting for the automatic deactivation of
     * elements with empty values.
     *
     * @return the automatic deactivation setting.
     */
    public boolean isAutomaticDeactivation() {
        return internal.isAutomaticDeactivation();
    }

    /**
     * Sets the automatic deactivation of elements with empty values.
     *
     * @param value false to omit the automatic deactivation.
     * @return the current builder object for further configuration.
     */
    public ACLineChartBuilder setAutomaticDeactivation(boolean value) {
        internal.setAutomaticDeactivation(value);
        return this;
    }

    /**
     * Returns whether the zero lines of the primary and secondary axis are
     * aligned.
     *
     * @return the current align0 setting.
     */
    public boolean isAlignZeroLines() {
        return internal.isAlignZeroLines();
    }

    /**
     * Sets whether the zero lines of the primary and secondary axis are
     * aligned.
     *
     * @param align0 the align0 mode.
     * @return the builder object for chaining.
     */
    public ACLineChartBuilder setAlignZeroLines(boolean align0) {
        internal.setAlignZeroLines(align0);
        return this;
    }

    /**
     * Sets the url of an image used as a template for the value points.
     *
     * @param url the image url.
     * @see ACLineChartBuilder#setImageForValueSet(int, String)
     */
    public ACLineChartBuilder setValuePointUrl(String url) {
        this.valuePointUrl = url;
        internal.setDefaultImageForValueSet(url);
        return this;
    }

    /**
     * Sets the image url for the value points of the given value set.
     *
     * @param valueSetIndex the zero based index of the set you want to set the url for.
     * @param url           The url of the image.
     * @return The builder, for chaining.
     */
    public ACLineChartBuilder setImageForValueSet(int valueSetIndex,
                                                  String url) {
        internal.setImageForValueSet(valueSetIndex, url);
        return this;
    }

    /**
     * Sets the default image url for the value points of the value sets.
     *
     * @param url The url of the image.
     * @return The builder for chaining.
     */
    public ACLineChartBuilder setDefaultImageForValueSet(String url) {
        internal.setDefaultImageForValueSet(url);
        return this;
    }

    /**
     * Sets whether rendering waits until all resources are loaded.
     *
     * @param value true to wait for all resources.
     */
    public ACLineChartBuilder setWaitForAllResourcesBeforeStartRendering(
            boolean value) {
        internal.setWaitForAllResourcesBeforeStartRendering(value);
        return this;
    }

    /**
     * Sets the jSon field id the titles of the value sets are read from.
     *
     * @param title the jSon field id of the title.
     * @return The builder object, set up with the given configuration.
     */
    public ACLineChartBuilder setJsonTitleId(String title) {
        internal.setJsonTitleId(title);
        return this;
    }

    /**
     * Sets the path to the object, where the valueSets are stored.
     *
     * @param value the jsonpath, like chart.serie.
     * @return the builder object, set up with the given configuration.
     */
    public ACLineChartBuilder setJsonPath(String value) {
        internal.setJsonPath(value);
        return this;
    }

    /**
     * Sets the title for a specific valueSet by index.
     *
     * @param index the index of the value set.
     * @param title the title of the value set.
     * @return the builder object, set up with the given configuration.
     */
    public ACLineChartBuilder setValueSetTitle(int index, String title) {
        internal.addValueSetTitle(index, title);
        return this;
    }

    /**
     * Enables the licensed version.
     */
    public ACLineChartBuilder useLicensedVersion() {
        // Only true is ever passed, so this builder offers no way to switch the licensed version
        // off again.
        internal.setUseLicensedVersion(true);
        return this;
    }

}
