/*
 * Builds an ACPieChart through a fluent interface in which every setter returns this, so calls can
 * be chained in any order before build(). Nearly every setting is forwarded to one
 * PieChart2DBuilder held in internal. Only width, height and the inherited titleImageUrl are kept
 * on this object. build() creates the chart at the current size, turns any title image URL into an
 * image, and hands the chart, its impl and a display-settings callback from the superclass to
 * internal.build(). Because internal lives as long as this builder, settings and added value sets
 * carry over into every later build() call.
 */
package com.calberia.charts.piechart;

import com.calberia.charts.AbstractACChartBuilder;
import com.calberia.charts.ChartException;
import com.calberia.charts.DisplaySettings;
import com.calberia.charts.HorizontalAlignment;
import com.calberia.charts.LegendPosition;
import com.calberia.charts.LegendTextPosition;
import com.calberia.charts.TitlePosition;
import com.calberia.charts.linechart.LineChart2DBuilder;
import com.calberia.i18n.Locale;
import com.calberia.layout.piechart.LabelMode;
import com.calberia.model.adapter.DataAdapterFactory;
import com.calberia.model.adapter.DataOrder;
import com.calberia.model.datatypes.DataModel;
import com.calberia.model.values.ValueSet;
import com.calberia.themes.ColorGenerationMode;

import java.util.ArrayList;
import java.util.HashMap;

public class ACPieChartBuilder extends AbstractACChartBuilder
{
	public static final String Version = "1.0.5-null";

	public static final String BuildDate = "28.02.2013";

	/**
	 * Default chart size, read only in build() and passed unchanged to the ACPieChart constructor.
	 * No setter checks the range, so zero or negative values go through as given.
	 */
	private int width = 650;
	private int height = 400;

	/**
	 * Holds all pie-specific configuration, created once per builder. The getters and setters
	 * below read and write its state rather than fields of this class.
	 */
	private PieChart2DBuilder internal = new PieChart2DBuilder();

	public ACPieChartBuilder()
	{
	}

	/**
	 * Order matters here: the chart is created first because its impl supplies the image factory
	 * for the title image. The title image is then set on internal before internal.build() runs,
	 * so it is in place during the build. When titleImageUrl is null, setTitleImage is skipped, so
	 * an image set by an earlier build() on this same builder remains in internal.
	 */
	@Override
		public ACPieChart build() throws ChartException
		{
			ACPieChart chart = new ACPieChart(width, height);
			if(null != super.titleImageUrl)
			{
				internal.setTitleImage(chart.getImpl().getImageFactory().createImage(chart.getImpl(), titleImageUrl));
			}
			// The display-settings callback is obtained from the superclass for this specific
			// chart, then passed to internal along with the chart and its impl.
			internal.build(chart, chart.getImpl(), super.onReceiveDisplaySettingsCallback(chart));
			return chart;
		}

	/**
	 * Takes effect only at the next build(). A chart already returned keeps the size it was built
	 * with.
	 */
	public ACPieChartBuilder setHeight(int height)
	{
		this.height = height;
		return this;
	}

	public ACPieChartBuilder setWidth(int width)
	{
		this.width = width;
		return this;
	}



	public String getTheme()
	{
		return internal.getTheme();
	}

	public ACPieChartBuilder setTheme(String theme)
	{
		internal.setTheme(theme);
		return this;
	}

    /**
     * Same as setTheme(String), but also records the DisplaySettings.Origin of the theme in
     * internal.
     */
    public ACPieChartBuilder setTheme(String theme, DisplaySettings.Origin origin)
	{
		internal.setTheme(theme, origin);
		return this;
	}

   	public String getPalette()
	{
		return internal.getPalette();
	}

	public ACPieChartBuilder setPalette(String palette, String colorScheme)
	{
		internal.setPalette(palette, colorScheme);
		return this;
	}

	/**
	 * Passes the palette and colour scheme together, each with its own origin, in one call to
	 * internal.
	 */
	public ACPieChartBuilder setPalette(String palette, String colorScheme, DisplaySettings.Origin paletteOrigin, DisplaySettings.Origin colorSchemeOrigin)
	{
		internal.setPalette(palette, colorScheme, paletteOrigin, colorSchemeOrigin);
		return this;
	}

	public String getColorScheme()
	{
		return internal.getColorScheme();
	}

	public ACPieChartBuilder setColorScheme(String colorScheme)
	{
		internal.setColorScheme(colorScheme);
		return this;
	}

	public ACPieChartBuilder setColorScheme(String colorScheme, DisplaySettings.Origin origin)
	{
		internal.setColorScheme(colorScheme, origin);
		return this;
	}

	public ArrayList<String> getThemePartials()
	{
		return internal.getThemePartials();
	}

	/**
	 * Each call hands one more partial to internal. A chart built later sees every partial added
	 * on this builder so far.
	 */
	public ACPieChartBuilder addThemePartial(String partial)
	{
		internal.addThemePartial(partial);
		return this;
	}

	public String getTitle()
	{
		return internal.getTitle();
	}

	public ACPieChartBuilder setTitle(String title)
	{
		internal.setTitle(title);
		return this;
	}

	public ACPieChartBuilder setTitle(String title, TitlePosition position)
	{
		internal.setTitle(title, position);
		return this;
	}

	/**
	 * The title and position go to internal right away. img is only stored on this builder and
	 * becomes an image in build(). Passing null for img clears the stored URL, so build() sets no
	 * new title image.
	 */
	public ACPieChartBuilder setTitle(String title, TitlePosition position, String img)
	{
		internal.setTitle(title, position);
		setTitleImageUrl(img);
		return this;
	}

	public TitlePosition getTitlePosition()
	{
		return internal.getTitlePosition();
	}

	public ACPieChartBuilder setTitlePosition(TitlePosition position)
	{
		internal.setTitlePosition(position);
		return this;
	}

	public ACPieChartBuilder setTitleTextAlignment(HorizontalAlignment align)
	{
		internal.setTitleTextAlignment(align);
		return this;
	}

	public HorizontalAlignment getTitleTextAlignment()
	{
		return internal.getTitleTextAlignment();
	}

	public ACPieChartBuilder setFooterTextAlignment(HorizontalAlignment align)
	{
		internal.setFooterTextAlignment(align);
		return this;
	}

	public HorizontalAlignment getFooterTextAlignment()
	{
		return internal.getFooterTextAlignment();
	}

    /**
     * Reads the titleImageUrl field inherited from the superclass. That field is the one build()
     * checks.
     */
    public String getTitleImageUrl()
	{
		return titleImageUrl;
	}

	/**
	 * Stores the URL without loading anything. Loading happens through the chart's image factory
	 * during build().
	 */
	public ACPieChartBuilder setTitleImageUrl(String titleImageUrl)
	{
		this.titleImageUrl = titleImageUrl;
		return this;
	}

	public boolean isDebugMode()
	{
		return internal.isDebugMode();
	}

	public ACPieChartBuilder setDebugMode(boolean debugMode)
	{
		internal.setDebugMode(debugMode);
		return this;
	}

	public String getFooterText()
	{
		return internal.getFooterText();
	}

	public ACPieChartBuilder setFooterText(String footerText)
	{
		internal.setFooterText(footerText);
		return this;
	}

	public boolean isShowLegend()
	{
		return internal.isShowLegend();
	}

	public ACPieChartBuilder setShowLegend(boolean showLegend)
	{
		internal.setShowLegend(showLegend);
		return this;
	}

	public LegendPosition getLegendPosition()
	{
		return internal.getLegendPosition();
	}

	public ACPieChartBuilder setLegendPosition(LegendPosition legendPosition)
	{
		internal.setLegendPosition(legendPosition);
		return this;
	}

	public ACPieChartBuilder addLegendText(String legendText)
	{
		internal.addLegendText(legendText);
		return this;
	}

	/**
	 * Like addLegendText(String), but also passes a LegendTextPosition for the text.
	 */
	public ACPieChartBuilder addLegendText(String legendText, LegendTextPosition position)
	{
		internal.addLegendText(legendText, position);
		return this;
	}

	public ACPieChartBuilder clearLegendText()
	{
		internal.clearLegendText();
		return this;
	}

	public boolean isShowPopup()
	{
		return internal.isShowPopup();
	}

	public ACPieChartBuilder setShowPopup(boolean showPopup)
	{
		internal.setShowPopup(showPopup);
		return this;
	}

	public String getDefaultPopupText()
	{
		return internal.getDefaultPopupText();
	}

	public ACPieChartBuilder setDefaultPopupText(String defaultPopupText)
	{
		internal.setDefaultPopupText(defaultPopupText);
		return this;
	}

	/**
	 * Passes a format string together with the default popup text.
	 */
	public ACPieChartBuilder setDefaultPopupText(String defaultPopupText, String defaultPopupFormat)
	{
		internal.setDefaultPopupText(defaultPopupText, defaultPopupFormat );
		return this;
	}

	/**
	 * Adds directly to the collection returned by internal.getValueSets(). There is no duplicate
	 * check here, so adding the same ValueSet twice hands it to that collection twice.
	 */
	public ACPieChartBuilder addValueSet(ValueSet s)
	{
		internal.getValueSets().add(s);
		return this;
	}

	/**
	 * Keys a LineChart2DBuilder.PatternEntry by series name in internal's popup text title cache.
	 * The entry holds the given prefix and suffix, and an empty string as its third argument.
	 */
	public ACPieChartBuilder setPopupText(String targetSerieName, String prefix, String suffix)
	{
		internal.getPopupTextTitleCache().put(targetSerieName,new LineChart2DBuilder.PatternEntry(prefix, suffix, ""));
		return this;
	}

	public double getStartAngleRadians()
	{
		return internal.getStartAngleRadians();
	}

	/**
	 * Radian and degree setters for the start and end angles all forward to internal. How the two
	 * units relate, and which one wins when both are set, is decided there.
	 */
	public ACPieChartBuilder setStartAngleRadians(double startAngleRadians)
	{
		internal.setStartAngleRadians(startAngleRadians);
		return this;
	}

	public double getEndAngleRadians()
	{
		return internal.getEndAngleRadians();
	}

	public ACPieChartBuilder setEndAngleRadians(double endAngleRadians)
	{
		internal.setEndAngleRadians(endAngleRadians);
		return this;
	}

	public double getStartAngleDegrees()
	{
		return internal.getStartAngleDegrees();
	}

	public ACPieChartBuilder setStartAngleDegrees(double startAngleDegrees)
	{
		internal.setStartAngleDegrees(startAngleDegrees);
		return this;
	}

	public double getEndAngleDegrees()
	{
		return internal.getEndAngleDegrees();
	}

	public ACPieChartBuilder setEndAngleDegrees(double endAngleDegrees)
	{
		internal.setEndAngleDegrees(endAngleDegrees);
		return this;
	}

	public double getDonutRadius()
	{
		return internal.getDonutRadius();
	}

	/**
	 * Forwarded unchanged. Any range limit on the donut radius would come from internal.
	 */
	public ACPieChartBuilder setDonutRadius(double donutRadius)
	{
		internal.setDonutRadius(donutRadius);
		return this;
	}

	public double getSummarizeThresholdAbsolute()
	{
		return internal.getSummarizeThresholdAbsolute();
	}

	/**
	 * The absolute and percent summarize thresholds are stored separately in internal, each
	 * through its own setter. setSummarizeLabel gives internal the text for the summarized entry.
	 */
	public ACPieChartBuilder setSummarizeThresholdAbsolute(double summarizeThresholdAbsolute)
	{
		internal.setSummarizeThresholdAbsolute(summarizeThresholdAbsolute);
		return this;
	}

	public double getSummarizeThresholdPercent()
	{
		return internal.getSummarizeThresholdPercent();
	}

	public ACPieChartBuilder setSummarizeThresholdPercent(double summarizeThresholdPercent)
	{
		internal.setSummarizeThresholdPercent(summarizeThresholdPercent);
		return this;
	}

	public String getSummarizeLabel()
	{
		return internal.getSummarizeLabel();
	}

	public ACPieChartBuilder setSummarizeLabel(String summarizeLabel)
	{
		internal.setSummarizeLabel(summarizeLabel);
		return this;
	}

	public String getLabelText()
	{
		return internal.getLabelText();
	}

	public ACPieChartBuilder setLabelText(String labelText)
	{
		internal.setLabelText(labelText);
		return this;
	}

	/**
	 * The slice label offset is stored in internal under the name labelOffset. The getter and
	 * setter here use a different name for the same value.
	 */
	public double getSliceLabelOffset()
	{
		return internal.getLabelOffset();
	}

	public ACPieChartBuilder setSliceLabelOffset(double sliceLabelOffset)
	{
		internal.setLabelOffset(sliceLabelOffset);
		return this;
	}

	public double getSliceOffset(int SlicePosition)
	{
		return internal.getSliceOffset(SlicePosition);
	}

	/**
	 * Sets an offset for the slice at the given position only. resetSliceOffsets() asks internal
	 * to reset the per-slice offsets.
	 */
	public ACPieChartBuilder setSliceOffset(int SlicePosition, double sliceOffset)
	{
		internal.setSliceOffset(SlicePosition, sliceOffset);
		return this;
	}

	public ACPieChartBuilder resetSliceOffsets()
	{
		internal.resetSliceOffsets();
		return this;
	}

	/**
	 * The setters from here to setCSVDataOrder tell internal where data comes from and how to
	 * parse it: the import type, JSON ids per series index, a data URL or a data object,
	 * separators and CSV indexes. Nothing is loaded or parsed in this class.
	 */
	public ACPieChartBuilder setDataImportType(DataAdapterFactory.DataImportType dataImportType)
	{
		internal.setDataImportType(dataImportType);
		return this;
	}

	/**
	 * jsonSerieIndex picks the series the X id applies to. setJsonYId takes the same kind of index
	 * for the Y id.
	 */
	public ACPieChartBuilder setJsonXId(int jsonSerieIndex, String jsonXId)
	{
		internal.setJsonXId(jsonSerieIndex, jsonXId);
		return this;
	}

	public ACPieChartBuilder setJsonYId(int jsonSerieIndex, String jsonYId)
	{
		internal.setJsonYId(jsonSerieIndex, jsonYId);
		return this;
	}

	public ACPieChartBuilder setDataUrl(String dataUrl)
	{
		internal.setDataUrl(dataUrl);
		return this;
	}

	public ACPieChartBuilder setData(Object data)
	{
		internal.setData(data);
		return this;
	}

	public ACPieChartBuilder setDecimalSeparator(String decimalSeparator)
	{
		internal.setDecimalSeparator(decimalSeparator);
		return this;
	}

	public ACPieChartBuilder setCSVSeparator(String csvSeparator)
	{
		internal.setCSVSeparator(csvSeparator);
		return this;
	}

	public ACPieChartBuilder setCSVTitleIndex(int csvTitleIndex)
	{
		internal.setCSVTitleIndex(csvTitleIndex);
		return this;
	}

	public ACPieChartBuilder setCSVXValuesIndex(int csvIdIndex)
	{
		internal.setCSVXValuesIndex(csvIdIndex);
		return this;
	}

	/**
	 * Passes one CSV series' data model type and unit, keyed by seriesId.
	 */
	public ACPieChartBuilder setCSVDataSeriesConfig(String seriesId, DataModel dataType, String unit)
	{
		internal.setCSVDataSeriesConfig(seriesId, dataType, unit);
		return this;
	}

	public ACPieChartBuilder setCSVDataOrder(DataOrder dataOrient)
	{
		internal.setCSVDataOrder(dataOrient);
		return this;
	}

	/**
	 * The named-variable setters each forward a name and a typed value to internal. The types are
	 * colour, size, style map, string, image, number and boolean.
	 */
	public ACPieChartBuilder setColorVariable(String variableName, String variableValue)
	{
		internal.setColorVariable(variableName, variableValue);
		return this;
	}

	public ACPieChartBuilder setSizeVariable(String variableName, String variableValue)
	{
		internal.setSizeVariable(variableName, variableValue);
		return this;
	}

	public ACPieChartBuilder setStyleVariable(String variableName, HashMap<String, String> variableValue)
	{
		internal.setStyleVariable(variableName, variableValue);
		return this;
	}

	public ACPieChartBuilder setStringVariable(String variableName, String variableValue)
	{
		internal.setStringVariable(variableName, variableValue);
		return this;
	}

	public ACPieChartBuilder setImageVariable(String variableName, String variableValue)
	{
		internal.setImageVariable(variableName,variableValue);
		return this;
	}

	public ACPieChartBuilder setNumberVariable(String variableName, Number variableValue)
	{
		internal.setNumberVariable(variableName, variableValue);
		return this;
	}

	public ACPieChartBuilder setBooleanVariable(String variableName, boolean variableValue)
	{
		// The primitive flag is boxed to the shared Boolean.TRUE or Boolean.FALSE constant before
		// it is forwarded.
		internal.setBooleanVariable(variableName,(variableValue?Boolean.TRUE:Boolean.FALSE));
		return this;
	}

	public ACPieChartBuilder setBackgroundImageUrl(String backgroundImageUrl)
	{
		internal.setBackgroundImageUrl(backgroundImageUrl);
		return this;
	}

	public ACPieChartBuilder setHighlightPlotArea(boolean highlightPlotArea)
	{
		internal.setHighlightPlotArea(highlightPlotArea);
		return this;
	}

	public boolean isHighlightPlotArea()
	{
		return internal.isHighlightPlotArea();
	}

	public ACPieChartBuilder setColorGenerationMode(ColorGenerationMode mode)
	{
		internal.setColorGenerationMode(mode);
		return this;
	}

	public LabelMode getLabelMode()
	{
		return internal.getLabelMode();
	}

	public ACPieChartBuilder setLabelMode(LabelMode labelMode)
	{
		internal.setLabelMode(labelMode);
		return this;
	}

	public String getLabelSeparatingCharacter()
	{
		return internal.getLabelSeparatingCharacter();
	}

	public ACPieChartBuilder setLabelSeparatingCharacter(String labelSeparatingCharacter)
	{
		internal.setLabelSeparatingCharacter(labelSeparatingCharacter);
		return this;
	}

	public Locale getLocale()
	{
		return internal.getLocale();
	}

	public ACPieChartBuilder setLocale(Locale locale)
	{
		internal.setLocale(locale);
		return this;
	}

	public boolean isAutomaticDeactivation()
	{
		return internal.isAutomaticDeactivation();
	}

	public ACPieChartBuilder setAutomaticDeactivation(boolean value)
	{
		internal.setAutomaticDeactivation(value);
		return this;
	}

	/**
	 * Forwards the flag that controls waiting for all resources before rendering starts.
	 */
	public ACPieChartBuilder setWaitForAllResourcesBeforeStartRendering(boolean readyAll)
    {
		internal.setWaitForAllResourcesBeforeStartRendering(readyAll);
		return this;
	}

	/**
	 * Despite its name, this sets the X id only for series index 0, exactly as setJsonXId(0,
	 * jsonXvaluesId) would.
	 */
	public ACPieChartBuilder setJsonXIdAll(String jsonXvaluesId)
	{
		internal.setJsonXId(0, jsonXvaluesId);
		return this;
	}

	public ACPieChartBuilder setJsonTitleId(String jsonTitle)
	{
		internal.setJsonTitleId(jsonTitle);
		return this;
	}

    /**
     * Forwards a JSON path string to internal, together with the JSON id setters above.
     */
    public ACPieChartBuilder setJsonPath(String jsonPath)
	{
    	internal.setJsonPath(jsonPath);
        return this;
    }

    /**
     * Always passes true to internal. No method on this builder passes false.
     */
    public ACPieChartBuilder useLicensedVersion()
	{
    	internal.setUseLicensedVersion(true);
        return this;
    }

}
