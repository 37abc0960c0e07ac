package com.calberia.context;

import com.calberia.charts.LegendPosition;
import com.calberia.charts.VerticalAlignment;

/**
 * Element of the legend, carrying its position and vertical alignment.
 */
public class LegendElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Position has no setter and is fixed after construction; only the vertical alignment can
     * change later.
     */
    private LegendPosition position;
    private VerticalAlignment verticalAlignment;

    /**
     * Initializes a new instance of the {@link LegendElement} class.
     * @param x The x-coordinate of the legend, relative to the total size of the chart
     * @param y The y-coordinate of the legend, relative to the total size of the chart
     * @param width The width of the legend, relative to the total size of the chart
     * @param height The height of the legend, relative to the total size of the chart
     * @param position The position of the legend
     * @param verticalAlignment The vertical alignment of the legend
     */
    public LegendElement(double x, double y, double width, double height, LegendPosition position, VerticalAlignment verticalAlignment) {
        this.setXYWH(x, y, width, height);
        this.position = position;
        this.verticalAlignment = verticalAlignment;
    }


    /**
     * Retrieves the property for the specified element.
     *
     * @param property The property to retrieve.
     * @return The value for the specified property.
     */
    @Override
    public String getProperty(String property) {
        // A value stored on the element itself wins; position and vertical alignment are only the
        // fallback when the superclass has none.
        String value = super.getProperty(property);
        if (value == null){
            if ("position".equals(property)) {
                // Returned as the enum constant's name(), so renaming a constant changes the
                // property string that readers of this property receive.
                return position.name();
            } else if ("verticalAlignment".equals(property)) {
                return verticalAlignment.name();
            }
        }
        return value;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }
}
