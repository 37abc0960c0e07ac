package com.calberia.charts.piechart;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.AbstractChartBuilder;
import com.calberia.charts.ChartException;
import com.calberia.charts.DisplaySettings;
import com.calberia.charts.LegendTextPosition;
import com.calberia.charts.PieChart2D;
import com.calberia.charts.linechart.LineChart2DBuilder;
import com.calberia.layout.ResourceCallback;
import com.calberia.layout.piechart.LabelMode;
import com.calberia.model.adapter.DataAdapter;
import com.calberia.model.datatypes.formatters.DelegatingDataTypeFormatter;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.themes.builtin.BuiltInDisplaySettingsFactory;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.AbstractThemeFactory;
import com.calberia.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Build class for a {@link PieChart2D}. It takes all configuration settings made
 * by the api users and transfers them to the actual pie chart.
 * 
 */
public class PieChart2DBuilder extends AbstractChartBuilder
{
	/**
	 * Version constant in the form &lt;version&gt;-&lt;revision&gt;.
	 */
	public static final String Version = "1.0.5-null";

	/**
	 * Date of build in the form DD.MM.YYYY.
	 */
	public static final String BuildDate = "28.02.2013";

	/**
	 * Logs skipped rows, rejected thresholds and fallbacks from built-in themes and palettes to
	 * external ones.
	 */
	private static final Logger logger =
		AbstractLoggerFactory.get().create (PieChart2DBuilder.class);

	/** Default label to use in case no value was set by API */
	private static final LabelMode DEFAULT_LABEL_MODE = LabelMode.PERCENT_ONLY;

	/**
	 * Value sets added through addValueSet; build uses them only when neither data nor a data URL
	 * is set. processFormatingPattern walks this list unless it is given other sets.
	 */
	private final ArrayList<ValueSet> valueSets = new ArrayList<ValueSet> ();
	/**
	 * NaN marks an unset angle. The getters substitute defaults, and build passes NaN on
	 * unchanged.
	 */
	private double startAngle = Double.NaN;
	private double endAngle = Double.NaN;
	private double donutRadius;
	private Double summarizeThresholdAbsolute;
	private Double summarizeThresholdPercent;
	private String summarizeLabel = "Other";
	private String labelText = null;
	private Double labelOffset = null;
	/**
	 * Keyed by slice index. The offsets are copied to the chart only at the end of build, after
	 * the value sets are added.
	 */
	private HashMap<Integer, Double> sliceOffsets = new HashMap<Integer, Double> ();
	/**
	 * Null until build falls back to DEFAULT_LABEL_MODE.
	 */
	private LabelMode labelMode = null;
	/**
	 * A null separator makes build use the label mode's variable string without a separator
	 * argument.
	 */
	private String labelSeparatingCharacter = "; ";

	// ======================================================================================

	/**
	 * Constructor.
	 * 
	 */
	public PieChart2DBuilder ()
	{
	}

	// ======================================================================================

	/**
	 * Triggers all actions necessary to generate the chart.
	 * 
	 * @param chart
	 *            Chart object to drive with the builder.
	 * @throws ChartException
	 *             Thrown in case something went wrong.
	 */
	public void build (
		final PieChart2D chart,
		final AbstractChart chartImpl,
		final ResourceCallback<DisplaySettings> onReceive)
	throws ChartException
	{
		// Build parent builder first
		super.build (chart, chartImpl, onReceive);

		// Immediate updates are switched off before the settings below are applied, and this
		// method never switches them back on.
		chart.setImmediateUpdate (false);

		// Set user defined theme properties first
		chart.addUserDefinedThemeProperties (variableCache);

		if (getTheme () == null)
		{
			chart.loadDisplaySettings (null, onReceive);
		}
		else
		{
			// Try to find out if it's an external or internal theme
			boolean loaded = false;
			// Resolution order is built-in theme first, then external. Any exception from the
			// built-in factory is logged and the theme name is retried as an external resource.
			if (DisplaySettings.Origin.BUILT_IN.equals (getThemeOrigin ()))
			{
				try
				{
					final DisplaySettings settings =
						BuiltInDisplaySettingsFactory.create (getTheme (), chartImpl);
					chart.setDisplaySettings (settings);
					loaded = true;
				}
				catch (final Exception e)
				{
					logger
	        .info (
		        "Could not load built-in theme " + getTheme () + ", trying external... (" + e.getMessage () +
		        ")");
				}
			}
			if (!loaded)
			{
				chart.loadDisplaySettings (getTheme (), onReceive);
			}
		}

		// Set palette resolving sequence is: built-in palette, external palette
		if (getPalette () != null)
		{
			// Try to find out if it's an external or internal palette
			boolean loaded = false;
			// Same order as for themes, built-in first, then external. The built-in palette is
			// created without the chart implementation.
			if (DisplaySettings.Origin.BUILT_IN.equals (getPaletteOrigin ()))
			{
				try
				{
					final DisplaySettings palette = BuiltInDisplaySettingsFactory.create (getPalette ());
					chart.setDisplaySettings (palette);
					loaded = true;
				}
				catch (final Exception e)
				{
					logger.info ("Could not load built-in palette " + getPalette () +
					             ", trying external... (" + e.getMessage () + ")");
				}
			}
			if (!loaded)
			{
				chart.loadDisplaySettings (getPalette (), onReceive);
			}
		}

		// Try loading color scheme
		super.loadColorScheme (chart, onReceive);

		// Load theme partials
		if (getThemePartials ().size () > 0)
		{
			// Partials load after the theme, palette and color scheme, in list order.
			for (final String partialLocation : getThemePartials ())
			{
				chart.loadDisplaySettings (partialLocation, onReceive);
			}
		}

		if (isDebugMode ())
		{
			chart.setDebugMode (true);
		}

		if (getTitle () != null)
		{
			chart.setTitle (getTitle ());
		}

		if (getTitlePosition () != null)
		{
			chart.setTitlePosition (getTitlePosition ());
		}

		if (getTitleImage () != null)
		{
			chart.setTitleImage (getTitleImage ());
		}

		if (getTitleTextAlignment () != null)
		{
			chart.setTitleTextAlignment (getTitleTextAlignment ());
		}

		if (getFooterText () != null)
		{
			chart.setFooterText (getFooterText ());
		}

		if (getFooterTextAlignment () != null)
		{
			chart.setFooterTextAlignment (getFooterTextAlignment ());
		}

		if (getDefaultPopupText () != null)
		{
			chart.setDefaultPopupText (getDefaultPopupText ());
		}

		// Explicit label text always wins over label mode and separator.
		if (getLabelText () != null)
		{
			chart.setLabelText (getLabelText ());
		}
		else
		{
			// No label text set, so build it from the label mode (percent only by default)
			if (getLabelMode () == null)
			{
				// Stored back into the builder, so getLabelMode reports the default after the
				// first build.
				setLabelMode (DEFAULT_LABEL_MODE);
			}

			if (getLabelSeparatingCharacter () == null)
			{
				chart.setLabelText (getLabelMode ().getVariableString ());
			}
			else
			{
				chart.setLabelText (getLabelMode ().getVariableString (getLabelSeparatingCharacter ()));
			}
		}

		if (getLabelOffset () != null)
		{
			// The chart rejects offsets outside 0 to 200 by throwing. The exception is logged here
			// and the chart keeps its previous offset, 80 by default.
			try
			{
				chart.setSliceLabelOffset (getLabelOffset ());
			}
			catch (final Exception e)
			{
				logger.error (e.getMessage ());
			}
		}

		// Unset angles arrive as NaN. The chart's quarter-turn shift keeps them NaN, so the
		// chart's own defaults still apply.
		chart.setStartAngle (startAngle);
		chart.setEndAngle (endAngle);
		// The chart ignores radii above 1, with an info log, and keeps its previous value.
		chart.setDonutRadius (getDonutRadius ());

		chart.setSummarizeThresholdAbsolute (getSummarizeThresholdAbsolute ());
		chart.setSummarizeThresholdPercent (getSummarizeThresholdPercent ());
		chart.setSummarizeLabel (getSummarizeLabel ());

		chart.setShowLegend (isShowLegend ());

		chart.setShowPopup (isShowPopup ());

		if (getLegendPosition () != null)
		{
			chart.setLegendPosition (getLegendPosition ());
		}

		// Add all legend text entries
		for (final LegendTextPosition position : LegendTextPosition.values ())
		{
			final ArrayList<String> textes = getLegendTextForPosition (position);
			if (textes != null && textes.size () > 0)
			{
				for (final String txt : textes)
				{
					chart.addLegendText (txt, position);
				}
			}
		}

		// Add value sets to chart
		final int[] valuePointCount = {0};

		// Data sources take precedence in this order: inline data, then data URL, then sets from
		// addValueSet.
		final DataAdapter adapter = dataAdapterFactory.create (getDataImportType (), dataAdapterProps);

		if (getData () != null)
		{
			final ValueSet[] newValueSets = adapter.convert (getData ());
			for (final ValueSet valueSet : newValueSets)
			{
				// Set rendering hint for this value set (if any is available)
				if (renderingHints.containsKey (valueSet.getTitle ()))
				{
					valueSet.setRenderingHint (renderingHints.get (valueSet.getTitle ()));
				}
				chart.addValueSet (valueSet);
				valuePointCount[0] += valueSet.size ();

				// Set popup text for this value set (if any is available)
				if (getPopupTextTitleCache ().containsKey (valueSet.getTitle ()))
				{
					// Entries in the popup text cache must be LineChart2DBuilder.PatternEntry, or
					// reading them throws ClassCastException.
					final LineChart2DBuilder.PatternEntry entry =
						getPopupTextTitleCache ().get (valueSet.getTitle ());
					if (entry != null)
					{
						valueSet.setPopupText (entry.getKey (), entry.getValue ());
					}
				}
			}
			processFormatingPattern (Arrays.asList (newValueSets));
		}
		else if (getDataUrl () != null)
		{
			final String url = getDataUrl ();
			// Registered before the request and removed on both success and error, so the pending
			// load is always cleared.
			AbstractThemeFactory.get ().addNecessaryResourcesLoading (chartImpl, url, null);
			logger.trace ("Added " + url + " to resourcesLoading");
			resourceRepository.getUrlResource (url, new ResourceCallback<String> ()
			{
				public void onReceive (final String response)
				{
					final ValueSet[] valueSets;
					try
					{
						valueSets = adapter.convert (response);
					}
					catch (final RuntimeException e)
					{
						logger.error ("Could not load value set data from " + url + ". Maybe incorrectly formatted input data?", e);
						AbstractThemeFactory.get ().removeNecessaryResourcesLoading (chartImpl, url);
						return;
					}

					// Set rendering hints to all value sets first
					for (final ValueSet valueSet : valueSets)
					{
						if (renderingHints.containsKey (valueSet.getTitle ()))
						{
							valueSet.setRenderingHint (renderingHints.get (valueSet.getTitle ()));
						}
					}

					// Then add them to the chart
					for (final ValueSet valueSet : valueSets)
					{
						chart.addValueSet (valueSet);
						valuePointCount[0] += valueSet.size ();
						if (getPopupTextTitleCache ().containsKey (valueSet.getTitle ()))
						{
							final LineChart2DBuilder.PatternEntry entry =
								getPopupTextTitleCache ().get (valueSet.getTitle ());
							if (entry != null)
							{
								valueSet.setPopupText (entry.getKey (), entry.getValue ());
							}
						}
					}
				  processFormatingPattern (Arrays.asList (valueSets));
					// Done before the redraw and before onReceive, so the chart no longer counts
					// this URL as loading.
					AbstractThemeFactory.get ().removeNecessaryResourcesLoading (chartImpl, url);
					// Force a redraw after loading data
          chartImpl.setDirty (true);
					// Only success notifies onReceive. onError logs and clears the loading entry
					// without a callback or redraw.
					onReceive.onReceive (null);
				};

				public <M extends Throwable> void onError (final M error)
				{
					logger.error ("Could not retrieve data from " + getDataUrl (), error);
					AbstractThemeFactory.get ().removeNecessaryResourcesLoading (chartImpl, url);
				};
			});
		}
		else
		{
			for (final ValueSet valueSet : valueSets)
			{
				chart.addValueSet (valueSet);
				valuePointCount[0] += valueSet.size ();
				if (getPopupTextTitleCache ().containsKey (valueSet.getTitle ()))
				{
					final LineChart2DBuilder.PatternEntry entry =
						getPopupTextTitleCache ().get (valueSet.getTitle ());
					if (entry != null)
					{
						valueSet.setPopupText (entry.getKey (), entry.getValue ());
					}
				}
			}
			processFormatingPattern ();
		}

		// Each index is set on its own, so the unordered HashMap iteration does not change the
		// result.
		for (final Integer idx0 : sliceOffsets.keySet ())
		{
			chart.setSliceOffset (idx0, sliceOffsets.get (idx0));
		}

		// For URL data this runs before the response arrives, so the count includes only points
		// added synchronously.
		checkSlowRenderingPlatform (chart, valuePointCount[0]);
	}
	
  // ======================================================================================

  /**
   * Process the formating pattern.
   */
  private void processFormatingPattern ()
  {
    processFormatingPattern (valueSets);
  }

  /**
   * Process the formating pattern for the given value sets.
   */
  private void processFormatingPattern (final List<ValueSet> sets)
  {
    // Pattern i becomes the popup formatter for attribute i. It is applied only when the first
    // value of a set has attribute i, and empty sets are skipped.
    final String[] formattingPatterns = getFormattingPatterns ();
    if (formattingPatterns != null)
    {
      for (final ValueSet vs : sets)
      {
        if (vs.size () > 0)
        {
          // The first value stands for the whole set when checking which attributes exist.
          final Value firstValue = vs.get (0);
          for (int i = 0; i < formattingPatterns.length; i++)
          {
            if (firstValue.getAttribute (i) != null)
            {
              vs.setPopupFormatter (i, 
                new DelegatingDataTypeFormatter (formattingPatterns[i]));
            }
          }
        }
      }
    }    
  }

	// ======================================================================================

	/**
	 * Add one value set to the pie chart. For the first attribute (index 0) X values will be used,
	 * for the second one (index 1) Y values.
	 * 
	 * @param title
	 *            Title of the value set. Null if no title is wanted.
	 * @param values
	 *            Array of values to be stored in the value set. Each inner array holds two
	 *            values, the first of them being the x value and the second the y value.
	 */
	public void addValueSet (final String title, final Object[][] values)
	{
		final ValueSet set = new ValueSetImpl ();
		set.setTitle (title);

		// Rows without exactly two entries are logged and skipped. The set is added even if every
		// row was skipped.
		for (final Object[] value : values)
		{
			if (value.length != 2)
			{
				logger.error ("Invalid data while adding a value set. Need 2 parameters, X value " +
				              "and Y value, got " + value.length + " parameters.");
			}
			else
			{
				set.addAsArray (value[0], value[1]);
			}
		}

		valueSets.add (set);
	}

	// ======================================================================================

	/**
	 * Get a specific value set by its index.
	 * 
	 * @param index
	 *            Index of the value set.
	 * @return Value set with the given index.
	 */
	public ValueSet getValueSet (final int index)
	{
		return valueSets.get (index);
	}

	// ======================================================================================

	/**
	 * Get a list of all value sets.
	 * 
	 * @return List of all value sets.
	 */
	public List<ValueSet> getValueSets ()
	{
		// Returns the builder's own list, so changes to it affect later builds.
		return valueSets;
	}

	// ======================================================================================

	/**
	 * Get a specific value set by its title.
	 * 
	 * @param title
	 *            Title of the value set.
	 * @return Value set with the given title.
	 */
	public ValueSet getValueSetByTitle (final String title)
	{
		for (final ValueSet valueSet : valueSets)
		{
			// A null title matches a set whose title is null. The first match wins.
			if ((title == null && valueSet.getTitle () == null) || (title != null && title.equals (valueSet.getTitle ())))
			{
				return valueSet;
			}
		}
		return null;
	}

	// ======================================================================================

	/**
	 * Get the angle at which the pie chart starts.
	 * 
	 * @return Angle in radians.
	 */
	public double getStartAngleRadians ()
	{
		if (Double.isNaN (startAngle))
		{
			return 0;
		}
		return startAngle;
	}

	// ======================================================================================

	/**
	 * If the start angle is larger than the end angle, move it back by a full turn.
	 * 
	 */
	private void checkClockwise ()
	{
		// Keeps start at or below end. Example: start 300° (5.236 rad) and end 60° (1.047 rad)
		// give start −60° (−1.047 rad). No shift happens while either angle is NaN, since
		// comparisons with NaN are false.
		if (startAngle > endAngle)
		{
			startAngle -= 2 * Math.PI;
		}
	}

	// ======================================================================================

	/**
	 * Set the angle at which the pie chart starts.
	 * 
	 * @param startAngle
	 *            Angle in radians.
	 */
	public void setStartAngleRadians (final double startAngle)
	{
		// Java's % keeps the sign of the dividend, so −π/2 stays −π/2 and 7 rad becomes about
		// 0.717.
		this.startAngle = startAngle % (2 * Math.PI);
		checkClockwise ();
	}

	// ======================================================================================

	/**
	 * Get the angle at which the pie chart ends.
	 * 
	 * @return Angle in radians.
	 */
	public double getEndAngleRadians ()
	{
		if (Double.isNaN (endAngle))
		{
			return getStartAngleRadians () + 2 * Math.PI;
		}
		return endAngle;
	}

	// ======================================================================================

	/**
	 * Set the angle at which the pie chart ends.
	 * 
	 * @param endAngle
	 *            Angle in radians.
	 */
	public void setEndAngleRadians (final double endAngle)
	{
		// A full turn reduces to 0, so an end angle of 2π is stored as 0.
		this.endAngle = endAngle % (2 * Math.PI);
		checkClockwise ();
	}

	// ======================================================================================

	/**
	 * Get the angle at which the pie chart starts.
	 * 
	 * @return Angle in degrees.
	 */
	public double getStartAngleDegrees ()
	{
		return getStartAngleRadians () * 180 / Math.PI;
	}

	// ======================================================================================

	/**
	 * Set the angle at which the pie chart starts.
	 * 
	 * @param startAngle
	 *            Angle in degrees.
	 */
	public void setStartAngleDegrees (final double startAngle)
	{
		// Reduced to a degree range, then converted. Example: 450° gives 90°, which is π/2.
		this.startAngle = (startAngle % 360) / 180 * Math.PI;
		checkClockwise ();
	}

	// ======================================================================================

	/**
	 * Get the angle at which the pie chart ends.
	 * 
	 * @return Angle in degrees.
	 */
	public double getEndAngleDegrees ()
	{
		return getEndAngleRadians () * 180 / Math.PI;
	}

	// ======================================================================================

	/**
	 * Set the angle at which the pie chart ends.
	 * 
	 * @param endAngle
	 *            Angle in degrees.
	 */
	public void setEndAngleDegrees (final double endAngle)
	{
		// 360° reduces to 0, which is stored as 0 rad.
		this.endAngle = (endAngle % 360) / 180 * Math.PI;
		checkClockwise ();
	}

	// ======================================================================================

	/**
	 * Get the radius of the center hole in case of a donut chart.
	 * 
	 * @return Radius in percent (0 to 1) of the basic full radius (if free space is available).
	 */
	public double getDonutRadius ()
	{
		return donutRadius;
	}

	// ======================================================================================

	/**
	 * Set the radius of the center hole in case of a donut chart.
	 * 
	 * @param donutRadius
	 *            Radius in percent (0 to 1) of the basic full radius (if free space is available).
	 */
	public void setDonutRadius (final double donutRadius)
	{
		this.donutRadius = donutRadius;
	}

	// ======================================================================================

	public Double getSummarizeThresholdAbsolute ()
	{
		return summarizeThresholdAbsolute;
	}

	// ======================================================================================

	public void setSummarizeThresholdAbsolute (final Double summarizeThresholdAbsolute)
	{
		// Negative values are logged and ignored, keeping the previous threshold. Null is accepted
		// and clears it.
		if (summarizeThresholdAbsolute != null && summarizeThresholdAbsolute < 0)
		{
			logNegativeValues ("summarizeThresholdAbsolute");
		}
		else
		{
			this.summarizeThresholdAbsolute = summarizeThresholdAbsolute;
		}
	}

	// ======================================================================================

	public Double getSummarizeThresholdPercent ()
	{
		return summarizeThresholdPercent;
	}

	// ======================================================================================

	public void setSummarizeThresholdPercent (final Double summarizeThresholdPercent)
	{
		if (summarizeThresholdPercent != null && summarizeThresholdPercent < 0)
		{
			logNegativeValues ("summarizeThresholdPercent");
		}
		else
		{
			this.summarizeThresholdPercent = summarizeThresholdPercent;
		}
	}

	// ======================================================================================

	private void logNegativeValues (final String name)
	{
		logger.warn ("Only positive values are allowed for " + name);
	}

	// ======================================================================================

	public String getSummarizeLabel ()
	{
		return summarizeLabel;
	}

	// ======================================================================================

	public void setSummarizeLabel (final String summarizeLabel)
	{
		this.summarizeLabel = summarizeLabel;
	}

	// ======================================================================================

	public String getLabelText ()
	{
		return labelText;
	}

	// ======================================================================================

	public void setLabelText (final String labelText)
	{
		this.labelText = labelText;
	}

	// ======================================================================================

	public Double getLabelOffset ()
	{
		return labelOffset;
	}

	// ======================================================================================

	public void setLabelOffset (final Double labelOffset)
	{
		this.labelOffset = labelOffset;
	}

	// ======================================================================================

	/**
	 * Get the slice offset for the specified slice.
	 * 
	 * @param sliceIndex
	 *            Index of the slice to get the offset for.
	 * @return Offset value for the slice.
	 */
	public Double getSliceOffset (final int sliceIndex)
	{
		// Null when no offset was set for this index.
		return sliceOffsets.get (sliceIndex);
	}

	// ======================================================================================

	/**
	 * Set the slice offset for the specified slice.
	 * 
	 * @param sliceIndex
	 *            Index of the slice to set the offset for.
	 * @param offset
	 *            Offset value for the slice.
	 */
	public void setSliceOffset (final int sliceIndex, final Double offset)
	{
		sliceOffsets.put (sliceIndex, offset);
	}

	// ======================================================================================

	/**
	 * Reset all slice offsets to the default values.
	 */
	public void resetSliceOffsets ()
	{
		sliceOffsets.clear ();
	}

	// ======================================================================================

	/**
	 * Get label mode.
	 * 
	 * @return labelMode Label mode to use.
	 */
	public LabelMode getLabelMode ()
	{
		return labelMode;
	}

	// ======================================================================================

	/**
	 * Set label mode.
	 * 
	 * @param labelMode
	 *            Label mode to use.
	 */
	public void setLabelMode (final LabelMode labelMode)
	{
		this.labelMode = labelMode;
	}

	// ======================================================================================

	/**
	 * Get label separating character.
	 * 
	 * @return labelSeparatingCharacter Label separating character to use for label pattern.
	 */
	public String getLabelSeparatingCharacter ()
	{
		return labelSeparatingCharacter;
	}

	// ======================================================================================

	/**
	 * Set label separating character.
	 * 
	 * @param labelSeparatingCharacter
	 *            Label separating character to use for label pattern.
	 */
	public void setLabelSeparatingCharacter (final String labelSeparatingCharacter)
	{
		this.labelSeparatingCharacter = labelSeparatingCharacter;
	}
}
