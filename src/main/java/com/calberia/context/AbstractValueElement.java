package com.calberia.context;

import com.calberia.model.values.ValueSet;

/**
 * Die Basisklasse für alle Handler-fähigen Elemente, die an ein Wertset angebunden sind
 * (also auf welchem Index in welchem Wertset sie liegen).
 * Wird benutzt für die eigentlichen Datenpunkte (Linie, Balken, Checkbox bei Legende).
 */
public abstract class AbstractValueElement extends ElementImpl {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	protected int valueSetIndex;
	protected int valueIndex;
	/** Gesamtfarbindex */
	protected int colorIndex;
	/** größter Valuesetindex (für Selektion gesamtes Wertset) */

	protected int maxValueSetIndex;
	/** größter Valueindex (für Selektion ganzer Schritt) */
	
	protected int maxValueIndex;

	/**
	 * @param valueSetIndex Wertsetindex
	 * @param valueIndex Datenpunktindex
	 * @param colorIndex Gesamtfarbindex (Datenpunktindex für Linie)
	 * @param maxValueSetIndex (für Selektion ganzes Wertset)
	 * @param maxValueIndex (für Selektion ganzer Schritt)
	 * @param valueSet Wertset
	 */
	public AbstractValueElement(int valueSetIndex, int valueIndex, int colorIndex,
			int maxValueSetIndex, int maxValueIndex, ValueSet valueSet) {
		super();
		this.valueSetIndex = valueSetIndex;
		this.valueIndex = valueIndex;
		this.colorIndex = colorIndex;
		this.maxValueSetIndex = maxValueSetIndex;
		this.maxValueIndex = maxValueIndex;
		this.valueSet = valueSet;
	}
	
	protected ValueSet valueSet;
	
	/**
	 * Base-class properties take precedence. The keys below are only consulted when super returns
	 * null, and they match case-insensitively. Indices come back as decimal text, e.g. 3 gives
	 * "3".
	 */
	@Override
	public String getProperty(String key) {
		String value = super.getProperty(key);
		if (value == null) {
    		if ("valueSetIndex".equalsIgnoreCase(key)) {
    			value = valueSetIndex + "";
    		} else if ("valueIndex".equalsIgnoreCase(key)) {
    			value = valueIndex + "";
    		} else if ("colorIndex".equalsIgnoreCase(key)) {
				value = colorIndex + "";
    		} else if ("maxValueSetIndex".equalsIgnoreCase(key)) {
    			value = maxValueSetIndex + "";
    		} else if ("maxValueIndex".equalsIgnoreCase(key)) {
    			value = maxValueIndex + "";
    		} else if ("valueSetTitle".equalsIgnoreCase(key)) {
    			// Needs valueSet to be set; with a null value set this throws
    			// NullPointerException.
    			value = valueSet.getTitle();
    		}
		}
		return value;
	}
	
	/**
	 * Wertsetindex.
	 * @return Index
	 */
	public int getValueSetIndex() {
		return valueSetIndex;
	}
	
	/**
	 * Wertindex (x).
	 * @return Index
	 */
	public int getValueIndex() {
		return valueIndex;
	}
	
	/**
	 * Farbindex (bei Linienchart gleich ValueIndex!).
	 * @return Index
	 */
	public int getColorIndex() {
		return colorIndex;
	}
	
	public ValueSet getValueSet() {
		return valueSet;
	}
}
