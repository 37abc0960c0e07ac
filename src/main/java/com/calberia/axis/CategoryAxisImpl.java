package com.calberia.axis;

import com.calberia.charts.Theme;
import com.calberia.model.axis.AxisConfiguration;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.datatypes.formatters.CategoryDataTypeFormatter;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.calberia.util.AbstractLoggerFactory;

import java.util.ArrayList;

/**
 * This axis represents a category axis.
 * <p/>
 * The minimum for this type axis will always be <code>0</code> while maximum will automatically be the value set size <code>- 1</code>.
 */
public class CategoryAxisImpl extends LinearAxisImpl {
    // version information
    /**
     * Current version of this class.
     */
    public static final String Version = "1.0.5-" + "null";
    /**
     * The build date of this snapshot.
     */
    public static final String BuildDate = "28.02.2013";

    /**
     * Creates a category.
     * <p/>
     * Category name to value mapping is automatically taken over from value set.
     *
     * @param valueSet A ValueSet for this axis.
     * @param attr     Data Series attribute of axis.
     */
    CategoryAxisImpl(ValueSet valueSet, int attr) {
        // Labels and markers get two separate formatter instances built from the same value set.
        super(attr);
        // category axis uses category formatters for labels and markers
        this.labelFormatter = new CategoryDataTypeFormatter(valueSet, attr);
        this.markerFormatter = new CategoryDataTypeFormatter(valueSet, attr);
    }

    /**
     * Creates a category.
     *
     * @param attr Data Series attribute of axis.
     */
    CategoryAxisImpl(int attr) {
        super(attr);
    }


    @Override
    public boolean isInRange(DataType valueOnSeries, int index) {
        // Until minimum and maximum have been determined, nothing counts as in range.
        if (this.internalMinimum == null || this.internalMaximum == null) {
            return false;
        }
        // -1 is rejected before the comparison. After applySpacing with spacingStart 1 the minimum
        // is -1, and the lookup failure would otherwise pass as in range.
        if (index == -1) { // value was not found
            return false;
        }
        // for category we check the value position
        return index >= this.internalMinimum.getValue() && index <= this.internalMaximum.getValue();
    }

    @Override
    public boolean isInRange(Value value, int category) {
        if (this.internalMinimum == null || this.internalMaximum == null) {
            return false;
        }
        if (category == -1) { // value was not found
            return false;
        }
        // for category we check the value position
        return category >= this.internalMinimum.getValue() && category <= this.internalMaximum.getValue();
    }

    @Override
    public double mapValueOnAxis(int category, Value value) {
        return mapValueOnAxis(category);
    }

    /**
     * applySpacing can push the minimum below 0. It is clamped and spacingStart is added instead.
     * With spacingStart 0.5 and minimum -0.5, position 2 maps to 0.5 + 2 - 0 = 2.5.
     */
    @Override
    public double mapValueOnAxis(double position) {
        double min = this.getInternalMinimum().getValue();
        if (min < 0) {
            min = 0;
        }
        // the start spacing is taken into account
        return this.getSpacingStart() + position - min;
    }

    @Override
    public void determineMinimum(ValueSet valueSet, int attrib) {
        // Always 0, independent of the data and of any user minimum.
        this.setInternalMinimum(new FloatDataType(0.0F));
    }

    @Override
    public void determineMaximum(ValueSet valueSet, int attrib) {
        // With 5 categories this is 4; an empty value set gives -1.
        this.setInternalMaximum(new FloatDataType(valueSet.size() - 1));
    }

    @Override
    public void determineTickConfiguration(boolean roundMinimum, boolean roundMaximum, int numValues) {
        // for category types we iterate integer wise through the labels
        double start = this.getInternalMinimum().getValue();
        double end = this.getInternalMaximum().getValue();
        // Ticks step in whole categories, so the tick count can exceed the target. With range 99
        // and a target of 10, the step is 99 / 10 = 9 and the count is 99 / 9 = 11. With range 9
        // the step is raised to 1 and the count is 9. A single category gives range 0 and 0 ticks.
        int range = (int) (end - start);
        int totalTicks = Math.min(this.desiredTickmarks, numValues);
        // Keeps the following division from dividing by zero when no tickmarks are available.
        if (totalTicks <= 0) {
            totalTicks = 1;
        }
        int tickSubDiv = range / totalTicks;
        tickSubDiv = Math.max(1, tickSubDiv); // need at least 1
        totalTicks = range / tickSubDiv;

        // The configuration is created on first use and reused afterwards.
        if (this.configuration == null) {
            this.configuration = new AxisConfiguration();
        }

        this.configuration.setTickDistance(tickSubDiv);
        this.configuration.setTickStart(start);
        this.configuration.setTickEnd(end);
        this.configuration.setNumTicks(totalTicks); // integer division floors the tick count

        AbstractLoggerFactory.get().create(this.getClass()).debug("Axis configuration is " + this.configuration + ", spacingStart = " + this.spacingStart + ", spacingEnd = "
                + this.spacingEnd);
    }

    @Override
    public boolean isZeroLineSupported() {
        return false;
    }

    @Override
    public boolean isArrowSupported() {
        return false;
    }

    @Override
    public void applySpacing() {
        // applySpacing and removeSpacing undo each other exactly. A second applySpacing without
        // removeSpacing in between widens the range twice.
        if (this.spacingStart != null && this.spacingStart != 0) {
            this.setInternalMinimum(this.getInternalMinimum().fromDouble(this.getInternalMinimum().getValue() - this.spacingStart));
        }
        if (this.spacingEnd != null && this.spacingEnd != 0) {
            this.setInternalMaximum(this.getInternalMaximum().fromDouble(this.getInternalMaximum().getValue() + this.spacingEnd));
        }
    }

    @Override
    public void removeSpacing() {
        if (this.spacingStart != null && this.spacingStart != 0) {
            this.setInternalMinimum(this.getInternalMinimum().fromDouble(this.getInternalMinimum().getValue() + this.spacingStart));
        }
        if (this.spacingEnd != null && this.spacingEnd != 0) {
            this.setInternalMaximum(this.getInternalMaximum().fromDouble(this.getInternalMaximum().getValue() - this.spacingEnd));
        }
    }

    /**
     * Category axes label every end category, so both the first and the last tick show unless
     * overridden.
     */
    @Override
    public Boolean isDisplayFirstTickByDefault() {
        return true;
    }

    @Override
    public Boolean isDisplayLastTickByDefault() {
        return true;
    }

    @Override
    public void setSpacingStart(Double spacingStart) {
        // A null argument throws NullPointerException when unboxed. A negative value is logged and
        // the previous spacing is kept.
        if (spacingStart < 0) {
            AbstractLoggerFactory.get().create(this.getClass()).error("Negative spacing not supported!");
        } else {
            this.spacingStart = spacingStart;
        }
    }

    @Override
    public boolean isFractionalTickmarks(ArrayList<ValueSet> values) {
        return false;
    }

    @Override
    public void setTickmarkFormattingPattern(String valueFormattingPattern) {
        // Only the label formatter's pattern changes. Markers follow only when they share that
        // formatter object.
        this.labelFormatter.setFormattingPattern(valueFormattingPattern);
    }

    @Override
    public int getNumberOfFittingTickmarks(Theme theme, ValueSet values) {
        // The theme and the values are ignored; the fitting count is always the desired count.
        return this.desiredTickmarks;
    }

    /**
     * The end spacing extends the range, matching the maximum that applySpacing widens.
     */
    @Override
    public double getRange() {
        // the end spacing is included in the range
        return super.getRange() + this.getSpacingEnd();
    }

    @Override
    public boolean isValueAxisType() {
        return false;
    }

    /**
     * The minimum and maximum always come from determineMinimum and determineMaximum, so user
     * values are only logged.
     */
    @Override
    public void setMinimumAs(DataType minimum) {
        AbstractLoggerFactory.get().create(this.getClass()).warn("Setting a minimum is not supported for category axis! Ignoring minimum = " + minimum);
    }

    @Override
    public void setMaximumAs(DataType maximum) {
        AbstractLoggerFactory.get().create(this.getClass()).warn("Setting a maximum is not supported for category axis! Ignoring maximum = " + maximum);
    }
}
