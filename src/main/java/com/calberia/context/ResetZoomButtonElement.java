package com.calberia.context;

import com.calberia.charts.AbstractChart;

/**
 * This element represents the button for resetting the zoom on a chart.
 */
public class ResetZoomButtonElement extends RichTextElement {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Initializes a new instance of the {@link ResetZoomButtonElement} class.
     *
     * @param chart The chart to base the button element to.
     */
    public ResetZoomButtonElement(AbstractChart chart) {
        // ScrollbarElement reports isZoomed from whether the root has a visible child named after
        // this class.
        super(chart);
    }
}
