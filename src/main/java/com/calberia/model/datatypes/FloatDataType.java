/*
 * Wraps a float as a DataType; getValue widens it to double and fromDouble narrows back, so a
 * double such as 0.1 returns as the nearest float.
 */
package com.calberia.model.datatypes;

/**
 * The float data type.
 */
public class FloatDataType implements DataType {
	/** current version number **/
	public static final String Version = "1.0.5-null";
	/** the build date used on this file **/
	public static final String BuildDate ="28.02.2013";
	
	private float value;
	
	public FloatDataType(float value) {
		this.value = value;
	}
	
	public float getFloat() {
		return this.value;
	}
	
	@Override
	public boolean equals(DataType value) {
		if (value == null) { return false;}
		
		if (!(value instanceof FloatDataType)) {
			return false;
		}
		
		FloatDataType other = (FloatDataType) value;
		
		// Float.compare counts NaN as equal to NaN and 0.0f as differing from -0.0f, unlike ==,
		// which keeps equals consistent with compareTo.
		return Float.compare(this.value, other.getFloat()) == 0;
		
	}
	@Override
	public int compareTo(DataType o) {
		if (o == null) {
			throw new IllegalArgumentException("Value is null!");
		}
		
		if (!(o instanceof FloatDataType)) {
			throw new IllegalArgumentException("Value is not a Float but a "+ o.getClass().getName() + "!");
		}
		
		FloatDataType other = (FloatDataType) o;
		
		return Float.compare(this.value, other.getFloat());
		
	}

	public String toString() {
		return Float.toString(this.value);
	}
	@Override
	public double getValue() {
		return this.value;
	}
	
	@Override
	public DataType fromDouble(double value) {
		// Doubles beyond float range become infinity through this narrowing cast.
		return new FloatDataType((float)value);
	}

}
