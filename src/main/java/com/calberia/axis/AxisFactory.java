package com.calberia.axis;

import com.calberia.model.axis.Axis;
import com.calberia.model.axis.AxisScale;
import com.calberia.model.axis.AxisType;
import com.calberia.model.datatypes.formatters.CategoryDataTypeFormatter;
import com.calberia.model.values.ValueSet;

/**
 * Factory for creating an {@link Axis} instance.
 */
public class AxisFactory {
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
     * Factory method for creating an instance of a linear (numeric) axis.
     *
     * @param attr Data Series attribute of axis.
     * @return Instance of a linear (numeric) axis.
     */
    public static Axis createNumericAxisInt(int attr) {
        // Shorthand for a LINEAR scale.
        return createNumericAxis(AxisScale.LINEAR, attr);
    }

    /**
     * Factory method for creating an implementation of a numeric axis based on a supplied axis scale.
     *
     * @param axisScale The axis scale.
     * @param attr      Data Series attribute of axis.
     * @return Implementation of a numeric axis.
     */
    public static Axis createNumericAxis(AxisScale axisScale, int attr) {
        // A null scale throws NullPointerException from the enum switch. Unlisted constants throw
        // IllegalArgumentException.
        switch (axisScale) {
            case LINEAR:
                return new LinearAxisImpl(attr);
            case LOGARITHMIC:
                return new LogarithmicAxisImpl(attr);
            default:
                throw new IllegalArgumentException("Axis scale " + axisScale + " is unknown");
        }
    }

    /**
     * Factory method for creating an instance of a category axis for a value set.
     * <p/>
     * Category name to value mapping is automatically taken over from value set.
     *
     * @param valueSet A ValueSet for this axis.
     * @param attr     Data Series attribute of axis.
     * @return Instance of a category axis.
     */
    public static CategoryAxisImpl createCategoryAxis(ValueSet valueSet, int attr) {
        // The constructor already installs category formatters. Here the label formatter is
        // replaced, and the marker formatter is taken from that label formatter. A pattern change
        // through setTickmarkFormattingPattern therefore also affects markers.
        CategoryAxisImpl axis = new CategoryAxisImpl(valueSet, attr);
        axis.setLabelFormatter(new CategoryDataTypeFormatter(valueSet, attr));
        axis.setMarkerFormatter(axis.getLabelFormatter());

        return axis;
    }

    /**
     * Factory method for creating an instance of a category axis.
     *
     * @param attr Data Series attribute of axis.
     * @return Instance of a category axis.
     */
    public static CategoryAxisImpl createCategoryAxisInt(int attr) {
        // No value set is given, so no CategoryDataTypeFormatter is attached here.
        return new CategoryAxisImpl(attr);
    }

    /**
     * Factory method for creating an instance of a DateAxisImpl.
     *
     * @param attr Data Series attribute of axis.
     * @return Instance of a DateAxisImpl.
     */
    public static DateAxisImpl createDateAxis(int attr) {
        return new DateAxisImpl(attr);
    }

    /**
     * Factory method for creating an instance of an Axis.
     *
     * @param type The axis type.
     * @param attr Data Series attribute of axis.
     * @return Instance of an Axis.
     */
    public static Axis create(AxisType type, int attr) {
        // A null type throws NullPointerException from the switch. Each type is routed to its
        // dedicated factory method.
        switch (type) {
            case LINEAR:
                return createNumericAxis(AxisScale.LINEAR, attr);
            case LOGARITHMIC:
                return createNumericAxis(AxisScale.LOGARITHMIC, attr);
            case CATEGORY:
                return createCategoryAxisInt(attr);
            case DATE:
                return createDateAxis(attr);
            case PERCENTAGE:
                return new PercentageAxisImpl(attr);

            default:
                throw new IllegalArgumentException("Axis type " + type + " not implemented yet");
        }
    }
}
