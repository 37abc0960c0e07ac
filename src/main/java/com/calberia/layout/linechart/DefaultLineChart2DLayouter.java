package com.calberia.layout.linechart;

import com.calberia.FailureBehavior;
import com.calberia.axis.AbstractAxisImpl;
import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.axis.CategoryAxisImpl;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.Chart;
import com.calberia.charts.HorizontalAlignment;
import com.calberia.charts.LineChart2D;
import com.calberia.charts.MarkerHandler;
import com.calberia.charts.PopupHandler;
import com.calberia.charts.PopupOnLineHandler;
import com.calberia.charts.ScrollbarHandler;
import com.calberia.charts.ScrollbarMarkerHandler;
import com.calberia.charts.ThemingImpl;
import com.calberia.charts.VerticalAlignment;
import com.calberia.charts.ZoomHandler;
import com.calberia.charts.linechart.AxisWrapper;
import com.calberia.charts.linechart.LineChart2DImpl;
import com.calberia.context.CompositeElement;
import com.calberia.context.ContentAreaElement;
import com.calberia.context.Element;
import com.calberia.context.ElementImpl;
import com.calberia.context.Label;
import com.calberia.context.LegendElement;
import com.calberia.context.MarkerElement;
import com.calberia.context.MarkerLineElement;
import com.calberia.context.Point2D;
import com.calberia.context.PolygonElement;
import com.calberia.context.PopupElement;
import com.calberia.context.ResetZoomButtonElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.ScrollbarElement;
import com.calberia.context.ScrollbarMarkerElement;
import com.calberia.context.Spacer;
import com.calberia.context.ZoomAreaElement;
import com.calberia.context.linechart.AxisElement;
import com.calberia.context.linechart.AxisTickElement;
import com.calberia.context.linechart.ChartAreaElement;
import com.calberia.context.linechart.HorizontalGridLineElement;
import com.calberia.context.linechart.LineElement;
import com.calberia.context.linechart.LinePopupElement;
import com.calberia.context.linechart.PlotAreaElement;
import com.calberia.context.linechart.ValuePointElement;
import com.calberia.context.linechart.VerticalGridLineElement;
import com.calberia.layout.AbstractLayouter;
import com.calberia.layout.LayoutException;
import com.calberia.layout.LayoutHelper;
import com.calberia.layout.Layouter;
import com.calberia.layout.LegendLayouter;
import com.calberia.layout.barchart.AbstractBarChart2DLayouter;
import com.calberia.model.axis.Axis;
import com.calberia.model.axis.AxisConfiguration;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.datatypes.formatters.AbstractDataTypeFormatter;
import com.calberia.model.datatypes.formatters.DateDataTypeFormatter;
import com.calberia.model.values.RenderingHint;
import com.calberia.model.values.Value;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.properties.BooleanThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.AbstractThemeFactory;
import com.calberia.util.CategoryAxisThinner;
import com.calberia.util.Logger;
import com.calberia.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Layouts two dimensional line charts. The axes can be anywhere - they are less strict than with bar charts.
 * 
 * @param <T>
 *            The Chart type
 */

public class DefaultLineChart2DLayouter<T extends LineChart2D> extends AbstractLayouter implements Layouter {

    /** The version of the implementation */
    public static final String Version = "1.0.5-null";

    /** The implementation's build date */
    public static final String BuildDate = "28.02.2013";

    // *****************************
    // FEATURE ACTIVATION FLAGS
    // *****************************
    /**
     * Defines if the feature to scroll axes interactively is active or not. Defaults to false.
     */
    private final static boolean SCROLLING_FEATURE_ACTIVE = false;

    // *****************************
    // DEFAULT VALUES
    // *****************************

    /** The default axis size for vertical axes */
    private final static double DEFAULT_VERTICAL_AXIS_SIZE = 0;

    /** The default axis size for horizontal axes */
    private final static double DEFAULT_HORIZONTAL_AXIS_SIZE = 0;

    /** The default size of the scrollbar that is displayed beside a vertical axis */
    private final static double DEFAULT_VERTICAL_SCROLLBAR_SIZE = 0.05;

    /** The default size of the scrollbar that is displayed below a horizontal axis */
    private final static double DEFAULT_HORIZONTAL_SCROLLBAR_SIZE = 0.05;

    /** The default on/off value for rendering single points as circles around the point value */
    private final static boolean VALUE_POINT_DISPLAY_DEFAULT = true;

    /** The default radius for markers for individual points if the points are actually drawn on the chart */
    private final static double VALUE_POINT_RADIUS_DEFAULT = 0.01;

    /** The default width for lines connecting the points of a value set */
    private final static double VALUE_POINT_LINE_WIDTH_DEFAULT = 0.002;

    /** The default length of a tickmark */
    private final static double TICKMARK_LENGTH_DEFAULT = 20;

    /** The default length of a subtickmark */
    private final static double SUBTICKMARK_LENGTH_DEFAULT = 10;

    /** The default rotation for axis labels, e.g. tickmark labels and axis descriptions, in any case */
    private final static double AXIS_LABEL_ROTATION_DEFAULT = 0;

    /** The logging object to use for this class */
    private static final Logger logger = AbstractLoggerFactory.get().create(DefaultLineChart2DLayouter.class);

    // *****************************
    // STATIC VARIABLES
    // *****************************

    /** Space needed for drawing an arrow at the end of a vertical axis, reset on each outline creation */
    private static double horizontalSpaceForArrow = 0;

    /** Space needed for drawing an arrow at the end of a horizontal axis, reset on each outline creation */
    private static double verticalSpaceForArrow = 0;

    // *****************************
    // FIELDS
    // *****************************

    /**
     * This value sets the amount of decimal places that are used when rounding values (equality comparisions with doubles and resulting
     * collision detection among other things is sometimes buggy if a double value exceeds a certain number of decimal places).
     */
    private static final int DECIMAL_PLACES_ROUNDING = 5;

    /** This array contains the sizing values for the surrounding axes */
    private SurroundingAxis[] surroundingAxes;

    // *****************************
    // LAYOUT METHODS
    // *****************************

    /**
     * {@inheritDoc}<br>
     * <br>
     * <strong>Procedure:</strong>
     * <ol>
     * <li>Clear the context</li>
     * <li>Determine axis minimum/maximum and tick configuration</li>
     * <li>Determine space needed for tick labels</li>
     * <li>Create surrounding axes instances and set display properties (tick interval, position, etc.)</li>
     * <li>Configuration of axes tick labels</li>
     * <li>Layouting of graphical value set points and lines</li>
     * <li>Creation of scrollbars</li>
     * <li>Clean up axes (remove possibly configured space at the axis start/end)</li>
     * </ol>
     */
    @Override
    public void layout(Chart chart) throws LayoutException {
        // Order matters. Ranges and ticks feed the axis sizes, the sizes feed the outline, and the
        // outline's elements feed the details and scrollbars. cleanUpAxes must run last to undo
        // the spacing applied during range setup.
        prepare(chart);
        determineAxesRangesAndTicks(chart);
        setupSurroundingAxes(chart);
        createOutline(chart);
        createDetails(chart);
        setupScrollbars(chart);
        cleanUpAxes(chart);
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * This implementation always returns a new instance of {@link LegendLayouter}.
     */
    @Override
    protected LegendLayouter createLegendLayouter() {
        return new LegendLayouter();
    }

    /**
     * Prepares the layouting by clearing the context
     * 
     * @param chart
     */
    protected void prepare(Chart chart) {
        ((LineChart2DImpl) chart).getContext().clear();
    }

    /**
     * Setup up the given axis, that is, calculate range, tickmarks etc.
     * 
     * @param chart
     * @param axisWrapper
     * @param minNotSet
     * @param maxNotSet
     * @param valueSet
     * @param rotated
     *            <code>true</code> if the tick direction of the axis has to be reversed because the description axis is at
     *            <code>TOP/RIGHT</code>, <code>false</code> otherwise
     */
    protected void setupAxis(Chart chart, AxisWrapper axisWrapper, boolean minNotSet, boolean maxNotSet, ValueSet valueSet, boolean rotated) {
        Axis axisModel = axisWrapper.getAxis();
        int lowerAxisBound = 0;

        // totalValues starts as the set size and shrinks by the values cut off by the zoom window.
        // It then caps the tick count.
        int totalValues = valueSet.size();

        // determine the axis minimum
        if (minNotSet) {
            // Without a configured minimum, the axis derives one from the values of its attribute,
            // and zoom narrowing is not applied.
            axisModel.determineMinimum(valueSet, axisModel.getAttribute());
        } else {
            if (axisModel.isZoomingEnabled()) {
                DataType currentlyUsedZoomMinimum = axisModel.getInternalMinimum();
                for (int i = 0; i < valueSet.size(); i++) {
                    Value val = valueSet.get(i);
                    if (val instanceof Value2D) {
                        Value2D curValue2D = (Value2D) val;
                        if (AxisOrientation.HORIZONTAL.equals(axisWrapper.getOrientation())) {
                            // This looks for the first value from index 1 on that lies above the
                            // zoom minimum, then moves the minimum back to the value just before
                            // it. With X values 1, 2, 3, 4, 5 and zoom minimum 2.5, index 2
                            // matches: the minimum becomes 2, lowerAxisBound becomes 1 and
                            // totalValues drops from 5 to 4.
                            if (currentlyUsedZoomMinimum.getValue() < positionOnAxis(axisWrapper, valueSet, i)) {
                                // A match at index 0 changes nothing and the scan moves on to
                                // index 1.
                                if (i >= 1) {
                                    axisModel.setInternalMinimum(currentlyUsedZoomMinimum.fromDouble(positionOnAxis(axisWrapper, valueSet, i - 1)));
                                    lowerAxisBound = i - 1;
                                    totalValues -= lowerAxisBound;
                                    break;
                                }
                            }
                        } else {
                            // The same search as above, applied to Y for vertical axes.
                            if (currentlyUsedZoomMinimum.getValue() < positionOnAxis(axisWrapper, valueSet, i)) {
                                if (i >= 1) {
                                    axisModel.setInternalMinimum(currentlyUsedZoomMinimum.fromDouble(positionOnAxis(axisWrapper, valueSet, i - 1)));
                                    lowerAxisBound = i - 1;
                                    totalValues -= lowerAxisBound;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // determine the axis maximum
        if (maxNotSet) {
            axisModel.determineMaximum(valueSet, axisModel.getAttribute());
        } else {
            if (axisModel.isZoomingEnabled()) {
                DataType currentlyUsedZoomMaximum = axisModel.getInternalMaximum();
                // This scans from the end for the last value not above the zoom maximum and sets
                // the maximum to that value, or to the following value when the axis was just
                // zoomed. With X values 1 to 5 and zoom maximum 3.5, index 2 matches. Without the
                // just-zoomed flag the maximum becomes 3 and totalValues drops by 3; with the
                // flag, index 3 gives maximum 4 and a drop of 2.
                for (int i = valueSet.size() - 1; i >= 0; i--) {
                    int index = i;

                    if (axisModel.isJustZoomed()) {
                        index++;
                    }

                    Value val = valueSet.get(i);
                    if (val instanceof Value2D) {
                        Value2D curValue2D = (Value2D) val;

                        if (AxisOrientation.HORIZONTAL.equals(axisWrapper.getOrientation())) {
                            if (currentlyUsedZoomMaximum.getValue() >= positionOnAxis(axisWrapper, valueSet, i)) {
                                // This keeps the index inside the set when the just-zoomed
                                // increment steps past the last value; in that case the scan
                                // continues with lower indexes.
                                if (index < valueSet.size()) {
                                    axisModel.setInternalMaximum(currentlyUsedZoomMaximum.fromDouble(positionOnAxis(axisWrapper, valueSet, index)));
                                    totalValues -= valueSet.size() - index;
                                    break;
                                }
                            }
                        } else {
                            if (currentlyUsedZoomMaximum.getValue() >= positionOnAxis(axisWrapper, valueSet, i)) {
                                if (index < valueSet.size()) {
                                    axisModel.setInternalMaximum(currentlyUsedZoomMaximum.fromDouble(positionOnAxis(axisWrapper, valueSet, index)));
                                    totalValues -= valueSet.size() - index;
                                    break;
                                }
                            }
                        }
                    }
                }

                // The just-zoomed flag is consumed here, so the one-step extension applies to a
                // single layout only.
                if (axisModel.isJustZoomed()) {
                    axisModel.setJustZoomed(false);
                }
            }
        }

        // determine the tickmark configuration, limited by the number of values and the number of fitting tickmarks
        axisModel.determineTickConfiguration(minNotSet, maxNotSet,
                Math.min(totalValues, axisModel.getNumberOfFittingTickmarks(chart.getTheme(), valueSet)));

        // Swapping tick start and end and negating the distance makes ticks run from the end to
        // the start. createTicksOnAxis takes the absolute distance for tick sizes.
        if (rotated) {
            double start = axisModel.getAxisConfiguration().getTickStart();
            axisModel.getAxisConfiguration().setTickStart(axisModel.getAxisConfiguration().getTickEnd());
            axisModel.getAxisConfiguration().setTickEnd(start);

            axisModel.getAxisConfiguration().setTickDistance(axisModel.getAxisConfiguration().getTickDistance() * -1d);
        }

        // finally adjust the ranges by spacing the values a little bit so that they don't hug the axis
        axisModel.applySpacing();
    }

    /**
     * The position of value <code>i</code> along the axis: its index on a category axis, whose text
     * values have no number, otherwise its X value on a horizontal and its Y value on a vertical axis.
     */
    private static double positionOnAxis(AxisWrapper axis, ValueSet valueSet, int i) {
        if (axis.getAxis() instanceof CategoryAxisImpl) {
            return i;
        }
        Value2D value = (Value2D) valueSet.get(i);
        return (AxisOrientation.HORIZONTAL.equals(axis.getOrientation()) ? value.getX() : value.getY()).getValue();
    }

    /**
     * The index of the category at the first tick of a category axis: a zoomed axis starts at a
     * later category. 0 for the other axes.
     */
    protected static int getFirstCategory(Axis axis) {
        return (axis instanceof CategoryAxisImpl) ? (int) axis.getAxisConfiguration().getTickStart() : 0;
    }

    /**
     * Sets the minimum / maximum of the axes. Also the position of tickmarks is defined here. Checks also if the 
     * zero lines of the axes
     * have to be aligned.
     * 
     * @param chart
     */
    protected void determineAxesRangesAndTicks(Chart chart) {
        LineChart2DImpl c = (LineChart2DImpl) chart;

        int totalValues = 0;
        AxisWrapper axisWrapper;
        AbstractAxisImpl axis;
        Map<AxisWrapper, Set<ValueSet>> map = c.getAxesValueMap();
        AxisOrientation alignOrientation = AxisOrientation.VERTICAL; 

        // if the vertical primary axis is a category axis, align the horizontal axes instead
        Axis primaryAxis = c.getPrimaryAxis(alignOrientation);
        // Alignment works on value axes. If the vertical primary axis is a category axis, the
        // horizontal primary axis and its first secondary axis are aligned instead.
        if (primaryAxis instanceof CategoryAxisImpl) {
            alignOrientation = AxisOrientation.HORIZONTAL;
            primaryAxis = c.getPrimaryAxis(alignOrientation);
        }

        Axis secondaryAxis = c.getSecondaryAxis(0, alignOrientation);        

        for (Map.Entry<AxisWrapper, Set<ValueSet>> e : map.entrySet()) {
            axisWrapper = e.getKey();
            axis = axisWrapper.getAxis();

            // A configured bound is copied into the internal bound before setupAxis runs;
            // setupAxis then only adjusts it for zooming.
            if (axis.getMinimum() != null) {
                axis.setInternalMinimum(axis.getMinimum());
            }

            if (axis.getMaximum() != null) {
                axis.setInternalMaximum(axis.getMaximum());
            }

            // Right after a zoom the internal bounds hold the zoomed range, which setupAxis adjusts
            // instead of determining the bounds from the values again.
            boolean minimumNotSet = (axis != null) && (axis.getMinimum() == null) && !axis.isJustZoomed();
            boolean maximumNotSet = (axis != null) && (axis.getMaximum() == null) && !axis.isJustZoomed();

            // if there are new values that need to be considered
            if (axis.isDirty() || maximumNotSet || minimumNotSet) {
                // base the calculation of axis range etc. on the values of all value sets it is needed for,
                // for category axes only the first value set is considered
                ValueSet rangeValues = new ValueSetImpl();

                // For a category axis only the first value set of the entry feeds the range, so
                // the set's iteration order decides which one that is.
                if ((axis instanceof CategoryAxisImpl) && !e.getValue().isEmpty()) {
                    rangeValues.addAll(e.getValue().iterator().next());
                } else {

                    for (ValueSet values : e.getValue()) {
                        if (values != null) {
                            rangeValues.addAll(values);
                        }
                    }
                }

                // totalValues keeps the size from the last axis set up and is passed on as the
                // tick limit for zero line alignment.
                totalValues = rangeValues.size();

                boolean rotated = false;

                // Only value axes can be reversed. A vertical axis is reversed when the
                // description axis sits at TOP, and a horizontal one when it sits at RIGHT.
                if (!(axis instanceof CategoryAxisImpl)) {
                    if (chart instanceof LineChart2DImpl) {
                        AxisWrapper descriptionAxis = ((LineChart2DImpl) chart).getDescriptionAxisWrapper();

                        // determine if this axis will be shifted by the description axis
                        rotated = (AxisOrientation.VERTICAL.equals(axisWrapper.getOrientation()) && AxisPosition.TOP.equals(descriptionAxis
                                .getPosition()))
                                || (AxisOrientation.HORIZONTAL.equals(axisWrapper.getOrientation()) && AxisPosition.RIGHT.equals(descriptionAxis
                                        .getPosition()));
                    }
                }

                setupAxis(chart, axisWrapper, minimumNotSet, maximumNotSet, rangeValues, rotated);
            } else {
                // An axis that is neither dirty nor missing a bound keeps its setup; the entries
                // after it in the map's iteration order are still set up.
                continue;
            }
        }

        // No alignment happens without the chart flag or without a first secondary axis on the
        // chosen orientation.
        if (!c.isAlignZeroLines() || (secondaryAxis == null)) {
            return;
        }

        // if the primary or secondary zeroline is below 0 and if alignment enabled, check the
        // axes for zeroline alignment
        if ((primaryAxis.getZerolinePosition() < 0) || (secondaryAxis.getZerolinePosition() < 0)) {
             
            // The test i++ < maxTries lets alignZeroLines run at most twice, for i = 1 and i = 2.
            // The check below logs an error if the positions still differ after rounding to
            // DECIMAL_PLACES_ROUNDING places.
            int i = 1;
            int maxTries = 3;
            
            // values rounded first so events like "3.00000000000000001 != 3" and similar can be ignored
            while ((i++ < maxTries)
                    && (Util.round(primaryAxis.getZerolinePosition(), DECIMAL_PLACES_ROUNDING) != Util
                            .round(secondaryAxis.getZerolinePosition(), DECIMAL_PLACES_ROUNDING))) {
                alignZeroLines(primaryAxis, secondaryAxis, totalValues);
            }

            if (Util.round(primaryAxis.getZerolinePosition(), DECIMAL_PLACES_ROUNDING) != Util.round(secondaryAxis.getZerolinePosition(), DECIMAL_PLACES_ROUNDING)) {
                logger.error("Zeroline alignment did not succeed! "
                        + Util.round(primaryAxis.getZerolinePosition(), DECIMAL_PLACES_ROUNDING) + " != "
                        + Util.round(secondaryAxis.getZerolinePosition(), DECIMAL_PLACES_ROUNDING));
            }
        }
    }

    /**
     * Aligns the zero lines of <code>axis1</code> and <code>axis2</code> that will have negative tickmarks on the axis. This method works as follows:
     * <ol>
     * <li>Select the axis with the higher relative zeroline position (shorter negative ranges) as the axis whose minimum will be changed</li>
     * <li>The minimum of this axis will be lowered so that its relative zeroline position matches the one of the other axis</li>
     * <li>If the zerolines still differ and the numbers of ticks have no common divisor, both axes get the higher number of tickmarks and the
     * alignment is repeated</li>
     * </ol>
     * 
     * @param axis1
     * @param axis2
     * @param displayedTicks
     *            The maximum number of displayed ticks on one of the axes
     */
    private void alignZeroLines(Axis axis1, Axis axis2, int displayedTicks) {
        logger.trace("Begin of alignZeroLines - Primary axis config: " + axis1.getAxisConfiguration() +
                     ", secondary axis config: " + axis2.getAxisConfiguration());
        
        AxisConfiguration configuration1 = axis1.getAxisConfiguration();
        AxisConfiguration configuration2 = axis2.getAxisConfiguration();

        // If neither axis starts below zero, there is no negative part to align.
        if ((configuration1.getTickStart() >= 0) && (configuration2.getTickStart() >= 0)) {
            return;
        }

        // Both flags are taken from axis1 and are also used when axis2 is re-ticked.
        boolean minimumNotDetermined = axis1.getMinimum() == null;
        boolean maximumNotDetermined = axis1.getMaximum() == null;

        // positions of the zerolines
        double firstAxisPosition = axis1.getZerolinePosition();
        double secondAxisPosition = axis2.getZerolinePosition();

        // candidates for axis change, first = first axis will be changed, second = second axis
        Axis maxAxis = axis1;
        Axis rangeChangeCandidate = axis2;
        // axis that will definitely be changed
        String changeDefinitely = "primary";

        // select the axis with the lower zeroline to be changed, for both axes invert values so the
        // range change candidate has got the higher zeroline
        if (firstAxisPosition < secondAxisPosition) {
            // invert values so that axis2 has got the higher zeroline bound
            firstAxisPosition = (double) configuration2.getTickStart() / axis2.getRange();
            // Both positions here are computed as tickStart / range with the axes exchanged, so
            // firstAxisPosition belongs to maxAxis and secondAxisPosition to rangeChangeCandidate.
            // A tick start of -10 on a range of 50 gives -0.2.
            secondAxisPosition = (double) configuration1.getTickStart() / axis1.getRange();

            maxAxis = axis2;
            rangeChangeCandidate = axis1;
            changeDefinitely = "secondary";
        }

        // enter if any of the axis zerolines are below the bottom of the chart
        if ((secondAxisPosition < 0) && (secondAxisPosition < firstAxisPosition)) {
            // if zeroline of maxAxis is above the bottom of the chart, increase its minimum to 0

            if (firstAxisPosition > 0) {
                // While maxAxis still has its zero line above the bottom, its minimum is raised to
                // 0 and its zero line position is read again before matching.
                maxAxis.setInternalMinimum(new FloatDataType(0f));

                maxAxis.determineTickConfiguration(minimumNotDetermined, maximumNotDetermined, displayedTicks);

                firstAxisPosition = maxAxis.getZerolinePosition();
            }

            // At position exactly -1, the candidate's maximum becomes (1 + firstAxisPosition)
            // times its range and the method returns. firstAxisPosition 0.25 with range 40 gives a
            // new maximum of 50.
            if (secondAxisPosition == -1) {
                double newMax = (1 + firstAxisPosition) * rangeChangeCandidate.getRange();
                rangeChangeCandidate.setInternalMaximum(rangeChangeCandidate.getInternalMaximum().fromDouble(newMax));
                rangeChangeCandidate.determineTickConfiguration(minimumNotDetermined, maximumNotDetermined, displayedTicks);

                return;
            }

            // This is the minimum maxAxis needs for its zero line to sit at the candidate's
            // relative position: -0.2 times a range of 50 gives -10.
            double negativeRangeAxisMinimum = secondAxisPosition * maxAxis.getRange();

            // If maxAxis already starts at that minimum, re-ticking treats the minimum as set.
            if (maxAxis.getAxisConfiguration().getTickStart() == negativeRangeAxisMinimum) {
                minimumNotDetermined = false;
            }

            // if the calculated minimum is lower than the current minimum of maxAxis, lower the minimum of maxAxis accordingly
            if (negativeRangeAxisMinimum <= maxAxis.getInternalMinimum().getValue()) {
                // multiply by 0.999 so that the lowest tick of the changed axis will be slightly above the new minimum
                maxAxis.setInternalMinimum(maxAxis.getInternalMinimum().fromDouble(negativeRangeAxisMinimum * 0.999f));

                // For a computed -10 the stored minimum is about -9.99, since 0.999f widens to a
                // double just above 0.999. The ticks are rebuilt from that minimum.
                maxAxis.determineTickConfiguration(minimumNotDetermined, maximumNotDetermined, displayedTicks);
            }

            // greatest common divisor of the tick counts of both axes
            int gcd = Util.gcd(configuration1.getNumTicks(), configuration2.getNumTicks());

            // Zero lines are compared at 3 decimal places here, looser than the caller's 5. When
            // the tick counts are coprime, the axis with fewer ticks is given the higher count as
            // desired tickmarks, and alignment recurses with that count as the limit. For example,
            // with 5 and 4 ticks the axis with 4 gets 5.
            if ((Util.round(axis1.getZerolinePosition(), 3) != Util.round(axis2.getZerolinePosition(), 3)) && (gcd == 1)) {
                logger.trace("GCD is 1, zerolines @ " + axis1.getZerolinePosition() + " vs. " + axis2.getZerolinePosition() + 
                             " ... Primary axis config: " + axis1.getAxisConfiguration() + ", secondary axis config: " + axis2.getAxisConfiguration());

                // there are conflicts, determine which axis will receive the higher number of tick marks
                int ticks;

                if (configuration1.getNumTicks() > configuration2.getNumTicks()) {
                    ticks = configuration1.getNumTicks();
                    axis2.setDesiredTickmarks(ticks);
                } else {
                    ticks = configuration2.getNumTicks();
                    axis1.setDesiredTickmarks(ticks);
                }

                alignZeroLines(axis1, axis2, ticks);
            }

            logger.trace("Axis that is changed: " + changeDefinitely + ", negativeRangeAxisMinimum = " + negativeRangeAxisMinimum +
                    ", rangeChangeAxis.config = " + maxAxis.getAxisConfiguration() + ", gcd = " + gcd);
        }
    }

    /**
     * Paints grid lines on a plot area with respect to the given axis. If <code>highlightZeroLine</code> is set to <code>true</code>, the zero size
     * line will be drawn in a highlight color.
     * 
     * @param axisElement
     * @param plotArea
     * @param chart
     * @param highlightZeroLine
     */
    private void createGridLines(AxisElement axisElement, PlotAreaElement plotArea, Chart chart, boolean highlightZeroLine) {
        if (axisElement == null) {
            logger.error("Could not create grid lines for an undefined axis!");
            return;
        }
        
        // In 3D mode the plot area itself moves right and up by half the bar depth, rounded to
        // whole screen units and converted to relative size. 21 px of depth on a 600 px wide chart
        // gives 10 / 600. Each call moves it again, and createDetails calls this method once per
        // primary axis.
        if (AbstractLayouter.is3dMode(chart.getTheme())) {
            Point2D depthAbs = AbstractBarChart2DLayouter.getBarDepthAbsolute(chart);
            double depthXShift = AxisPosition.RIGHT.equals(axisElement.getPosition()) ? Math.floor(depthAbs.x / 2) : Math.floor(depthAbs.x / 2);
            double depthDownShift = AxisPosition.TOP.equals(axisElement.getPosition()) ? Math.floor(depthAbs.y / 2) : Math.ceil(depthAbs.y / 2);
            depthXShift = depthXShift / chart.getWidth();
            depthDownShift = depthDownShift / chart.getHeight();

            plotArea.setX(plotArea.getX() + depthXShift);
            plotArea.setY(plotArea.getY() - depthDownShift);
        }
        
        // create gridlines for each tick
        List<Element> ticks = axisElement.getTickElements(true);
        boolean zeroLineDrawn = false;

        for (int i = 0; i < ticks.size(); i++) {
            AxisTickElement tickElement = (AxisTickElement) ticks.get(i);

            boolean negative = false;

            // as all resources are loaded, chart will have a size != 0
            boolean chartAreaReady = AbstractThemeFactory.get().isAllResourcesLoaded((AbstractChart) chart);

            // Ticks with a negative rounded X, or with a negative bottom edge, get no grid line.
            // This check is skipped until all theme resources are loaded.
            if (chartAreaReady && Util.round(tickElement.getX(), DECIMAL_PLACES_ROUNDING) < 0) {
                negative = true;
                logger.info("Cannot create a VerticalGridLine at a negative X position! " + "For tickmark " + tickElement.getValue() + " at X position " + tickElement.getX());
            } else if (chartAreaReady && Util.round(tickElement.getY() + tickElement.getHeight(), DECIMAL_PLACES_ROUNDING) < 0) {
                negative = true;
                logger.info("Cannot create a HorizontalGridLine at a negative Y position! " + "For tickmark " + tickElement.getValue() + " at Y position " + 
                                tickElement.getY() + " and height " + tickElement.getHeight());
            }

            if (!negative) {
                // Zero is highlighted only on a major tick that is neither the axis minimum nor
                // the maximum, and only when the axis supports zero lines.
                boolean firstTick = Util.equals(axisElement.getAxis().getInternalMinimum().getValue(), tickElement.getValue());
                boolean lastTick = Util.equals(axisElement.getAxis().getInternalMaximum().getValue(), tickElement.getValue());
                boolean first_or_last = firstTick || lastTick;

                // line separator that will be drawn at tick location with respect to the axis range
                boolean zeroLine = !tickElement.isSubTickmark() && !first_or_last &&
                        Util.equals(tickElement.getValue(), 0d) && axisElement.getAxis().isZeroLineSupported();

                if (zeroLine) {
                    zeroLineDrawn = true;
                }

                AxisElement parentAxis = (AxisElement) tickElement.getParent();

                // Only ticks whose parent axis has the same orientation as axisElement produce a
                // line. Horizontal axes give vertical lines at the tick X, and vertical axes give
                // horizontal lines at the tick's bottom edge.
                if ((axisElement.getOrientation() == AxisOrientation.HORIZONTAL) && 
                     (parentAxis.getOrientation() == AxisOrientation.HORIZONTAL)) {
                    VerticalGridLineElement elem;

                    elem = new VerticalGridLineElement();
                    elem.setXYWH(tickElement.getX(), 0, 0.1, plotArea.getHeight());
                    elem.setZeroLine(zeroLine);
                    elem.setSubTickmark(tickElement.isSubTickmark());
                    elem.roundToScreenUnits(chart.getWidth(), chart.getHeight());

                    plotArea.addChild(elem);
                } else if ((axisElement.getOrientation() == AxisOrientation.VERTICAL) && (parentAxis.getOrientation() == AxisOrientation.VERTICAL)) {
                    HorizontalGridLineElement elem;

                    elem = new HorizontalGridLineElement();
                    elem.setXYWH(0, tickElement.getY() + tickElement.getHeight(), plotArea.getWidth(), 0.1);
                    elem.setZeroLine(zeroLine);
                    elem.setSubTickmark(tickElement.isSubTickmark());
                    elem.roundToScreenUnits(chart.getWidth(), chart.getHeight());

                    plotArea.addChild(elem);
                }
            }
        }

        double range = axisElement.getAxis().getRange();

        // if no zero line has been drawn at a tick although a highlight was desired,
        // draw a line directly at the zero position, which lies between two tickmarks
        if (highlightZeroLine && !zeroLineDrawn && axisElement.getAxis().isZeroLineSupported() && (range != 0)) {
            double min = axisElement.getAxis().getInternalMinimum().getValue();
            double max = axisElement.getAxis().getInternalMaximum().getValue();

            // This applies only when zero lies strictly inside the range. Minimum -20 and maximum
            // 80 over range 100 give zeroPosRel 0.2.
            if ((min < 0) && (max > 0)) {
                double zeroPosRel = (0d - axisElement.getAxis().getInternalMinimum().getValue()) / (range);
                ElementImpl elem;

                if (axisElement.getOrientation() == AxisOrientation.HORIZONTAL) {
                    // vertical zero line for a horizontal axis
                    elem = new ElementImpl("VerticalZeroLine");
                    elem.setXYWH(zeroPosRel * plotArea.getWidth(), 0, 0.1, plotArea.getHeight());
                    plotArea.addChild(elem);
                } else {
                    // horizontal zero line for a vertical axis
                    elem = new ElementImpl("HorizontalZeroLine");
                    // Y grows downward, so a position 0.2 up from the bottom is drawn at 0.8 of
                    // the plot height.
                    elem.setXYWH(0, (1 - zeroPosRel) * plotArea.getHeight(), plotArea.getWidth(), 0.1);
                    plotArea.addChild(elem);
                }
            }
        }
    }

    /**
     * Dynamically determines the space needed by the surrounding axes for their tick labels and axis labels.
     * 
     * @param chart
     */
    protected void setupSurroundingAxes(Chart chart) {
        LineChart2DImpl chart2d = (LineChart2DImpl) chart;

        // determine width of the left/right axis and the height of top/bottom axis
        double topAxisHeight = LayoutHelper.getRelativeSize(chart, DEFAULT_HORIZONTAL_AXIS_SIZE, chart2d.getHeight(), "AXIS_TOP_SIZE", "AXIS_SIZE");
        double bottomAxisHeight = LayoutHelper.getRelativeSize(chart, DEFAULT_HORIZONTAL_AXIS_SIZE, chart2d.getHeight(), "AXIS_BOTTOM_SIZE",
                "AXIS_SIZE");
        double leftAxisWidth = LayoutHelper.getRelativeSize(chart, DEFAULT_VERTICAL_AXIS_SIZE, chart2d.getWidth(), "AXIS_LEFT_SIZE", "AXIS_SIZE");
        double rightAxisWidth = LayoutHelper.getRelativeSize(chart, DEFAULT_VERTICAL_AXIS_SIZE, chart2d.getWidth(), "AXIS_RIGHT_SIZE", "AXIS_SIZE");

        LayoutHelper.getRelativeSize(chart, DEFAULT_VERTICAL_SCROLLBAR_SIZE, chart2d.getWidth(), "VERTICAL_SCROLLBAR_SIZE");
        LayoutHelper.getRelativeSize(chart, DEFAULT_HORIZONTAL_SCROLLBAR_SIZE, chart2d.getHeight(), "HORIZONTAL_SCROLLBAR_SIZE");
        LayoutHelper.createSpacer((AbstractChart) chart, "AXIS_SCROLLBAR_SPACE", 0);

        // determine the whole space occupied by axes by summarizing the space occupied by tick
        // labels, the length of the mark itself and the empty space between them (padding)
        if (chart.getTheme().getProperty("AXIS_LEFT_SIZE") != null) {
            logger.trace("Left axis width is " + (leftAxisWidth * chart.getHeight()) + ", AXIS_LEFT_SIZE is " + chart.getTheme()
                    .getProperty("AXIS_LEFT_SIZE").getValue());
        }
        if (chart.getTheme().getProperty("AXIS_RIGHT_SIZE") != null) {
            logger.trace("Right axis width is " + (rightAxisWidth * chart.getHeight()) + ", AXIS_RIGHT_SIZE is " + chart.getTheme()
                    .getProperty("AXIS_RIGHT_SIZE").getValue());
        }
        if (chart.getTheme().getProperty("AXIS_TOP_SIZE") != null) {
            logger.trace("Top axis height is " + (topAxisHeight * chart.getHeight()) + ", AXIS_TOP_SIZE is " + chart.getTheme()
                    .getProperty("AXIS_TOP_SIZE").getValue());
        }
        if (chart.getTheme().getProperty("AXIS_BOTTOM_SIZE") != null) {
            logger.trace("Bottom axis height is " + (bottomAxisHeight * chart.getHeight()) + ", AXIS_BOTTOM_SIZE is " + chart.getTheme()
                    .getProperty("AXIS_BOTTOM_SIZE").getValue());
        }

        // create surrounding axes
        surroundingAxes = new SurroundingAxis[] {
                new SurroundingAxis(AxisOrientation.VERTICAL, AxisPosition.LEFT, leftAxisWidth, 0, 0, 0, 0, 0),
                new SurroundingAxis(AxisOrientation.VERTICAL, AxisPosition.RIGHT, rightAxisWidth, 0, 0, 0, 0, 0),
                new SurroundingAxis(AxisOrientation.HORIZONTAL, AxisPosition.TOP, 0, topAxisHeight, 0, 0, 0, 0),
                new SurroundingAxis(AxisOrientation.HORIZONTAL, AxisPosition.BOTTOM, 0, bottomAxisHeight, 0, 0, 0, 0) };

        // The default tick length is 20 screen units turned into a fraction of the width; on a
        // chart 600 wide that is about 0.033.
        double tickmarkLengthHorz = LayoutHelper.getRelativeSize(chart, TICKMARK_LENGTH_DEFAULT / (chart2d.getWidth()), 
                chart2d.getWidth(), "HORIZONTAL_AXIS_TICKMARK_LENGTH");
        double tickmarkLengthVert = LayoutHelper.getRelativeSize(chart, TICKMARK_LENGTH_DEFAULT / (chart2d.getHeight()), 
                chart2d.getHeight(), "VERTICAL_AXIS_TICKMARK_LENGTH");

        // prepare RichTextElement for label size calculations (setWidth(1), setHeight(1))
        // calculate the occupied space of every axis by using chart labels
        RichTextElement labelElement = new RichTextElement(chart2d);
        // Labels are measured in a 1 x 1 element, which is the full chart in relative units.
        labelElement.setWidth(1);
        labelElement.setHeight(1);
        labelElement.setStyle(RichTextElement.Style.AXIS_TICK);

        // surroundingAxes is built in the order LEFT, RIGHT, TOP, BOTTOM. createOutline and
        // createDetails look up elements by AxisPosition ordinal and by indexes 0 to 3, so this
        // order must match those ordinals.
        for (SurroundingAxis axis : surroundingAxes) {
            ArrayList<AxisWrapper> axes = new ArrayList<AxisWrapper>();

            axes.add(chart2d.getPrimaryAxisWrapper(axis.orientation));
            axes.addAll(chart2d.getSecondaryAxisWrappers(axis.orientation));

            AxisWrapper axisWrapper = null;

            for (AxisWrapper wrapper : axes) {
                // The first of the primary and secondary wrappers at this position is used.
                // Further axes at the same position are not measured.
                if ((wrapper != null) && (wrapper.getPosition() == axis.position) && (wrapper.getOrientation() == axis.orientation)) {
                    axisWrapper = wrapper;
                    break;
                }
            }

            if (axisWrapper != null) {
                Axis axisModel = axisWrapper.getAxis();

                double chartSizeAxis = 0d;
                String chartSizeSuffix = "";

                if (AxisPosition.TOP.equals(axisWrapper.getPosition())) {
                    chartSizeSuffix = "_TOP";
                    chartSizeAxis = chart.getHeight();
                } else if (AxisPosition.RIGHT.equals(axisWrapper.getPosition())) {
                    chartSizeSuffix = "_RIGHT";
                    chartSizeAxis = chart.getWidth();
                } else if (AxisPosition.BOTTOM.equals(axisWrapper.getPosition())) {
                    chartSizeSuffix = "_BOTTOM";
                    chartSizeAxis = chart.getHeight();
                } else if (AxisPosition.LEFT.equals(axisWrapper.getPosition())) {
                    chartSizeSuffix = "_LEFT";
                    chartSizeAxis = chart.getWidth();
                }

                double tickPadding = LayoutHelper.getRelativeSize(chart, DEFAULT_AXIS_TICK_PADDING, chartSizeAxis, "AXIS_TICK_PADDING" + chartSizeSuffix);

                AxisConfiguration config = axisModel.getAxisConfiguration();

                double axisWidth = 0d;
                double start = config.getTickStart();
                ArrayList<Double> intervals = config.getTickDistances();

                if (intervals.size() == 0) {
                    logger.info("Unable to determine tick distances for tickmarks on axis with position " + axisWrapper.getPosition() +
                            ". Maybe a ValueSet is not available yet.");
                    // An axis without tick distances ends the whole method. Surrounding axes not
                    // yet visited keep their initial sizes, and no axis label space is measured
                    // for them.
                    return;
                }

                double diff = intervals.get(0);
                int numTicks = config.getNumTicks();

                // iterate over all tickmark values
                for (int i = 0; i <= numTicks; i++) {
                    // stop measuring if a tick interval array is available and all of its intervals have been used
                    if ((intervals.size() != 1) && (intervals.size() <= i)) {
                        // This measures numTicks + 1 labels. A list of uneven intervals stops the
                        // measuring once every interval has been used.
                        break;
                    }

                    // difference of current and last axis tickmark position, important for asserting similar size for every axis tickmark
                    if ((intervals.size() > 1) && (i < numTicks) && intervals.size() > i) {
                        diff = intervals.get(i);
                    }

                    // The label measured is the one at start, before this step's diff is added.
                    DataType internalType = axisModel.getInternalMinimum().fromDouble(axisModel.getCurrentTickmarkValue(start));
                    String text;

                    try {
                        text = ((AbstractDataTypeFormatter) axisModel.getLabelFormatter()).format(internalType);
                    } catch (Exception ex) {
                        logger.error("Error while formatting a tick to measure axis size: " + ex.getClass()
                                .toString() + " - " + ex.getMessage());
                        // A failing formatter falls back to the raw number so that measuring can
                        // continue.
                        text = "" + internalType.getValue();
                    }

                    labelElement.setRotationAngle(getTickmarkLabelRotationFromTheme(axis.position, chart));
                    labelElement.setText(text);

                    start += diff;

                    if (axis.orientation == AxisOrientation.VERTICAL) {
                        // space needed by the tick label and the tickmark
                        axisWidth = (labelElement.getDisplayWidth() * 1.01) + tickmarkLengthHorz;

                        // The width includes 1% extra, like the tick labels in
                        // createLabelsForTicks. The widest label wins. It is cropped against
                        // AXIS_LEFT_SIZE or AXIS_RIGHT_SIZE, or against AXIS_SIZE when the theme
                        // lacks the specific property, and the padding is added afterwards.
                        String axisPosWidth = (AxisPosition.LEFT.equals(axis.position)) ? "AXIS_LEFT_SIZE" : "AXIS_RIGHT_SIZE";

                        if (!chart.getTheme().hasProperty(axisPosWidth)) {
                            axisPosWidth = "AXIS_SIZE";
                        }

                        if ((axisWidth + tickPadding) > axis.horizontalSpaceNeededForAxis) {
                            axis.horizontalSpaceNeededForAxis = LayoutHelper.cropRelativeSize(chart, axisWidth, axisPosWidth, 
                                    chart2d.getWidth()) + tickPadding;
                        }
                    } else {
                        // space needed by the tick label and the tickmark
                        axisWidth = (labelElement.getDisplayHeight()) + tickmarkLengthVert;

                        // Same rule as for vertical axes, using the label height and the
                        // TOP/BOTTOM size properties.
                        String axisPosWidth = (AxisPosition.TOP.equals(axis.position)) ? "AXIS_TOP_SIZE" : "AXIS_BOTTOM_SIZE";

                        if (!chart.getTheme().hasProperty(axisPosWidth)) {
                            axisPosWidth = "AXIS_SIZE";
                        }

                        if (axisWidth + tickPadding > axis.verticalSpaceNeededForAxis) {
                            axis.verticalSpaceNeededForAxis = LayoutHelper.cropRelativeSize(chart, axisWidth, axisPosWidth, chart2d.getHeight()) +
                                    tickPadding;
                        }
                    }
                }

                // at last, add possibly needed space for axis labels
                if (axisModel.getLabelText() != null) {
                    RichTextElement axisLabelElement = new RichTextElement((AbstractChart) chart);
                    axisLabelElement.setXYWH(0, 0, 1, 1);
                    axisLabelElement.setStyle(RichTextElement.Style.AXIS_LABEL);
                    axisLabelElement.setText(axisModel.getLabelText());

                    // This is stored as a height relative to chart height; createOutline converts
                    // it to a width for vertical axes.
                    axis.spaceNeededForAxisLabel = axisLabelElement.getDisplayHeight();
                    // note: the width of the description does not need to be considered,
                    // because if there is enough room for the axis itself, the vertical
                    // label size will be chosen accordingly
                }
            }
        }
    }

    /**
     * Creates the structure of the detail elements of the surrounding axes. The elements will be sized so that all elements are visible. This
     * procedure does not add ticks to the axes. <br>
     * <br>
     * The layout of the axes is applied by dynamically building up the tree, therefore not hardcoding the axes locations.
     * 
     * @param chart
     * @throws LayoutException
     */
    protected void createOutline(Chart chart) throws LayoutException {
        LineChart2DImpl c = (LineChart2DImpl) chart;
        ElementImpl root = (ElementImpl) c.getContext().getRoot();

        List<AxisElement> axisElements = new ArrayList<AxisElement>();
        List<ScrollbarElement> scrollbarElements = new ArrayList<ScrollbarElement>();
        AxisElement horizontalPrimaryAxis = null;
        AxisElement verticalPrimaryAxis = null;

        // total space occupied by the axes
        double verticalSpaceNeededForAxes = 0;
        double horizontalSpaceNeededForAxes = 0;

        for (SurroundingAxis ax : surroundingAxes) {
            AxisElement ae = new AxisElement(ax.orientation, ax.position);
            ScrollbarElement se = new ScrollbarElement((LineChart2DImpl) chart, ax.orientation, ax.position);

            int valueSetIndex = 0; // 0 means the primary axis, 1 means the first secondary axis,...
            boolean axisSet = false;

            int valueIndex = 0;
            AxisWrapper axis = null;

            AxisWrapper primaryWrapper = c.getPrimaryAxisWrapper(ax.orientation);
            // The primary axis takes a position first; the first secondary axis is used only when
            // no primary axis sits there.
            if ((primaryWrapper != null) && (primaryWrapper.getPosition() == ax.position)) {
                axis = primaryWrapper;
                if (ax.orientation == AxisOrientation.HORIZONTAL) {
                    if (horizontalPrimaryAxis == null) {
                        horizontalPrimaryAxis = ae;
                    }
                } else if (ax.orientation == AxisOrientation.VERTICAL) {
                    if (verticalPrimaryAxis == null) {
                        verticalPrimaryAxis = ae;
                    }
                }
            }

            AxisWrapper secondaryWrapper = c.getSecondaryAxisWrapper(0, ax.orientation);
            if ((axis == null) && (secondaryWrapper != null) && (secondaryWrapper.getPosition() == ax.position)) {
                // always get the first secondary axis because the second axes (for each orientation) will always be displayed besides the first axis
                axis = secondaryWrapper;
                valueSetIndex = 1;
            }

            double axisDescriptionScrollbarPadding = 10;

            if (axis != null) {
                // expand the axis by the space needed for its description
                if (ax.orientation == AxisOrientation.VERTICAL) {
                    // the description of a vertical axis is rotated, so its height is converted to a width
                    ax.horizontalSpaceNeededForAxis += ((ax.spaceNeededForAxisLabel * chart.getHeight() + axisDescriptionScrollbarPadding) /
                            chart.getWidth());
                } else {
                    // For vertical axes, the branch above turns the label height into a width. On
                    // a 600 x 400 chart, (0.05 * 400 + 10) / 600 = 0.05, where 10 is padding in
                    // screen units. Horizontal axes add the height as it is.
                    ax.verticalSpaceNeededForAxis += ax.spaceNeededForAxisLabel;
                }

                boolean scrollbarVisible = false;

                axisSet = true;
                // valueSetIndex is 0 for a primary axis and 1 for the first secondary axis.
                ae.setValueSetIndex(valueSetIndex);
                ae.setAxis(axis.getAxis());

                ae.setWidth(ax.horizontalSpaceNeededForAxis);
                ae.setHeight(ax.verticalSpaceNeededForAxis);

                horizontalSpaceNeededForAxes += ax.horizontalSpaceNeededForAxis;
                verticalSpaceNeededForAxes += ax.verticalSpaceNeededForAxis;

                // make room for scrollbars below columns or right beside value bars
                if (scrollbarVisible) {
                    se.setValueSetIndex(valueSetIndex);
                    se.setAxis(axis.getAxis());
                    se.setWidth(ax.horizontalSpaceNeededForScrollbar);
                    se.setHeight(ax.verticalSpaceNeededForScrollbar);

                    ae.setWidth(ae.getWidth() + ax.horizontalSpaceNeededForScrollbar);
                    ae.setHeight(ae.getHeight() + ax.verticalSpaceNeededForScrollbar);

                    horizontalSpaceNeededForAxes += ax.horizontalSpaceNeededForScrollbar;
                    verticalSpaceNeededForAxes += ax.verticalSpaceNeededForScrollbar;

                    horizontalSpaceNeededForAxes += ax.horizontalAxisScrollbarSpace;
                    verticalSpaceNeededForAxes += ax.verticalAxisScrollbarSpace;
                }
            }

            // Elements are created for all four positions even when there is no axis, so the index
            // lookups below always find one; unused ones are simply hidden.
            ae.setVisible(axisSet);
            se.setVisible(false);

            axisElements.add(ae);
            scrollbarElements.add(se);
        }

        // These lookups rely on axisElements following the AxisPosition ordinals, as built in
        // setupSurroundingAxes.
        AxisElement topAxis = axisElements.get(AxisPosition.TOP.ordinal());
        AxisElement leftAxis = axisElements.get(AxisPosition.LEFT.ordinal());
        AxisElement bottomAxis = axisElements.get(AxisPosition.BOTTOM.ordinal());
        AxisElement rightAxis = axisElements.get(AxisPosition.RIGHT.ordinal());

        ScrollbarElement topScrollbar = null;
        ScrollbarElement leftScrollbar = null;
        ScrollbarElement bottomScrollbar = null;
        ScrollbarElement rightScrollbar = null;

        // content area consists of chart area, legend and padding; chart area consists of plot area and axes
        // the whole tree will be built up fragment by fragment here

        Spacer innerPadding = LayoutHelper.createSpacer(c, "INNER_PADDING", DEFAULT_INNER_PADDING);
        Spacer contentAreaPadding = LayoutHelper.createSpacer(c, "CONTENT_AREA_PADDING", DEFAULT_CONTENT_AREA_PADDING);
        Spacer chartAreaPadding = LayoutHelper.createSpacer(c, "CHART_AREA_PADDING", DEFAULT_CHART_AREA_PADDING);
        Spacer titlePadding = LayoutHelper.createSpacer(c, "TITLE_PADDING", DEFAULT_TITLE_PADDING);
        Spacer footerPadding = LayoutHelper.createSpacer(c, "FOOTER_PADDING", DEFAULT_FOOTER_PADDING);

        createFooterAndTitle(c, root, innerPadding, footerPadding, titlePadding);

        LegendElement legend = null;

        Spacer contentAreaDynamicSpace = new Spacer();
        contentAreaDynamicSpace.add(innerPadding).add(contentAreaPadding);

        Spacer chartAreaDynamicSpace = new Spacer();

        legend = createLegend(c, contentAreaDynamicSpace, chartAreaDynamicSpace);

        if (legend != null) {
            root.addChild(legend);
        }

        // add the elements of all chart labels
        List<Label> labels = c.getTheming().getLabels();
        for (Label label : labels) { 
            // The text is laid out again, in the label's current box and with the fonts loaded
            // since it was set.
            CompositeElement element = (CompositeElement) label.getElement();
            element.setText(element.getText());
            root.addChildren(element);
        }

        ContentAreaElement contentArea = new ContentAreaElement(innerPadding);

        // ===> Space needed by chart area and axes
        Spacer chartAreaSpace = new Spacer();
        chartAreaSpace.add(contentAreaPadding).add(chartAreaPadding).add(chartAreaDynamicSpace);

        ChartAreaElement chartArea = new ChartAreaElement(innerPadding, chartAreaSpace);

        root.addChild(contentArea);
        contentArea.addChild(chartArea);
        chartArea.addChildren(axisElements);

        // size the axes correctly within the boundaries of the chartArea element
        double boundaryWidth = chartArea.getWidth() - chartAreaPadding.getHorizontalSpacing();
        double boundaryHeight = chartArea.getHeight() - chartAreaPadding.getVerticalSpacing();

        // If the axes do not fit, only an error is logged and the axis elements stay unplaced. The
        // else-if reports at most one of the two shortages.
        if (boundaryWidth < horizontalSpaceNeededForAxes) {
            logger.error("Not enough horizontal space left for axes!");
        } else if (boundaryHeight < verticalSpaceNeededForAxes) {
            logger.error("Not enough vertical space left for axes!");
        } else {
            // These fields are static and therefore shared by all layouter instances.
            horizontalSpaceForArrow = 0;
            verticalSpaceForArrow = 0;

            boolean mode3D = AbstractLayouter.is3dMode(chart.getTheme());
            Point2D depthAbs = AbstractBarChart2DLayouter.getBarDepthAbsolute(chart);
            // In 3D mode the depth counts as axis space and is added to the right and top chart
            // area padding.
            if (mode3D) {
                double depthX = depthAbs.x / chart.getWidth();
                double depthY = depthAbs.y / chart.getHeight();

                horizontalSpaceNeededForAxes += depthX;
                verticalSpaceNeededForAxes += depthY;

                chartAreaPadding.setRight(chartAreaPadding.getRight() + depthX);
                chartAreaPadding.setTop(chartAreaPadding.getTop() + depthY);
            }

            // ****************************
            // Place axis elements
            // ****************************
            for (int i = 0; i < 4; i++) {
                AxisElement ae = axisElements.get(i);
                ScrollbarElement se = (scrollbarElements.size() > i) ? scrollbarElements.get(i) : null;

                SurroundingAxis sa = surroundingAxes[i];

                if (ae.getPosition() == AxisPosition.LEFT) {

                    double axisX = chartAreaPadding.getLeft();
                    // Left and right axes start below the top axis. Their height is what remains
                    // after all horizontal axis space is taken.
                    double axisY = chartAreaPadding.getTop() + topAxis.getHeight();

                    ae.setX(axisX);
                    ae.setY(axisY);
                    ae.setHeight(boundaryHeight - verticalSpaceNeededForAxes);

                    // With only a top axis the arrow points down, and with only a bottom axis it
                    // points up. With both or neither, the direction is left unchanged.
                    if (topAxis.isVisible() && !bottomAxis.isVisible()) {
                        ae.setArrowDirection(AxisElement.ArrowDirection.DOWN);
                    } else if (bottomAxis.isVisible() && !topAxis.isVisible()) {
                        ae.setArrowDirection(AxisElement.ArrowDirection.UP);
                    }

                    ae.setDisplayTicks(chart.getTheme(), bottomAxis, topAxis);
                } else if (ae.getPosition() == AxisPosition.TOP) {
                    double scrollbarSpaceA = 0;

                    double axisX = chartAreaPadding.getLeft() + leftAxis.getWidth();
                    double axisY = chartAreaPadding.getTop() + scrollbarSpaceA;

                    ae.setX(axisX);
                    ae.setY(axisY);
                    ae.setWidth(boundaryWidth - horizontalSpaceNeededForAxes);

                    if (leftAxis.isVisible() && !rightAxis.isVisible()) {
                        ae.setArrowDirection(AxisElement.ArrowDirection.RIGHT);
                    } else if (rightAxis.isVisible() && !leftAxis.isVisible()) {
                        ae.setArrowDirection(AxisElement.ArrowDirection.LEFT);
                    }

                    ae.setDisplayTicks(chart.getTheme(), leftAxis, rightAxis);
                } else if (ae.getPosition() == AxisPosition.RIGHT) {
                    double scrollbarSpace = topScrollbar != null ? topScrollbar.getHeight() : 0;

                    // The right axis is aligned to the chart area's right edge, inside the
                    // padding.
                    double axisX = chartArea.getWidth() - chartAreaPadding.getRight() - ae.getWidth();
                    double axisY = chartAreaPadding.getTop() + topAxis.getHeight() + scrollbarSpace +
                            ((topScrollbar == null) || !topScrollbar.isVisible() ? 0 : surroundingAxes[AxisPosition.TOP.ordinal()].
                                    verticalAxisScrollbarSpace);

                    ae.setX(axisX);
                    ae.setY(axisY);
                    ae.setHeight(boundaryHeight - verticalSpaceNeededForAxes);

                    if (topAxis.isVisible() && !bottomAxis.isVisible()) {
                        ae.setArrowDirection(AxisElement.ArrowDirection.DOWN);
                    } else if (bottomAxis.isVisible() && !topAxis.isVisible()) {
                        ae.setArrowDirection(AxisElement.ArrowDirection.UP);
                    }

                    ae.setDisplayTicks(chart.getTheme(), bottomAxis, topAxis);
                } else if (ae.getPosition() == AxisPosition.BOTTOM) {

                    double axisX = chartAreaPadding.getLeft() + leftAxis.getWidth();
                    // The bottom axis is aligned to the chart area's bottom edge, inside the
                    // padding.
                    double axisY = (chartArea.getHeight() - chartAreaPadding.getBottom()) - ae.getHeight();

                    if (mode3D) {
                        verticalSpaceNeededForAxes -= depthAbs.y / chart.getHeight();
                    }

                    ae.setX(axisX);
                    ae.setY(axisY);
                    ae.setWidth(boundaryWidth - horizontalSpaceNeededForAxes);

                    if (leftAxis.isVisible() && !rightAxis.isVisible()) {
                        ae.setArrowDirection(AxisElement.ArrowDirection.RIGHT);
                    } else if (rightAxis.isVisible() && !leftAxis.isVisible()) {
                        ae.setArrowDirection(AxisElement.ArrowDirection.LEFT);
                    }

                    ae.setDisplayTicks(chart.getTheme(), leftAxis, rightAxis);
                }
                // Axes that do not support arrows lose any direction set above.
                if ((ae.getAxis() != null) && !ae.getAxis().isArrowSupported()) {
                    ae.setArrowDirection(AxisElement.ArrowDirection.NONE);
                }
            }

            // round all axes
            for (AxisElement ae : axisElements) {
                // important for assuring pixel perfect axes and tick marks
                ae.roundToScreenUnits(chart.getWidth(), chart.getHeight());
            }
        }

        // *****************************
        // Create plot area and its children
        // *****************************
        PlotAreaElement plotArea = new PlotAreaElement(leftAxis, topAxis, rightAxis, bottomAxis, chartAreaPadding);

        // try to reduce float value inaccuracy
        plotArea.roundToScreenUnits(chart.getWidth(), chart.getHeight());

        chartArea.addChild(plotArea);

        // *****************************
        // Align legend
        // *****************************
        if (legend != null) {
            double offset = 0;

            // MIDDLE centers the legend vertically in the chart area, and BOTTOM aligns its bottom
            // with the top of the bottom axis. The legend is only ever moved down.
            switch (legend.getVerticalAlignment()) {
            case TOP:
                // no need
                break;
            case MIDDLE:
                offset = (chartArea.getHeight() - legend.getHeight()) / 2;
                break;
            case BOTTOM:
                offset = (chartArea.getHeight() - chartAreaPadding.getBottom()) - legend.getHeight() - bottomAxis.getHeight();
                break;
            }

            if (offset > 0) {
                legend.setY(legend.getY() + offset);
            }
        }

        // *****************************
        // Create marker
        // *****************************
        createMarker(c, plotArea);

        // *****************************
        // Create missing axis connectors
        // *****************************

        if (topAxis.isVisible()) {
            if (leftAxis.isVisible()) {
                // empty space between top and left axis, to prevent mouseovers
                ElementImpl topLeftConnector = new ElementImpl("TopLeftCorner");
                // Corner elements fill the rectangle where two visible axes meet.
                topLeftConnector.setXYWH(leftAxis.getX(), topAxis.getY(), leftAxis.getWidth(), topAxis.getHeight());
                chartArea.addChild(topLeftConnector);
            }

            if (rightAxis.isVisible()) {
                ElementImpl topRightConnector = new ElementImpl("TopRightCorner");
                topRightConnector.setXYWH(rightAxis.getX(), topAxis.getY(), rightAxis.getWidth(), topAxis.getHeight());
                chartArea.addChild(topRightConnector);
            }
        }

        if (bottomAxis.isVisible()) {
            if (leftAxis.isVisible()) {
                ElementImpl bottomLeftConnector = new ElementImpl("BottomLeftCorner");
                bottomLeftConnector.setXYWH(leftAxis.getX(), bottomAxis.getY(), leftAxis.getWidth(), bottomAxis.getHeight());

                chartArea.addChild(bottomLeftConnector);
            }

            if (rightAxis.isVisible()) {
                ElementImpl bottomRightConnector = new ElementImpl("BottomRightCorner");
                bottomRightConnector.setXYWH(rightAxis.getX(), bottomAxis.getY(), rightAxis.getWidth(), bottomAxis.getHeight());

                chartArea.addChild(bottomRightConnector);
            }
        }
    }

    /**
     * Creates all details of the axes: labels of ticks, axis labels and gridlines. Also value points are added to the chart as well as popups, if
     * enabled.<br>
     * <br>
     * <strong>Pre-requesite:</strong> {@link #createOutline(Chart)} is required to be called so the objects needed by this method (like all axis
     * instances) are accessible
     * 
     * @param chart
     * @throws LayoutException
     */
    protected void createDetails(Chart chart) throws LayoutException {
        LineChart2DImpl c2d = (LineChart2DImpl) chart;
        Element root = c2d.getContext().getRoot();
        // These lookups depend on createOutline having built the chart area, axis elements and
        // plot area.
        Element chartArea = root.getFirstDescendantWithName(ChartAreaElement.class.getName());
        List<Element> axes = chartArea.getDescendantsWithName(AxisElement.class.getName());
        PlotAreaElement plotArea = (PlotAreaElement) root.getFirstDescendantWithName(PlotAreaElement.class.getName());

        AxisElement horizontalPrimaryAxis = null;
        AxisElement verticalPrimaryAxis = null;

        for (Element node : axes) {
            AxisElement axisElement = (AxisElement) node;

            // The last non-secondary axis of each orientation becomes the primary axis used for
            // grid lines.
            if ((axisElement.getOrientation() == AxisOrientation.HORIZONTAL) && (axisElement.getAxis() != null) &&
                      !axisElement.getAxis().isSecondary()) {
                horizontalPrimaryAxis = axisElement;
            } else if ((axisElement.getOrientation() == AxisOrientation.VERTICAL) && (axisElement.getAxis() != null) &&
                    !axisElement.getAxis().isSecondary()) {
                verticalPrimaryAxis = axisElement;
            }

            if (axisElement.isVisible()) {
                // create AxisTickElements for all AxisElements
                createTicksOnAxis(chart, axisElement);
                // Labels are built from the tick elements, so the ticks have to exist first.
                createLabelsForTicks(axisElement, (AbstractChart) chart);
            }
        }

        // These lookups go by ordinal and depend on descendants coming back in the order
        // createOutline added them.
        AxisElement topAxis = (AxisElement) axes.get(AxisPosition.TOP.ordinal());
        AxisElement leftAxis = (AxisElement) axes.get(AxisPosition.LEFT.ordinal());
        AxisElement bottomAxis = (AxisElement) axes.get(AxisPosition.BOTTOM.ordinal());
        AxisElement rightAxis = (AxisElement) axes.get(AxisPosition.RIGHT.ordinal());

        // add axis labels
        ThemeColor axisBackgroundColor = ColorExpression.create("$AXIS_BACKGROUND_COLOR").evaluateToColor(chart.getTheme());
        ThemeColor chartAreaColor = ColorExpression.create("$CHART_AREA_COLOR").evaluateToColor(chart.getTheme());
        ThemeColor backgroundColor = ColorExpression.create("$BACKGROUND_COLOR").evaluateToColor(chart.getTheme());
        List<?> renderInstructions = ((ThemeImpl) chart.getTheme()).getRenderInstructions().get(ChartAreaElement.class.getName());

        String axisLabelColor;

        // check if render instructions exist for the ChartAreaElement
        if (renderInstructions != null && renderInstructions.size() > 0) {
            // When the chart area has render instructions, its color also takes part in picking
            // the label color.
            axisLabelColor = Util.determineTextColor(axisBackgroundColor, chartAreaColor, backgroundColor);
        } else {
            axisLabelColor = Util.determineTextColor(axisBackgroundColor, backgroundColor);
        }

        for (Element node : axes) {
            AxisElement axisElement = (AxisElement) node;
            boolean verticalAxis = axisElement.equals(leftAxis) || axisElement.equals(rightAxis);

            // aspect ratio of the chart
            double aspectRatio = (double) c2d.getWidth() / c2d.getHeight();

            if (axisElement.isVisible() && (axisElement.getAxis()).getLabelText() != null) {
                RichTextElement label = new RichTextElement((AbstractChart) chart);
                label.setHorizontalAlignment(HorizontalAlignment.CENTER);
                label.setVerticalAlignment(VerticalAlignment.MIDDLE);
                label.setStyle(RichTextElement.Style.AXIS_LABEL);

                if (axisLabelColor != null) {
                    label.setColor(axisLabelColor);
                }

                if (verticalAxis) {
                    // A vertical axis label is rotated, so its box swaps the axis height and
                    // width, each scaled by the aspect ratio. On a 600 x 400 chart (ratio 1.5), an
                    // axis 0.8 high gives a label width of about 0.533.
                    label.setXYWH(0, 0, axisElement.getHeight() / aspectRatio, axisElement.getWidth() * aspectRatio);
                } else {
                    label.setXYWH(0, 0, axisElement.getWidth(), axisElement.getHeight());
                }

                label.setText(axisElement.getAxis().getLabelText());

                if (axisElement.equals(leftAxis)) {
                    // position the element in the middle of the left axis element,
                    // width rounded up to the configured decimal places
                    double desc_width = Math.ceil(((label.getDisplayWidth()) * Math.pow(10, DECIMAL_PLACES_ROUNDING)));
                    // This rounds up at DECIMAL_PLACES_ROUNDING places, so 0.1234561 becomes
                    // 0.12346.
                    desc_width /= Math.pow(10, DECIMAL_PLACES_ROUNDING);

                    double height = surroundingAxes[0].spaceNeededForAxisLabel;

                    if (desc_width > 0) {
                        label.setWidth(desc_width);
                    }

                    if (height > 0) {
                        label.setHeight(height);
                    }

                    // At 270 degrees the text reads bottom to top. Y moves down by half the label
                    // width, converted to height units, so the rotated text is centered on the
                    // axis.
                    label.setRotationAngle(270);

                    label.setY((axisElement.getHeight() / 2) + ((label.getWidth() * (aspectRatio)) / 2));
                } else if (axisElement.equals(rightAxis)) {
                    double desc_width = Math.ceil(((label.getDisplayWidth()) * Math.pow(10, DECIMAL_PLACES_ROUNDING)));
                    desc_width /= Math.pow(10, DECIMAL_PLACES_ROUNDING);

                    double height = surroundingAxes[1].spaceNeededForAxisLabel;

                    if (desc_width > 0) {
                        label.setWidth(desc_width);
                    }

                    if (height > 0) {
                        label.setHeight(height);
                    }

                    // On the right axis the text reads top to bottom and starts at the axis's
                    // right edge.
                    label.setRotationAngle(90);

                    label.setX(axisElement.getWidth());
                    label.setY((axisElement.getHeight() / 2) - ((label.getWidth() * (aspectRatio)) / 2));
                } else if (axisElement.equals(topAxis)) {
                    double height = surroundingAxes[2].spaceNeededForAxisLabel;

                    if (height > 0) {
                        label.setHeight(height);
                    }
                } else if (axisElement.equals(bottomAxis)) {
                    double height = surroundingAxes[3].spaceNeededForAxisLabel;

                    // A bottom axis label sits at the bottom of the axis element.
                    label.setY(axisElement.getHeight() - height);

                    if (height > 0) {
                        label.setHeight(height);
                    }
                }
                axisElement.addChild(label);
            }
        }

        // add gridlines
        createGridLines(horizontalPrimaryAxis, plotArea, chart, c2d.isHighlightZeroLine());
        createGridLines(verticalPrimaryAxis, plotArea, chart, c2d.isHighlightZeroLine());

        // Point coordinates are flipped when a non-value axis sits at the top or on the right.
        boolean topDesc = (topAxis.getAxis() != null) && !topAxis.getAxis().isValueAxisType();
        boolean rightDesc = (rightAxis.getAxis() != null) && !rightAxis.getAxis().isValueAxisType();

        layoutPointsInChartArea(c2d, plotArea, topDesc || rightDesc);

        createZoomHandler(c2d, plotArea, axes);

        // sort only if a comparator has been set
        if (c2d.getValueComparator() != null) {
            // Children are reordered only when a comparator is set; otherwise they keep their
            // insertion order.
            Collections.sort(plotArea.getChildren(), c2d.getValueComparator());
        }
    }

    protected void layoutPointsInChartArea(LineChart2DImpl chart, PlotAreaElement plotArea, boolean swap) {        
        // set up popup element
        PopupElement popup = new PopupElement();
        
        // One popup serves all value sets and stays hidden until a handler shows it.
        popup.setXYWH(0.25, 0.25, 0.2, 0.15);
        popup.setAnchor(0.35, 0.45);
        popup.setVisible(false);
        chart.getContext().getRoot().addChild(popup);

        List<ValueSet> valueSets = chart.getValueSets();

        int valueSetIndex;
        int valueSets_size = valueSets.size();

        for (valueSetIndex = 0; valueSetIndex < valueSets_size; valueSetIndex++) {
            // A failing value set is logged and skipped so the others are still laid out.
            try {
                layoutPointValueSet(chart, valueSets.get(valueSetIndex),
                        valueSetIndex, valueSets.size() - 1, valueSets.get(valueSetIndex).size() - 1, plotArea, popup, swap);
            } catch (Exception ex) {
                logger.error("Could not layout points for value set " + valueSets.get(valueSetIndex).getTitle() + ": " +
                        ex.getClass().getName() + " - " + ex.getMessage());
            }
        }
    }

    /**
     * Distributes all value points and lines from the given value set on the given chart.
     */
    protected void layoutPointValueSet(LineChart2DImpl chart, ValueSet set, int valueSetIndex, int maxSetCount,
            int maxValueCount, PlotAreaElement plotArea, PopupElement popup, boolean swap) {
        // draw connecting line element. The point array of this line element is the basis for the ValueLineElement's that are added to the children of
        // "plotArea" to get their x,y,width,height working correctly in relation to their neighbour points next to them (see LineElement for this)
        double radius = LayoutHelper.getRelativeSize(chart, VALUE_POINT_RADIUS_DEFAULT, Math.max(chart.getWidth(),
                chart.getHeight()), true, "VALUE_POINT_RADIUS");

        double size = LayoutHelper.getRelativeSize(chart, VALUE_POINT_LINE_WIDTH_DEFAULT, Math.max(chart.getWidth(),
                chart.getHeight()), "VALUE_POINT_LINE_WIDTH");

        // axis1 is the vertical axis and axis2 the horizontal one. range1 belongs to axis2 and
        // range2 to axis1, matching relx and rely below.
        Axis axis1 = chart.getAxisWrapperForDataSet(valueSetIndex, AxisOrientation.VERTICAL).getAxis();
        Axis axis2 = chart.getAxisWrapperForDataSet(valueSetIndex, AxisOrientation.HORIZONTAL).getAxis();

        double range1 = axis2.getRange();
        double range2 = axis1.getRange();

        AxisElement axisElement1 = null;
        AxisElement axisElement2 = null;
        for (Element node : plotArea.getParent().getChildrenWithName(AxisElement.class.getName())) {
            if (axis1.equals(((AxisElement) node).getAxis())) {
                axisElement1 = ((AxisElement) node);
            }

            if (axis2.equals(((AxisElement) node).getAxis())) {
                axisElement2 = ((AxisElement) node);
            }
        }

        List<Element> axis1Ticks = axisElement1 == null ? null : axisElement1.getTickElements();
        List<Element> axis2Ticks = axisElement2 == null ? null : axisElement2.getTickElements();

        LineElement line = new LineElement(valueSetIndex, maxSetCount);
        double zeroValuePos = 1;

        boolean showValuePoints;

        // A radius of 0 or less turns value points off regardless of other settings. Otherwise
        // the chart setting overrides the theme, and the theme defaults to showing points when
        // VALUE_POINT_DISPLAY is absent or not a Boolean.
        if (radius > 0) {
            Boolean showValuePointsProperty = chart.isDrawValuePoints();

            if (showValuePointsProperty != null) {
                showValuePoints = showValuePointsProperty;
            } else {
                // get the value points display state from the theme
                ThemeProperty tp = chart.getTheme().getProperty("VALUE_POINT_DISPLAY");
                showValuePoints = true;

                if ((tp != null) && (tp.getValue() != null)) {
                    Object prop = tp.getValue();

                    if (prop instanceof Boolean) {
                        Boolean booleanValue = (Boolean) prop;

                        if (booleanValue != null) {
                            showValuePoints = booleanValue;
                        }
                    }
                }
            }
        } else {
            showValuePoints = false;
        }

        double lastPointX = Double.NEGATIVE_INFINITY;
        double lastPointY = Double.NEGATIVE_INFINITY;

        HashMap<Double, Double> allPoints = new HashMap<Double, Double>(set.size());
        ArrayList<ValuePointElement> pointsToDraw = new ArrayList<ValuePointElement>();
        HashMap<Double, ValuePointElement> allDrawnElements = new HashMap<Double, ValuePointElement>(set.size());
        TreeMap<Integer, ValuePointElement> sortableElements = new TreeMap<Integer, ValuePointElement>();
        boolean collisionCheckingRequired = true;

        Double invalidMin1 = null;
        Double invalidMax1 = null;
        Double invalidMin2 = null;
        Double invalidMax2 = null;

        boolean descAxisIsAxis2 = axis2.equals((chart.getDescriptionAxisWrapper()).getAxis());

        // iterate over all points and create the connecting line
        // at first, create all points on the screen because the line will contain the
        // whole points, even if they fall out of the axes boundaries at first
        for (int valueIndex = 0; valueIndex < set.size(); ++valueIndex) {
            boolean outOfRange = false;
            Value2D value = (Value2D) set.get(valueIndex);

            double value1 = 0;
            double value2 = 0;

            // A missing attribute counts as 0.
            if (value.getAttribute(axis1.getAttribute()) != null) {
                value1 = value.getAttribute(axis1.getAttribute()).getValue();
            }

            if (value.getAttribute(axis2.getAttribute()) != null) {
                value2 = value.getAttribute(axis2.getAttribute()).getValue();
            }

            // inform the user about the out-of-bounds ValueSet minimum / maximum
            if (!axis1.isInRange(value.getAttribute(axis1.getAttribute()), valueIndex)) {
                // minimum of current values is lower than the minimum on the axis
                if ((value1 < axis1.getInternalMinimum().getValue()) && ((invalidMin1 == null) || (value1 < invalidMin1))) {
                    // Only the most extreme out-of-range value on each side is kept for the
                    // warnings after the loop.
                    invalidMin1 = value1;
                } else if ((value1 > axis1.getInternalMaximum().getValue()) && ((invalidMax1 == null) || (value1 > invalidMax1))) {
                    invalidMax1 = value1;
                }

                // Out-of-range points still become part of the line and of the popup map, but they
                // are not drawn as points.
                outOfRange = true;
            }

            if (!axis2.isInRange(value.getAttribute(axis2.getAttribute()), valueIndex)) {
                // minimum of current values is lower than the minimum on the axis
                if ((value2 < axis2.getInternalMinimum().getValue()) && ((invalidMin2 == null) || (value2 < invalidMin2))) {
                    invalidMin2 = value2;
                } else if ((value2 > axis2.getInternalMaximum().getValue()) && ((invalidMax2 == null) || (value2 > invalidMax2))) {
                    invalidMax2 = value2;
                }

                outOfRange = true;
            }

            double posArea2 = axis2.mapValueOnAxis(valueIndex, value);
            double posArea1 = axis1.mapValueOnAxis(valueIndex, value);

            // A zero range puts every point at relative 0 instead of dividing by zero.
            double relx = (range1 == 0) ? 0 : posArea2 / range1;
            double rely = (range2 == 0) ? 0 : posArea1 / range2;

            // This mirrors the reversed tick direction from setupAxis. The value coordinate is
            // flipped: y when the description axis is horizontal, x otherwise.
            if (swap) {
                if (descAxisIsAxis2) {
                    rely = 1 - rely;
                } else {
                    relx = 1 - relx;
                }
            }

            // The point element takes its size in pixels (see ValuePointElement.isAtPoint).
            double pointRadius = radius * Math.max(chart.getWidth(), chart.getHeight());
            double pointSize = size;
            double drawnX = relx * plotArea.getWidth();
            // Relative y is measured from the top, hence 1 - rely.
            double drawnY = (1 - rely) * plotArea.getHeight();

            // if we have got a point chart, show the points on the tickmarks, regardless of their actual position
            if (RenderingHint.POINTS.equals(set.getRenderingHint()) && !outOfRange) {
                // Point charts snap to the category tick of their index, counted from the first
                // tick (a zoomed axis starts at a later category), so the tick list needs an entry
                // for every value index in range.
                if (axis2 instanceof CategoryAxisImpl) {
                    drawnX = axis2Ticks.get(valueIndex - getFirstCategory(axis2)).getX();
                } else if (axis1 instanceof CategoryAxisImpl) {
                    Element tick = axis1Ticks.get(valueIndex - getFirstCategory(axis1));
                    drawnY = tick.getY() + tick.getHeight();
                }
            }

            // round the positions to screen units
            drawnX = (double) (Math.round(drawnX * chart.getWidth())) / chart.getWidth();
            // Positions are rounded to whole screen units; on a chart 600 wide, 0.12345 becomes 74
            // / 600, about 0.12333.
            drawnY = (double) (Math.round(drawnY * chart.getHeight())) / chart.getHeight();

            // Points are keyed by their coordinate along the description axis. A later point with
            // the same rounded key replaces the earlier one in allPoints and allDrawnElements, so
            // the line has one vertex per distinct key.
            double mapkey = descAxisIsAxis2 ? drawnX : drawnY;
            double mapvalue = descAxisIsAxis2 ? drawnY : drawnX;

            if (axis2.isCheckForCollisions()) {
                if (showValuePoints) {
                    // A point closer than the radius to the previous one in both directions
                    // turns value points off for the rest of the set. Drawing checks the final
                    // flag, so none of this set's points are drawn in that case.
                    if ((Math.abs(drawnX - lastPointX) <= radius) && (Math.abs(drawnY - lastPointY) <= radius)) {
                        showValuePoints = false;
                        logger.info("Hiding value points because a collision was detected");
                    }

                    lastPointX = drawnX;
                    lastPointY = drawnY;
                }
            }

            // if popup desired and there are no collisions on the ValuePoints, enable the popup
            if ((set.isShowPopup()) && collisionCheckingRequired && (allPoints.get(mapkey) != null)) {
                collisionCheckingRequired = false;
            }
            allPoints.put(mapkey, mapvalue);

            // if points should be drawn or to node in order to just offer the popup,
            // create the point element
            if (showValuePoints || set.isShowPopup()) {
                // pre-formatted values saved for display and for distributing them to the childs, done here to avoid
                // running create again and again for the same value
                String textAxis2 = formatValueForPopup(axis2, value, (ValueSetImpl) set, valueIndex);
                String textAxis1 = formatValueForPopup(axis1, value, (ValueSetImpl) set, valueIndex);

                ValuePointElement point = new ValuePointElement(valueSetIndex, valueIndex, valueSetIndex,
                        maxSetCount, maxValueCount, set, textAxis2, textAxis1);

                point.setCenter(drawnX, drawnY, pointRadius);
                point.setWidth((2 * pointRadius) / chart.getWidth());
                point.setHeight((2 * pointRadius) / chart.getHeight());
                point.setLineWidth(pointSize);

                // add point for drawing on the screen (do this only for points that are displayed within the axes ranges)
                if (!outOfRange) {
                    pointsToDraw.add(point);
                }

                if (!outOfRange || true) {
                    allDrawnElements.put(mapkey, point);
                }
            }

            // set the new zero alignment in order to be able to move the created line accordingly
            if (drawnY < zeroValuePos) {
                // zeroValuePos ends up as the smallest drawn y, which is the topmost point, and
                // never exceeds 1.
                zeroValuePos = drawnY;
            }
        }

        String quote = "\"";
        String setName = (set.getTitle() == null) ? (valueSetIndex + "") : set.getTitle();

        // show a warning for minimums / maximums below / above the axis range

        if (invalidMin1 != null) {
            logger.warn("The minimum of ValueSet " + quote + setName + quote + " (" + invalidMin1 + ") is lower than the minimum of the vertical axis, " +
                                "which is " + axis1.getInternalMinimum().getValue() + ". " +
                    "Please decrease the axis minimum in order to display the whole ValueSet in the chart.");
        }

        if (invalidMax1 != null) {
            logger.warn("The maximum of ValueSet " + quote + setName + quote + " (" + invalidMax1 + ") is higher than the maximum of the vertical axis, " +
                                "which is " + axis1.getInternalMaximum().getValue() + ". " +
                    "Please increase the axis maximum in order to display the whole ValueSet in the chart.");
        }

        if (invalidMin2 != null) {
            logger.warn("The minimum of ValueSet " + quote + setName + quote + " (" + invalidMin2 + ") is lower than the minimum of the horizontal axis, " + 
                                "which is " + axis2.getInternalMinimum().getValue() + ". " + 
                    "Please decrease the axis minimum in order to display the whole ValueSet in the chart.");
        }

        if (invalidMax2 != null) {
            logger.warn("The maximum of ValueSet " + quote + setName + quote + " (" + invalidMax2 + ") is higher than the maximum of the horizontal axis, " +
                                "which is " + axis2.getInternalMaximum().getValue() + ". " +
                    "Please increase the axis maximum in order to display the whole ValueSet in the chart.");
        }

        TreeMap<Double, Double> sortedPoints = new TreeMap<Double, Double>(allPoints);

        // iterate over all points from left to right and create line chart
        if (descAxisIsAxis2) {
            // TreeMap keeps its keys in ascending order, so the line runs left to right, or top to
            // bottom for a vertical description axis.
            for (double key : sortedPoints.keySet()) {
                line.addPoint(key, sortedPoints.get(key));
            }
        } else {
            for (double key : sortedPoints.keySet()) {
                line.addPoint(sortedPoints.get(key), key);
            }
        }

        int ballOrder = 0;

        // ballOrder counts every key, including keys without a point element, so sortableElements
        // keys can have gaps.
        for (Double key : sortedPoints.keySet()) {
            ValuePointElement point = allDrawnElements.get(key.doubleValue());

            if (point != null) {
                sortableElements.put(ballOrder, point);
            }

            ballOrder++;
        }

        // register the value points to their popup element if enabled
        if (showValuePoints) {
            PopupHandler<LineChart2DImpl, ValuePointElement> handler = new PopupHandler<LineChart2DImpl, ValuePointElement>(chart, popup);

            for (ValuePointElement point : pointsToDraw) {
                if (set.isShowPopup() && !collisionCheckingRequired && set.isShowPopup()) {
                    point.addMouseEnterHandler(handler);
                    point.addMouseLeaveHandler(handler);
                }

                plotArea.addChild(point);
            }
        }

        if (line.getPoints() == null) {
            logger.error("No points to draw on the line!");
        } else {
            // move the line by the zeroValue calculated beforehand so that the line element starts at the highest drawn point
            Iterator<?> pointIterator = line.getPoints().iterator();
            // Points move up by zeroValuePos so the line element can start at the topmost point.
            // With the top point at 0.2 and plot height 0.7, the line sits at y 0.2 with height
            // 0.5.
            while (pointIterator.hasNext()) {
                ((Point2D) pointIterator.next()).y -= zeroValuePos;
            }

            line.setXYWH(0, zeroValuePos, plotArea.getWidth(), plotArea.getHeight() - zeroValuePos);
            plotArea.addChild(line);

            if (set.isShowPopup()) {
                ThemeProperty tp = chart.getTheme().getProperty("TRIGGER_POPUP_DISTANCE");
                double triggerRadius = 15;

                // TRIGGER_POPUP_DISTANCE is used only when the theme stores a Double; otherwise
                // the radius is 15.
                if ((tp != null) && (tp.getValue() != null)) {
                    Object prop = tp.getValue();

                    if (prop instanceof Double) {
                        triggerRadius = (Double) prop;
                    }
                }

                LinePopupElement popupLine = new LinePopupElement(valueSetIndex, maxSetCount, triggerRadius, sortableElements, line.getPoints());
                popupLine.setXYWH(0, zeroValuePos, plotArea.getWidth(), plotArea.getHeight() - zeroValuePos);
                plotArea.addChild(popupLine);

                PopupOnLineHandler plh = new PopupOnLineHandler(chart, popup);
                popupLine.addMouseMoveHandler(plh);
                popupLine.addMouseLeaveHandler(plh);
            }
        }
    }

    protected String formatValueForPopup(Axis axis, Value2D value, ValueSetImpl set, int value_index) {
        String text;

        // Without a popup formatter on the set, the axis formats the value; an exception there
        // yields null.
        if (set.getPopupFormatter(axis.getAttribute()) == null) {
            try {
                text = axis.getFormattedValue(value_index, value);
            } catch (Exception e) {
                logger.error("Error while formatting value for popup on valueSet \"" + set.getTitle() + "\": " + e.getMessage());
                return null;
            }
        } else {
            AbstractDataTypeFormatter formatter = (AbstractDataTypeFormatter) set.getPopupFormatter(axis.getAttribute());

            if (formatter instanceof DateDataTypeFormatter) {
                // A date popup formatter takes the current level of the axis label formatter. This
                // changes the set's formatter for later calls too.
                if (axis.getLabelFormatter() instanceof DateDataTypeFormatter) {
                    ((DateDataTypeFormatter) formatter).setCurrentLevel(((DateDataTypeFormatter) axis.getLabelFormatter()).getCurrentLevel());
                } else {
                    logger.error("Could not retrieve correct level for DateDataTypeFormatter when formatting ValuePoint! Value will be correct but"
                            + " the date axis level might be wrong.");
                }
            }

            text = formatter.format(value.getAttribute(axis.getAttribute()));
        }

        return text;
    }

    /**
     * Creates then children of <code>element</code>. Each child will be a {@link AxisTickElement} for each tickmark on the <code>element</code>'s axis.<br>
     * <br>
     * To determine the number and positions of the tickmarks, the axis configuration as also the axis position and orientation is used.
     * 
     * @param element
     */
    private void createTicksOnAxis(Chart c, AxisElement element) {
        // configure tickmarks for the axes
        Axis axis = element.getAxis();
        AxisConfiguration config = axis.getAxisConfiguration();
        double start = config.getTickStart();
        ArrayList<Double> intervals = config.getTickDistances();

        if (intervals.size() == 0) {
            logger.info("Unable to determine tick distances for tickmarks on axis with position " + element.getPosition() + 
                    ". Maybe a ValueSet is not available yet.");
            return;
        }

        double diff = intervals.get(0);

        int numTicks = config.getNumTicks();
        int counter = 0;
        double height = 0d;
        double width = 0d;
        double diffx = 0d;
        double diffy = 0d;
        double posx = 0d;
        double posy = 0d;
        double posOfDepthX = 0;
        double posOfDepthY = 0;

        boolean mode3D = AbstractLayouter.is3dMode(c.getTheme());
        Point2D depthAbs = AbstractBarChart2DLayouter.getBarDepthAbsolute(c);

        if (AxisOrientation.HORIZONTAL.equals(element.getOrientation())) {
            double size = element.getWidth();

            if (mode3D && axis instanceof CategoryAxisImpl && AxisPosition.TOP.equals(element.getPosition())) {
                posy = posy - depthAbs.y / c.getHeight();
            }

            // This is the relative length of one tick step. An axis element 0.6 wide with interval
            // 10 and range 40 gives 0.15. Math.abs keeps the size positive when setupAxis negated
            // the tick distance for a reversed axis.
            width = size * Math.abs(diff) / axis.getRange();

            diffx = width;

            posx += axis.getSpacingStart() * width;

            height = element.getHeight();
        } else {
            double size = element.getHeight();
            
            if (mode3D && axis instanceof CategoryAxisImpl && AxisPosition.RIGHT.equals(element.getPosition())) {
                posx = posx + depthAbs.x / c.getWidth();
                posOfDepthY = posOfDepthY - depthAbs.y / 2 / c.getHeight();
            }
            
            double height2 = size * Math.abs(diff) / axis.getRange();
            width = element.getWidth();
            height = height2;
            // Vertical ticks are laid out from the bottom up. The first tick's top edge sits one
            // tick height, plus the start spacing, above the element bottom, and diffy is negative
            // so each step moves up. Height 0.5 with tick height 0.1 and no spacing gives posy
            // 0.4.
            posy = element.getHeight() - height2 - axis.getSpacingStart() * height2 + posOfDepthY;
            diffy = -height2;
        }
        
        // A zero axis range makes the divisions above infinite or NaN. These fallbacks keep
        // positions at 0 and sizes at 1 so the tick geometry stays finite.
        if (Double.isNaN(posx) || Double.isInfinite(posx)) {
            posx = 0;
        }

        if (Double.isNaN(posy) || Double.isInfinite(posy)) {
            posy = 0;
        }

        if (Double.isNaN(width) || Double.isInfinite(width)) {
            width = 1;
        }

        if (Double.isNaN(height) || Double.isInfinite(height)) {
            height = 1;
        }

        List<Element> ticks = new ArrayList<Element>();

        // iterate over all tickmark values
        // it is needed to consider the intervals (maybe if they are higher than the interval of the preceding tickmark,
        // the empty space between this one and the next one has to be increased)

        int minorTicks = Math.max(element.getAxis().getAxisConfiguration().getNumSubTicks(), 0);

        // Runs numTicks + 1 passes, one per major tick including both ends, so numTicks 4 yields
        // values at start, start + diff, up to start + 4 * diff. A list of uneven intervals ends
        // the loop once the counter passes its size, and a tick beyond the element's size ends it
        // as well.
        while (counter <= numTicks) {
            // stop if a tick interval array is available and all of its intervals have been used
            if ((intervals.size() != 1) && (counter > intervals.size())) {
                break;
            }

            double calculatedValue = Util.round(Math.abs(posx), DECIMAL_PLACES_ROUNDING);
            double calculatedValue2 = Util.round(Math.abs(posy), DECIMAL_PLACES_ROUNDING);

            if ((calculatedValue < 0) || (calculatedValue2 < 0) || (Util.round(width, DECIMAL_PLACES_ROUNDING) <= 0) ||
                  (Util.round(height + posOfDepthY, DECIMAL_PLACES_ROUNDING) <= 0)) {
                // if it is not the last tick, generate warning in log
                if ((counter < numTicks) && !axis.isDisplayLastTick()) {
                    logger.error("Cannot create AxisTickElement, not enough space! " + "Tickmark with value " + axis.getCurrentTickmarkValue(start));
                }

                AxisTickElement lastTickElement = null;

                // always set one expanded tickmark instance if there is no tick yet or if the last tickmark
                // has zero height or width
                if (ticks.size() > 0) {
                    lastTickElement = (AxisTickElement) ticks.get(ticks.size() - 1);
                }

                // A tick with no usable size becomes an empty placeholder only when there is no
                // earlier tick with positive width and height. The counter advances but start and
                // the positions do not, so if the size stays non-positive every remaining pass
                // adds another placeholder.
                if ((lastTickElement == null) || !(lastTickElement.getWidth() > 0) || !(lastTickElement.getHeight() > 0)) {
                    AxisTickElement tickElement = new AxisTickElement();
                    ticks.add(tickElement);
                    counter++;

                    continue;
                } else {
                    // Otherwise the tick borrows the width and height of the previous tick and is
                    // created normally at the current position.
                    width = ((AxisTickElement) ticks.get(ticks.size() - 1)).getWidth();
                    height = ((AxisTickElement) ticks.get(ticks.size() - 1)).getHeight();
                }
            }

            double maxValue = Util.round(element.getWidth(), DECIMAL_PLACES_ROUNDING);
            double maxValue2 = Util.round(element.getHeight(), DECIMAL_PLACES_ROUNDING);

            // if current tick has exceeded axis range, do not create tick
            if ((calculatedValue > maxValue) || (calculatedValue2 > maxValue2)) {
                logger.debug("Skipping tick number " + counter + " which is outside the axis area");

                break;
            }

            AxisTickElement tickElement = new AxisTickElement();
            tickElement.setXYWH(posx, posy, width, height + posOfDepthY);

            // round and adjust the rectangle
            tickElement.roundToScreenUnits(c.getWidth(), c.getHeight());
            List<AxisTickElement> minorTickElements = new ArrayList<AxisTickElement>();

            // get axis value for this tickmark
            double tickValue = axis.getCurrentTickmarkValue(start);

            if (intervals.size() > 1) {
                // difference of current and last axis tickmark position
                // important for asserting similar size for every axis tickmark
                if ((counter < numTicks) && (intervals.size() > counter)) {
                    diff = intervals.get(counter);
                }

                // share of the current interval in the whole tick range
                double numPxPerTick = diff / (config.getTickEnd() - config.getTickStart());

                if (element.getOrientation() == AxisOrientation.HORIZONTAL) {
                    diffx = element.getWidth() * numPxPerTick;
                } else {
                    diffy = -(element.getHeight() * numPxPerTick);
                }
            }

            // generate minor ticks and add them to the given element
            if (minorTicks > 0) {
                // Minor ticks are only generated between major ticks, so none follow the last one.
                if (counter < numTicks) {
                    double majorTickWidth = (element.getOrientation() == AxisOrientation.HORIZONTAL) ? width : height;

                    // if the axis has not got a constant diff, use the distance to the next major tick
                    if (intervals.size() > 1) {
                        // With uneven intervals, minor tick spacing follows the distance to the
                        // next major tick. For vertical axes diffy is negative, and the -1
                        // direction below compensates for this.
                        majorTickWidth = (element.getOrientation() == AxisOrientation.HORIZONTAL) ? diffx : diffy;
                    }

                    // the position of the current major tick on the axis
                    double majorTickPos = (element.getOrientation() == AxisOrientation.HORIZONTAL) ? posx : posy;

                    // the direction in which the minor ticks are placed: 1.0 for horizontal axes, -1.0 for vertical axes
                    double direction = (element.getOrientation() == AxisOrientation.HORIZONTAL) ? 1.0 : -1.0;

                    // create all minor ticks for the new major tick that has just been created
                    for (int minorCounter = 1; minorCounter <= minorTicks; minorCounter++) {
                        // position of minor tick depends on axis orientation
                        double minorTickPos = majorTickPos + direction *
                                element.getAxis().getCurrentSubTickmarkPosition(majorTickWidth, minorTicks, minorCounter);

                        // create minor axis tick
                        AxisTickElement minorTickElement = new AxisTickElement();

                        if (element.getOrientation() == AxisOrientation.VERTICAL) {
                            minorTickElement.setXYWH(posx, minorTickPos, width, height);
                        } else {
                            minorTickElement.setXYWH(minorTickPos, posy, width, height);
                        }

                        // do same as with the major ticks
                        minorTickElement.roundToScreenUnits(c.getWidth(), c.getHeight());

                        // Minor ticks carry the counter of the major tick they follow.
                        minorTickElement.setCounter(counter);

                        minorTickElement.setSubTickmark(true);
                        minorTickElements.add(minorTickElement);
                    }
                }
            }

            // tickValue was read before start advanced, so each tick carries the value at its own
            // position.
            tickElement.setValue(tickValue);
            tickElement.setCounter(counter);
            ticks.add(tickElement);
            ticks.addAll(minorTickElements);

            // shift the tickmarks accordingly

            start += diff;
            posx += diffx;
            posy += diffy;

            counter++;

            logger.trace("Created a tickmark for axis " + axis + " at " + tickValue + ", counter = " + counter +
                    ", numTicks = " + numTicks + ", pos = " + posx + "x" + posy + " (diffX = " + diffx + ", diffY = " + diffy + ")");
        }

        int startTick;
        int endTick;
        
        boolean reverseCount = element.isDisplayLastTick();

        // The first list entry is dropped unless the element shows its first tick, and the last
        // entry is dropped unless it shows its last tick. The list holds each major tick followed
        // by its minor ticks, and no minor ticks follow the last major tick, so a complete pass
        // ends with the last major tick.
        startTick = element.isDisplayFirstTick() ? 0 : 1;
        endTick = reverseCount ? ticks.size() : ticks.size() - 1;

        for (int k = startTick; k < endTick; k++) {
            element.addChild(ticks.get(k));
        }
    }    

    /**
     * Creates chart labels for all ticks on the given orthogonal axis, based on the <code>element</code>'s orientation and the chart size. For a
     * right axis, all labels get the width of the widest label that fits into its tick.<br>
     * <br>
     * <strong>Note that all label widths will be scaled up by a factor of 1.01 to avoid possible rounding issues</strong>
     * 
     * @param element
     */
    protected void createLabelsForTicks(AxisElement element, AbstractChart chart) {
        LineChart2DImpl c2d = (LineChart2DImpl) chart;
        AbstractAxisImpl axis = (AbstractAxisImpl) element.getAxis();

        AbstractDataTypeFormatter formatter = axis.getLabelFormatter();
        List<Element> ticks = element.getTickElements(true);
        List<AxisTickElement> subTicks = new ArrayList<AxisTickElement>();
        List<AxisTickElement> normalTicks = new ArrayList<AxisTickElement>();

        // sort out the ticks and the subticks for further comparing
        for (Element e : ticks) {
            if (e instanceof AxisTickElement) {
                AxisTickElement currentTick = (AxisTickElement) e;

                if (currentTick.isSubTickmark()) {
                    subTicks.add(currentTick);
                } else {
                    normalTicks.add(currentTick);
                }
            }
        }

        boolean horizontal = element.isHorizontal();
        boolean top = AxisPosition.TOP.equals(element.getPosition());
        boolean right = AxisPosition.RIGHT.equals(element.getPosition());

        double tickLength;
        double subTickLength;

        // ascertain the absolute length of the axis tickmark and subtickmark
        if (horizontal) {
            tickLength = LayoutHelper.getRelativeSize(chart, TICKMARK_LENGTH_DEFAULT / (c2d.getHeight()), 
                    c2d.getHeight(), "HORIZONTAL_AXIS_TICKMARK_LENGTH");

            subTickLength = LayoutHelper.getRelativeSize(chart, SUBTICKMARK_LENGTH_DEFAULT / (c2d.getHeight()), 
                    c2d.getHeight(), "HORIZONTAL_AXIS_SUBTICKMARK_LENGTH");
        } else {
            tickLength = LayoutHelper.getRelativeSize(chart, TICKMARK_LENGTH_DEFAULT / (c2d.getWidth()), 
                    c2d.getWidth(), "VERTICAL_AXIS_TICKMARK_LENGTH");

            subTickLength = LayoutHelper.getRelativeSize(chart, SUBTICKMARK_LENGTH_DEFAULT / (c2d.getWidth()), 
                    c2d.getWidth(), "VERTICAL_AXIS_SUBTICKMARK_LENGTH");
        }

        double tickSize = tickLength;

        // When the axis has subticks longer than its ticks, labels are pushed out by the subtick
        // length instead.
        if (element.getAxis().getAxisConfiguration().getNumSubTicks() > 0 && subTickLength > tickLength) {
            tickSize = Math.max(tickLength, subTickLength);
        }

        double rotationAngle = getTickmarkLabelRotationFromTheme(element.getPosition(), chart);
        String orientationSuffix = "";

        if (horizontal) {
            if (top) {
                orientationSuffix = "_TOP";
            } else {
                orientationSuffix = "_BOTTOM";
            }
        } else {
            if (right) {
                orientationSuffix = "_RIGHT";
            } else {
                orientationSuffix = "_LEFT";
            }
        }

        double padding = LayoutHelper.getRelativeSize(chart, DEFAULT_AXIS_TICK_PADDING, horizontal ? chart.getHeight() : chart.getWidth(), "AXIS_TICK_PADDING" + orientationSuffix);

        ThemeColor axisBackgroundColor = ColorExpression.create("$AXIS_BACKGROUND_COLOR").evaluateToColor(chart.getTheme());
        ThemeColor chartAreaColor = ColorExpression.create("$CHART_AREA_COLOR").evaluateToColor(chart.getTheme());
        ThemeColor backgroundColor = ColorExpression.create("$BACKGROUND_COLOR").evaluateToColor(chart.getTheme());
        List<?> renderInstructions = ((ThemeImpl) chart.getTheme()).getRenderInstructions().get(ChartAreaElement.class.getName());

        String color;

        // check if render instructions exist for the ChartAreaElement
        if ((renderInstructions != null) && (renderInstructions.size() > 0)) {
            color = Util.determineTextColor(axisBackgroundColor, chartAreaColor, backgroundColor);
        } else {
            color = Util.determineTextColor(axisBackgroundColor, backgroundColor);
        }

        double maxLabelWidth = Double.NEGATIVE_INFINITY;

        // On right axes, every label gets the width of the widest label that fits inside its tick.
        // If none fits, maxLabelWidth stays negative infinity and the label width is left
        // unchanged.
        if (right) {
            // take every single label here and measure it, the maximum label size that fits into
            // its tick will determine the width of all labels
            for (Element tickNode : ticks) {
                AxisTickElement tick = (AxisTickElement) tickNode;

                if (tick.isSubTickmark()) {
                    continue;
                }

                // color is not set at this point, as this is still part of the size gathering
                RichTextElement label = new RichTextElement(chart);
                DataType currentTickValue = axis.getInternalMinimum().fromDouble(tick.getValue());

                String _text = null;

                try {
                    _text = formatter.format(currentTickValue);
                } catch (Exception ex) {
                    logger.error("Error while formatting a tick: " + ex.getClass().toString() + " - " + ex.getMessage());
                    _text = currentTickValue.getValue() + "";
                }

                label.setStyle(RichTextElement.Style.AXIS_TICK);
                label.setAllowEllipsis(false);
                label.setAllowLineBreak(false);
                label.setXYWH(0, 0, 1, tick.getHeight());
                label.setText(_text);

                if ((label.getDisplayWidth() < tick.getWidth())) {
                    if (label.getDisplayWidth() > maxLabelWidth) {
                        maxLabelWidth = label.getDisplayWidth();
                    }
                }
            }
        }
        
        // iterate over all tickmark values
        for (Element tickNode : ticks) {
            AxisTickElement tick = (AxisTickElement) tickNode;

            if (tick.isSubTickmark()) {
                continue;
            }

            RichTextElement label = new RichTextElement(chart);
            DataType currentTickValue = axis.getInternalMinimum().fromDouble(tick.getValue());
            
            String _text = null;

            try {
                _text = formatter.format(currentTickValue);
            } catch (Exception ex) {
                logger.error("Error while formatting a tick: " + ex.getClass().toString() + " - " + ex.getMessage());
                _text = currentTickValue.getValue() + "";
            }

            label.setXYWH(0, 0, 1, 1);
            label.setStyle(RichTextElement.Style.AXIS_TICK);
            label.setAllowEllipsis(false);
            label.setAllowLineBreak(false);
            label.setText(_text);

            // Placeholder ticks from createTicksOnAxis have no size and get no label.
            if (tick.getWidth() <= 0 || tick.getHeight() <= 0) {
                logger.error("Illegal size for AxisTick " + _text + "! " + tick.getWidth() + "x" + tick.getHeight());
                continue;
            }
            
            // for a right axis, take the maximum width determined in the preceding block
            double widthOfElem = right ? maxLabelWidth : label.getDisplayWidth();

            // diff is the tick's spare width beyond the label; it is used to right-align labels on
            // a left axis.
            double diff = tick.getWidth() - label.getDisplayWidth();

            if (widthOfElem > 0) {
                // the 1.01 scaling factor avoids that labels are cut because of rounding issues
                label.setWidth(widthOfElem * (1.01));
            }

            label.setText(_text);
            label.setColor(color);

            double labelSizeLimit = Math.max(tick.getHeight(), label.getDisplayHeight());

            // if there is not enough room for the label, vertically shift it so that the
            // label cannot overlap ticks below
            if ((tick.getHeight() < label.getDisplayHeight())) {
                // A label taller than its tick grows and moves up by the overflow. A tick 0.02
                // high with a label 0.03 high gives Y -0.01.
                label.setHeight(label.getDisplayHeight());
                label.setY(label.getY() + (tick.getHeight() - label.getDisplayHeight()));
            } else {
                label.setHeight(tick.getHeight());
            }

            label.setRotationAngle(rotationAngle);
            label.setRotationCenter(label.getWidth() / 2, label.getHeight() / 2);

            boolean rotated = label.isRotated();

            // adapt label x and y positions regarding the position on the axes
            double x = 0;
            double y = 0;

            // calculate the relative positions
            if (horizontal) {
                // Top labels go above the axis with a negative offset and bottom labels below it.
                // Right labels go to the right and left labels to the left.
                y = top ? -padding : padding;
            } else {
                x = right ? padding : -padding;
            }

            // make room for the tickmark size and its padding
            if (horizontal) {
                // shift the label above a top axis tick or below a bottom axis tick
                if (top) {
                    y -= tickSize;
                    label.setVerticalAlignment(VerticalAlignment.BOTTOM);
                } else {
                    y += tickSize;
                    label.setVerticalAlignment(VerticalAlignment.TOP);
                }

                if (rotated) {
                    label.setHorizontalAlignment(HorizontalAlignment.LEFT);
                    // Rotated labels with an angle under 180 degrees shift left by half their
                    // width.
                    if (label.getRotationAngleNormalized() < 180) {
                        x -= (label.getWidth() / 2);
                    }
                } else {
                    // center the label below the tickmark
                    x -= widthOfElem / 2;
                    label.setHorizontalAlignment(HorizontalAlignment.CENTER);
                }
            } else {
                if (right) {
                    x += tickSize;
                    label.setHorizontalAlignment(HorizontalAlignment.RIGHT);
                } else {
                    // Left axis labels move left by the tick size less the spare tick width.
                    x -= (tickSize) - (diff);
                    label.setHorizontalAlignment(HorizontalAlignment.RIGHT);
                }

                // Y centers the label on the tick, using the larger of the tick height and the
                // label height.
                y += (label.getY()) + (labelSizeLimit / 2);
                label.setVerticalAlignment(VerticalAlignment.MIDDLE);

                if (rotated) {
                    label.setRotationCenter(label.getWidth(), label.getHeight() / 2);
                }
            }

            label.setX(x);
            label.setY(y);

            tick.addChild(label);

            if (c2d.isDebugMode()) {
                PolygonElement rec = new PolygonElement();
                rec.setXYWH(label);
                tick.addChild(rec);
            }
        }

        if (element.getAxis().isDesiredTickmarksSet()) {
            logger.info("Axis " + element.getPosition() + ": setDesiredTickmarks set to " + element.getAxis().getDesiredTickmarks() + ", axis will have " +
                    element.getAxis().getAxisConfiguration().getNumTicks() + " tickmarks");
        }

        boolean useMaximumLabelSpace = false;
        ThemeProperty maxLabelSpaceProperty = chart.getTheme().getProperty("USE_MAXIMUM_LABEL_SPACE");

        // check if the "USE_MAXIMUM_LABEL_SPACE" property is set to true so that the
        // divide and conquer version of the axis thinner should be used
        if (maxLabelSpaceProperty != null && (ThemePropertyType.BOOLEAN.equals(maxLabelSpaceProperty.getType()))) {
            // USE_MAXIMUM_LABEL_SPACE must be a BooleanThemeProperty set to true to select the
            // divide-and-conquer thinner. Any other type or value falls back to equal distances.
            if (Boolean.TRUE.equals(((BooleanThemeProperty) maxLabelSpaceProperty).getValue())) {
                useMaximumLabelSpace = true;
            }
        }

        CategoryAxisThinner thinner = new CategoryAxisThinner(chart, element, normalTicks);

        if (useMaximumLabelSpace) {
            // remove the labels that do not fit
            ArrayList<?> thinnedIndexes = thinner.thinOutLabelsDivideAndConquer();

            if (thinnedIndexes.size() > 0) {
                logger.info(element.getPosition() + " axis (" + element.getAxis().getClass().getName() + ") was thinned out because " +
                        (thinnedIndexes.size() == 1 ? "one label" : thinnedIndexes.size() + " labels") + " did not fit: " + thinnedIndexes);
            }
        } else {
            // only display every n-th label so that the labels fit
            int thinnedByFactor = thinner.thinOutLabelsEqualDistances();

            // a factor of 1 means that the axis has not been thinned out
            if (thinnedByFactor > 1) {
                String ordinalSuffix = "";

                // This builds an ordinal suffix for the log only: 2 gives "nd", 3 gives "rd" and
                // higher values "th".
                if (thinnedByFactor > 2) {
                    ordinalSuffix = thinnedByFactor == 3 ? "rd" : "th";
                } else {
                    ordinalSuffix = "nd";
                }

                logger.info(element.getPosition() + " axis (" + element.getAxis().getClass().getName() + ") was thinned out because " + " only every " +
                        thinnedByFactor + ordinalSuffix + " label fit");
            }
        }
    }

    /**
     * Creates and adds all necessary objects for the marker to the <code>root</code>.<br>
     * <br>
     * 3 objects will be added: two circles for the start and end point and a {@link MarkerLineElement} for the line in between.
     * 
     * @param chart
     *            The chart on which the marker will be created
     * @param root
     *            The root where the marker objects will be added to
     */
    private void createMarker(LineChart2DImpl chart, Element root) {
        // marker disabled explicitly
        if (!((ThemingImpl) chart.getTheming()).isShowMarker()) {
            return;
        }

        MarkerElement marker1 = new MarkerElement();
        MarkerElement marker2 = new MarkerElement();
        MarkerLineElement link = new MarkerLineElement();

        MarkerHandler handler = new MarkerHandler(chart, marker1, marker2, link);

        // add the elements and the handler
        root.addChildren(marker1, marker2, link);
        root.addMouseLeaveHandler(handler);
        root.addMouseMoveHandler(handler);
    }

    /**
     * Adds a {@link ZoomHandler} and all needed other objects for zooming to the given set of <code>axes</code>.
     * 
     * @param chart
     *            The chart
     * @param plotArea
     *            The plot area on which everything is drawn
     * @param axes
     *            The axes that will be zoomed
     */
    private void createZoomHandler(LineChart2DImpl chart, PlotAreaElement plotArea, List<Element> axes) {
        ZoomHandler handler = null;
        ScrollbarElement lastScrollbarBelow = null;

        Element root = chart.getContext().getRoot();

        // create zoom handler, assign all handlers to the new plot area and the first axis that
        // requires zooming
        for (Element node : axes) {
            AxisElement axis = (AxisElement) node;

            // create the handler if not yet existent
            if (axis.isVisible() && (axis.getAxis() != null) && axis.getAxis().isZoomingEnabled()) {
                // One handler serves every visible axis with zooming enabled; the zoom area and
                // reset button are created only for the first such axis.
                if (handler == null) {
                    ZoomAreaElement zoomArea = new ZoomAreaElement();
                    zoomArea.setVisible(false);

                    plotArea.addChild(zoomArea);

                    ResetZoomButtonElement button = new ResetZoomButtonElement(chart);

                    // first set small size, just for getDisplayWidth to work
                    // properly
                    button.setWidth(1);
                    button.setHeight(1);

                    // measure width and set correct position and width
                    button.setText(" 100% ");
                    // The button text is measured after sizing the button to 1 x 1, and the width
                    // is then set to the measured size.
                    button.setWidth(button.getDisplayWidth());

                    // find the scrollbar below the graph to display the button
                    // beside it
                    for (Element e : root.getDescendantsWithName(ScrollbarElement.class.getName())) {
                        ScrollbarElement se = (ScrollbarElement) e;

                        // The button is placed to the left of a bottom scrollbar that has a
                        // height. If there are several, the last one found wins.
                        if (AxisPosition.BOTTOM.equals(se.getPosition()) && (se.getHeight() > 0)) {
                            lastScrollbarBelow = se;
                            button.setX(lastScrollbarBelow.getX() - button.getDisplayWidth());
                            button.setY(lastScrollbarBelow.getY());
                            button.setHeight(lastScrollbarBelow.getHeight());
                        }
                    }
                    root.addChild(button);

                    handler = new ZoomHandler(chart, zoomArea, button);
                    plotArea.addMouseDownHandler(handler);
                    plotArea.addMouseUpHandler(handler);
                    plotArea.addMouseMoveHandler(handler);

                    button.addMouseDownHandler(handler);
                }

                // register axis to handler
                handler.addControlledAxis(axis);
            }
        }

        if (handler != null) {
            // initialize runs only after all axes are registered.
            handler.initialize();
        }
    }

    /**
     * Sets up the scrollbars for the given chart.
     * 
     * @param chart
     */
    protected void setupScrollbars(Chart chart) {
        LineChart2DImpl chart2d = (LineChart2DImpl) chart;

        Element root = chart2d.getContext().getRoot();

        for (Element e : root.getDescendantsWithName(ScrollbarElement.class.getName())) {
            setupScrollbar(chart2d, (ScrollbarElement) e);
        }
    }

    /**
     * Sets up a single scrollbar.
     * <p>
     * The <code>ScrollbarElement</code> acts as a background for the scrollbar marker and catches mouse-down events for then using the current
     * mouse position to determine where to move the scrollbar marker. A <code>ScrollbarMarkerElement</code> will be the visible part of the
     * scrollbar that catches mouse-down, mouse-up and mouse-move events to move itself.
     * </p>
     * 
     * @param chart
     * @param scrollbar
     */
    protected void setupScrollbar(LineChart2DImpl chart, ScrollbarElement scrollbar) {
        // Hidden scrollbars get no handlers and no marker.
        if(!scrollbar.isVisible())
        {
            return;
        }
        
        // mouse-down handler for the scrollbar background; when the background is hit, the user hit somewhere in the background but not the
        // marker so the marker will be shifted
        scrollbar.addMouseDownHandler(new ScrollbarHandler());

        // create scrollbar marker and its handler
        ScrollbarMarkerElement marker = new ScrollbarMarkerElement(scrollbar);
        scrollbar.setScrollbarMarkerElement(marker);

        ScrollbarMarkerHandler markerHandler = new ScrollbarMarkerHandler(scrollbar);
        marker.addMouseDownHandler(markerHandler);
        marker.addMouseUpHandler(markerHandler);
        marker.addMouseLeaveHandler(markerHandler);
        marker.addMouseMoveHandler(markerHandler);

        // The marker and its handlers are attached before initialize runs.
        scrollbar.initialize(chart);
    }

    /**
     * Currently <code>null</code> is always returned.
     */
    @Override
    public FailureBehavior getFailureBehavior() {
        return null;
    }

    /**
     * Currently does nothing.<br>
     * <br>
     * 
     * @param failureBehavior
     */
    @Override
    public void setFailureBehavior(FailureBehavior failureBehavior) {
        return;
    }

    /**
     * Returns the rotation of the chart labels (tickmark labels,...) from the theme. If noting is set,
     * {@link #AXIS_LABEL_ROTATION_DEFAULT} will be retrieved
     * @param axisPosition The position of the axis for which the label rotation is needed 
     * @param chart The chart instance in order to get relative size
     *  
     * @return The rotation angle of the tickmark labels
     */
    private double getTickmarkLabelRotationFromTheme(AxisPosition axisPosition, Chart chart)
    {
        String rotateProperty = null;
        
        // Each axis position has its own rotation property; AXIS_LABEL_ROTATION_DEFAULT applies
        // when the property is not set.
        switch(axisPosition)
        {
            case TOP: rotateProperty = "AXIS_LABEL_ROTATION_TOP"; break;
            case BOTTOM: rotateProperty = "AXIS_LABEL_ROTATION_BOTTOM"; break;
            case RIGHT: rotateProperty = "AXIS_LABEL_ROTATION_RIGHT"; break;
            case LEFT: rotateProperty = "AXIS_LABEL_ROTATION_LEFT"; break;
        }
        
        // this method handles nothing/incorrect value returns default
        return LayoutHelper.getRelativeSize(chart, AXIS_LABEL_ROTATION_DEFAULT, 1, rotateProperty);
    }

    /**
     * Removes the spacing that has been applied to the axes during layouting.
     * 
     * @param chart
     */
    protected void cleanUpAxes(Chart chart)
    {
        LineChart2DImpl c2d = (LineChart2DImpl) chart;

        // remove the spacing that has been applied so that values do not hug the axis
        Map<AxisWrapper, Set<ValueSet>> axesValueMap = c2d.getAxesValueMap();
        for (Map.Entry<AxisWrapper, Set<ValueSet>> e : axesValueMap.entrySet()) {
            // This undoes applySpacing from setupAxis, so the next layout starts from ranges
            // without the spacing applied twice.
            e.getKey().getAxis().removeSpacing();            
        }
    }
 
    /**
     * Helper class for convenient storing the sizes needed for the outer axes. The values of this object will be set in
     * the {@link DefaultLineChart2DLayouter#setupSurroundingAxes(Chart)} method and will be read in the
     * {@link DefaultLineChart2DLayouter#createOutline(Chart)} method.
     */
    private static class SurroundingAxis {
        /**
         * The horizontal fields are fractions of chart width and the vertical fields fractions of
         * chart height. spaceNeededForAxisLabel is a fraction of chart height.
         */
        public AxisOrientation orientation;
        public AxisPosition position;
        public double horizontalSpaceNeededForAxis;
        public double verticalSpaceNeededForAxis;
        public double horizontalSpaceNeededForScrollbar;
        public double verticalSpaceNeededForScrollbar;
        public double horizontalAxisScrollbarSpace;
        public double verticalAxisScrollbarSpace;
        public double spaceNeededForAxisLabel = 0;

        public SurroundingAxis(AxisOrientation orientation, AxisPosition position, double horizontalSpaceNeededForAxis,
                double verticalSpaceNeededForAxis, double horizontalSpaceNeededForScrollbar,
                double verticalSpaceNeededForScrollbar, double horizontalAxisScrollbarSpace,
                double verticalAxisScrollbarSpace) {
            this.orientation = orientation;
            this.position = position;
            this.horizontalSpaceNeededForAxis = horizontalSpaceNeededForAxis;
            this.verticalSpaceNeededForAxis = verticalSpaceNeededForAxis;
            this.horizontalSpaceNeededForScrollbar = horizontalSpaceNeededForScrollbar;
            this.verticalSpaceNeededForScrollbar = verticalSpaceNeededForScrollbar;
            this.horizontalAxisScrollbarSpace = horizontalAxisScrollbarSpace;
            this.verticalAxisScrollbarSpace = verticalAxisScrollbarSpace;
        }
    }    
}
