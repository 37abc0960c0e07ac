package com.calberia.model.datatypes;

/**
 * A parser for date data types.
 */
public interface IDateDataTypeParser {
	DateDataType parse(String date);
}
