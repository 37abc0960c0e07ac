package com.calberia.context;

/**
 * Represents the marker line in the chart.
 */
public class MarkerLineElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";


    /**
     * Initializes a new instance of the {@link MarkerLineElement} class.
     */
    public MarkerLineElement() {
        // Created hidden; it must be made visible before it shows.
        setVisible(false);
    }
}
