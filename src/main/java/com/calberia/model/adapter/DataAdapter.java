package com.calberia.model.adapter;

import com.calberia.model.values.ValueSet;

/**
 * Adapter for converting objects of a specific type to data which can be displayed in a chart.
 */
public interface DataAdapter {
	/**
	 * Converts the object to ValueSets
	 * @param object The object which should be converted
	 * @return an array of ValueSets
	 */
	ValueSet[] convert(Object object);
}
