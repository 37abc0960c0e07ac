package com.calberia.model.adapter;

/**
 * The data order.
 */
public enum DataOrder {
	/**
	 * the data are ordered in columns
	 * Column | Column | Column
	 */
	COLUMN,
	/**
	 * the data are ordered in rows
	 * Row
	 * Row
	 * Row
	 */
	ROW;
}
