package com.calberia.model.values;

import com.calberia.model.datatypes.DataTypeFormatter;
import com.calberia.model.datatypes.StringDataType;
import com.calberia.model.datatypes.formatters.DelegatingDataTypeFormatter;
import com.calberia.util.AbstractLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Simple implementation of ValueSet, extends ArrayList
 */
public class ValueSetImpl extends ArrayList<Value> implements ValueSet {
	
	/**
	 * The library version.
	 */
	public static final String Version = "1.0.5-null";
	
	/**
	 * The library build date.
	 */
	public static final String BuildDate = "28.02.2013";
	
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to the empty string, but setTitle(null) stores null, so getTitle can return null.
	 */
	private String title = "";
	/**
	 * Three states: null means never set (see isSetShowPopup), and isShowPopup reports null as
	 * false.
	 */
	private Boolean showPopup = null;
	private String popupText;
    /**
     * Position i holds the formatter for attribute i; gaps left by setPopupFormatter are null.
     */
    private ArrayList<DataTypeFormatter> popupFormatters = new ArrayList<DataTypeFormatter>();

	private RenderingHint renderingHint = RenderingHint.AUTO;

	public ValueSetImpl() {
	}

	public ValueSetImpl(Collection<? extends Value> values) {
		super(values);
	}

	/**
	 * "Normal" add operation of an ArrayList
	 * @param   value The Value to add
	 * @return        true
	 */
	@Override
	public boolean add(Value value) {
		return super.add(value);
	}

	/**
	 * Convenience method to add a value to this ValueSet
	 * @param   values The values to add
	 * @return         true
	 */
	@Override
	public boolean addAsArray(Object... values) {
		Value2D value = null;
		// Any count other than two logs an error and still appends a null element, so size grows
		// by one either way.
		if (values.length == 2) {
			value = Value2D.create(values[0], values[1]);
		} else {
			//now only 2 is implemented
			AbstractLoggerFactory.get().create(getClass()).error(
			    "Convenience method ValueSetImpl.add() called with " + values.length + " parameters, which is not implemented!");
		}

		return super.add(value);

	}

	@Override
	public RenderingHint getRenderingHint() {
		return renderingHint;
	}

	@Override
	public void setRenderingHint(RenderingHint renderingHint) {
		this.renderingHint = renderingHint;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
	    if (title != null) {
	        this.title = title.trim();
	    } else {
	        this.title = title;
	    }
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getMinimum(int attributeIndex) {
		// An empty set returns Double.MAX_VALUE.
		double minimum = Double.MAX_VALUE;
		if (size() > 0) {
			// Only the first element's attribute type is checked. For string attributes, minimum 0
			// and maximum size()-1 give an index range, e.g. 0..4 for five entries.
			if (get(0).getAttribute(attributeIndex) instanceof StringDataType) {
				minimum = 0;
			} else {
				for (Value value : this) {
					if (value.getAttribute(attributeIndex).getValue() < minimum) {
						minimum = value.getAttribute(attributeIndex).getValue();
					}
				}
			}
		}
		return minimum;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getMaximum(int attributeIndex) {
		// Double.MIN_VALUE is the smallest positive double, so an empty set returns about
		// 4.9e-324, not a negative number.
		double maximum = Double.MIN_VALUE;
		if (size() > 0) {
			if (get(0).getAttribute(attributeIndex) instanceof StringDataType) {
				maximum = size() - 1;
			} else {
				// start below any value so that all-negative sets are handled
				maximum = -Double.MAX_VALUE;
				for (Value value : this) {
					if (value.getAttribute(attributeIndex).getValue() > maximum) {
						maximum = value.getAttribute(attributeIndex).getValue();
					}
				}
			}
		}
		return maximum;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getSum(int attributeIndex) {
		// An empty set sums to 0; every attribute, strings included, is summed through getValue.
		double sum = 0d;
		for (Value value : this) {
			sum += value.getAttribute(attributeIndex).getValue();
		}
		return sum;
	}

	public boolean isSetShowPopup() {
		return (showPopup != null);
	}

	@Override
	public boolean isShowPopup() {
		if (showPopup == null) return false;
		return showPopup;
	}
	
	@Override
	public void setShowPopup(Boolean showPopup) {
		this.showPopup = showPopup;
	}

	@Override
	public String getPopupText() {
		return popupText;
	}
	
	/**
	 * Sets the text to be shown in the popup and the formatting of its values
	 * @param text The popup text as format string
	 * @param formatPatterns The patterns used to re-format the values in the popup (optional)
	 */
	@Override
	public void setPopupText(String text, String... formatPatterns) {
	    this.popupText = text;
        // Setting popup text always switches the popup on, replacing any earlier false.
        this.showPopup = true;
	    
        if (formatPatterns != null) {
            for (int i = 0; i < formatPatterns.length; i++) {
                try {
                    // Pattern i becomes the formatter for attribute i; a pattern that throws is
                    // logged and skipped, so that index keeps its previous formatter.
                    setPopupFormatter(i, new DelegatingDataTypeFormatter(formatPatterns[i]));
                } catch(Exception e){
                    AbstractLoggerFactory.get().create(getClass()).error("Error while setting a popup formatting pattern: " + e.getMessage());
                }
            }
	    }
	}

	/**
	 * Sets a formatter used on this data type
	 * @param index The attribute index
	 * @param formatter The formatter
	 */
    @Override
	public void setPopupFormatter(int index, DataTypeFormatter formatter) {
        // Grows the list on demand. Example: with size 1 and index 3, nulls go to 1 and 2, then
        // the formatter goes to 3. A negative index makes set throw IndexOutOfBoundsException.
        if (index >= this.popupFormatters.size()) {
            
            // First, fill up intermediate cells with null values ...
            for (int pos = this.popupFormatters.size(); pos < index; pos++) {
                this.popupFormatters.add(null);
            }
            
            // ... then add the new formatter
            this.popupFormatters.add(formatter);
        } else {
            // Overwrite existing cell 
            this.popupFormatters.set(index, formatter);
        }
	}
    
    /**
     *  Returns the formatter used for this data type
     * 
     * @param  index The index to return the formatter for
     * @return The formatter (or null is no formatter has been set)
     */
    @Override
    public DataTypeFormatter getPopupFormatter(int index) {
        // Indices beyond the list return null; a negative index throws from get.
        if (index >= this.popupFormatters.size()) {
            return null;
        } else {
            return this.popupFormatters.get(index);
        }
    }
}
