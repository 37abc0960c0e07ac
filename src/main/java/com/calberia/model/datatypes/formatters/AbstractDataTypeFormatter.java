package com.calberia.model.datatypes.formatters;

import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.DataTypeFormatter;

/**
 * An abstract DataTypeFormatter, the common base of the formatters in the {@link com.calberia.model.datatypes.formatters} package.
 * 
 */
public abstract class AbstractDataTypeFormatter implements DataTypeFormatter {
	
	/** 
	 * The version of this binary.
	 */
	public static final String Version = "1.0.5" + "-null";
	
	/**
	 * The date when this binary was built. 
	 */
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Redeclared abstract so every formatter must implement it. Both exceptions are unchecked, so
	 * the throws clause documents them and callers need not catch them.
	 */
	@Override
	public abstract String format(DataType value) throws IllegalArgumentException, ArrayIndexOutOfBoundsException;

}
