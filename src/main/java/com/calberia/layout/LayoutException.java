package com.calberia.layout;

import com.calberia.ChartLibException;

/**
 * Thrown when laying out a chart fails.
 * 
 * @see Layouter#layout(com.calberia.charts.Chart)
 */
public class LayoutException extends ChartLibException {

	public static final String Version = "1.0.5-null";

	public static final String BuildDate = "28.02.2013";


	/**
	 * Fixed serial version. Change it when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

}
