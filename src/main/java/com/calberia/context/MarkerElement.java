package com.calberia.context;

/**
 * Represents the marker in line chart.
 */
public class MarkerElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";


    /**
     * Initializes a new instance of the {@link MarkerElement} class.
     */
    public MarkerElement() {
        // Starts with a default box and hidden; it must be made visible before it shows.
        setXYWH(0.25, 0.25, 0.2, 0.15);
        setVisible(false);
    }

}
