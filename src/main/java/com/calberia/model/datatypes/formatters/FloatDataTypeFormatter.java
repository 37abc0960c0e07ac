/*
 * Formats FloatDataType values as text through a localized number formatter, using this instance's
 * pattern, by default "#,##0.0#". The pattern is read only when format runs, so a call to
 * setFormattingPattern affects every later format call.
 */
package com.calberia.model.datatypes.formatters;

import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.util.AbstractNumberFormatterFactory;

/**
 * Implementation for formatting FloatDataType and its instances.
 */
public class FloatDataTypeFormatter extends AbstractDataTypeFormatter {

	/** 
	 * The version of this binary.
	 */
	public static final String Version = "1.0.5" + "-null";
	
	/**
	 * The date when this binary was built. 
	 */
	public static final String BuildDate = "28.02.2013";
	
	public static final String DEFAULT_PATTERN = "#,##0.0#";
	
	private String pattern;

	public FloatDataTypeFormatter() {
		pattern = DEFAULT_PATTERN;
	}

	public FloatDataTypeFormatter(String pattern) {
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
		// Null and every other type fail this test and reach the IllegalArgumentException below.
		if (value instanceof FloatDataType) {
			float number = ((FloatDataType) value).getFloat();
			// A formatter is obtained from the factory on each call, and the current pattern is
			// passed with the number.
			return AbstractNumberFormatterFactory.get().createLocalizedFormatter().format(number, pattern);
		}
		
		throw new IllegalArgumentException("value is not of type FloatDataType!");
	}
	
}
