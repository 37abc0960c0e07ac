/*
 * Lays out clustered bar charts, where the bars of several value sets sit side by side at each
 * category tick. getNumberOfBarsPerTick counts the sets that are not drawn as points. setupAxis
 * sends value axes through setupNumericAxis, which sets the axis bounds from the data and then
 * fixes ticks, inversion and spacing. layoutPointsInChartArea first adds one hidden popup shared
 * by every bar, then finds the tick elements of the description axis. For each bar set it creates
 * one ValueBarElement per category, placed from its tick and the value axis base line; point sets
 * go to layoutPointValueSet.
 */
package com.calberia.layout.barchart;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.DateAxisImpl;
import com.calberia.charts.BarChart2D;
import com.calberia.charts.Chart;
import com.calberia.charts.PopupHandler;
import com.calberia.charts.barchart.BarChart2DImpl;
import com.calberia.charts.linechart.AxisWrapper;
import com.calberia.charts.linechart.LineChart2DImpl;
import com.calberia.context.Element;
import com.calberia.context.PopupElement;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.context.linechart.AxisElement;
import com.calberia.context.linechart.PlotAreaElement;
import com.calberia.model.axis.Axis;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.values.RenderingHint;
import com.calberia.model.values.Value;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 2D Bar Chart layouter.
 */
public class ClusteredBarChart2DLayouter< T extends BarChart2D >
        extends AbstractBarChart2DLayouter< T > {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private static final Logger logger = AbstractLoggerFactory.get().create(ClusteredBarChart2DLayouter.class);


    /**
     * Counts the value sets whose rendering hint is not POINTS, so three sets with one POINTS set
     * give 2. The chart must be a BarChart2DImpl, or the cast throws.
     */
    @Override
    protected int getNumberOfBarsPerTick(Chart chart) {
        BarChart2DImpl barChart = (BarChart2DImpl) chart;
        int numberOfBarsPerTick = 0;
        for (ValueSet valueSet : barChart.getValueSets()) {
            if (valueSet.getRenderingHint() != RenderingHint.POINTS) {
                numberOfBarsPerTick ++;
            }
        }
        return numberOfBarsPerTick;
    }

    /**
     * A value axis is set up from this one set alone, wrapped in a one-element list. Any other
     * axis type is left to the superclass.
     */
    @Override
    protected void setupAxis(Chart chart, AxisWrapper axisWrapper, boolean minNotSet, boolean maxNotSet, ValueSet valueSet,
            boolean inverted) {
        if(axisWrapper.getAxis().isValueAxisType()) {
            List<ValueSet> valueSets = new ArrayList<ValueSet>();
            valueSets.add(valueSet);
            setupNumericAxis(axisWrapper, minNotSet, maxNotSet, valueSets, inverted);
        } else {
            super.setupAxis(chart, axisWrapper, minNotSet, maxNotSet, valueSet, inverted);
        }
    }

    /**
     * Reads the attribute chosen by the axis from every value. A null value, or a value without
     * that attribute, counts as 0.0, so it still moves the bounds toward zero.
     */
    private void setupNumericAxis(AxisWrapper axisWrapper, boolean minNotSet, boolean maxNotSet, List<ValueSet> valueSets, boolean inverted) {
        Axis axis = axisWrapper.getAxis();
        final int attributeID = axis.getAttribute();
        double minimum = Double.MAX_VALUE;
        double maximum = Double.MIN_VALUE;
        int maxValuesPerValueSet = 0;
        DataType type = null;
        for (ValueSet valueSet : valueSets) {
            for (Value value : valueSet) {
                double valueOnAxis = 0.0;
                if (value != null && value.getAttribute(attributeID) != null) {
                    valueOnAxis = value.getAttribute(attributeID).getValue();
                    if (type == null) {
                        type = value.getAttribute(attributeID);
                    }
                }

                if (minimum > valueOnAxis) {
                    minimum = valueOnAxis;
                }
                if (maximum < valueOnAxis) {
                    maximum = valueOnAxis;
                }
            }
            // The size of the largest set is passed to determineTickConfiguration below.
            maxValuesPerValueSet = Math.max(maxValuesPerValueSet, valueSet.size());
        }

        // The first value that has the attribute converts the double bounds back into the
        // attribute's own type. If there is none, the bounds are not set. An explicit axis minimum
        // or maximum is never overwritten.
        if(type != null) {
            if(axis.getMinimum() == null) {
                axis.setInternalMinimum(type.fromDouble(minimum));
            }
            if(axis.getMaximum() == null) {
                axis.setInternalMaximum(type.fromDouble(maximum));
            }
        }

        // Runs after the internal bounds are set, with the caller's flags and the largest set
        // size.
        axis.determineTickConfiguration(minNotSet, maxNotSet, maxValuesPerValueSet);

        // Inversion swaps tick start and end and negates the step, so start 0, end 100, distance
        // 20 become start 100, end 0, distance -20.
        if(inverted) {
            double start = axis.getAxisConfiguration().getTickStart();
            axis.getAxisConfiguration().setTickStart(axis.getAxisConfiguration().getTickEnd());
            axis.getAxisConfiguration().setTickEnd(start);
            axis.getAxisConfiguration().setTickDistance(axis.getAxisConfiguration().getTickDistance() * -1.0d);
        }

        // Spacing is applied last, after any inversion of the tick range.
        axis.applySpacing();
    }


    /**
     * Layouts the points in the chart area.
     * @param chart the chart
     * @param plotArea the plot area
     * @param inverted whether the axis is inverted
     */
    @Override
    protected void layoutPointsInChartArea(final LineChart2DImpl chart, final PlotAreaElement plotArea, boolean inverted)  {

        // One popup is created hidden, with fixed normalized position, size and anchor, and added
        // to the root context. The same handler and popup serve every bar and are also passed to
        // the point layout.
        PopupElement popup = new PopupElement();
        popup.setXYWH(0.25, 0.25, 0.2, 0.15);
        popup.setAnchor(0.35, 0.45);
        popup.setVisible(false);
        chart.getContext().getRoot().addChild(popup);
        PopupHandler popupHandler = new PopupHandler(chart,popup);

        List<ValueSet> valueSets = chart.getValueSets();

        AxisWrapper axisWrapper = ((BarChart2DImpl)chart).getDescriptionAxisWrapper();
        Axis axis = axisWrapper.getAxis();
        AxisOrientation orientation = axisWrapper.getOrientation();

        // Both lengths follow the description axis orientation, width when horizontal and height
        // otherwise. They feed calculateBarSize and the debug log.
        double scale = orientation == AxisOrientation.HORIZONTAL ? chart.getWidth() : chart.getHeight();
        double plotAreaScale = orientation == AxisOrientation.HORIZONTAL ? plotArea.getWidth() : plotArea.getHeight();

        if(axis.getInternalMaximum() == null) { // this scenario can happen if we just have an empty chart
            return;
        }
        // Ticks are indexed from zero up to the integer part of the internal maximum, so a maximum
        // of 4.0 gives 5 ticks.
        int numberTicks = (int) axis.getInternalMaximum().getValue() + 1;
        // For a date axis the count is maximum divided by range, plus one: minimum 10 and maximum
        // 20 give range 10, then 20 / 10 + 1 = 3.
        if (axis instanceof DateAxisImpl) {
            double range = axis.getInternalMaximum().getValue() - axis.getInternalMinimum().getValue();
            numberTicks = (int) (axis.getInternalMaximum().getValue() / range) + 1;
        }

        // Find the associated axis element for the current axis, try to find it in the child elements
        // as a sibling of the plot area
        AxisElement axisElement = null;
        List<Element> axisElements = plotArea.getParent().getChildrenWithName(AxisElement.class.getName());
        for(Element e : axisElements) {
            // The first axis element whose axis equals the description axis is used.
            if(axis.equals(((AxisElement)e).getAxis())) {
                axisElement = (AxisElement) e;
                break;
            }
        }

        // Fetch the collection of all tick elements, will be null if no axis element exists
        List<Element> ticks = null;
        if(axisElement != null) {
            ticks = axisElement.getTickElements(); // get the tick elements from the axis element
        }

        // Only non-POINTS sets count here, and pointsPerSet is the size of the largest of them, so
        // sets of sizes 3 and 5 give 5.
        int valueSetsCount = 0;
        int pointsPerSet = 0;
        for (ValueSet valueSet : valueSets) {
            if (!RenderingHint.POINTS.equals(valueSet.getRenderingHint())) {
                valueSetsCount++;
                pointsPerSet = Math.max(pointsPerSet, valueSet.size());
            }
        }
        // If no value sets with the respective rendering hint are found, we don't paint anything
        if (valueSetsCount == 0) {
            logger.error("No ValueSet found, could not create any bars in chart.");
            return;
        }

        // Bars are limited by both ticks and values: 5 ticks and 7 values give 5. Categories run
        // from getFirstCategory up to count, so count - first clusters are sized.
        int count = Math.min(numberTicks, pointsPerSet);
        assert count >= 0 : count;
        int first = getFirstCategory(axis);
        
        BarSize barSize = calculateBarSize(chart, axis, scale, plotAreaScale, count - first);
        logger.debug("Bar size = " + barSize.getSize() * scale + ", spacing = " + barSize.getSpacing() * scale + ", innerSpacing = " + barSize.getInnerSpacing() * scale
            + ", cluster size = " + barSize.getClusterSize() * scale);

        // The debug line multiplies these sizes by scale, so the sizes are fractions of the chart
        // width or height. The horizontal branch uses scaledBarSize and the vertical branch uses
        // offsetBarSize; both hold the same value.
        double scaledBarSize = barSize.getSize();
        double offsetBarSize = scaledBarSize;
        // Counts only the bar sets actually laid out. Point sets, empty sets and sets without axes
        // skip the increment, so they leave no gap in the cluster.
        int currentBarNum = 0;

        for (int k = 0; k < valueSets.size(); k++) {
            // Value sets rendered as points are laid out separately
            ValueSet valueSet = valueSets.get(k);
            // A point set is laid out on its own and never advances currentBarNum. Its failure is
            // logged and does not stop the remaining sets.
            if (valueSet.getRenderingHint() == RenderingHint.POINTS) {
                try {
                    layoutPointValueSet(chart, valueSet, k, valueSets.size() - 1, count, plotArea, popup, inverted);
                } catch (Exception e) {
                    logger.error("Could not layout points for value set " + valueSets.get(k).getTitle() + ": " + e.getMessage());
                }
                continue;
            }

            AxisWrapper yAxisWrapper = chart.getAxisWrapperForDataSet(k, AxisOrientation.VERTICAL);
            AxisWrapper xAxisWrapper = chart.getAxisWrapperForDataSet(k, AxisOrientation.HORIZONTAL);
            if(yAxisWrapper == null || xAxisWrapper == null || valueSet.isEmpty() || ticks == null) {
                continue; // do not layout this dataset, we do not have any axis or any value
            }


            Axis yAxis = yAxisWrapper.getAxis();
            Axis xAxis = xAxisWrapper.getAxis();
            double xAxisLength = xAxis.getRange();
            double yAxisLength = yAxis.getRange();
            // Base lines are mapped into axis units. A base line outside 0..length falls back to
            // zero, the start of the axis.
            double baseLineX = xAxis.mapValueOnAxis(xAxis.getBaseLineValue());
            double baseLineY = yAxis.mapValueOnAxis(yAxis.getBaseLineValue());
            // check whether base line values are valid
            if(baseLineX < 0.0 || baseLineX > xAxisLength) {
                baseLineX = 0.0;
                logger.debug("Corrected base line value to zero for horizontal axis as it was outside axis.");
            }
            if(baseLineY < 0.0 || baseLineY > yAxisLength) {
                baseLineY = 0.0;
                logger.debug("Corrected base line value to zero for verticalAxis axis as it was outside axis.");
            }

            // Inverting flips only the value axis, measuring the base line from its far end.
            if(inverted) {
                if(orientation == AxisOrientation.HORIZONTAL) {
                    baseLineY = yAxisLength - baseLineY;
                } else {
                    baseLineX = xAxisLength - baseLineX;
                }
            }

            // map base line to normalized values on axis
            if(xAxisLength != 0.0) {
                baseLineX = baseLineX / xAxisLength;
            }
            if(yAxisLength != 0.0) {
                baseLineY = baseLineY / yAxisLength;
            }

            // Tick elements are indexed by i - first, so tick 0 belongs to the first category
            // shown.
            for (int i = first; i < count; i++)
            {
                // count is bounded by the largest bar set, so a shorter set stops early here and
                // logs an error.
                if (i >= valueSet.size()) {
                    logger.error("Could not draw bar number " + i + " with only " + valueSet.size() + " values in the ValueSet!");
                    break;
                }

                Value2D value = (Value2D) valueSet.get(i);
                double x = xAxis.mapValueOnAxis(i, value);
                double y = yAxis.mapValueOnAxis(i, value);

                if (inverted) {
                    if(orientation == AxisOrientation.HORIZONTAL) {
                        y = yAxisLength - y;
                    } else {
                        x = xAxisLength - x;
                    }
                }

                assert x >= 0.0 : x;
                assert y >= 0.0 : y;

                // Normalize the mapped values to the axis lengths
                double x1 = xAxisLength == 0.0 ? 0.0 : x / xAxisLength;
                double y1 = yAxisLength == 0.0 ? 0.0 : y / yAxisLength;

                double width, height;
                double xPosition, yPosition;

                // Every horizontal position and width is snapped to whole chart pixels by rounding
                // v * width and dividing back. For a 500 px chart, tick at 0.5 (250 px), half
                // cluster 25 px and 20 px per bar plus inner spacing, the third bar (currentBarNum
                // 2) starts at 250 - 25 + 40 = 265 px, that is 0.53.
                if (orientation == AxisOrientation.HORIZONTAL) {
                    double tickXPosNum = (double) Math.round(ticks.get(i - first).getX() * chart.getWidth()) / chart.getWidth();
                    double oneBarAndOneSpacing = (double) Math.round((scaledBarSize + barSize.getInnerSpacing()) * chart.getWidth()) / chart.getWidth();
                    double innerBarXOffset = Math.floor(0.5 * barSize.getClusterSizeWithoutSpacing() * chart.getWidth()) / chart.getWidth();
                    xPosition = (double) Math.round((tickXPosNum - innerBarXOffset + currentBarNum * oneBarAndOneSpacing) * chart.getWidth()) / chart.getWidth();
                    width = (double) Math.round(scaledBarSize * chart.getWidth()) / chart.getWidth();

                    // Y grows downward, so the top edge is 1 minus the upper end of the bar. With
                    // baseLineY 0.5: y1 = 0.2 gives height 0.3H with top at 0.5H, and y1 = 0.8
                    // gives height 0.3H with top at 0.2H. Both inverted branches compute the same
                    // value.
                    if (y1 < baseLineY) {
                        height = (baseLineY - y1) * plotArea.getHeight();
                        if(inverted) {
                            yPosition = (1 - baseLineY) * plotArea.getHeight();
                        } else {
                            yPosition = (1 - baseLineY) * plotArea.getHeight();
                        }
                    } else {
                        height = (y1 - baseLineY) * plotArea.getHeight();
                        if(inverted) {
                            yPosition = (1- y1) * plotArea.getHeight();
                        } else {
                            yPosition = (1 - y1) * plotArea.getHeight();
                        }
                    }
                } else {
                    // Vertically, each cluster hangs from the bottom edge of its tick, that is y
                    // plus height. Bars step downward by currentBarNum, and pixels are snapped as
                    // in the horizontal branch.
                    double tickYPosNum = (double) Math.round((ticks.get(i - first).getY() + ticks.get(i - first).getHeight()) * chart.getHeight()) / chart.getHeight();
                    double oneBarAndOneSpacing = (double) Math.round((offsetBarSize + barSize.getInnerSpacing()) * chart.getHeight()) / chart.getHeight();
                    double innerBarYOffset = Math.floor(0.5 * barSize.getClusterSizeWithoutSpacing() * chart.getHeight()) / chart.getHeight();
                    yPosition = (double) Math.round((tickYPosNum - innerBarYOffset + currentBarNum * oneBarAndOneSpacing) * chart.getHeight()) / chart.getHeight();
                    height = (double) Math.round(offsetBarSize * chart.getHeight()) / chart.getHeight();

                    // A bar left of the base line starts at x1 and spans to the base line; the
                    // inverted branch negates the negative difference, so the width is positive
                    // either way. A bar right of the base line starts at the base line.
                    if (x1 < baseLineX) {
                        if(inverted) {
                            width = (x1 - baseLineX) * plotArea.getWidth() * -1.0d;
                            xPosition = x1 * plotArea.getWidth();
                        } else {
                            width = (baseLineX - x1) * plotArea.getWidth();
                            xPosition = x1 * plotArea.getWidth();
                        }
                    } else {
                        width = (x1 - baseLineX) * plotArea.getWidth();
                        if(inverted) {
                            xPosition = baseLineX * plotArea.getWidth();
                        } else {
                            xPosition = baseLineX * plotArea.getWidth();
                        }
                    }
                }

                // When the axis minimum is not zero, the popup index is shifted by the rounded-up
                // spacing end: spacing 1.2 shifts bar 0 to index 2.
                int xOffset = (xAxis.getInternalMinimum().getValue() == 0) ? 0 : (int) Math.ceil(xAxis.getSpacingEnd());
                int yOffset = (yAxis.getInternalMinimum().getValue() == 0) ? 0 : (int) Math.ceil(yAxis.getSpacingEnd());

                String x1Text = formatValueForPopup(xAxis, value, (ValueSetImpl)valueSet, i + xOffset);
                String y1Text = formatValueForPopup(yAxis, value, (ValueSetImpl)valueSet, i + yOffset);

                // The orientation passed to the bar is the one perpendicular to the description
                // axis.
                AxisOrientation catAxisOrientation = orientation == AxisOrientation.HORIZONTAL ? AxisOrientation.VERTICAL : AxisOrientation.HORIZONTAL;
                // The bar receives its set index k twice, the last set index, its value index and
                // the last value index of its own set.
                ValueBarElement bar = new ValueBarElement(k, i, k, valueSets.size() - 1, valueSet.size() - 1, valueSet, x1Text, y1Text, -1.0, catAxisOrientation, ((BarChart2D)chart).getSubType());
                bar.setAxisInverted(inverted);
                bar.setXYWH(xPosition, yPosition, width, height);

                // Popup handlers are attached only to bars of sets that allow popups.
                if (valueSet.isShowPopup()) {
                    bar.addMouseEnterHandler(popupHandler);
                    bar.addMouseLeaveHandler(popupHandler);
                }

                plotArea.addChild(bar);
            }

            // Incremented only after a bar set is laid out, even one cut short by the size check.
            // Each later bar set therefore takes the next slot in every cluster.
            currentBarNum++;
        }
    }

}
