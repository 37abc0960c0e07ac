/*
 * Converts raw chart data into value sets by trying the JSON adapter first and falling back to the
 * CSV adapter when JSON handling raises a JavaScriptException. Both adapters get the same
 * properties map.
 */
package com.calberia.util;

import com.calberia.model.adapter.DataAdapter;
import com.calberia.model.values.ValueSet;
import com.google.gwt.core.client.JavaScriptException;

import java.util.HashMap;
import java.util.Map;

/**
 * This dataadapter automatically detects the type of data (JSON or CSV)
 */
public class AutoDetectDataAdapter implements DataAdapter{
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
		
	/**
	 * Created at class initialization, so the logger factory must be set before this class loads.
	 */
	private static Logger logger = AbstractLoggerFactory.get().create(AutoDetectDataAdapter.class);
	
	private Map<String, Object> properties = new HashMap<String, Object>();
		
	public AutoDetectDataAdapter(Map<String, Object> properties) {
		this.setProperties(properties);
	}
	
	private void setProperties(Map<String, Object> properties) {
		// Stores the caller's map reference, replacing the empty default map.
		this.properties = properties;
	}

	@Override
	public ValueSet[] convert(Object nativeData) {
		try{
			JSONDataAdapter a = new JSONDataAdapter(properties);
			// Only string input is probed with getJS. Other objects go straight to the JSON
			// conversion.
			if(nativeData instanceof String) {
				a.getJS((String)nativeData);
			}
			logger.info("Using data import type JSON.");
			return a.convert(nativeData);
		} catch (JavaScriptException e){
			logger.info("Using data import type CSV. If your data is actually JSON-formatted, this is the error: " + e.getMessage());
			CSVDataAdapter a = new CSVDataAdapter(properties);
			return a.convert(nativeData);
		}
	}
}
