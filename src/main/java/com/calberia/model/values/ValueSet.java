package com.calberia.model.values;

import com.calberia.model.datatypes.DataTypeFormatter;

import java.util.List;

/**
 * A set of values is shown as one combined geometric object.<br />
 * <br />
 * A ValueSet may contain any number of value tuples.
 * @see Value
 * @see com.calberia.model.datatypes.DataType
 */
public interface ValueSet extends List<Value> {

	/**
	 * Sets the rendering hint
	 * @param renderingHint The rendering hint
	 */
	void setRenderingHint(RenderingHint renderingHint);

	/**
	 * Returns the rendering hint
	 */
	RenderingHint getRenderingHint();

	/**
	 * Sets the title
	 * @param title The title to set
	 */
	void setTitle(String title);

	/**
	 * Returns the name of the value
	 * @return The name of the value
	 */
	String getTitle();

	/**
	 * Returns the minimum
	 * @param  attributeIndex a value index
	 * @return                the minimum value
	 */
	double getMinimum(int attributeIndex);

	/**
	 * Returns the maximum
	 * @param  attributeIndex a value index
	 * @return                the maximum value
	 */
	double getMaximum(int attributeIndex);

	/**
	 * Returns the sum
	 * @param  attributeIndex the value index to add all values of
	 * @return                the sum of all attribute values of the specified value type (= tuple index)
	 */
	double getSum(int attributeIndex);

	/**
	 * Returns true if the popup should be shown
	 * @return true if the popup should be shown
	 */
	boolean isShowPopup();
	
	/**
	 * Sets the popup state
	 * @param  showPopup true, iff popup should be shown
	 */
	void setShowPopup(Boolean showPopup);

	/**
	 * Returns the text to be shown in the popup
	 * @return The popup text to show when item is hovered
	 */
	String getPopupText();

	/**
	 * Sets the text to be shown in the popup
	 * @param text           The popup text as format string
	 * @param formatPatterns The patterns to reformat the values in the popup (optional)
	 */
	void setPopupText(String text, String... formatPatterns);

	/**
	 * Sets a formatter used on this data type
	 * @param index     The attribute index
	 * @param formatter The formatter
	 */
	void setPopupFormatter(int index, DataTypeFormatter formatter);

	/**
	 * Returns the formatter used for this data type
	 * @param  index The index to return the formatter for
	 * @return       The formatter or null is no formatter has been set
	 */
	DataTypeFormatter getPopupFormatter(int index);

	/**
	 * Convenience method to add a value to this ValueSet
	 * @param   values The values to add
	 * @return         true
	 */
	boolean addAsArray(Object ... values);

	/**
	 * Adds a {@link com.calberia.model.values.Value} to this ValueSet
	 * @param   value The Value to add
	 * @return        true
	 */
	boolean add(Value value);
}
