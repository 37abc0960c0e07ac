package com.calberia.charts.styles;

/**
 * <p>
 * this class describes the three possible charts,
 * namely, the <code>LineChart</code> , the <code>BarChart</code> and the
 * <code>PieChart</code>.
 */
public enum ChartType {
    /**
     * Unlike the style enums, this has no alias or string lookup.
     */
    LINE, BAR, PIE
}
