/*
 * Holds the pie chart's state: start and end angles, donut hole proportion, summarize thresholds
 * and label, label text and offset, per-slice offsets, and a value attribute index. Angles are
 * stored shifted back by a quarter turn: setStartAngle and setEndAngle subtract π/2, the plain
 * getters add it back, and the Internal getters return the stored value, so an unset chart starts
 * drawing at -π/2. Slice offsets live in a list indexed by slice index plus one, padded with nulls
 * as it grows. The constructor sets the default popup text and installs the default pie layouter;
 * marker requests are refused with a logged error, and plot and chart areas report as not visible.
 */
package com.calberia.charts.piechart;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.PieChart2D;
import com.calberia.charts.RenderingPlatform;
import com.calberia.charts.styles.ChartType;
import com.calberia.layout.piechart.DefaultPieChart2DLayouter;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.ResourceRepository;

import java.util.ArrayList;

/**
 * Implementation for {@link PieChart2D}.
 * 
 */
public class PieChart2DImpl extends AbstractChart implements PieChart2D
{
	/**
	 * Version constant in the form &lt;version&gt;-&lt;revision&gt;.
	 */
	public static final String Version = "1.0.5-null";

	/**
	 * Date of build in the form DD.MM.YYYY.
	 */
	public static final String BuildDate = "28.02.2013";

	private static final Logger logger = AbstractLoggerFactory.get().create(PieChart2DImpl.class);

	/**
	 * NaN marks an unset angle; the getters substitute defaults instead of returning NaN. A set
	 * value is already shifted by -π/2.
	 */
	private double startAngle = Double.NaN;
	private double endAngle = Double.NaN;
	private double donutRadiusProportion;
	private Double summarizeThresholdAbsolute;
	private Double summarizeThresholdPercent;
	private String summarizeLabel = "Other";
	/**
	 * Default label shows only the percentage; PieChart2DBuilder.build always overwrites it,
	 * either with the user text or one built from the label mode.
	 */
	private String labelText = "$percent";
	/**
	 * Kept within 0 to 200 by setSliceLabelOffset.
	 */
	private double sliceLabelOffset = 80;
	private int valueAttribute = 1;

	/**
	 * Element i+1 holds the offset of slice i; a null element means no offset and reads as 0.
	 */
	private ArrayList<Double> sliceOffsets;

	// ======================================================================================

	/**
	 * Creates a new pie chart object.
	 * 
	 * @param width
	 *            Desired width of the chart, in pixels.
	 * @param height
	 *            Desired height of the chart, in pixels.
	 * @param canvas
	 *            Canvas object storing the necessary drawing functions.
	 * @param renderingPlatform
	 *            Proxy object encapsulating the necessary rendering methods.
	 * @param resourceRepository Resource repository strategy.
	 */
	public PieChart2DImpl (
		final int width,
		final int height,
		final Canvas canvas,
		final RenderingPlatform renderingPlatform,
    final ResourceRepository resourceRepository)
	{
		super (width, height, canvas, renderingPlatform, resourceRepository);

		theming.setDefaultPopupText ("$valueSetTitle, $label: $percent");

		layouter = new DefaultPieChart2DLayouter<PieChart2DImpl> ();

		sliceOffsets = new ArrayList<Double> ();
	}

	// ======================================================================================

	@Override
	public ChartType getType ()
	{
		return ChartType.PIE;
	}

	// ======================================================================================

	public double getStartAngle ()
	{
		// Undoes the shift applied by setStartAngle, so setStartAngle(0) reads back as 0; unset
		// also reads 0.
		return Double.isNaN (startAngle) ? 0 : startAngle + Math.PI / 2;
	}

	// ======================================================================================

	public double getStartAngleInternal ()
	{
		// Unset means drawing begins at -π/2.
		return Double.isNaN (startAngle) ? -Math.PI / 2 : startAngle;
	}

	// ======================================================================================

	public void setStartAngle (final double startAngle)
	{
		// Example: 0 is stored as -π/2 and π/2 is stored as 0.
		this.startAngle = startAngle - Math.PI / 2;
	}

	// ======================================================================================

	public double getEndAngle ()
	{
		return Double.isNaN (endAngle) ? 2 * Math.PI : endAngle + Math.PI / 2;
	}

	// ======================================================================================

	public double getEndAngleInternal ()
	{
		// An unset end is one full turn after the stored start; with both unset this is -π/2 + 2π
		// = 1.5π.
		return Double.isNaN (endAngle) ? (Double.isNaN (startAngle) ? 1.5 * Math.PI
			: startAngle + 2 * Math.PI) : endAngle;
	}

	// ======================================================================================

	public void setEndAngle (final double endAngle)
	{
		this.endAngle = endAngle - Math.PI / 2;
	}

	// ======================================================================================

	public void setDonutRadius (final double donutRadius)
	{
		// Only the upper bound is checked: a value above 1 is logged and ignored, keeping the
		// previous proportion, while a negative value is stored.
		if (donutRadius > 1)
		{
			logger.info ("Donut radius must be between 0 and 1 but received " + donutRadius);
		}
		else
		{
			donutRadiusProportion = donutRadius;
		}
	}

	// ======================================================================================

	public double getDonutRadiusProportion ()
	{
		return donutRadiusProportion;
	}

	// ======================================================================================

	public Double getSummarizeThresholdAbsolute ()
	{
		return summarizeThresholdAbsolute;
	}

	// ======================================================================================

	public void setSummarizeThresholdAbsolute (final Double summarizeThresholdAbsolute)
	{
		this.summarizeThresholdAbsolute = summarizeThresholdAbsolute;
	}

	// ======================================================================================

	public Double getSummarizeThresholdPercent ()
	{
		return summarizeThresholdPercent;
	}

	// ======================================================================================

	public void setSummarizeThresholdPercent (final Double summarizeThresholdPercent)
	{
		this.summarizeThresholdPercent = summarizeThresholdPercent;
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

	public void setLabelText (final String labelText)
	{
		this.labelText = labelText;
	}

	// ======================================================================================

	public String getLabelText ()
	{
		return labelText;
	}

	// ======================================================================================

	public void setSliceLabelOffset (final double sliceLabelOffset)
	{
		// PieChart2DBuilder.build catches this exception and logs its message, so an out-of-range
		// offset leaves the default of 80.
		if (sliceLabelOffset < 0 || sliceLabelOffset > 200)
		{
			throw new IllegalArgumentException ("Label offset must be between 0 and 200!");
		}

		this.sliceLabelOffset = sliceLabelOffset;
	}

	// ======================================================================================

	public double getSliceLabelOffset ()
	{
		return sliceLabelOffset;
	}

	// ======================================================================================

	public void setSliceOffset (final int sliceIndex, final double offset)
	{
		// Example: slice 2 maps to element 3; with a list of size 1, add = 3 - 1 + 1 = 3, giving
		// size 4 before element 3 is set.
		final int sizeIndex = sliceIndex + 1;
		if (sizeIndex >= sliceOffsets.size ())
		{
			final int add = sizeIndex - sliceOffsets.size () + 1;
			for (int i = 0; i < add; i++)
			{
				sliceOffsets.add (null);
			}
		}
		sliceOffsets.set (sizeIndex, offset);
	}

	// ======================================================================================

	public double getSliceOffset (final int sliceIndex)
	{
		final int sizeIndex = sliceIndex + 1;
		double offset = 0d;

		// An index past the end of the list reads as 0, the same as a null element.
		if (sizeIndex < sliceOffsets.size ())
		{
			final Double tmp = sliceOffsets.get (sizeIndex);
			if (tmp != null)
			{
				offset = tmp;
			}
		}
		return offset;
	}

	// ======================================================================================

	/**
	 * Return the offset of the slice with the largest offset value.
	 * 
	 * @return Max offset value of a slice.
	 */
	public double getMaxSliceOffset ()
	{
		// Starting at 0 means negative offsets never count and an empty list returns 0.
		double max = 0;
		for (final Double valueOffset : sliceOffsets)
		{
			if (valueOffset != null && valueOffset > max)
			{
				max = valueOffset;
			}
		}
		return max;
	}

	// ======================================================================================

	/**
	 * Set all slice values to the same offset.
	 * 
	 * @param offset
	 *            Offset value for the slice.
	 */
	public void setAllSliceOffsets (final double offset)
	{
		// The slice count is taken from the first value set, so it must exist and hold at least
		// one value.
		if (valueSets.size () == 0 || valueSets.get (0).size () == 0)
		{
			throw new IllegalStateException ("Must be called after value sets have been assigned.");
		}
		final int size = valueSets.get (0).size ();
		// Example: 4 slices give sizeIndex 5; the list grows to at least 6 elements and the loop
		// writes elements 0 through 4, which covers slices 0 to 3 at their index-plus-one
		// positions plus element 0.
		final int sizeIndex = size + 1;
		if (sizeIndex >= sliceOffsets.size ())
		{
			final int add = sizeIndex - sliceOffsets.size () + 1;
			for (int i = 0; i < add; i++)
			{
				sliceOffsets.add (null);
			}
		}

		for (int i = 0; i < sizeIndex; i++)
		{
			sliceOffsets.set (i, offset);
		}
	}

	// ======================================================================================

	/**
	 * Reset all slice offsets to the default values.
	 */
	public void resetSliceOffsets ()
	{
		// After clearing, getSliceOffset returns 0 for every slice and getMaxSliceOffset returns
		// 0.
		sliceOffsets.clear ();
	}

	// ======================================================================================

	public int getValueAttribute ()
	{
		return valueAttribute;
	}

	// ======================================================================================

	public void setValueAttribute (final int valueAttribute)
	{
		this.valueAttribute = valueAttribute;
	}

	/**
	 * The flag is not stored, so markers stay off whatever the caller passes.
	 */
	@Override
	public void setShowMarker (final boolean showMarker)
	{
		logger.error ("Marker is not available for pie chart.");
	}

	/**
	 * Pie charts report no plot area and no chart area, unlike axis-based charts.
	 */
	@Override
	public boolean isPlotAreaVisible ()
	{
		return false;
	}

	@Override
	public boolean isChartAreaVisible ()
	{
		return false;
	}

}
