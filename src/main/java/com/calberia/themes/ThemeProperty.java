/*
 * Describes a named, typed theme property that can be marked temporary and tied to a chart type;
 * each setter returns a ThemeProperty.
 */
package com.calberia.themes;

import com.calberia.charts.styles.ChartType;

public interface ThemeProperty {

    public String getName();
    public ThemeProperty setName(String name);
    public ThemePropertyType getType();
    public Object getValue();
	public boolean isTemporary();
	public ThemeProperty setTemporary(boolean value);
	public ChartType getChartType();
	public ThemeProperty setChartType(ChartType chartType);

}
