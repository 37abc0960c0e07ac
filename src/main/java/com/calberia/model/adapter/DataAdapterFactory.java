package com.calberia.model.adapter;

import java.util.Map;

/**
 * Factory for creating a data adapter.
 */
public interface DataAdapterFactory {
	/**
	 * Creates a data adapter.
	 * @param importType the data type of the import data
	 * @param importInfo additional import information
	 * @return the data adapter
	 */
	DataAdapter create(DataImportType importType, Map<String, Object> importInfo);
	
	/**
	 * Source formats a factory can be asked to adapt; AUTO_DETECT names no format of its own.
	 */
	public static enum DataImportType {
		AUTO_DETECT,
		CSV,
		XML,
		JSON
	}
}
