/*
 * Pairs an axis with its orientation and position, so that the three can act as one value, for
 * example as a map key or set element. Equality and the hash both use all three parts. The hash is
 * computed the first time it is requested and then reused.
 */
package com.calberia.charts.linechart;

import com.calberia.axis.AbstractAxisImpl;
import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.model.axis.Axis;
import com.calberia.util.HashCodeUtil;

public class AxisWrapper {
    public static final String Version =
            "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    private AbstractAxisImpl axis;

    private AxisOrientation orientation;

    private AxisPosition position;

    private int hash;

    public AxisWrapper(Axis axis, AxisOrientation orientation,
                       AxisPosition position) {
        // The cast throws ClassCastException if the given axis is not an AbstractAxisImpl.
        this.axis = (AbstractAxisImpl) axis;
        this.orientation = orientation;
        this.position = position;
    }

    public AbstractAxisImpl getAxis() {
        return axis;
    }

    public void setAxis(AbstractAxisImpl axis) {
        this.axis = axis;
    }

    public AxisOrientation getOrientation() {
        return orientation;
    }

    public AxisPosition getPosition() {
        return position;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AxisWrapper other = (AxisWrapper) obj;
        // The axis field is dereferenced without a null check.
        if (!axis.equals(other.axis)) {
            return false;
        }

        // The cached hashes are compared before orientation and position, so wrappers with
        // different hashes are rejected early.
        if (hashCode() != other.hashCode()) {
            return false;
        }

        if (!orientation.equals(other.orientation)) {
            return false;
        }

        if (!position.equals(other.position)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // computed once and cached
        if (hash == 0) {
            // Zero marks the hash as not yet computed, so a combined result of exactly zero is
            // recalculated on every call.
            int result = 23;
            result = HashCodeUtil.hash(result, axis);
            result = HashCodeUtil.hash(result, orientation);
            result = HashCodeUtil.hash(result, position);
            hash = result;
        }
        return hash;
    }

}
