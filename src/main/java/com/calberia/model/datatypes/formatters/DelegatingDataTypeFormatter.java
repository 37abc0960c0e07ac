package com.calberia.model.datatypes.formatters;

import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.DateDataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.datatypes.IntDataType;
import com.calberia.model.datatypes.StringDataType;

/**
 * Simple DataTypeFormatter for dispatching format() to other type formatters.
 * 
 */
public class DelegatingDataTypeFormatter extends AbstractDataTypeFormatter {

	/** 
	 * The version of this binary.
	 */
	public static final String Version = "1.0.5" + "-null";
	
	/**
	 * The date when this binary was built. 
	 */
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Each delegate keeps its own default pattern until setFormattingPattern overrides all of
	 * them.
	 */
	private DateDataTypeFormatter dateDataTypeFormatter = new DateDataTypeFormatter();
	private FloatDataTypeFormatter floatDataTypeFormatter = new FloatDataTypeFormatter();
	private IntDataTypeFormatter intDataTypeFormatter = new IntDataTypeFormatter();
	private StringDataTypeFormatter stringDataTypeFormatter = new StringDataTypeFormatter();
	
	private String pattern;


	
	/**
	 * Default constructor.
	 */
	public DelegatingDataTypeFormatter() {
	}
	
	/**
	 * Utility constructor for a pre-set formatting- pattern in the sub- formatters.
	 * @param formatPattern A valid formatting pattern for subordinated classes to use.
	 */
	public DelegatingDataTypeFormatter(String formatPattern) {
		// A null pattern leaves the delegate defaults in place; passing null on would make
		// StringDataTypeFormatter throw NullPointerException.
		if(formatPattern != null) setFormattingPattern(formatPattern);
	}
	
	@Override
	public String getDefaultFormattingPattern() {
		return "N/A";
	}
	
	/**
	 * @return The current global format pattern.
	 */
	public String getFormattingPattern() {
		return pattern;
	}
	
	@Override
	public void setFormattingPattern(String pattern) {
		this.pattern = pattern;
		// The same pattern is used for every date level, so date labels look alike at any level.
		dateDataTypeFormatter.setFormattingPatterns(pattern, pattern, pattern, pattern, pattern);
		floatDataTypeFormatter.setFormattingPattern(pattern);
		intDataTypeFormatter.setFormattingPattern(pattern);
		// Called last: the string formatter can throw on a pattern with both truncation markers,
		// and by then the other formatters already hold the new pattern.
		stringDataTypeFormatter.setFormattingPattern(pattern);
	}
	
	/**
	 * @return The current date data type formatter.
	 */
	public DateDataTypeFormatter getDateDataTypeFormatter() {
		return dateDataTypeFormatter;
	}
	/**
	 * @return The current float data type formatter.
	 */
	public FloatDataTypeFormatter getFloatDataTypeFormatter() {
		return floatDataTypeFormatter;
	}
	/**
	 * @return The current int data type formatter.
	 */
	public IntDataTypeFormatter getIntDataTypeFormatter() {
		return intDataTypeFormatter;
	}
	/**
	 * @return The current string data type formatter.
	 */
	public StringDataTypeFormatter getStringDataTypeFormatter() {
		return stringDataTypeFormatter;
	}
	
	@Override
	public String format(DataType value) throws IllegalArgumentException, ArrayIndexOutOfBoundsException {
		
		if (value instanceof DateDataType) {
			return dateDataTypeFormatter.format(value);
		} 
		else if (value instanceof FloatDataType) {
			return floatDataTypeFormatter.format(value);
		} 
		else if (value instanceof IntDataType) {
			return intDataTypeFormatter.format(value);
		} 
		else if (value instanceof StringDataType) {
			return stringDataTypeFormatter.format(value);
		} else if (value == null)
			return "null";

		// Reached only for a non-null value of an unlisted type; null returns "null" above because
		// instanceof is false for null.
		return value.toString();
	}

}
