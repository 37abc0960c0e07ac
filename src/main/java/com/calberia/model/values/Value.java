package com.calberia.model.values;

import com.calberia.model.datatypes.DataType;

/**
 * A value represents a set of attributes, i.e. the properties of a row of a table
 */
public interface Value {

    /**
     * Returns the value of this type as a data type
     * @param index The index of the value
     * @return      The data type instance
     */
    DataType getAttribute(int index);

    /**
     * Checks whether another value has the same field values
     * @param   value The value to compare with
     * @return        true, iff the compared value is the same
     */
    boolean equals(Value value);
}
