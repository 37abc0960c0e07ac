package com.calberia.model.datatypes;

/**
 * The data model.
 */
public enum DataModel {
	/**
	 * Each constant has a DataType class of matching name in this package.
	 */
	STRING,
	INTEGER,
	FLOAT,
	DATE
}
