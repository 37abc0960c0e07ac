package com.calberia.charts;

/**
 * Line chart interface with added settings for bar type and bar subtype.
 */
public interface BarChart2D extends LineChart2D {

    /**
     * Define the display of bars.
     * @param barType The type of bars to draw.
     */
    public void setBarType(BarType barType);

    public BarType getBarType();

    /**
     * Define the subtype of bars.
     */
    public void setSubType(BarSubtype subType);

    public BarSubtype getSubType();
    
}
