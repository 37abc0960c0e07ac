/*
 * Wraps a non-null String as a DataType ordered by String.compareTo; it carries no numeric value.
 */
package com.calberia.model.datatypes;

/**
 * The string data type
 */
public class StringDataType implements DataType{
	/** current version number **/
	public static final String Version = "1.0.5-null";
	/** the build date used on this file **/
	public static final String BuildDate ="28.02.2013";
	
	private String string;
	
	public StringDataType(String string) {
		if (string == null) { throw new IllegalArgumentException("string must not be null!"); }
		this.string = string;
	}
	
	@Override
	public boolean equals(DataType value) {
		if (value == null) return false;
		if (!(value instanceof StringDataType)) return false;
		StringDataType string = (StringDataType) value;
		
		// toString of the other instance returns its wrapped string, so this compares the two raw
		// strings.
		return this.string.equals(string.toString());
	}

	@Override
	public int compareTo(DataType value) {
		if (value == null) {
			throw new IllegalArgumentException("Parameter is null!");
		}
		
		if (!(value instanceof StringDataType)) {
			throw new IllegalArgumentException("Parameter is no StringDataType!");
		}
		StringDataType string = (StringDataType) value;
		
		// String.compareTo is case-sensitive by UTF-16 code unit, so "B" sorts before "a".
		return this.string.compareTo(string.toString());
	}
	
	@Override
	public String toString() {
		return this.string;
	}

	@Override
	public double getValue() {
		// Every string maps to 0, so getValue cannot tell strings apart; ordering must go through
		// compareTo.
		return 0;
	}
	
	@Override
	public DataType fromDouble(double value) {
		// The argument is ignored, since no text can be recovered from a number that is 0 for all
		// strings.
		return new StringDataType("");
	}

}
