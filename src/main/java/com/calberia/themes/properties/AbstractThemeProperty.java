/*
 * Common base for theme properties. It holds a name, a temporary flag and an optional chart type.
 * Each subclass supplies its own value and type tag. The setters return the property itself so
 * calls can be chained, and toString combines type, name and value.
 */
package com.calberia.themes.properties;

import com.calberia.charts.styles.ChartType;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;

public abstract class AbstractThemeProperty implements ThemeProperty {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	protected String name;
	/** Temporary properties refer to properties that may change after loading (and finalizing) a theme, such as variables. */
	protected boolean isTemporary = false;
	/**
	 * Null means no chart type has been assigned.
	 */
	protected ChartType chartType = null;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ThemeProperty setName(String name) {
		this.name = name;
		return this;
	}

	@Override
	public boolean isTemporary() {
		return isTemporary;
	}

	@Override
	public ThemeProperty setTemporary(boolean isTemporary) {
		this.isTemporary = isTemporary;
		return this;
	}

	@Override
	public ChartType getChartType() {
		return chartType;
	}

	@Override
	public ThemeProperty setChartType(ChartType chartType) {
		this.chartType = chartType;
		return this;
	}

	@Override
	public abstract ThemePropertyType getType();

	@Override
	public String toString() {
		// Produces text of the form "[type name = value]". It calls the subclass's getValue, so
		// the output reflects the current value at the time of the call.
		return "["+getType()+" "+name+" = "+getValue()+"]";
	}
}
