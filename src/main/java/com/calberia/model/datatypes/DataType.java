/*
 * Chart value that orders against other DataTypes and converts to and from double.
 */
package com.calberia.model.datatypes;

/**
 * A data type.
 */
public interface DataType extends Comparable<DataType>{
	public boolean equals(DataType type);
	public String toString();
	public double getValue();
	public DataType fromDouble(double value);
}
