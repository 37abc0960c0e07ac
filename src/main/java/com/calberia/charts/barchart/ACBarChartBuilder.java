package com.calberia.charts.barchart;

import com.calberia.axis.AxisBlueprint;
import com.calberia.axis.AxisIdentity;
import com.calberia.axis.AxisPosition;
import com.calberia.charts.AbstractACChartBuilder;
import com.calberia.charts.BarSubtype;
import com.calberia.charts.BarType;
import com.calberia.charts.ChartException;
import com.calberia.charts.DisplaySettings;
import com.calberia.charts.HorizontalAlignment;
import com.calberia.charts.LegendPosition;
import com.calberia.charts.LegendTextPosition;
import com.calberia.charts.TitlePosition;
import com.calberia.charts.linechart.LineChart2DBuilder;
import com.calberia.i18n.Locale;
import com.calberia.model.adapter.DataAdapterFactory;
import com.calberia.model.adapter.DataOrder;
import com.calberia.model.axis.AxisType;
import com.calberia.model.datatypes.DataModel;
import com.calberia.model.datatypes.DateDataType;
import com.calberia.model.datatypes.StringDataType;
import com.calberia.model.values.Value;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;
import com.calberia.themes.ColorGenerationMode;
import com.calberia.util.DateTimeFormatterImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Produces bar charts (horizontal or vertical).
 * The majority of methods end with the word "Axis" - and require an {@code AxisIdentity} as their first parameter.
 * With this method parameter you direct the logic of the respective method, e.g.
 * {@link AxisIdentity#X_AXIS}, {@link AxisIdentity#Y_AXIS} or {@link AxisIdentity#Y2_AXIS}.
 */
public class ACBarChartBuilder extends AbstractACChartBuilder {

	public static final String Version = "1.0.5-null";

	public static final String BuildDate = "28.02.2013";

	/**
	 * These are the default size values used by build() when setWidth and setHeight are not
	 * called. Neither setter checks the range of its value.
	 */
	private int width = 650;

	private int height = 400;

	private BarChart2DBuilder internal;

	public ACBarChartBuilder() {
		// The no-argument form builds a vertical bar chart.
		this(BarType.VERTICAL);
	}

	/**
	 * Creates a bar chart builder for the given {@link BarType}.
	 */
	public ACBarChartBuilder(BarType type) {
		// The type goes to the inner builder's constructor and is then also set explicitly.
		// setType on this class never changes it afterwards.
		internal = new BarChart2DBuilder(type);
		internal.setType(type);
	}

	public ACBarChartBuilder(BarType type, BarSubtype subtype){
		this(type);
		// A null subtype leaves the inner builder's default subtype in place.
		if (subtype!=null) {
			internal.setSubtype(subtype);
		}
	}
	
	@Override
	public ACBarChart build() throws ChartException {
		// Width and height are read here, at build time. setWidth and setHeight therefore affect
		// only charts built after the call, and each build creates a new chart from the current
		// settings.
		ACBarChart chart = new ACBarChart(width, height);
		// The title image is created through the new chart's own image factory, so it can only be
		// made once the chart exists. It is handed to the inner builder before internal.build
		// runs. A null URL means no title image is set.
		if (titleImageUrl != null) {
			internal.setTitleImage(chart.getImpl().getImageFactory().createImage(chart.getImpl(), titleImageUrl));
		}
		// The display settings callback is obtained from the superclass for this particular chart
		// instance.
		internal.build(chart, chart.getImpl(), super.onReceiveDisplaySettingsCallback(chart));
		return chart;
	}

	/**
	 * Sets the height of the chart.
	 */
	public ACBarChartBuilder setHeight(int height) {
		this.height = height;
		return this;
	}

	/**
	 * Sets the width of the chart.
	 */
	public ACBarChartBuilder setWidth(int width) {
		this.width = width;
		return this;
	}

	/**
	 * Gets the theme to apply to the chart.
	 */
	public String getTheme() {
		return internal.getTheme();
	}

	/**
	 * Sets the theme to apply to the chart.
	 * 
	 * @param theme
	 *            the name of the theme
	 */
	public ACBarChartBuilder setTheme(String theme) {
		internal.setTheme(theme);
		return this;
	}

	/**
	 * Sets the theme to apply to the chart.
	 * 
	 * @param theme
	 *            the name of the theme
	 */
	public ACBarChartBuilder setTheme(String theme, DisplaySettings.Origin origin) {
		internal.setTheme(theme, origin);
		return this;
	}

	/**
	 * Gets the palette.
	 */
	public String getPalette() {
		return internal.getPalette();
	}

	/**
	 * Sets the palette and color scheme to use.
	 * 
	 * @param palette
	 *            the palette to set as the current one.
	 * @param colorScheme
	 *            the color scheme to set as the current one.
	 */
	public ACBarChartBuilder setPalette(String palette, String colorScheme) {
		internal.setPalette(palette, colorScheme);
		return this;
	}

	/**
	 * Sets the palette and color scheme to use.
	 * 
	 * @param palette
	 *            the palette to set as the current one.
	 * @param colorScheme
	 *            the color scheme to set as the current one.
	 */
	public ACBarChartBuilder setPalette(String palette, String colorScheme,
			DisplaySettings.Origin paletteOrigin, DisplaySettings.Origin colorSchemeOrigin) {
		internal.setPalette(palette, colorScheme, paletteOrigin, colorSchemeOrigin);
		return this;
	}

	/**
	 * Gets the name of the color scheme to use.
	 * 
	 * @return the name of the color scheme to use.
	 */
	public String getColorScheme() {
		return internal.getColorScheme();
	}

	/**
	 * Sets the name of the color scheme to use.
	 * 
	 * @param colorScheme
	 *            the name of the color scheme to use.
	 */
	public ACBarChartBuilder setColorScheme(String colorScheme) {
		internal.setColorScheme(colorScheme);
		return this;
	}

	/**
	 * Sets the name of the color scheme to use.
	 * 
	 * @param colorScheme
	 *            the name of the color scheme to use.
	 */
	public ACBarChartBuilder setColorScheme(String colorScheme, DisplaySettings.Origin origin) {
		internal.setColorScheme(colorScheme, origin);
		return this;
	}

	/**
	 * Gets the theme parts to apply.
	 * 
	 * @return the theme parts to apply.
	 */
	public ArrayList<String> getThemePartials() {
		return internal.getThemePartials();
	}

	/**
	 * adds a theme part to the list of theme partials to apply.
	 * 
	 * @param partial
	 *            a theme part to apply.
	 */
	public ACBarChartBuilder addThemePartial(String partial) {
		internal.addThemePartial(partial);
		return this;
	}

	/**
	 * Gets the title.
	 */
	public String getTitle() {
		return internal.getTitle();
	}

	/**
	 * Sets the title of the chart.
	 */
	public ACBarChartBuilder setTitle(String title) {
		internal.setTitle(title);
		return this;
	}

	public ACBarChartBuilder setTitle(String title, TitlePosition position) {
		internal.setTitle(title, position);
		return this;
	}

	public ACBarChartBuilder setTitle(String title, TitlePosition position, String imageUrl) {
		internal.setTitle(title, position);
		// The URL is only stored here and is turned into an image in build(). A null URL means the
		// chart gets no title image.
		setTitleImageUrl(imageUrl);
		return this;
	}

	public TitlePosition getTitlePosition() {
		return internal.getTitlePosition();
	}

	public ACBarChartBuilder setTitlePosition(TitlePosition position) {
		internal.setTitlePosition(position);
		return this;
	}

	/**
	 * Sets the title text's alignment.
	 */
	public ACBarChartBuilder setTitleTextAlignment(HorizontalAlignment alignment) {
		internal.setTitleTextAlignment(alignment);
		return this;
	}

	/**
	 * Gets the text alignment.
	 */
	public HorizontalAlignment getTitleTextAlignment() {
		return internal.getTitleTextAlignment();
	}

	/**
	 * Sets the footer text's alignment.
	 */
	public ACBarChartBuilder setFooterTextAlignment(HorizontalAlignment alignment) {
		internal.setFooterTextAlignment(alignment);
		return this;
	}

	public HorizontalAlignment getFooterTextAlignment() {
		return internal.getFooterTextAlignment();
	}

	public String getTitleImageUrl() {
		return titleImageUrl;
	}

	public ACBarChartBuilder setTitleImageUrl(String titleImageUrl) {
		// This value is read only in build(), so changes made after a build do not reach an
		// already built chart.
		this.titleImageUrl = titleImageUrl;
		return this;
	}

	/**
	 * Return whether debug mode is enabled.
	 */
	public boolean isDebugMode() {
		return internal.isDebugMode();
	}

	/**
	 * Set "debug mode" of this chart.
	 */
	public ACBarChartBuilder setDebugMode(boolean debugMode) {
		internal.setDebugMode(debugMode);
		return this;
	}

	/**
	 * Gets the footer text.
	 */
	public String getFooterText() {
		return internal.getFooterText();
	}

	/**
	 * Sets the footer text of the chart.
	 */
	public ACBarChartBuilder setFooterText(String footerText) {
		internal.setFooterText(footerText);
		return this;
	}

	/**
	 * Whether a legend is shown.
	 */
	public boolean isShowLegend() {
		return internal.isShowLegend();
	}

	/**
	 * Set whether to show a legend.
	 */
	public ACBarChartBuilder setShowLegend(boolean showLegend) {
		internal.setShowLegend(showLegend);
		return this;
	}

	/**
	 * gets the position for the legend.
	 */
	public LegendPosition getLegendPosition() {
		return internal.getLegendPosition();
	}

	/**
	 * Set the position for the legend.
	 */
	public ACBarChartBuilder setLegendPosition(LegendPosition position) {
		internal.setLegendPosition(position);
		return this;
	}

	/**
	 * Adds a new line of text to the legend.
	 * 
	 * @param text
	 *            a String to display in the legend.
	 */
	public ACBarChartBuilder addLegendText(String text) {
		internal.addLegendText(text);
		return this;
	}

	/**
	 * Adds a new line of text to the legend.
	 * 
	 * @param text
	 *            a String to display in the legend.
	 */
	public ACBarChartBuilder addLegendText(String text, LegendTextPosition position) {
		internal.addLegendText(text, position);
		return this;
	}

	/**
	 * Clears the the legend text.
	 */
	public ACBarChartBuilder clearLegendText() {
		internal.clearLegendText();
		return this;
	}

	/**
	 * Checks whether the zero line will be highlighted.
	 * 
	 * @return true if the zero line will be highlighted
	 */
	public boolean isHighlightZeroLine() {
		return internal.isHighlightZeroLine();
	}

	/**
	 * Sets whether the zero line will be highlighted.
	 * 
	 * @param highlightZeroLine
	 *            true if the zero line will be highlighted
	 */
	public ACBarChartBuilder setHighlightZeroLine(boolean highlightZeroLine) {
		internal.setHighlightZeroLine(highlightZeroLine);
		return this;
	}

	/**
	 * Checks whether a popup text should be shown above data points when hovering over them.
	 * 
	 * @return true if a popup text should be shown above data points.
	 */
	public boolean isShowPopup() {
		return internal.isShowPopup();
	}

	/**
	 * Sets whether a popup text should be shown above data points when hovering over them.
	 * 
	 * @param showPopup
	 *            true if a popup text should be shown above data points.
	 */
	public ACBarChartBuilder setShowPopup(boolean showPopup) {
		internal.setShowPopup(showPopup);
		return this;
	}

	/**
	 * Gets the default popup text.
	 * 
	 * @return default popup text
	 */
	public String getDefaultPopupText() {
		return internal.getDefaultPopupText();
	}

	/**
	 * Sets the default popup text.
	 * 
	 * @param popupText
	 *            default popup text
	 */
	public ACBarChartBuilder setDefaultPopupText(String popupText) {
		internal.setDefaultPopupText(popupText);
		return this;
	}

	/**
	 * Sets the default pattern.
	 * 
	 * @param popupText
	 *            the String which is used to format the popup text such as {0} for each dimension:
	 *            "Value={0}"
	 * @param xPopupText
	 *            special pattern for X axis values
	 * @param yPopupText
	 *            special pattern for Y axis values
	 */
	public ACBarChartBuilder setDefaultPopupText(String popupText, String xPopupText,
			String yPopupText) {
		internal.setDefaultPopupText(popupText, xPopupText, yPopupText);
		return this;
	}

	/**
	 * Returns if the data points should be drawn; true if the property is not set.
	 * 
	 * @return true if the data points should be drawn
	 */
	public boolean isDrawValuePoints() {
		// The inner flag has three states. Null means it was never set, and this getter reports
		// that as true. Use isDrawValuePointsSet to tell an explicit true from this default.
		Boolean drawValuePoints = internal.isDrawValuePoints();
		if (drawValuePoints != null) {
			return drawValuePoints;
		} else {
			return true;
		}
	}

	/**
	 * Returns if the property is set at all.
	 * 
	 * @return true if the property is set
	 */
	public boolean isDrawValuePointsSet() {
		// True only after setDrawValuePoints has stored a value, whether that value was true or
		// false.
		return (internal.isDrawValuePoints() != null);
	}

	/**
	 * Sets if the data points should be drawn or not.
	 * 
	 * @param drawValuePoints
	 *            - true if the data points should be drawn
	 */
	public ACBarChartBuilder setDrawValuePoints(boolean drawValuePoints) {
		internal.setDrawValuePoints(drawValuePoints);
		return this;
	}

	/**
	 * Gets the specified axis.
	 * 
	 * @param which
	 *            axis identifier
	 * @return the axis
	 */
	@Deprecated
	public AxisBlueprint getAxis(AxisIdentity which) {
		return internal.getAxis(which);
	}

	/**
	 * Gets the type of the specified axis.
	 * 
	 * @param which
	 *            axis identifier
	 * @return type of the axis
	 */
	public AxisType getAxisType(AxisIdentity which) {
		return internal.getAxis(which).getType();
	}

	/**
	 * Sets the type of the specified axis.
	 * 
	 * @param which
	 *            axis identifier
	 * @return this builder
	 */
	public ACBarChartBuilder setAxisType(AxisIdentity which, AxisType type) {
		// The checks below enforce these rules. A vertical chart needs a category X axis and
		// allows no category Y or Y2 axis. A horizontal chart needs a category Y axis and allows
		// no category X or Y2 axis. A request that breaks a rule is only logged at error level:
		// the axis keeps its current type, no exception is raised, and the builder is returned as
		// usual, so the return value does not show whether the change happened.
		if (AxisIdentity.X_AXIS.equals(which) && !AxisType.CATEGORY.equals(type)
				&& BarType.VERTICAL.equals(internal.getType())) {
			logger.error("Only category axis is allowed as X axis for a vertical bar chart.");
		} else if (AxisIdentity.Y_AXIS.equals(which) && !AxisType.CATEGORY.equals(type)
				&& BarType.HORIZONTAL.equals(internal.getType())) {
			logger.error("Only category axis is allowed as Y axis for a horizontal bar chart.");
		} else if (AxisIdentity.Y_AXIS.equals(which) && AxisType.CATEGORY.equals(type)
				&& BarType.VERTICAL.equals(internal.getType())) {
			logger.error("Category axis is not allowed as Y axis for a vertical bar chart.");
		} else if (AxisIdentity.Y2_AXIS.equals(which) && AxisType.CATEGORY.equals(type)
				&& BarType.VERTICAL.equals(internal.getType())) {
			logger.error("Category axis is not allowed as Y2 axis for a vertical bar chart.");
		} else if (AxisIdentity.X_AXIS.equals(which) && AxisType.CATEGORY.equals(type)
				&& BarType.HORIZONTAL.equals(internal.getType())) {
			logger.error("Category axis is not allowed as X axis for a horizontal bar chart.");
		} else if (AxisIdentity.Y2_AXIS.equals(which) && AxisType.CATEGORY.equals(type)
				&& BarType.HORIZONTAL.equals(internal.getType())) {
			logger.error("Category axis is not allowed as Y2 axis for a horizontal bar chart.");
		} else {
			// Reached for every combination not refused above. Examples are a category X axis on a
			// vertical chart, a numeric or date Y or Y2 axis on a vertical chart, and any type on
			// the Y axis of a horizontal chart.
			internal.getAxis(which).setType(type);
		}
		return this;
	}

	/**
	 * Sets the base line value of the given axis.
	 */
	@SuppressWarnings("deprecation")
	public ACBarChartBuilder setAxisBaseLineValue(AxisIdentity axisIdentity, double baseLineValue) {
		internal.getAxis(axisIdentity).setBaseLineValue(baseLineValue);
		return this;
	}

	/**
	 * Gets the minimum set for an axes.
	 * 
	 * @param which
	 *            axis identifier
	 */
	public double getAxisMinimum(AxisIdentity which) {
		return internal.getAxis(which).getMinimum();
	}

	/**
	 * Sets the minimum which must contain the Axis as time.
	 * 
	 * @param which
	 *            axis identifier
	 * @param minimum
	 *            as a date
	 * @return this builder
	 */
	public ACBarChartBuilder setAxisMinimumAsDate(AxisIdentity which, Date minimum) {
		// A Date bound is refused for the category axis (X when vertical, Y when horizontal). The
		// call logs an error and returns with the axis untouched, and its type is not changed either.
		if (isCategoryAxis(which)) {
			logger.error("Cannot set an axis minimum as date for the category axis " + which + " of a bar chart.");
			return this;
		}
		// A Date bound implies a date axis, so the axis type is switched to DATE before the bound
		// is stored, and the switch is logged at info level. An axis that is already DATE is left
		// as it is.
		if (!AxisType.DATE.equals(internal.getAxis(which).getType())) {
			internal.getAxis(which).setType(AxisType.DATE);
			logger.info(which
					+ ": Automatically set axis type to DATE because a minimum of type Date was set.",
					null);
		}

		internal.getAxis(which).setMinimumAsDate(minimum);
		return this;
	}

	/**
	 * Sets the minimum which must contain the Axis as a string parsed with the given date pattern.
	 * 
	 * @param which
	 *            axis identifier
	 * @param pattern
	 *            the date pattern
	 * @param minimum
	 *            a date as a string
	 * @return this builder
	 */
	public ACBarChartBuilder setAxisMinimumAsString(AxisIdentity which, String pattern, String minimum) {
		// Any exception thrown while parsing or storing is logged and swallowed, and the builder
		// is returned with the bound unchanged. toDate takes the pattern first and the value
		// second.
		try {
			return setAxisMinimumAsDate(which, DateTimeFormatterImpl.toDate(pattern, minimum));
		} catch (Exception e) {
			logger.error("Error in setAxisMinimumAsString: " + e.getMessage());
			return this;
		}
	}

	/**
	 * Sets the minimum which must contain the Axis as numeric value.
	 * 
	 * @param which
	 *            axis identifier
	 * @return this builder
	 */
	public ACBarChartBuilder setAxisMinimumAsNumber(AxisIdentity which, double minimum) {
		// Unlike the date variants, numeric bounds are accepted on every axis, including X, and
		// never change the axis type.
		internal.getAxis(which).setMinimumAsNumber(minimum);
		return this;
	}

	/**
	 * Gets the maximum of an axes.
	 * 
	 * @param which
	 *            axis identifier
	 */
	public double getAxisMaximum(AxisIdentity which) {
		return internal.getAxis(which).getMaximum();
	}

	/**
	 * Sets the maximum which must contain the Axis as numeric value.
	 * 
	 * @param which
	 *            axis identifier
	 * @return this builder
	 */
	public ACBarChartBuilder setAxisMaximumAsNumber(AxisIdentity which, double maximum) {
		internal.getAxis(which).setMaximumAsNumber(maximum);
		return this;
	}

	/**
	 * Sets the maximum which must contain the Axis as time.
	 * 
	 * @param which
	 *            axis identifier
	 * @param maximum
	 *            a date
	 * @return this builder
	 */
	public ACBarChartBuilder setAxisMaximumAsDate(AxisIdentity which, Date maximum) {
		// Follows the same rules as setAxisMinimumAsDate: the category axis is refused, and any
		// other axis is switched to DATE before the bound is stored.
		if (isCategoryAxis(which)) {
			logger.error("Cannot set an axis maximum as date for the category axis " + which + " of a bar chart.");
			return this;
		}
		if (!AxisType.DATE.equals(internal.getAxis(which).getType())) {
			internal.getAxis(which).setType(AxisType.DATE);
			logger.info(which
					+ ": Automatically set axis type to DATE because a maximum of type Date was set.",
					null);
		}

		internal.getAxis(which).setMaximumAsDate(maximum);
		return this;
	}

	private boolean isCategoryAxis(AxisIdentity which) {
		return (AxisIdentity.X_AXIS.equals(which) && !BarType.HORIZONTAL.equals(internal.getType()))
				|| (AxisIdentity.Y_AXIS.equals(which) && BarType.HORIZONTAL.equals(internal.getType()));
	}

	/**
	 * Sets the maximum which must contain the Axis as a string parsed with the given date pattern.
	 * 
	 * @param which
	 *            axis identifier
	 * @param pattern
	 *            the date pattern
	 * @param maximum
	 *            a date as a string
	 * @return this builder
	 */
	public ACBarChartBuilder setAxisMaximumAsString(AxisIdentity which, String pattern, String maximum) {
		try {
			// Follows the same rules as setAxisMinimumAsString: any failure is logged and
			// swallowed, and the pattern comes before the value in the toDate call.
			return setAxisMaximumAsDate(which, DateTimeFormatterImpl.toDate(pattern, maximum));
		} catch (Exception e) {
			logger.error("Error in setAxisMaximumAsString: " + e.getMessage());
			return this;
		}
	}

	/**
	 * Sets the amount of subticks in the given axis.
	 * @param numSubTicks
	 *            the amount of subticks in the given axis.
	 */
	public ACBarChartBuilder setAxisNumberOfSubTicks(AxisIdentity which, int numSubTicks) {
		internal.getAxis(which).setNumSubTicks(numSubTicks);
		return this;
	}

	/**
	 * Gets the amount of subticks in the given axis.
	 */
	public int getAxisNumberOfSubTicks(AxisIdentity which) {
		return internal.getAxis(which).getNumSubTicks();
	}

	/**
	 * Convert all X values to String, so they are rendered correctly as categories.
	 */
	private void convertAllXValuesToString(ValueSet set) {
		// Rewrites the caller's set in place, so after an add call the caller's own ValueSet holds
		// string X values. Every element must be a Value2D; any other Value fails the cast with a
		// ClassCastException. The Y value of each element is carried over unchanged.
		for (Value tmp : set) {
			Value2D value = (Value2D) tmp;
			if (!(value.getX() instanceof StringDataType)) {
				// Non-string X values become text by string concatenation, so a Double 3.0 becomes
				// "3.0" and a null result of getValue() becomes the text "null".
				String newX = value.getX().getValue() + "";
				// Dates do not use the concatenated text; they take the form produced by
				// Date.toString(), fixed at the moment the set is added.
				if (value.getX() instanceof DateDataType) {
					newX = ((DateDataType) value.getX()).getDate().toString();
				}
				value = new Value2D(new StringDataType(newX), value.getY());
			}
			// Elements that already hold a StringDataType are written back as the same object, so
			// they keep their identity.
			set.set(set.indexOf(tmp), value);
		}
	}

	/**
	 * Any ChartException from the inner builder propagates to the caller. The X values have
	 * already been converted by then, so the caller's set stays converted even when the add fails.
	 */
	public ACBarChartBuilder addValueSetToPrimaryAxis(ValueSet set) throws ChartException {
		// The conversion runs before the set is handed to the inner builder, whatever the BarType.
		// The secondary-axis path does the same, so X values always arrive there as strings.
		convertAllXValuesToString(set);
		internal.addValueSetToPrimaryAxis(set);
		return this;
	}

	public ACBarChartBuilder addValueSetToSecondaryAxis(ValueSet set) throws ChartException {
		convertAllXValuesToString(set);
		internal.addValueSetToSecondaryAxis(set);
		return this;
	}

	/**
	 * Shorthand that adds to the primary axis, including the string conversion of the X values.
	 */
	public ACBarChartBuilder addValueSet(ValueSet set) throws ChartException {
		return addValueSetToPrimaryAxis(set);
	}

	/**
	 * Draws values from the given valueSet as line.
	 * 
	 * @param title
	 *            of the valueSet to draw as line
	 */
	public ACBarChartBuilder drawValuesAsLine(String title) {
		internal.drawValuesAsLine(title);
		return this;
	}

	/**
	 * Sets popup text patterns, to render in the popup box for this series (valueset).
	 * 
	 * @param title
	 *            the title of the value set
	 * @param label
	 *            the label pattern
	 * @param value
	 *            the value pattern
	 * @param group
	 *            the group pattern
	 */
	public ACBarChartBuilder setPopupText(String title, String label, String value, String group) {
		// Stores the label, value and group patterns under the series title, using the pattern
		// holder type from the line chart builder.
		internal.getPopupTextTitleCache().put(title,
				new LineChart2DBuilder.PatternEntry(label, value, group));
		return this;
	}

	@Deprecated
	public double getAxisSpacingStart(AxisIdentity axisIdentity) {
		return internal.getAxis(axisIdentity).getSpacingStart();
	}

	/**
	 * Defines the beginning of the range, in which the axis should be.
	 * 
	 * @param axisIdentity
	 *            the axis you want to set this spacingStart for
	 * @param spacingStart
	 *            the spacing at the start of the axis.
	 * @deprecated please better use {@link #setAxisMaximumAsNumber(AxisIdentity, double)} or
	 *             {@link #setAxisMinimumAsNumber(AxisIdentity, double)}
	 */
	@Deprecated
	public ACBarChartBuilder setAxisSpacingStart(AxisIdentity axisIdentity, double spacingStart) {
		internal.getAxis(axisIdentity).setSpacingStart(spacingStart);
		return this;
	}

	@Deprecated
	public double getAxisSpacingEnd(AxisIdentity axisIdentity) {
		return internal.getAxis(axisIdentity).getSpacingEnd();
	}

	/**
	 * Defines the end of the range, in which the axis should be.
	 * 
	 * @param axisIdentity
	 *            the axis you want to set this spacingEnd for
	 * @param spacingEnd
	 *            the spacing at the end of the axis.
	 * @deprecated please better use {@link #setAxisMaximumAsNumber(AxisIdentity, double)} or
	 *             {@link #setAxisMinimumAsNumber(AxisIdentity, double)}
	 */
	@Deprecated
	public ACBarChartBuilder setAxisSpacingEnd(AxisIdentity axisIdentity, double spacingEnd) {
		internal.getAxis(axisIdentity).setSpacingEnd(spacingEnd);
		return this;
	}

	/**
	 * Gets the desired number of tickmarks of the given axis.
	 * 
	 * @param axisIdentity
	 *            axis identifier
	 */
	public int getAxisDesiredTickmarks(AxisIdentity axisIdentity) {
		return internal.getAxis(axisIdentity).getDesiredTickmarks();
	}

	/**
	 * Sets the desired number of tickmarks of the given axis.
	 * 
	 * @param numTickmarks
	 *            the desired number of tickmarks.
	 */
	public ACBarChartBuilder setAxisDesiredTickmarks(AxisIdentity axisIdentity, int numTickmarks) {
		internal.getAxis(axisIdentity).setDesiredTickmarks(numTickmarks);
		return this;
	}

	/**
	 * Returns the pattern for formatting the tickmarks.
	 */
	public String getAxisTickmarkFormattingPattern(AxisIdentity identity) {
		return internal.getAxis(identity).getTickmarkFormattingPattern();
	}

	/**
	 * Sets the pattern for formatting the tickmarks.
	 */
	public ACBarChartBuilder setAxisTickmarkFormattingPattern(AxisIdentity axisIdentity, String pattern) {
		internal.getAxis(axisIdentity).setTickmarkFormattingPattern(pattern);
		return this;
	}

	/**
	 * Returns the pattern for formatting the marker textboxes.
	 */
	public String getAxisMarkerFormattingPattern(AxisIdentity identity) {
		return internal.getAxis(identity).getMarkerFormattingPattern();
	}

	/**
	 * Sets the pattern for formatting the marker textboxes.
	 */
	public ACBarChartBuilder setAxisMarkerFormattingPattern(AxisIdentity axisIdentity, String pattern) {
		internal.getAxis(axisIdentity).setMarkerFormattingPattern(pattern);
		return this;
	}

	/**
	 * Returns if scrolling over the X axis is enabled.
	 */
	public boolean isScrollingEnabled() {
		// Scrolling and zooming are always read from and written to the X axis, whatever the bar
		// type.
		return internal.getAxis(AxisIdentity.X_AXIS).isScrollingEnabled();
	}

	/**
	 * Set whether scrolling over the X axis is enabled.
	 * 
	 * @param scrollingEnabled
	 *            whether scrolling over the X axis is enabled
	 */
	public ACBarChartBuilder setScrollingEnabled(boolean scrollingEnabled) {
		internal.getAxis(AxisIdentity.X_AXIS).setScrollingEnabled(scrollingEnabled);
		return this;
	}

	/**
	 * Returns if zooming is enabled over the X axis.
	 */
	public boolean isZoomingEnabled() {
		return internal.getAxis(AxisIdentity.X_AXIS).isZoomingEnabled();
	}

	/**
	 * Set whether zooming over the X axis is enabled.
	 * 
	 * @param zoomingEnabled
	 *            whether zooming over the X axis is enabled
	 */
	public ACBarChartBuilder setZoomingEnabled(boolean zoomingEnabled) {
		internal.getAxis(AxisIdentity.X_AXIS).setZoomingEnabled(zoomingEnabled);
		return this;
	}

	/**
	 * Checks, whether the charting sdk should check for collisions on this axis.
	 */
	public boolean isAxisCheckForCollisions(AxisIdentity axisIdentity) {
		return internal.getAxis(axisIdentity).isCheckForCollisions();
	}

	/**
	 * Sets whether the charting sdk should check for collisions on this axis.
	 */
	public ACBarChartBuilder setAxisCheckForCollisions(AxisIdentity axisIdentity, boolean checkForCollisions) {
		internal.getAxis(axisIdentity).setCheckForCollisions(checkForCollisions);
		return this;
	}

	/**
	 * Gets the caption of the axis.
	 * 
	 * @param which
	 *            axis identifier
	 * @return caption
	 */
	public String getAxisCaption(AxisIdentity which) {
		return internal.getAxis(which).getLabelText();
	}

	/**
	 * Sets the caption for an axis.
	 * 
	 * @param which
	 *            axis identifier
	 * @param label
	 *            the caption
	 * @return this builder
	 */
	public ACBarChartBuilder setAxisCaption(AxisIdentity which, String label) {
		internal.getAxis(which).setLabelText(label);
		return this;
	}

	@Deprecated
	public boolean getAxisDisplayFirstTick(AxisIdentity axisIdentity) {
		// Deprecated alias that returns the same result as isAxisDisplayFirstTick.
		return isAxisDisplayFirstTick(axisIdentity);
	}

	/**
	 * If true, the first tick will be displayed.
	 */
	public boolean isAxisDisplayFirstTick(AxisIdentity axisIdentity) {
		return internal.getAxis(axisIdentity).getDisplayFirstTick();
	}

	/**
	 * If set to true, the first tick will be displayed.
	 */
	public ACBarChartBuilder setAxisDisplayFirstTick(AxisIdentity axisIdentity, boolean displayFirstTick) {
		internal.getAxis(axisIdentity).setDisplayFirstTick(displayFirstTick);
		return this;
	}

	@Deprecated
	public boolean getAxisDisplayLastTick(AxisIdentity axisIdentity) {
		// Deprecated alias that returns the same result as isAxisDisplayLastTick.
		return isAxisDisplayLastTick(axisIdentity);
	}

	/**
	 * If true, the last tick will be displayed.
	 */
	public boolean isAxisDisplayLastTick(AxisIdentity axisIdentity) {
		return internal.getAxis(axisIdentity).getDisplayLastTick();
	}

	/**
	 * If set to true, the last tick will be displayed.
	 */
	public ACBarChartBuilder setAxisDisplayLastTick(AxisIdentity axisIdentity, boolean displayLastTick) {
		internal.getAxis(axisIdentity).setDisplayLastTick(displayLastTick);
		return this;
	}

	/**
	 * Gets the position of the axis.
	 */
	public AxisPosition getAxisPosition(AxisIdentity axisIdentity) {
		return internal.getAxis(axisIdentity).getPosition();
	}

	/**
	 * Sets the position of the axis.
	 */
	public ACBarChartBuilder setAxisPosition(AxisIdentity axisIdentity, AxisPosition position) {
		internal.getAxis(axisIdentity).setPosition(position);
		return this;
	}

	/**
	 * Swaps the axes: primary secondary
	 */
	public ACBarChartBuilder swapAxes() {
		internal.swapAxes();
		return this;
	}

	public BarSubtype getSubtype() {
		return internal.getSubtype();
	}

	/**
	 * Only logs a warning; the subtype is not changed.
	 * 
	 * @deprecated ACBarChartBuilder.setSubtype is deprecated. Please define the subtype in the
	 *             ACBarChartBuilder constructor!
	 */
	@Deprecated
	public ACBarChartBuilder setSubtype(BarSubtype subtype) {
		// The subtype is fixed at construction. This setter only logs a warning and returns the
		// builder unchanged.
		logger.warn("Method ACBarChartBuilder.setSubtype is deprecated. Please define the subtype in the ACBarChartBuilder constructor!");
		return this;
	}

	public BarType getType() {
		return internal.getType();
	}

	@Deprecated
	public ACBarChartBuilder setType(BarType type) {
		// The type is fixed at construction. This setter only logs a warning and never reaches the
		// inner builder.
		logger.warn("Method ACBarChartBuilder.setType is deprecated. Please define the type in the ACBarChartBuilder constructor!");
		return this;
	}

	/**
	 * Define the DataImportType for automatic import of external data sources
	 * 
	 * @param dataImportType
	 *            the import type
	 */
	public ACBarChartBuilder setDataImportType(DataAdapterFactory.DataImportType dataImportType) {
		internal.setDataImportType(dataImportType);
		return this;
	}

	/**
	 * @param path
	 *            of the XValue within the JSONObject
	 * @param index
	 *            of the XValue within the JSONArray
	 */
	public ACBarChartBuilder setJsonXId(int index, String path) {
		internal.setJsonXId(index, path);
		return this;
	}

	/**
	 * @param path
	 *            of the YValue within the JSONObject
	 * @param index
	 *            of the YValue within the JSONArray
	 */
	public ACBarChartBuilder setJsonYId(int index, String path) {
		internal.setJsonYId(index, path);
		return this;
	}

	/**
	 * Sets the URL to get data from.
	 */
	public ACBarChartBuilder setDataUrl(String dataUrl) {
		internal.setDataUrl(dataUrl);
		return this;
	}

	/**
	 * Sets the data.
	 */
	public ACBarChartBuilder setData(Object data) {
		internal.setData(data);
		return this;
	}

	/**
	 * Sets the decimal separator used when importing data.
	 */
	public ACBarChartBuilder setDecimalSeparator(String decimalSeparator) {
		internal.setDecimalSeparator(decimalSeparator);
		return this;
	}

	/**
	 * Sets the separator of CSV data.
	 */
	public ACBarChartBuilder setCSVSeparator(String separator) {
		internal.setCSVSeparator(separator);
		return this;
	}

	/**
	 * Sets the index of the titles in CSV data.
	 */
	public ACBarChartBuilder setCSVTitleIndex(int index) {
		internal.setCSVTitleIndex(index);
		return this;
	}

	/**
	 * Sets the index of the X values in CSV data.
	 */
	public ACBarChartBuilder setCSVXValuesIndex(int index) {
		internal.setCSVXValuesIndex(index);
		return this;
	}

	/**
	 * @param order
	 *            the order of the values in CSV data
	 */
	public ACBarChartBuilder setCSVDataOrder(DataOrder order) {
		internal.setCSVDataOrder(order);
		return this;
	}

	/**
	 * Adds all series to the secondary axis that match the given title.
	 * 
	 * @param seriesTitle
	 *            title of the series.
	 */
	public ACBarChartBuilder addToSecondaryAxisByTitle(String seriesTitle) {
		internal.addToSecAxisByTitle(seriesTitle);
		return this;
	}

	/**
	 * @param properties
	 *            : see DataModel
	 */
	public ACBarChartBuilder setCSVDataSeriesConfig(String key, DataModel properties,
			String configurationString) {
		internal.setCSVDataSeriesConfig(key, properties, configurationString);
		return this;
	}

	/**
	 * Defines a property, that can be shown via a color bar.
	 * 
	 * @param name
	 *            the variable and title of the scale
	 * @param color
	 *            the color string, or the name of a variable to inherit from.
	 */
	public ACBarChartBuilder setColorVariable(String name, String color) {
		internal.setColorVariable(name, color);
		return this;
	}

	/**
	 * Defines a property, that can be shown via a size bar.
	 * 
	 * @param name
	 *            the variable and title of the scale
	 * @param size
	 *            the size string, for example "10px".
	 */
	public ACBarChartBuilder setSizeVariable(String name, String size) {
		internal.setSizeVariable(name, size);
		return this;
	}

	/**
	 * Defines a property, that can be shown via a style parameter.
	 * 
	 * @param name
	 *            the style name
	 * @param styles
	 *            a key value map, where the object to style is the key and the style value is the
	 *            value.
	 */
	public ACBarChartBuilder setStyleVariable(String name, HashMap<String, String> styles) {
		internal.setStyleVariable(name, styles);
		return this;
	}

	/**
	 * Defines a property, that can be used in the popup text by referencing a {x}.
	 * 
	 * @param name
	 *            the name of the variable.
	 * @param value
	 *            the value of the variable.
	 */
	public ACBarChartBuilder setStringVariable(String name, String value) {
		internal.setStringVariable(name, value);
		return this;
	}

	/**
	 * Defines a property, that can be used as image in the popup text by referencing a {x}.
	 * 
	 * @param name
	 *            the name of the variable.
	 * @param url
	 *            the URL of the image.
	 */
	public ACBarChartBuilder setImageVariable(String name, String url) {
		internal.setImageVariable(name, url);
		return this;
	}

	/**
	 * Defines a property, that can be used in the popup text by referencing a {x}.
	 * 
	 * @param name
	 *            the name of the variable.
	 * @param value
	 *            the value of the variable.
	 */
	public ACBarChartBuilder setNumberVariable(String name, Number value) {
		internal.setNumberVariable(name, value);
		return this;
	}

	/**
	 * Defines a property, that can be used in the popup text by referencing a {x}.
	 * 
	 * @param name
	 *            the name of the variable.
	 * @param value
	 *            the value of the variable.
	 */
	public ACBarChartBuilder setBooleanVariable(String name, boolean value) {
		// The primitive is passed boxed as one of the two shared Boolean constants.
		internal.setBooleanVariable(name, value ? Boolean.TRUE : Boolean.FALSE);
		return this;
	}

	public ACBarChartBuilder setBackgroundImageUrl(String backgroundImageUrl) {
		internal.setBackgroundImageUrl(backgroundImageUrl);
		return this;
	}

	/**
	 * Sets whether the plot area will be highlighted.
	 * 
	 * @param highlightPlotArea
	 *            true if the plot area will be highlighted
	 */
	public ACBarChartBuilder setHighlightPlotArea(boolean highlightPlotArea) {
		internal.setHighlightPlotArea(highlightPlotArea);
		return this;
	}

	/**
	 * Checks whether the plot area will be highlighted.
	 * 
	 * @return true if the plot area will be highlighted
	 */
	public boolean isHighlightPlotArea() {
		return internal.isHighlightPlotArea();
	}

	/**
	 * Sets the color generation mode.
	 * 
	 * @param colorGenerationMode
	 *            the color generation mode of chart
	 */
	public ACBarChartBuilder setColorGenerationMode(ColorGenerationMode colorGenerationMode) {
		internal.setColorGenerationMode(colorGenerationMode);
		return this;
	}

	/**
	 * Gets the locale for the output of numbers.
	 */
	public Locale getLocale() {
		return internal.getLocale();
	}

	/**
	 * Sets the locale for the output of numbers.
	 * 
	 * @param locale
	 *            the locale to set
	 */
	public ACBarChartBuilder setLocale(Locale locale) {
		internal.setLocale(locale);
		return this;
	}

	/**
	 * Return if automatic deactivation is enabled.
	 * 
	 * @return true if automatic deactivation is enabled.
	 */
	public boolean isAutomaticDeactivation() {
		return internal.isAutomaticDeactivation();
	}

	/**
	 * Activates or deactivates automatic deactivation of value series.
	 * 
	 * @param automaticDeactivation
	 *            whether to activate automatic deactivation.
	 */
	public ACBarChartBuilder setAutomaticDeactivation(boolean automaticDeactivation) {
		internal.setAutomaticDeactivation(automaticDeactivation);
		return this;
	}

	public boolean isAlignZeroLines() {
		return internal.isAlignZeroLines();
	}

	public ACBarChartBuilder setAlignZeroLines(boolean alignZeroLines) {
		internal.setAlignZeroLines(alignZeroLines);
		return this;
	}

	/**
	 * Sets the URL for the image for the legend item of one value set
	 * 
	 * @param url
	 *            the url
	 * @param valueset
	 *            the value set count
	 */
	public ACBarChartBuilder setImageForValueSet(int valueset, String url) {
		internal.setImageForValueSet(valueset, url);
		return this;
	}

	/**
	 * Sets the default image for value sets without image
	 * 
	 * @param url
	 *            the image URL
	 */
	public ACBarChartBuilder setDefaultImageForValueSet(String url) {
		internal.setDefaultImageForValueSet(url);
		return this;
	}

	/**
	 * Sets whether the chart waits for all set resources before it starts rendering.
	 * 
	 * @param wait
	 *            whether wait for all set resources before building the chart
	 */
	public ACBarChartBuilder setWaitForAllResourcesBeforeStartRendering(boolean wait) {
		internal.setWaitForAllResourcesBeforeStartRendering(wait);
		return this;
	}
	public ACBarChartBuilder setJsonXIdAll(String jsonXIdAll) {
		// Despite the name, this writes the path for index 0 only, exactly like setJsonXId(0,
		// path).
		internal.setJsonXId(0, jsonXIdAll);
		return this;
	}
	public ACBarChartBuilder setJsonTitleId(String jsonDataImportTitleID) {
		internal.setJsonTitleId(jsonDataImportTitleID);
		return this;
	}
	public ACBarChartBuilder setJsonPath(String jsonPath) {
		internal.setJsonPath(jsonPath);
		return this;
	}
	public ACBarChartBuilder setValueSetTitle(int index, String title) {
		// Delegates to addValueSetTitle on the inner builder, which receives the index and the
		// title together.
		internal.addValueSetTitle(index, title);
		return this;
	}
	public ACBarChartBuilder useLicensedVersion(){
		// Only switches the flag on. No method in this class switches it back off.
		internal.setUseLicensedVersion(true);
		return this;
	}
}
