/*
 * Lays out stacked and 100% stacked two-dimensional bar charts in two phases that share state
 * through instance fields. During axis setup, setupAxis swaps a value axis for a percentage axis
 * on charts of the 100% subtype. setupNumericAxis then sums each category's values by sign to set
 * the axis bounds, and it stores the absolute category totals and each axis's positive and
 * negative ranges. layoutPointsInChartArea reads those fields, so it relies on axis setup having
 * run first. For each visible category it places one ValueBarElement per series, in the order that
 * ValueSetRenderComparator gives, and advances a running offset for each sign and for the primary
 * or secondary axis. Value sets with the POINTS hint are kept out of the stacks and, outside 100%
 * mode, are drawn as points at the end.
 */
package com.calberia.layout.barchart;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.axis.PercentageAxisImpl;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.BarChart2D;
import com.calberia.charts.BarSubtype;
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
import com.calberia.model.datatypes.formatters.DelegatingDataTypeFormatter;
import com.calberia.model.values.RenderingHint;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Layouts two-dimensional stacked bar charts.
 * 
 */
public class StackedBarChart2DLayouter<T extends BarChart2D> extends AbstractBarChart2DLayouter<T> {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";
	
	private static final Logger logger = 
		AbstractLoggerFactory.get().create(StackedBarChart2DLayouter.class);

    /**
     * Row indices into cumulativeOffset; the column is picked with the same constants, as
     * secondary ? POSITIVE : NEGATIVE, so column 0 is the primary axis and column 1 the secondary.
     */
    private static final byte NEGATIVE = 0;
    private static final byte POSITIVE = 1;

    /**
     * These stay NaN until updateRangeValues records an axis of the matching kind;
     * layoutPointsInChartArea turns them into the zero-line position.
     */
    private double valuePositiveRangePrimaryAxis = Double.NaN;
    private double valueNegativeRangePrimaryAxis = Double.NaN;
    private double valuePositiveRangeSecondaryAxis = Double.NaN;
    private double valueNegativeRangeSecondaryAxis = Double.NaN;
    
    /**
     * Absolute sums per category, indexed by category; setupNumericAxis replaces the list for its
     * axis kind on each call.
     */
    private List<Double> categorySumsPrimary = new ArrayList<Double>();
    private List<Double> categorySumsSecondary = new ArrayList<Double>();

    
    /**
     * Selects share-based axis bounds, per-category scaling of bar lengths, and leaving POINTS
     * sets out of the layout.
     */
    private final boolean oneHundredPercent;

	/**
	 * @param oneHundredPercent true: 100% stacked bar chart
	 */
	public StackedBarChart2DLayouter(final boolean oneHundredPercent) {
		this.oneHundredPercent = oneHundredPercent;
	}

	@Override
	protected int getNumberOfBarsPerTick(Chart chart) {
		// The series of a category stack into a single bar, so each tick carries exactly one bar.
		return 1;
	}
	
	/**
	 * Non-value axes go to the base class. Value axes are bounded from the stacked sums of the
	 * value sets that the chart maps to this wrapper; the chart must be a BarChart2DImpl that is
	 * also an AbstractChart.
	 */
	@Override
	protected void setupAxis(final Chart chart, final AxisWrapper wrapper,
			final boolean minNotSet, final boolean maxNotSet,
			final ValueSet valueSet, final boolean inverted) {
		final AbstractChart abstractChart = (AbstractChart) chart;
		final Axis axis = wrapper.getAxis();
		final int attribute = axis.getAttribute();

        if (!axis.isValueAxisType()) {
            super.setupAxis(chart, wrapper, minNotSet, maxNotSet, valueSet, inverted);
        } else {
            // The percentage axis depends on the chart's subtype, not on the oneHundredPercent
            // flag.
            if (BarSubtype.STACKED_100.equals(((BarChart2DImpl) chart).getSubType())) {
                if (!(wrapper.getAxis() instanceof PercentageAxisImpl)) {      
                	PercentageAxisImpl newAxis = new PercentageAxisImpl(attribute);
                	// Only when the chart has no popup formatter for the attribute; value sets
                	// that already have one keep it.
                	if (!abstractChart.hasPopupFormatter(attribute)) {
                		for (final ValueSet valueset : abstractChart.getValueSets()) {
                            if (valueset.getPopupFormatter(attribute) == null) {
                            	//noinspection unchecked
                                valueset.setPopupFormatter(attribute, new DelegatingDataTypeFormatter());
                            }
                		}
                	}
                	// Properties are copied before the swap; from here on wrapper.getAxis()
                	// returns the new axis, and setupNumericAxis works on that axis.
                	newAxis.copyProperties(axis);
                	wrapper.setAxis(newAxis);
               		logger.info("Percentage axis used for Y axis of 100%-stacked bar chart");
                }
            }
            //noinspection unchecked
            final Set<ValueSet> valueSets = 
                (Set<ValueSet>) ((BarChart2DImpl) chart).getAxesValueMap().get(wrapper);
            // The set is copied into a list because setupNumericAxis reaches value sets by index;
            // their order is the set's iteration order.
            setupNumericAxis(wrapper, minNotSet, maxNotSet, new ArrayList<ValueSet>(valueSets), inverted);
        }
	}

	/**
	 * Derives the axis range from stacked totals, or from per-category shares for 100% charts. It
	 * also records the absolute category sums that layout needs. The list must not be empty; when
	 * its first set has no values, the bounds are left unset.
	 */
	private void setupNumericAxis(final AxisWrapper wrapper,
			final boolean minNotSet, final boolean maxNotSet,
			final List<ValueSet> valueSets, final boolean inverted) {
		final Axis axis = wrapper.getAxis();
		final int attribute = axis.getAttribute();

		// The first set fixes the category count: a shorter set contributes 0 for categories it
		// lacks, and values past this count in longer sets are not summed.
		final int numberOfCategories = valueSets.get(0).size();
		double minimumIndividual = Double.MAX_VALUE;
		double maximumIndividual = Double.MIN_VALUE;
		double minimumCumulated = Double.MAX_VALUE;
		double maximumCumulated = Double.MIN_VALUE;
		
		// Rebuilding the list drops sums left over from an earlier layout of an axis of the same
		// kind.
		if (!axis.isSecondary()) {
			categorySumsPrimary = new ArrayList<Double>(numberOfCategories);
		} else {
			categorySumsSecondary = new ArrayList<Double>(numberOfCategories);
		}

		// Becomes the length of the longest non-POINTS set; it is handed to
		// determineTickConfiguration.
		int numberOfSamples = 0;
		for (int categoryIndex = 0; categoryIndex < numberOfCategories; ++categoryIndex) {			
	        double categoryTotal = 0;
	        double categoryPositive = 0;
	        double categoryNegative = 0;

            final int numberOfValueSets = valueSets.size();         		
			for (int valueSetIndex = 0; valueSetIndex < numberOfValueSets; ++valueSetIndex) {
				final ValueSet valueSet = valueSets.get(valueSetIndex);
                // Point-rendered sets are drawn as markers, not stacked, so they stay out of every
                // sum.
                if (valueSet.getRenderingHint() == RenderingHint.POINTS) {
                    continue;
                }
                // A missing value or attribute counts as 0, which lands on the positive side
                // without changing it.
                final double individualValue = categoryIndex < valueSet.size() && valueSet.get(categoryIndex).getAttribute(attribute) != null ? 
                		valueSet.get(categoryIndex).getAttribute(attribute).getValue() : 0;
                // The sum of absolute values is the 100% denominator. Example: values 30, -10 and
                // 20 give total 60, positive 50 and negative -10.
                categoryTotal += Math.abs(individualValue);
                if (individualValue < 0) {
                	categoryNegative += individualValue;
                } else {
                	categoryPositive += individualValue;
                }
                numberOfSamples = Math.max(numberOfSamples, valueSet.size());
			}
			
            // The stacked bounds are the most negative and the most positive one-sided sums over
            // all categories; the example category gives -10 and 50.
            if (categoryNegative < minimumCumulated) minimumCumulated = categoryNegative;
            if (categoryPositive > maximumCumulated) maximumCumulated = categoryPositive;
			
            // Shares of the total: -10/60 ≈ -0.167 and 50/60 ≈ 0.833. A category whose total is 0
            // gives 0/0 = NaN, and since every comparison with NaN is false, the running bounds
            // stay unchanged.
            double categoryMinimum = categoryNegative / categoryTotal;
            double categoryMaximum = categoryPositive / categoryTotal;
            
            if (categoryMinimum < minimumIndividual) minimumIndividual = categoryMinimum;
            if (categoryMaximum > maximumIndividual) maximumIndividual = categoryMaximum;

            if (!axis.isSecondary()) {
                // Because the list was rebuilt and categoryIndex counts up from 0, adding at
                // categoryIndex is the same as appending.
                categorySumsPrimary.add(categoryIndex, categoryTotal);
            } else {
                categorySumsSecondary.add(categoryIndex, categoryTotal);
            }
		}
		
		if (!oneHundredPercent) {
			// handle "scatter-valuesets"
            final int numberOfValueSets = valueSets.size();         		
			for (int valueSetIndex = 0; valueSetIndex < numberOfValueSets; ++valueSetIndex) {
				final ValueSet valueSet = valueSets.get(valueSetIndex);
                if (valueSet.getRenderingHint() != RenderingHint.POINTS) {
                    continue;
                }
                maximumIndividual = Math.max(maximumIndividual, valueSet.getMaximum(attribute));
                minimumIndividual = Math.min(minimumIndividual, valueSet.getMinimum(attribute));
			}
		}
		
		// An explicit user minimum or maximum wins. Otherwise the computed bound is converted to
		// the attribute's data type through the first value that has the attribute, if there is one.
		DataType type = null;
		for (final ValueSet valueSet : valueSets) {
			// The type == null test ends the scan at the first non-null attribute; later outer
			// iterations then skip their inner loop at once.
			for (int i = 0; type == null && i < valueSet.size(); ++i) {
				type = valueSet.get(i) == null ? null : valueSet.get(i).getAttribute(attribute);
			}
		}
		// With no categories or no typed value, the internal bound is left as it was. In the
		// example, 100% mode sets about -0.167 and stacked mode sets -10.
		if (axis.getMinimum() == null && numberOfCategories > 0 && type != null) {
			if (oneHundredPercent) {
				axis.setInternalMinimum(type.fromDouble(minimumIndividual));
			} else {
                axis.setInternalMinimum(type.fromDouble(minimumCumulated));
			}
		}

        if (axis.getMaximum() == null && numberOfCategories > 0 && type != null) {
        	if (oneHundredPercent) {
        		axis.setInternalMaximum(type.fromDouble(maximumIndividual));
        	} else {
            	axis.setInternalMaximum(type.fromDouble(maximumCumulated));
        	}
        }

		// Ticks are computed before spacing is applied, and the ranges are recorded only after
		// both steps.
		axis.determineTickConfiguration(minNotSet, maxNotSet, numberOfSamples);
		axis.applySpacing();

		// inverted axis: swap tick start and end after spacing has been applied
		if (inverted) {
            // Example: tick start 0, end 100 and distance 20 become start 100, end 0 and distance
            // -20.
            double tickStart = axis.getAxisConfiguration().getTickStart();
            axis.getAxisConfiguration().setTickStart(axis.getAxisConfiguration().getTickEnd());
            axis.getAxisConfiguration().setTickEnd(tickStart);
            axis.getAxisConfiguration().setTickDistance(axis.getAxisConfiguration().getTickDistance() * (-1));
		}
		
		// Records the ranges after spacing and inversion, so layout sees the final axis.
		updateRangeValues (axis);
	}	

	/**
	 * Stores the axis's positive and negative ranges in the primary or secondary fields, chosen by
	 * axis.isSecondary().
	 */
	private void updateRangeValues (final Axis axis) {
        if (!axis.isSecondary()) {
            valuePositiveRangePrimaryAxis = axis.getPositiveRange();
            valueNegativeRangePrimaryAxis = axis.getNegativeRange();
        } else {
            valuePositiveRangeSecondaryAxis = axis.getPositiveRange();
            valueNegativeRangeSecondaryAxis = axis.getNegativeRange();
        }
	}
	
	/**
	 * Still using base class implementation but additionally updating the range values.
	 */
	@Override
	protected void determineAxesRangesAndTicks (final Chart chart) {
		super.determineAxesRangesAndTicks (chart);
		
		BarChart2DImpl barChart = (BarChart2DImpl) chart;
        // The scale axis is the one perpendicular to the description axis: a horizontal
        // description axis gives a vertical scale axis.
        AxisOrientation scaleAxisOrientation = !AxisOrientation.HORIZONTAL.equals(barChart.getDescriptionAxisWrapper().getOrientation()) ? AxisOrientation.HORIZONTAL : AxisOrientation.VERTICAL;
        // Rerecords the ranges after the base class has finished. With several secondary wrappers,
        // the secondary fields keep the range of the last wrapper.
        updateRangeValues(barChart.getPrimaryAxis(scaleAxisOrientation));
        for (final AxisWrapper wrapper : barChart.getSecondaryAxisWrappers(scaleAxisOrientation)) {
            updateRangeValues(wrapper.getAxis());
        }
	}

	
	/**
	 * Per category, a first pass over the value sets finds where stacks that are built from their
	 * far end must start, and a second pass, in comparator order, places the bars and moves the
	 * running offsets. Bar lengths come from each value's position on its axis as a fraction of
	 * the axis range, multiplied by the category scale.
	 */
	@Override
	protected void layoutPointsInChartArea(final LineChart2DImpl chart, final PlotAreaElement plotAreaElement, final boolean invertRenderingForPopup) {
		
        // setting up popup display
        final PopupElement popupElement = new PopupElement();
        popupElement.setXYWH(0.25, 0.25, 0.2, 0.15);
        popupElement.setAnchor(0.35, 0.45);
        // The popup stays hidden here; it is handed to the PopupHandler, which bars with popups
        // enabled register as mouse enter and leave handler.
        popupElement.setVisible(false);

        // add popup ui to the top of the element tree
        chart.getContext().getRoot().addChild(popupElement);

        final PopupHandler popupHandler = new PopupHandler<>(chart, popupElement);

		final List valueSets = chart.getValueSets();
        // On an empty chart this returns after the popup element has already been added to the
        // root.
        if (valueSets.size() == 0) {
            logger.error("No value set to layout!");
            return;
        }
        AxisWrapper descriptionAxisWrapper = (((BarChart2DImpl)chart).getDescriptionAxisWrapper());
        final boolean horizontal = (descriptionAxisWrapper.getOrientation() == AxisOrientation.HORIZONTAL);
		boolean topPositionTicks = AxisPosition.TOP.equals(descriptionAxisWrapper.getPosition());
		boolean rightPositionTicks = AxisPosition.RIGHT.equals(descriptionAxisWrapper.getPosition());
		boolean bottomPositionTicks = AxisPosition.BOTTOM.equals(descriptionAxisWrapper.getPosition());
		boolean leftPositionTicks = AxisPosition.LEFT.equals(descriptionAxisWrapper.getPosition());
        AxisElement axisElement = null;
 		// Looks among the plot area's siblings for the element of the description axis;
 		// tickElements stays null when none matches.
 		for (final Element elem : plotAreaElement.getParent().getChildrenWithName(AxisElement.class.getName())) {
            if (descriptionAxisWrapper.getAxis().equals(((AxisElement) elem).getAxis())) {
            	axisElement = ((AxisElement) elem);
            	break;
            }
        }
        List tickElements = null;
 		if (axisElement != null) tickElements = axisElement.getTickElements();
        // The visible window starts at first and holds at most numTicks + 1 categories, capped by
        // the first set's length. Example: first 2, 4 ticks and 5 values give size 5, so
        // categories 2 to 4 are laid out.
        final int first = getFirstCategory(descriptionAxisWrapper.getAxis());
        final int maximumCategories = 1 + descriptionAxisWrapper.getAxis().getAxisConfiguration().getNumTicks();
        final int size = Math.min(first + maximumCategories, ((ValueSet) valueSets.get(0)).size());
        double totalWidth;
        double totalHeight;
        // The arguments for calculateBarSize: chart and plot-area extents along the description
        // axis.
        if (descriptionAxisWrapper.getOrientation() == AxisOrientation.HORIZONTAL) {
        	totalWidth = chart.getWidth();
        	totalHeight = plotAreaElement.getWidth();
        } else {
        	totalWidth = chart.getHeight();
        	totalHeight = plotAreaElement.getHeight();
        }
        
        // The fraction of the axis that lies below zero, which places the zero line. Example:
        // negative range 20 and positive range 80 give 0.2.
        double negativeOffsetRatioPrimaryAxis   = valueNegativeRangePrimaryAxis   / (valuePositiveRangePrimaryAxis   + valueNegativeRangePrimaryAxis);
        double negativeOffsetRatioSecondaryAxis = valueNegativeRangeSecondaryAxis / (valuePositiveRangeSecondaryAxis + valueNegativeRangeSecondaryAxis);
        
        // Bar thickness comes from the base class, spread over the size - first visible
        // categories.
        double size1 = calculateBarSize(chart, descriptionAxisWrapper.getAxis(), totalWidth, totalHeight, size - first).getSize();

        // Whether each set uses a secondary axis is filled in lazily by the first pass and reused
        // by the second; an entry stays null for sets that the first pass skipped.
        final Boolean[] isSecondaryDataSet = new Boolean[valueSets.size()];
        // Counts the bars added across all categories and drives their z offset.
        int ii = 0;

   		for (int categoryIndex = first; categoryIndex < size; categoryIndex++) {

            // both stacks start at the zero line
            double positiveOffsetRatioCategoryPrimaryAxis   = negativeOffsetRatioPrimaryAxis;
            double positiveOffsetRatioCategorySecondaryAxis = negativeOffsetRatioSecondaryAxis;
            double negativeOffsetRatioCategoryPrimaryAxis   = negativeOffsetRatioPrimaryAxis;
            double negativeOffsetRatioCategorySecondaryAxis = negativeOffsetRatioSecondaryAxis;

		    int firstValueSetIndex = -1;
		    int lastValueSetIndex = -1;
		    boolean zeroCategory = true; // stays true while no positive value was found in this category
		    
		    // The scale is 1 for plain stacks; in 100% mode it is 1 / the category's absolute sum,
		    // so a total of 60 scales each ratio by 1/60.
		    double primaryMaxCategory = 1;
		    double secondaryMaxCategory = 1;
		    if (oneHundredPercent) {
                if (categoryIndex < categorySumsPrimary.size()) {
                    primaryMaxCategory = 1.0 / categorySumsPrimary.get(categoryIndex).doubleValue();
                }
                if (categoryIndex < categorySumsSecondary.size()) {
                    secondaryMaxCategory = 1.0 / categorySumsSecondary.get(categoryIndex).doubleValue();
                }
            }
		    
            final int numberOfValueSets = valueSets.size();
			for (int valueSetIndex = 0; valueSetIndex < numberOfValueSets; valueSetIndex++) {
				final Value2D value2D = (Value2D) ((ValueSet) valueSets.get(valueSetIndex)).get(categoryIndex);
				// Skipped values take no part in the first/last tracking or the zeroCategory flag.
				if (value2D == null || value2D.getY() == null || ((ValueSet) valueSets.get(valueSetIndex)).getRenderingHint() == RenderingHint.POINTS) {
				    continue;
				}

				
				AxisWrapper axisWrapperVertical = null;
				AxisWrapper axisWrapperHorizontal = null;
				
				Boolean secondary = null;
				// The axis lookups run once per set; later categories read the cached flag.
				if (isSecondaryDataSet[valueSetIndex] == null) {
					axisWrapperVertical   = chart.getAxisWrapperForDataSet(valueSetIndex, AxisOrientation.VERTICAL);
					axisWrapperHorizontal = chart.getAxisWrapperForDataSet(valueSetIndex, AxisOrientation.HORIZONTAL);
					final Boolean secondaryVertical   = chart.getSecondaryAxisWrappers(AxisOrientation.VERTICAL).contains(axisWrapperVertical);
					final Boolean secondaryHorizontal = chart.getSecondaryAxisWrappers(AxisOrientation.HORIZONTAL).contains(axisWrapperHorizontal);
					secondary = secondaryVertical || secondaryHorizontal;
					isSecondaryDataSet[valueSetIndex] = secondary;
				} else {
					secondary = isSecondaryDataSet[valueSetIndex];
				}
                
                final double primaryMax = secondary ? secondaryMaxCategory : primaryMaxCategory;
                
				final double clusterValue = value2D.getY().getValue();
                double offsetRatio = 0;
				if (horizontal) {
				    // set offset value in case of cumulative rendering
					final Axis verticalAxis = chart.getAxisWrapperForDataSet(valueSetIndex, AxisOrientation.VERTICAL).getAxis();
                    final double offsetValueOnAxis = verticalAxis.mapValueOnAxis(categoryIndex, value2D);
                    final double rangeVertical = verticalAxis.getRange();
                    // When the internal minimum is negative, minimum plus start spacing is added
                    // to the mapped value. Example: mapped 50, minimum -20 and spacing 5 give 35,
                    // and with range 100 the ratio is 0.35. A range of 0 yields ratio 0.
                    final double offsetValue = offsetValueOnAxis + (verticalAxis.getInternalMinimum().getValue() < 0.0 ? verticalAxis.getInternalMinimum().getValue() + verticalAxis.getSpacingStart() : 0.0);
                    // Snaps the scaled ratio to whole chart pixels: 0.3517 at height 400 becomes
                    // round(140.68) / 400 = 0.3525.
                    offsetRatio = (double) Math.round((rangeVertical == 0.0 ? 0.0 : offsetValue / rangeVertical) * primaryMax * chart.getHeight()) / chart.getHeight();
				} else {
				    // set offset value in case of cumulative rendering
					final Axis horizontalAxis = chart.getAxisWrapperForDataSet(valueSetIndex, AxisOrientation.HORIZONTAL).getAxis();
                    final double offsetValueOnAxis = horizontalAxis.mapValueOnAxis(categoryIndex, value2D);
                    final double rangeHorizontal = horizontalAxis.getRange();
                    final double offsetValue = offsetValueOnAxis + (horizontalAxis.getInternalMinimum().getValue() < 0.0 ? horizontalAxis.getInternalMinimum().getValue() + horizontalAxis.getSpacingStart() : 0.0);
                    offsetRatio = (double) Math.round((rangeHorizontal == 0.0 ? 0.0 : offsetValue / rangeHorizontal) * primaryMax * chart.getWidth()) / chart.getWidth();
				}
				// A positive value sets firstValueSetIndex only while it is unset, but every
				// non-positive value overwrites it; lastValueSetIndex tracks the last positive
				// set.
				if (clusterValue > 0) {
				    if (firstValueSetIndex < 0) {
				        firstValueSetIndex = valueSetIndex;
				    }
				    zeroCategory = false;
				    lastValueSetIndex = valueSetIndex;
				    // When the description axis ticks sit at the top or right, the positive stack
				    // is built from its far end, so its start offset is moved past all positive
				    // segments; the second pass then walks back toward the zero line.
				    if (topPositionTicks || rightPositionTicks) {
	                    if (secondary) {
							positiveOffsetRatioCategorySecondaryAxis += offsetRatio;
	                    } else {
		                    positiveOffsetRatioCategoryPrimaryAxis += offsetRatio;
	                    }
				    }
				} else {
				    firstValueSetIndex = valueSetIndex;
				    // The negative stack gets the same treatment when the description axis ticks
				    // sit at the bottom or left.
				    if (bottomPositionTicks || leftPositionTicks) {
	                    if (secondary) {
							negativeOffsetRatioCategorySecondaryAxis += offsetRatio;
	                    } else {
		                    negativeOffsetRatioCategoryPrimaryAxis += offsetRatio;
	                    }
	                }
				}
			}

            // Running offsets for this category: rows are NEGATIVE and POSITIVE, columns are
            // primary and secondary.
            double[][] cumulativeOffset = new double[][]{{negativeOffsetRatioCategoryPrimaryAxis, negativeOffsetRatioCategorySecondaryAxis},
            											 {positiveOffsetRatioCategoryPrimaryAxis, positiveOffsetRatioCategorySecondaryAxis}};
			
			List<ValueSet> valueSets2 = new ArrayList<ValueSet>();
			valueSets2.addAll(valueSets);
			// For a bottom or left description axis, negatives come first in reverse list order,
			// then non-negatives in list order; for other positions, non-negatives come first in
			// reverse list order, then negatives in list order.
			Collections.sort(valueSets2, new ValueSetRenderComparator(valueSets, categoryIndex, chart));
			
        	for (final ValueSet valueSet: valueSets2) {
        		
                // The original index is needed for axis lookup, the cached secondary flag and the
                // element's indices.
                final int valueSetIndex = valueSets.indexOf (valueSet);
                
                
                // In 100% mode POINTS sets are logged and dropped; otherwise they are laid out
                // after the bars.
                if (valueSet.getRenderingHint() == RenderingHint.POINTS) {
                    if (oneHundredPercent) {
                    	logger.error("Stacked 100% bar charts do not support ValueSets with rendering hint POINTS; ignoring value set " + valueSet.getTitle());
                    }
                    continue;
                }


				final Value2D value2D = (Value2D) valueSet.get(categoryIndex);
				AxisWrapper axisWrapperVertical   = chart.getAxisWrapperForDataSet(valueSetIndex, AxisOrientation.VERTICAL);
				AxisWrapper axisWrapperHorizontal = chart.getAxisWrapperForDataSet(valueSetIndex, AxisOrientation.HORIZONTAL);
				Axis verticalAxis = axisWrapperVertical.getAxis();
				Axis horizontalAxis = axisWrapperHorizontal.getAxis();
				
				
                
				// Falls back to the axis lookup for sets that the first pass skipped.
				final Boolean valueSetIsSecondary = isSecondaryDataSet[valueSetIndex] != null ? isSecondaryDataSet[valueSetIndex]
						: (chart.getSecondaryAxisWrappers(AxisOrientation.VERTICAL).contains(axisWrapperVertical)
								|| chart.getSecondaryAxisWrappers(AxisOrientation.HORIZONTAL).contains(axisWrapperHorizontal));
                final boolean secondary = valueSetIsSecondary;
                final double primaryMax = secondary ? secondaryMaxCategory : primaryMaxCategory;
				
                double rangeHorizontal = horizontalAxis.getRange();
                double rangeVertical = verticalAxis.getRange();
                
                final double horizontalOffsetValueOnAxis = horizontalAxis.mapValueOnAxis(categoryIndex, value2D);
                final double verticalOffsetValueOnAxis = verticalAxis.mapValueOnAxis(categoryIndex, value2D);
                final double horizontalOffsetValue = horizontalOffsetValueOnAxis + (horizontalAxis.getInternalMinimum().getValue() < 0.0 ? horizontalAxis.getInternalMinimum().getValue() + horizontalAxis.getSpacingStart() : 0.0);
                final double verticalOffsetValue = verticalOffsetValueOnAxis + (verticalAxis.getInternalMinimum().getValue() < 0.0 ? verticalAxis.getInternalMinimum().getValue() + verticalAxis.getSpacingStart() : 0.0);
                
                // Both ratios are computed, but only the one for the scale axis is used below.
                double horizontalOffsetRatio = rangeHorizontal == 0.0 ? 0.0 : horizontalOffsetValue / rangeHorizontal;
                double verticalOffsetRatio = rangeVertical == 0.0 ? 0.0 : verticalOffsetValue / rangeVertical;
				
				double width = Double.NaN;
				double height = Double.NaN;
				double posX = Double.NaN;
				double posY = Double.NaN;
				double heightScale = Double.NaN;
				double widthScale = Double.NaN;
				final boolean isNegative;
				
                if (horizontal) {
                	// The tick position is snapped to chart pixels, and the bar is centred on it.
                	final double tickStartX = (double) Math.round(((Element) tickElements.get(categoryIndex - first)).getX() * chart.getWidth()) / chart.getWidth();
					// The sign is taken before scaling. heightScale keeps the sign for position
					// arithmetic, while height is made positive.
					isNegative = verticalOffsetRatio < 0;
					verticalOffsetRatio *= primaryMax;
					heightScale = verticalOffsetRatio;
					width = (double) Math.round(size1 * chart.getWidth()) / chart.getWidth();
					height = heightScale * plotAreaElement.getHeight();
					posX = tickStartX - 0.5 * width;
                    if (isNegative) { 
                    	height = -height;
                    }
                    if (axisWrapperHorizontal.getPosition() == AxisPosition.BOTTOM) {
                        if (isNegative) {
                            posY = (1.0 + heightScale - cumulativeOffset[NEGATIVE][secondary?POSITIVE:NEGATIVE]) * plotAreaElement.getHeight();
                            cumulativeOffset[NEGATIVE][secondary?POSITIVE:NEGATIVE] -= heightScale;
                        } else {
                            posY = (1.0 - heightScale - cumulativeOffset[POSITIVE][secondary?POSITIVE:NEGATIVE]) * plotAreaElement.getHeight();
                            cumulativeOffset[POSITIVE][secondary?POSITIVE:NEGATIVE] += heightScale;
                        }
                    } else {
                    	if (isNegative) {
                    		posY = cumulativeOffset[NEGATIVE][secondary?POSITIVE:NEGATIVE] * plotAreaElement.getHeight() - height;
                    		cumulativeOffset[NEGATIVE][secondary?POSITIVE:NEGATIVE] += heightScale;
                    	} else {
                    		posY = (cumulativeOffset[POSITIVE][secondary?POSITIVE:NEGATIVE] - heightScale) * plotAreaElement.getHeight();
                    		cumulativeOffset[POSITIVE][secondary?POSITIVE:NEGATIVE] -= heightScale;
                    	}
                    }
                } else {
                	// Bars are centred on the bottom edge of their tick, snapped to chart pixels.
                	final double tickEndY = (double) Math.round((((Element) tickElements.get(categoryIndex - first)).getY() + ((Element)tickElements.get(categoryIndex - first)).getHeight()) * chart.getHeight()) / chart.getHeight();
					isNegative = horizontalOffsetRatio < 0;
					horizontalOffsetRatio *= primaryMax;
					widthScale = horizontalOffsetRatio;
					width = widthScale * plotAreaElement.getWidth();
					if (isNegative) {
						width = -width;
					}
					height = (double) Math.round(size1 * chart.getHeight()) / chart.getHeight();
					posY = tickEndY - 0.5 * height;
                    if (axisWrapperVertical.getPosition() == AxisPosition.LEFT) { 
                    	if (isNegative) {
                    		posX = cumulativeOffset[NEGATIVE][secondary?POSITIVE:NEGATIVE] * (plotAreaElement.getWidth());
                    		cumulativeOffset[NEGATIVE][secondary?POSITIVE:NEGATIVE] -= widthScale;
                    	} else {
                    		posX = cumulativeOffset[POSITIVE][secondary?POSITIVE:NEGATIVE] * (plotAreaElement.getWidth());
                    		cumulativeOffset[POSITIVE][secondary?POSITIVE:NEGATIVE] += widthScale;
                    	}
                    } else {
                    	// On the right, positions are measured from the far edge, and the offsets
                    	// step back for each bar.
                    	if (isNegative) {
                    		posX = (1.0 - cumulativeOffset[NEGATIVE][secondary?POSITIVE:NEGATIVE]) * plotAreaElement.getWidth();
                    		cumulativeOffset[NEGATIVE][secondary?POSITIVE:NEGATIVE] += widthScale;
                    	} else {
                    		posX = (1.0 - cumulativeOffset[POSITIVE][secondary?POSITIVE:NEGATIVE]) * plotAreaElement.getWidth();
                    		cumulativeOffset[POSITIVE][secondary?POSITIVE:NEGATIVE] -= widthScale;
                    	}
                    }
                }


				
				// The popup texts receive the category number counting from 1.
				final String horizontalOffsetPopupText = formatValueForPopup(horizontalAxis, value2D, (ValueSetImpl)valueSet, categoryIndex + 1);
				final String verticalOffsetPopupText = formatValueForPopup(verticalAxis, value2D, (ValueSetImpl)valueSet, categoryIndex + 1);
				
				// The value handed to the element is its share of the category's absolute sum: 30
				// of 60 gives 0.5. The sums exist in both modes, and a secondary set without a sum
				// for this category falls back to the primary sums.
				double value = 0;
				if (value2D.getY() != null) {
					value = value2D.getY().getValue();
					if (secondary && categoryIndex < categorySumsSecondary.size()) {
						value /= (categorySumsSecondary.get(categoryIndex));
					} else if (categoryIndex < categorySumsPrimary.size()) {
						value /= (categorySumsPrimary.get(categoryIndex));
					}
				}
				
				ValueBarElement valueBarElement = 
					new ValueBarElement(
							valueSetIndex,
							categoryIndex,
							valueSetIndex,
							numberOfValueSets - 1,
							size - 1,
                            valueSet,
                            horizontalOffsetPopupText,
							verticalOffsetPopupText,
							value,
							(horizontal ? AxisOrientation.VERTICAL : AxisOrientation.HORIZONTAL), 
							((BarChart2D) chart).getSubType());
				// Vertical description axes count z down from maximumCategories, horizontal ones
				// count up.
				valueBarElement.setZOffset(horizontal ? ii : maximumCategories - ii);

                // Because && binds tighter than ||, this reads (negative and last) or first.
                boolean isFirstValueSetIndex = isNegative && valueSetIndex == lastValueSetIndex || valueSetIndex == firstValueSetIndex;
                valueBarElement.setFirstValueSetIndex(isFirstValueSetIndex);
                // A category with no positive value marks every bar as last.
                boolean isLastValueSetIndex = !isNegative && valueSetIndex == lastValueSetIndex || zeroCategory;
                valueBarElement.setLastValueSetIndex(isLastValueSetIndex);
                
                valueBarElement.setAxisInverted(invertRenderingForPopup);
                // If setXYWH throws an AssertionError, the bar is logged and skipped: it gets no
                // handlers, is not added, and ii does not advance.
                try {
                	valueBarElement.setXYWH(posX, posY, width, height);
                } catch (AssertionError e) {
                	logger.error("Trying to draw a value bar with one or more negative values: posX = " + posX + ", posY = " + posY + ", width = " + width + ", height = " + height);
                	continue;
                }
                if (valueSet.isShowPopup()) {
                    valueBarElement.addMouseEnterHandler(popupHandler);
                    valueBarElement.addMouseLeaveHandler(popupHandler);
                }
                plotAreaElement.addChild(valueBarElement);
                ++ii;
			}
		}
        
        // Point sets are laid out after all bars; a failure in one set is logged and the loop goes
        // on with the next set.
        if (!oneHundredPercent) {
            for (int valueSetIndex = 0; valueSetIndex < valueSets.size(); valueSetIndex++) {
                final ValueSet valueSet = (ValueSet) valueSets.get(valueSetIndex);
                if (valueSet.getRenderingHint() != RenderingHint.POINTS) {
                    continue;
                }
                try {
                    layoutPointValueSet(chart, valueSet, valueSetIndex, valueSets.size() - 1, size - 1, plotAreaElement, popupElement, invertRenderingForPopup);
                } catch (final Exception cause) {
                	logger.error("Could not layout points for value set " + ((ValueSet) valueSets.get(valueSetIndex)).getTitle() + ": " + cause.getMessage());
                }
            }
        }
	}
}
