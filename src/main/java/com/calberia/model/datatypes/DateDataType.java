/*
 * Wraps a non-null Date as a DataType whose numeric value is its epoch milliseconds, so
 * fromDouble(getValue()) yields an equal date.
 */
package com.calberia.model.datatypes;

import java.util.Date;

/**
 * The date data type.
 */
public class DateDataType implements DataType {
	/** current version number **/
	public static final String Version = "1.0.5-null";
	/** the build date used on this file **/
	public static final String BuildDate ="28.02.2013";
	
	private Date date;
	
	public DateDataType(Date date) {
		// Rejecting null here lets every other method dereference date without a check.
		if (date == null) { throw new IllegalArgumentException("date must not be null!"); }
		this.date = date;
	}
	
	public Date getDate() {
		return date;
	}
	
	@Override
	public boolean equals(DataType value) {
		// Returns false for null or non-date arguments, whereas compareTo throws
		// IllegalArgumentException for the same inputs.
		if (value == null) { return false;}
		
		if (!(value instanceof DateDataType)) {
			return false;
		}
		
		DateDataType date = (DateDataType) value;
		
		return this.date.equals(date.getDate());
		
	}
	
	@Override
	public int compareTo(DataType value) throws IllegalArgumentException {
		if (value == null) {
			throw new IllegalArgumentException("Value is null!");
		}
		
		if (!(value instanceof DateDataType)) {
			throw new IllegalArgumentException("Value is not a Date but a "+ value.getClass().getName() + "!");
		}

		DateDataType date = (DateDataType) value;
		
		return this.date.compareTo(date.getDate());
		
	}

	public String toString() {
		return this.date.toString();
	}

	@Override
	public double getValue() {
		return this.date.getTime();
	}
	
	@Override
	public DataType fromDouble(double value) {
		// The long cast drops any fractional milliseconds toward zero, e.g. 1500.9 becomes 1500.
		Date date = new Date((long)value);
		return new DateDataType(date);
	}

}
