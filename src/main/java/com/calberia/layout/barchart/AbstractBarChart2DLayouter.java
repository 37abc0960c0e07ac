package com.calberia.layout.barchart;

import com.calberia.axis.AbstractAxisImpl;
import com.calberia.axis.AxisOrientation;
import com.calberia.axis.CategoryAxisImpl;
import com.calberia.charts.BarChart2D;
import com.calberia.charts.BarSubtype;
import com.calberia.charts.BarType;
import com.calberia.charts.Chart;
import com.calberia.charts.barchart.BarChart2DImpl;
import com.calberia.charts.linechart.AxisWrapper;
import com.calberia.charts.linechart.LineChart2DImpl;
import com.calberia.context.Point2D;
import com.calberia.context.linechart.PlotAreaElement;
import com.calberia.layout.AbstractLayouter;
import com.calberia.layout.LayoutException;
import com.calberia.layout.linechart.DefaultLineChart2DLayouter;
import com.calberia.model.axis.Axis;
import com.calberia.model.axis.AxisConfiguration;
import com.calberia.model.values.ValueSet;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.properties.NumberThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.List;

/**
 * Abstract class with common methods for bar charts.
 * 
 * @param <T>
 *            the bar chart type
 */
public abstract class AbstractBarChart2DLayouter<T extends BarChart2D> extends
		DefaultLineChart2DLayouter<T>
{
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private static final Logger logger = AbstractLoggerFactory.get().create(
	        AbstractBarChart2DLayouter.class);

	/**
	 * Percentage of tick size that should be used to draw the bar.
	 */
	protected static final double BAR_SIZE_PERCENTAGE_DEFAULT = 0.6;
	/**
	 * Ratio between spacing between bars and the width of a bar.
	 */
	protected static final double BAR_SPACING_RATIO_DEFAULT = 1.0 / 6;
	/**
	 * Maximum (relative) size of a bar (and space between categories).
	 */
	protected static final double BAR_SIZE_PERCENTAGE_MAXIMUM = 0.9;
	/**
	 * Minimum absolute size of a bar, in pixels.
	 */
	protected static final int MIN_BAR_SIZE_ABSOLUTE = 3;
	/**
	 * Minimum absolute spacing between two bars (or bar-clusters), in pixels.
	 */
	protected static final int MIN_BAR_SPACING_ABSOLUTE = 1;
	/**
	 * Minimum absolute spacing between two bar-clusters (if there is more than 1
	 * column in clustered charts), in pixels
	 */
	protected static final int MIN_CLUSTER_SPACING_ABSOLUTE = 4;
	/**
	 * Minimum absolute spacing between bars of the same cluster, in pixels.
	 */
	protected static final int MIN_BAR_INNER_SPACING_ABSOLUTE = 1;
	/**
	 * Size of the depth of a 3d bar, relative to the chart width.
	 */
	public static final double BAR_DEPTH_3D_RELATIVE = 1.0 / 100;
	/**
	 * Angle in 3d bar charts. Specified in degrees, converted to radians for
	 * calculations.
	 */
	public static final int BAR_ANGLE_3D_DEGREES = 45;

	/**
	 * Subclasses outside this package cannot override this package-private method, so concrete
	 * layouters must live in this package. The result becomes numBarsInCluster, the number of bars
	 * drawn side by side per category.
	 */
	abstract int getNumberOfBarsPerTick(Chart chart);

	/**
	 * Transforms a relative bar depth (in 3D mode) into an absolute one.
	 * 
	 * @param chart
	 *            the chart
	 * @return 3d bar depth in pixels
	 */
	public static Point2D getBarDepthAbsolute(Chart chart)
	{
		// Math.cos and Math.sin take radians. At 45 degrees and width 800, the depth is 8 px,
		// giving x = y ≈ 5.66.
		double angleRad = BAR_ANGLE_3D_DEGREES * Math.PI / 180.0;
		double barDepthNorm = BAR_DEPTH_3D_RELATIVE * chart.getWidth();
		return new Point2D(barDepthNorm * Math.cos(angleRad), barDepthNorm
		        * Math.sin(angleRad));
	}

	/**
	 * Calculates the absolute size of the bars which should be drawn (to be
	 * called from layout()). It also sets the spacing at the start and the end
	 * of the given axis (relative to the tick size).
	 * 
	 * @param chart
	 *            the chart in which bars are to be drawn (required for theme
	 *            properties)
	 * @param axis
	 *            the axis to fit in (usually category axis); its spacing start
	 *            and spacing end are set by this method
	 * @param scale
	 *            the scaling factor to transform values from the "real"-context
	 *            (i.e., resizable) into the static context
	 * @param totalSizeRelative
	 *            size in the resizable context
	 * @param numTicks
	 *            The number of bars in a series
	 * @return The size of the bars in the static context (absolute size * 1.0 /
	 *         scale)
	 */
	@SuppressWarnings("boxing")
	protected BarSize calculateBarSize(Chart chart, Axis axis, double scale,
	        double totalSizeRelative, int numTicks)
	{
		int numBarsInCluster = getNumberOfBarsPerTick(chart);
		double percentage = BAR_SIZE_PERCENTAGE_DEFAULT;
		double spacingRatio = BAR_SPACING_RATIO_DEFAULT;
		Double wantedSpacingAxisStart = null;
		Double wantedSpacingAxisEnd = null;
		// Read values from the theme
		ThemeProperty themeProp = chart.getTheme().getProperty(
		        "BAR_SIZE_PERCENTAGE");
		ThemeProperty spacingProp = chart.getTheme().getProperty(
		        "BAR_SPACING_RATIO");
		ThemeProperty spacingAxisStartProp = chart.getTheme().getProperty(
		        "AXIS_SPACING_START");
		ThemeProperty spacingAxisEndProp = chart.getTheme().getProperty(
		        "AXIS_SPACING_END");
		// ------ Retrieve input ------
		if (themeProp != null)
		{
			// A property that is not a number is logged and the default is kept.
			if (themeProp instanceof NumberThemeProperty)
				percentage = ((NumberThemeProperty) themeProp).getValue()
				        .doubleValue();
			else
				logger.error("Invalid value ("
				        + themeProp.getClass().getName() + ") set for "
				        + "BAR_SIZE_PERCENTAGE" + ", using default of "
				        + BAR_SIZE_PERCENTAGE_DEFAULT);
		}
		// the spacing ratio is only relevant for clustered bar charts
		boolean isClustered = BarSubtype.CLUSTERED.equals(((BarChart2D) chart)
		        .getSubType());
		// The spacing ratio is read only for clustered charts; other subtypes keep the default of
		// 1/6.
		if (spacingProp != null && isClustered)
		{
			if (spacingProp instanceof NumberThemeProperty)
				spacingRatio = ((NumberThemeProperty) spacingProp).getValue()
				        .doubleValue();
			else
				logger.error("Invalid value ("
				        + spacingProp.getClass().getName() + ") set for "
				        + "BAR_SPACING_RATIO" + ", using default of "
				        + BAR_SPACING_RATIO_DEFAULT);
		}
		// The bar percentage is clamped to the range 0 to 0.9, so a theme value of 1.2 becomes 0.9
		// and -0.1 becomes 0.
		percentage = Math.min(BAR_SIZE_PERCENTAGE_MAXIMUM,
		        Math.max(0.0, percentage));
		// The axis spacing properties are pixel values, since they are divided by scale wherever
		// they are used. A property of another type is ignored without a log entry.
		if (spacingAxisStartProp != null
		        && spacingAxisStartProp instanceof NumberThemeProperty)
		{
			wantedSpacingAxisStart = ((NumberThemeProperty) spacingAxisStartProp)
			        .getValue().doubleValue();
		}
		if (spacingAxisEndProp != null
		        && spacingAxisEndProp instanceof NumberThemeProperty)
		{
			wantedSpacingAxisEnd = ((NumberThemeProperty) spacingAxisEndProp)
			        .getValue().doubleValue();
		}

		// ----- Automatically calculate number of ticks that can be used -------------
		int minSpacing = isClustered ? MIN_CLUSTER_SPACING_ABSOLUTE
		        : MIN_BAR_SPACING_ABSOLUTE;
		// This is the smallest pixel width one cluster may take. Three clustered bars need 3*3 +
		// 2*1 + 4 = 15 px; a single unclustered bar needs 3 + 0 + 1 = 4 px.
		int minTotalWidth = numBarsInCluster * MIN_BAR_SIZE_ABSOLUTE
		        + (numBarsInCluster - 1) * MIN_BAR_INNER_SPACING_ABSOLUTE
		        + minSpacing;
		// Reduce the number of ticks until a single tick is wide enough for
		// the minimal cluster width
		int sizeNeeded = -1;
		// Each pass recomputes the pixel width of one tick and drops one tick while that width is
		// below minTotalWidth. For example, 800 px over 60 ticks gives 13 px against a clustered
		// minimum of 15, so the count falls to 53 (floor(800 / 53) = 15). After the loop,
		// sizeNeeded is the target pixel width of one cluster.
		while (sizeNeeded < minTotalWidth)
		{
			sizeNeeded = (int) Math.floor(totalSizeRelative / numTicks * scale);
			if (sizeNeeded < minTotalWidth && numTicks > 1)
				numTicks--;
			else
				break;
		}
		// ------ Calculate sizes in the static context ------
		// the part of the available size that should not be used for the
		// category, but for spacing
		double tickSizeSpace = (1.0 - percentage) * totalSizeRelative
		        / (numTicks + 1);
		// the size of a single tick that can/should be used for the category
		// columns
		double realTickSizeSpace = percentage * totalSizeRelative / numTicks;
		// With percentage 0.6, total 1.0 and 10 ticks, tickSizeSpace is 0.4 / 11 ≈ 0.036 and
		// realTickSizeSpace is 0.6 / 10 = 0.06.
		double spacingSum = tickSizeSpace * 2.0;
		// Add wanted axis-spacing
		if (wantedSpacingAxisStart != null)
			spacingSum += wantedSpacingAxisStart / scale;
		if (wantedSpacingAxisEnd != null)
			spacingSum += wantedSpacingAxisEnd / scale;
		// space between bar-clusters
		double spacing = Math.max(0.0, tickSizeSpace - spacingSum);
		double tickSize = spacing / numTicks;
		// When no room is left for spacing, the tick size becomes an even split of the total, e.g.
		// 1.0 / 10 = 0.1.
		if (spacing == 0.0)
			tickSize = totalSizeRelative / numTicks;

		// space between two bars of the same cluster
		double innerSpacing = 0;
		if (isClustered)
		{
			// This splits the gap between the cluster gap and the inner gaps. With 3 bars and
			// ratio 1/6, spacing is divided by 1 + 2/6 ≈ 1.33 and each inner gap is 1/6 of the
			// result.
			spacing = spacing / (1.0 + (numBarsInCluster - 1) * spacingRatio);
			innerSpacing = spacingRatio * spacing;
		}
		// The bar width is in pixels at this point. With realTickSizeSpace 0.06, one bar and scale
		// 800, this gives ceil(48 - spacing).
		double barSize = Math.ceil(realTickSizeSpace / numBarsInCluster
		        * scale - spacing);
		spacing = Math.round(spacing * scale);
		innerSpacing = isClustered ? Math.round(innerSpacing * scale) : 0;
		// Check for errors in rounding
		if (barSize % 2 == 0)
			barSize--;
		// After this step spacing is always larger than innerSpacing: either the inner gap shrinks
		// by one, or spacing becomes 1 when innerSpacing is 0.
		if (spacing <= innerSpacing)
		{
			if (innerSpacing > 0)
				innerSpacing--;
			else
				spacing = innerSpacing + 1;
		}
		if (barSize < MIN_BAR_SIZE_ABSOLUTE)
			barSize = MIN_BAR_SIZE_ABSOLUTE;
		if (spacing < minSpacing)
			spacing = minSpacing;
		if (isClustered && innerSpacing < 1)
			innerSpacing = 1;
		// Validation, target size in pixels
		BarSize result = new BarSize();
		result.setNumBarsInCluster(numBarsInCluster);
		// The values are divided by scale to convert pixels back into the static context.
		result.setSize(barSize / scale);
		result.setSpacing(spacing / scale);
		// inner spacing is only used for clustered bars
		if (isClustered)
			result.setInnerSpacing(innerSpacing / scale);

		int widthPx = (int) Math.floor(result.getClusterSize() * scale);
		// A cluster that is too narrow gets the missing pixels added to its gaps, with
		// spacingRatio of them spread over the inner gaps. With err 6, ratio 1/6 and 3 bars,
		// spacing grows by 5 and each inner gap by floor(0.5) = 0.
		if (widthPx < sizeNeeded) // Not wide enough
		{
			double err = sizeNeeded - widthPx;
			if (numBarsInCluster > 1)
			{
				spacing = Math.floor(spacing + err * (1.0 - spacingRatio));
				innerSpacing = Math.floor(innerSpacing + err * spacingRatio
				        / (numBarsInCluster - 1));
				result.setSpacing(spacing / scale);
				result.setInnerSpacing(innerSpacing / scale);
			} else
			{
				spacing = Math.floor(spacing + err);
				result.setSpacing(spacing / scale);
			}

		} else if (widthPx > sizeNeeded)
		{
			if (barSize > MIN_BAR_SIZE_ABSOLUTE)
			{
				barSize = barSize - (widthPx - sizeNeeded);
				result.setSize(barSize / scale);
			} else if (spacing > minSpacing)
			{
				spacing = spacing - (widthPx - sizeNeeded);
				result.setSpacing(spacing / scale);
			} else if (isClustered && innerSpacing > 1)
			{
				innerSpacing = innerSpacing - (widthPx - sizeNeeded);
				result.setInnerSpacing(innerSpacing / scale);
			} else
			{
				logger.error("Could not reduce cluster size! target: "
				        + sizeNeeded + ", current: " + widthPx);
			}
		}
		// This uses widthPx from before the correction above; for example, 800 px / 47 px gives
		// 17. The result is clamped to the range 1 to numTicks.
		int numFit = (int) Math.floor(totalSizeRelative * scale / widthPx);
		result.setNumFittingClusters(Math.max(1, Math.min(numTicks, numFit)));
		// Axis spacing is stored in ticks. By default it is half a cluster; with a theme value it
		// is that value in pixels over scale, plus half a cluster, divided by tickSize.
		axis.setSpacingStart((wantedSpacingAxisStart == null ? result
		        .getAxisSpacing() : wantedSpacingAxisStart / scale
		        + result.getClusterSize() / 2)
		        / tickSize);
		axis.setSpacingEnd((wantedSpacingAxisEnd == null ? result
		        .getAxisSpacing() : wantedSpacingAxisEnd / scale
		        + result.getClusterSize() / 2)
		        / tickSize);

		// This value is only read by the debug message below.
		double usedSpace = (axis.getSpacingStart() + axis.getSpacingEnd())
		        * tickSize + result.getClusterSize() * numFit;

		logger.debug("Bar size = " + barSize + ", spacing = " + spacing
		        + ", innerSpacing = " + innerSpacing + ", cluster size = "
		        + (result.getClusterSize() * scale) + " (target " + sizeNeeded
		        + ", min target " + minTotalWidth + "), total = " + usedSpace
		        * scale + ", extraSpacing = " + (totalSizeRelative - usedSpace)
		        / 2.0
		        * scale + ", tick size = " + tickSize * scale
		        + ", axis spacing = " + axis.getSpacingStart() + " ticks/"
		        + (axis.getSpacingStart() + axis.getSpacingEnd()) * tickSize
		        * scale + " pixel," + "plot area = " + scale * totalSizeRelative
		        + " / " + totalSizeRelative + ", fit: " + numFit);
		return result;
	}

	@Override
	public void layout(Chart chart) throws LayoutException
	{
		// setupCategoryAxes reads the plot area element from the chart context, so it runs after
		// the outline is created.
		prepare(chart);
		determineAxesRangesAndTicks(chart);
		setupSurroundingAxes(chart);
		createOutline(chart);
		setupCategoryAxes(chart);
		createDetails(chart);
		setupScrollbars(chart);
		cleanUpAxes(chart);
	}

	/**
	 * Setup category axes for both horizontal and vertical axis wrapper.
	 * 
	 * @param chart
	 *            the chart
	 */
	protected void setupCategoryAxes(Chart chart)
	{
		// The chart must be a LineChart2DImpl. Each dataset is checked on both orientations, so a
		// category axis on the vertical side is also set up.
		LineChart2DImpl impl = (LineChart2DImpl) chart;
		int dataset = 0;
		int numDatasets = impl.getValueSets().size();
		while (dataset < numDatasets)
		{
			AxisWrapper verticalAxisW = impl.getAxisWrapperForDataSet(dataset,
			        AxisOrientation.VERTICAL);
			AxisWrapper horizontalAxisW = impl.getAxisWrapperForDataSet(
			        dataset, AxisOrientation.HORIZONTAL);
			AbstractAxisImpl valueAxis = (verticalAxisW == null) ? null
			        : verticalAxisW.getAxis();
			AbstractAxisImpl categoryAxis = (horizontalAxisW == null) ? null
			        : horizontalAxisW.getAxis();
			if (categoryAxis != null && !categoryAxis.isValueAxisType())
			{
				setupCategoryAxis(chart, horizontalAxisW, impl.getValueSets(),
				        dataset);
			}
			if (valueAxis != null && !valueAxis.isValueAxisType())
			{
				setupCategoryAxis(chart, verticalAxisW, impl.getValueSets(),
				        dataset);
			}
			dataset++;
		}
	}

	/**
	 * Setup all category axes for one dataset.
	 * 
	 * @param chart
	 *            the chart
	 * @param categoryAxisWrapper
	 *            The categoryAxis
	 * @param data
	 *            A dataset
	 * @param dataset
	 *            The dataset index
	 */
	protected void setupCategoryAxis(Chart chart,
	        AxisWrapper categoryAxisWrapper, List<ValueSet> data, int dataset)
	{
		Axis axis = categoryAxisWrapper.getAxis();
		BarChart2DImpl barChart = (BarChart2DImpl) chart;
		PlotAreaElement plotArea = (PlotAreaElement) barChart.getContext()
		        .getRoot()
		        .getFirstDescendantWithName(PlotAreaElement.class.getName());
		double relAxisSize;
		double chartSize;
		if (AxisOrientation.HORIZONTAL
		        .equals(categoryAxisWrapper.getOrientation()))
		{
			relAxisSize = plotArea.getWidth();
			chartSize = barChart.getWidth();
		} else
		{
			relAxisSize = plotArea.getHeight();
			chartSize = barChart.getHeight();
		}
		if (AbstractLayouter.is3dMode(chart.getTheme()))
		{
			Point2D relBarDepth = getBarDepthAbsolute(chart);
			double barDepthTick = AxisOrientation.HORIZONTAL
			        .equals(categoryAxisWrapper.getOrientation()) ? relBarDepth.x
			        : relBarDepth.y;
			// Remove the space needed for the 3D bar depth from the available
			// space
			relAxisSize -= barDepthTick / chartSize;
		}
		// This value is kept because calculateBarSize overwrites spacingStart; the internal
		// minimum is later shifted by the difference.
		double oldAxisSpacing = axis.getSpacingStart();
		// Here scale holds the number of categories from the first tick on, at most the size of the
		// first value set, and is passed as numTicks, while chartSize is the scaling factor. A
		// zoomed axis ends at its zoomed maximum. The list must not be empty.
		AxisConfiguration config = axis.getAxisConfiguration();
		int scale = Math.min(data.get(0).size(), (int) (config.getTickEnd() - config.getTickStart()) + 1);
		BarSize size = calculateBarSize(chart, axis, chartSize, relAxisSize,
		        scale);
		double overallSize = size.getClusterSize() * scale + size.getSpacing()
		        * (scale - 1);
		// From here on relAxisSize is only read by the error message.
		if (overallSize <= relAxisSize)
			relAxisSize = overallSize;
		if (size.getNumFittingClusters() < 1)
		{
			config.setNumTicks(-1);
			config.setTickStart(0);
			config.setTickEnd(0);
			config.setTickDistance(0);
			logger.error("No space available to place any bars, needed "
			        + size.getClusterSize() * chartSize + ", only " + relAxisSize
			        * chartSize + " available");
		} else if (axis instanceof CategoryAxisImpl)
		{
			int numberOfTicks = size.getNumFittingClusters();
			// With 17 fitting clusters and tickStart 0, numTicks is 16 and tickEnd is 16.
			config.setNumTicks(Math.max(0, numberOfTicks - 1));
			config.setTickEnd(config.getTickStart() + config.getNumTicks());
			axis.setInternalMaximum(axis.getInternalMinimum().fromDouble(
			        config.getTickEnd()));
			// The minimum moves down by however much the start spacing grew; for example, 0.5
			// growing to 0.8 lowers it by 0.3.
			axis.setInternalMinimum(axis.getInternalMinimum().fromDouble(
			        axis.getInternalMinimum().getValue()
			                - (axis.getSpacingStart() - oldAxisSpacing)));
			if (numberOfTicks < scale)
				logger.info("Reduced number of bars to " + numberOfTicks
				        + " because there is not enough space available.");
		}
	}

	@Override
	protected void determineAxesRangesAndTicks(Chart chart)
	{
		// A secondary axis is not supported in 3D mode
		BarChart2DImpl impl = (BarChart2DImpl) chart;
		AxisWrapper primaryWrapper = impl.getPrimaryAxisWrapper(BarType.HORIZONTAL
		        .equals(impl.getBarType()) ? AxisOrientation.HORIZONTAL
		        : AxisOrientation.VERTICAL);
		AxisWrapper secondaryWrapper = impl.getSecondaryAxisWrapper(0,
		        BarType.HORIZONTAL.equals(impl.getBarType()) ? AxisOrientation.HORIZONTAL
		                : AxisOrientation.VERTICAL);
		Axis secondaryAxis = secondaryWrapper == null ? null : secondaryWrapper
		        .getAxis();
		// In 3D mode the series are moved to the primary axis and the secondary axis is removed
		// before super computes ranges, so the moved series count on the primary axis.
		if (secondaryAxis != null && AbstractLayouter.is3dMode(chart.getTheme()))
		{
			// Remove the secondary axis and move the data-series
			impl.moveValueSets(secondaryWrapper, primaryWrapper);
			impl.removeSecondaryAxisByIndexOrientation(0, BarType.HORIZONTAL
			        .equals(impl.getBarType()) ? AxisOrientation.HORIZONTAL
			        : AxisOrientation.VERTICAL);
			secondaryAxis = null;
			logger.warn("Theme with 3D value style conflicts with secondary axis! Deactivated secondary axis.");
		}
		// Determine bar size and axis spacing of the category axis
		Axis categoryAxis = impl.getDescriptionAxisWrapper().getAxis();
		// The category count is the largest value set size; with no value sets it stays 0.
		int numberOfTicks = 0; // number of categories
		for (ValueSet set : impl.getValueSets())
		{
			numberOfTicks = Math.max(numberOfTicks, set.size());
		}
		// This call is made only for its side effect of setting the category axis spacing before
		// ranges are computed; the returned BarSize is discarded.
		calculateBarSize(chart, categoryAxis, chart.getWidth(), 1.0,
		        numberOfTicks);
		super.determineAxesRangesAndTicks(chart);
	}

}
