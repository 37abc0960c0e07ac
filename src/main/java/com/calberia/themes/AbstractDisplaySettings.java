package com.calberia.themes;

import com.calberia.charts.DisplaySettings;
import com.calberia.charts.styles.ChartType;
import com.calberia.layout.ResourceCallback;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link com.calberia.charts.DisplaySettings} are a set
 * of rules to transform a chart definition into a renderer-agnostic data structure.
 */
public abstract class AbstractDisplaySettings implements DisplaySettings {
	
	/**
	 * The library version.
	 */
	public static final String Version = "1.0.5-null";
	
	/**
	 * The library build date.
	 */
	public static final String BuildDate = "28.02.2013";
	
	private LinkedHashMap<String, ThemeProperty> generalProperties;

	/**
	 * Holds an entry for every ChartType from construction, so get with a non-null type never
	 * returns null.
	 */
	private EnumMap<ChartType, LinkedHashMap<String, ThemeProperty>> chartSpecificProperties;
	
	private String name;

	/**
	 * Constructor.<br />
	 * <br />
	 * Initializes internal data structure.
	 */
	public AbstractDisplaySettings() {
		generalProperties = new LinkedHashMap<String, ThemeProperty>();
		chartSpecificProperties = new EnumMap<ChartType, LinkedHashMap<String,ThemeProperty>>(ChartType.class);

		//fill that map with an empty map for each existing chart type
		for (ChartType type : ChartType.values()) {
				// The empty maps let getProperty, addProperty and getChartSpecificProperties skip
				// null checks for any non-null chart type.
				chartSpecificProperties.put(type, new LinkedHashMap<String, ThemeProperty>());
		}
	}

	/**
	 * Checks if a required property is set in the theme and return the value.
	 * @param	chartType the type of the requested property
	 * @param	name the identifier of the property
	 * @return	requested property
	 */
	public ThemeProperty getProperty(ChartType chartType, String name) {
		// A null chart type looks in the general scope only.
		if (chartType == null) {
			return generalProperties.get(name);
		} else if (chartSpecificProperties.get(chartType).containsKey(name)) {
			return chartSpecificProperties.get(chartType).get(name);
		} else {
			//we fall back to generic properties
			return generalProperties.get(name);
		}
	}

	/**
	 * Adds a new property to this chart/theme. An existing property is only overwritten if it is
	 * temporary or if theme properties have precedence.
	 * @param	property	the property to add
	 */
	public void addProperty(ThemeProperty property){
		LinkedHashMap<String, ThemeProperty> map;
		
		// Properties without a chart type go to the general map.
		if (property.getChartType() != null && chartSpecificProperties.containsKey(property.getChartType())) {
			map = chartSpecificProperties.get(property.getChartType());
		} else {
			map = generalProperties;
		}
		
		boolean hasExisting =  map.containsKey(property.getName());
		// An existing entry may be replaced only if it is temporary, unless
		// hasThemePropertyPrecedence allows any replacement.
		boolean canOverwrite = hasExisting && map.get(property.getName()).isTemporary();
		
		// With the default precedence of false, the first non-temporary property of a name stays,
		// and later adds of that name are dropped without notice.
		if (hasThemePropertyPrecedence() || !hasExisting || canOverwrite) {
			map.put(property.getName(), property);
		}
	}

	/**
	 * Returns true, if properties set in the theme have precedence over chart script resources
	 * - at least for temporary properties
	 */
	protected boolean hasThemePropertyPrecedence() {
		// Subclasses return true to let every addProperty replace an existing entry.
		return false;
	}

	/**
		* Sets the name of the property and adds it to this chart/theme.
		* @param	name		the name of the property
		* @param	property	the property to add
		*/
	public void addProperty(String name, ThemeProperty property) {
		// Mutates the passed property's name before it is used as the map key.
		property.setName(name);
		addProperty(property);
	}

	/**
	 * Return all properties of the generic chart type.
	 * @return the general properties of this theme
	 */
	public Map<String, ThemeProperty> getGeneralProperties() {
		// Returns the live map; changes made through it bypass addProperty's overwrite rules.
		return this.generalProperties;
	}

	/**
	 * Return all properties of the specified chart type.
	 * @param	type the chart type of which the properties are requested.
	 * @return the properties of the chart type
	 */
	public Map<String, ThemeProperty> getChartSpecificProperties(ChartType type) {
		return this.chartSpecificProperties.get(type);
	}
	
	/**
	 * Returns a list of all properties of a certain type, which occur in either general scope or in chart-specific scope.
	 * @param	chartType the chart type
	 * @param	propertyType the property type
	 * @return	list of theme properties of a certain type
	 */
	public List<ThemeProperty> getAllPropertiesOfType(ChartType chartType, ThemePropertyType propertyType) {
		// General properties are listed first, then chart-specific ones, so a name present in both
		// scopes appears twice.
		List<ThemeProperty> propertyList = new ArrayList<ThemeProperty>();
		for (ThemeProperty themeProperty : this.getGeneralProperties().values()) {
			if (themeProperty.getType() == propertyType) {
				propertyList.add(themeProperty);
			}
		}
		// chartType must be non-null here, unlike in getProperty; a null type gives a null map and
		// a NullPointerException.
		for (ThemeProperty themeProperty : this.getChartSpecificProperties(chartType).values()) {
			if (themeProperty.getType() == propertyType) {
				propertyList.add(themeProperty);
			}
		}
		return propertyList;
	}

	/**
	 * Checks if the theme contains some properties at all
	 * @return	true if theme has properties
	 */
	public boolean hasProperties() {
		for (LinkedHashMap<String, ThemeProperty> map : chartSpecificProperties.values()) {
			if (map.size() > 0) {
				return true;
			}
		}
		return generalProperties.size() > 0;
	}

	/**
	 * Returns name of theme.
	 * @return name of theme
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of theme.
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void onLoad(ResourceCallback<DisplaySettings> callback) {
	}
 }
