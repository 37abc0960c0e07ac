package com.calberia.layout.piechart;

/**
 * This enumeration specifies how the values of a pie should be displayed in the labels.
 */
public enum LabelMode {
	/**
	 * OFF has no variable string, so the getVariableString calls return null for it.
	 */
	OFF(null),
	LABEL_ONLY("$label"),
	PERCENT_ONLY("$percent"),
	VALUE_ONLY("$value"),
	LABEL_PERCENT("$label; $percent"),
	PERCENT_LABEL("$percent; $label"),
	LABEL_VALUE("$label; $value"),
	VALUE_LABEL("$value; $label"),
	PERCENT_VALUE("$percent; $value"),
	VALUE_PERCENT("$value; $percent"),
	LABEL_PERCENT_VALUE("$label; $percent; $value"),
	LABEL_VALUE_PERCENT("$label; $value; $percent");
	
	private final String variableString;
		
	/**
	 * Constructor
	 * @param variableString The variable string
	 */
	private LabelMode(String variableString) {
		this.variableString = variableString;
	}
	
	/**
	 * Gets the variable string.
	 */
	public String getVariableString() {
		return this.variableString;
	}
	
	/**
	 * Gets the variable string using the provided separator.
	 * @param separator For example LabelMode.LABEL_PERCENT_VALUE.getVariableString(", ") returns "$label, $percent, $value"
	 */
	public String getVariableString(String separator) {
		// The default separator and OFF, whose string is null, skip the replace; without the null
		// check OFF would throw here.
		if ("; ".equals(separator) || this.variableString == null) {
			return this.getVariableString();
		}
		// The separator is inserted literally, so any '$' or '\' in it is kept as it is.
		return this.variableString.replace("; ", separator);
	}
}
