/*
 * Formats IntDataType values as text through a localized number formatter, using this instance's
 * pattern, by default "#,##0". The pattern is read only when format runs, so setFormattingPattern
 * changes later results.
 */
package com.calberia.model.datatypes.formatters;

import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.IntDataType;
import com.calberia.util.AbstractNumberFormatterFactory;

/**
 * Implementation for formatting IntDataType and its instances.
 */
public class IntDataTypeFormatter extends AbstractDataTypeFormatter {


	/** 
	 * The version of this binary.
	 */
	public static final String Version = "1.0.5" + "-null";
	
	/**
	 * The date when this binary was built. 
	 */
	public static final String BuildDate = "28.02.2013";
	
	public static final String DEFAULT_PATTERN = "#,##0";
	
	/**
	 * Handed unchanged to the number formatter; the String constructor stores whatever it is
	 * given.
	 */
	private String pattern;

	public IntDataTypeFormatter() {
		pattern = DEFAULT_PATTERN;
	}

	public IntDataTypeFormatter(String pattern) {
		this.pattern = pattern;
	}
	
	@Override
	public String getDefaultFormattingPattern() {
		return DEFAULT_PATTERN;
	}

	@Override
	public void setFormattingPattern(String pattern) {
		this.pattern = pattern;
	}

	@Override	
	public String format(DataType value) throws IllegalArgumentException {
		
		// Null and any other type fail this test and end in the IllegalArgumentException below.
		if (value instanceof IntDataType) {
			int number = ((IntDataType) value).getInt();
			return AbstractNumberFormatterFactory.get().createLocalizedFormatter().format(number, pattern);
		}

		throw new IllegalArgumentException("value " + value + " is not of type IntDataType!");
	}
}
