package com.calberia.context;

/**
 * Element for the symbol in the legend.
 */
public class LegendSymbolElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Both indices can also be read as string properties through getProperty.
     */
    private int valueSetIndex;
    private int maxValueSetIndex;

    /**
     * Initializes a new instance of the {@link LegendSymbolElement} class.
     */
    public LegendSymbolElement(int valueSetIndex, int maxValueSetIndex) {
        this.valueSetIndex = valueSetIndex;
        this.maxValueSetIndex = maxValueSetIndex;
    }

    /**
     * Retrieves the property for the specified element.
     *
     * @param property The property to retrieve.
     * @return The value for the specified property.
     */
    @Override
    public String getProperty(String property) {
        // A value stored on the element itself wins; the indices are only returned as decimal
        // strings when the superclass has none, e.g. 3 becomes "3".
        String value = super.getProperty(property);
        if (value == null){
            if ("valueSetIndex".equals(property)) {
                return String.valueOf(valueSetIndex);
            } else if ("maxValueSetIndex".equals(property)) {
                return String.valueOf(maxValueSetIndex);
            }
        }
        return value;
    }


    public int getValueSetIndex() {
        return valueSetIndex;
    }

    public void setValueSetIndex(int valueSetIndex) {
        this.valueSetIndex = valueSetIndex;
    }

    public int getMaxValueSetIndex() {
        return maxValueSetIndex;
    }

    public void setMaxValueSetIndex(int maxValueSetIndex) {
        this.maxValueSetIndex = maxValueSetIndex;
    }

    /**
     * Always true for legend symbols, whatever ElementImpl decides.
     */
    @Override
    public boolean needToRoundCoordinatesExactly() {
        return true;
    }
}
