package com.calberia.model.datatypes.formatters;

import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.DataTypeFormatter;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.values.ValueSet;

/**
 * Implementation specific for formatting CategoryAxes.
 * A float value is used as the row index into the value set, and the attribute
 * of the configured column in that row is formatted by the wrapped formatter.
 */
public class CategoryDataTypeFormatter extends AbstractDataTypeFormatter {

	/** 
	 * The version of this binary.
	 */
	public static final String Version = "1.0.5" + "-null";
	
	/**
	 * The date when this binary was built. 
	 */
	public static final String BuildDate = "28.02.2013";

	ValueSet values;

	int column;
	
	DataTypeFormatter formatter;

	public CategoryDataTypeFormatter(ValueSet set, int column) {
		values = set;
		this.column = column;
		formatter = new DelegatingDataTypeFormatter();
	}

	public CategoryDataTypeFormatter(ValueSet set, int column, DataTypeFormatter formatter) {
		values = set;
		this.column = column;
		this.formatter = formatter;
	}

	@Override
	public String getDefaultFormattingPattern() {
		return formatter.getDefaultFormattingPattern();
	}

	@Override
	public void setFormattingPattern(String pattern) {
		formatter.setFormattingPattern(pattern);
	}
	
	@Override
	public String format(DataType value) throws IllegalArgumentException {
		if (value instanceof FloatDataType) {
			// The cast truncates toward zero, so an axis value of 2.7 reads row 2.
			int i = (int) value.getValue();
			if (i >= values.size())
				throw new IllegalArgumentException("Missing value " + i);
			// The float itself is never shown; the configured column's attribute of that row is
			// what gets formatted.
			DataType o = values.get(i).getAttribute(column);
			return formatter.format(o);
		}
		
		throw new IllegalArgumentException("value " + value + " is not of type FloatDataType");
	}
}
