/*
 * Holds one process-wide theme factory. Subclasses load themes, fonts and resources per chart,
 * tracking pending URLs and their callbacks. The shared parseProperty and parseColorProperty turn
 * raw key/value strings into theme properties; the color variant also registers the property in
 * the given DisplaySettings, resolving inheritance from an existing color or marking it for later
 * inheritance.
 */
package com.calberia.util;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.DisplaySettings;
import com.calberia.charts.Theme;
import com.calberia.charts.styles.ChartType;
import com.calberia.layout.ResourceCallback;
import com.calberia.themes.ThemeColorImpl;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.properties.BooleanThemeProperty;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.themes.properties.ImageThemeProperty;
import com.calberia.themes.properties.NumberThemeProperty;
import com.calberia.themes.properties.SizeThemeProperty;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.themes.properties.StyleThemeProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public abstract class AbstractThemeFactory {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Created when the class is initialized, so AbstractLoggerFactory.setFactory must already have
	 * run. Otherwise loading this class fails with the logger factory's IllegalArgumentException.
	 */
	private static final Logger logger = AbstractLoggerFactory.get().create(AbstractThemeFactory.class);
	
	private static AbstractThemeFactory instance;
	
	public static void setFactory(AbstractThemeFactory factory){
		instance = factory;
	}
	
	public static AbstractThemeFactory get(){
		assert instance != null;
		if(instance == null) {
		  throw new IllegalArgumentException("instance has not been initialized!");
		}
				
		return instance;
	}
	
	public abstract void create(AbstractChart chart, String theme, ResourceCallback<DisplaySettings> callback);
	public abstract void loadThemeAndDependencies(AbstractChart chart, String url, ResourceCallback<DisplaySettings> callback);
	public abstract void processFontsFromTheme(Theme theme, ResourceCallback<DisplaySettings> callback, AbstractChart chart);
	
	public abstract boolean isNecessaryResourcesLoaded(AbstractChart chart);
	public abstract boolean clearNecessaryResourcesLoaded(AbstractChart chart);
	public abstract boolean isAllResourcesLoaded(AbstractChart chart);
	
	public abstract void addAllResourceLoading(AbstractChart chart, String url);
	public abstract void removeAllResourceLoading(AbstractChart chart, String url);
	
	public abstract void addNecessaryResourcesLoading(AbstractChart chart, String url, ResourceCallback<DisplaySettings> callback);
	public abstract ArrayList<ResourceCallback<DisplaySettings>> removeNecessaryResourcesLoading(AbstractChart chart,String url);
	
	public abstract Set<String> getNecessaryResourcesLoading(AbstractChart chart);
	public abstract ArrayList<String> getAllResourcesLoading(AbstractChart chart);
	
	/**
	 * Creates a theme property of the given type from its string value.
	 * @return the property, or null if the type is not handled here or a number could not be parsed
	 */
	public ThemeProperty parseProperty(AbstractChart chart, ThemePropertyType propertyType, String key, String value, String chartType, HashMap<String, String> styles) {
		// Stays null for any type not listed below, COLOR included; color properties go through
		// parseColorProperty.
		ThemeProperty p = null;
		if (propertyType == ThemePropertyType.STRING) {
			p = new StringThemeProperty(key, value);
		} else if (propertyType == ThemePropertyType.BOOLEAN) {
			p = new BooleanThemeProperty(key, value);
		} else if (propertyType == ThemePropertyType.NUMBER) {
			// Surrounding whitespace is removed first, so " 12 " parses as 12.
			value = value.trim();
			try {
				double doubleValue;
				if (value.endsWith("%")) {
					// A percent value becomes a fraction: "50%" gives 0.5. Every % sign is
					// stripped, not only the trailing one.
					doubleValue = Double.parseDouble(value.replace("%", "")) / 100;
				} else {
					doubleValue = Double.parseDouble(value);
				}
				p = new NumberThemeProperty(key, doubleValue);
			} catch (NumberFormatException e) {
				// A bad number is logged and p stays null, so the caller gets null instead of an
				// exception.
				logger.error("Wrong format for NumberThemeProperty \"" + key + "\": " + value);
			}
		} else if (propertyType == ThemePropertyType.IMAGE) {
			p = new ImageThemeProperty(key, value);
		} else if (propertyType == ThemePropertyType.SIZE) {
			p = new SizeThemeProperty(chart, key, value);			
		} else if (propertyType == ThemePropertyType.STYLE) {
			// The style property is built from the styles map; value is not used for this type.
			p = new StyleThemeProperty(key, styles);
		}
		
		if (chartType != null && p != null) {
			// The chart type name is upper-cased before lookup, so "bar" and "BAR" resolve alike.
			// Nothing is set when the property is null.
			p.setChartType(ChartType.valueOf(chartType.toUpperCase()));
		}
		return p;
	}
	
	public ColorThemeProperty parseColorProperty(DisplaySettings displaySettings, ThemePropertyType propertyType, String key, String value, ChartType currentChartType, String inheritFrom) {
		ColorThemeProperty p = null;
		
		if (propertyType == ThemePropertyType.COLOR) {
			ThemeColorImpl v = new ThemeColorImpl();
			
			// With no value, the color keeps the default from ThemeColorImpl's constructor.
			if (value != null) {
				v = ThemeColorImpl.fromString(value);
			}
			
			v.setName(key);
			if (inheritFrom != null) {
				ThemeProperty t = displaySettings.getProperty(currentChartType, inheritFrom);
				if (t == null) {
					// The source color is not defined yet, so only its name is recorded for late
					// inheritance.
					p = new ColorThemeProperty(key);
					p.setLateInheritanceFrom(inheritFrom);
				} else {
					if (t instanceof ColorThemeProperty) {
						// The new property is built from the existing color property, and v is
						// replaced by its internal value.
						p = new ColorThemeProperty(key, t);
						v = (ThemeColorImpl)p.getInternalValue();
					} else {
						throw new IllegalArgumentException("Could not inherit ThemeColor \"" + inheritFrom + "\" for color \"" + key + "\", not a ColorThemeProperty!");
					}
				}
			} else {
				p = new ColorThemeProperty(v);
			}
		}
		
		// The property is added to the display settings before it is returned.
		displaySettings.addProperty(p);
		return p;
	}
}
