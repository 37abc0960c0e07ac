/*
 * Wraps a mutable int as a DataType; setInt changes the value in place, altering equals and
 * compareTo results for everyone holding the same instance.
 */
package com.calberia.model.datatypes;

/**
 * The integer data type.
 */
public class IntDataType implements DataType {
	/** current version number **/
	public static final String Version = "1.0.5-null";
	/** the build date used on this file **/
	public static final String BuildDate ="28.02.2013";
	
	private int value;

	public IntDataType(int value) {
		this.value = value;
	}

	@Override
	public boolean equals(DataType value) {
		if (value == null) {
			return false;
		}

		if (!(value instanceof IntDataType)) {
			return false;
		}

		IntDataType valInt = (IntDataType) value;

		return this.value == valInt.getInt();

	}
	
	@Override
	public DataType fromDouble(double value) {
		// The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN gives 0 and
		// out-of-range values clamp to Integer.MIN_VALUE or MAX_VALUE.
		return new IntDataType((int)value);			
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public int compareTo(DataType o) {
		if (o == null) {
			throw new IllegalArgumentException("Parameter is null!");
		}
		
		if (!(o instanceof IntDataType)) {
			throw new IllegalArgumentException("Parameter is no IntDataType!");
		}
		
		IntDataType v = (IntDataType) o;
		// Comparing with < and > avoids the overflow a subtraction would hit, e.g.
		// Integer.MIN_VALUE minus 1.
		if (this.value < v.getInt()) {
			return -1;
		} else if (this.value > v.getInt()) {
			return 1;
		} else {
			return 0;
		}
	}

	public int getInt() {
		return this.value;
	}

	public void setInt(int value) {
		this.value = value;
	}

	public String toString() {
		return Integer.toString(this.value);
	}
}
