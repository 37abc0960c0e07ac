/*
 * Turns a DataType into display text using a settable formatting pattern.
 */
package com.calberia.model.datatypes;

/**
 * A DataType formatter
 */
public interface DataTypeFormatter {
	public void setFormattingPattern(String value);
	public String getDefaultFormattingPattern();
	public String format(DataType value);
}
