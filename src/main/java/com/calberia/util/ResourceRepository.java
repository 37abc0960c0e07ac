package com.calberia.util;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.Font;
import com.calberia.fonts.FontBase;
import com.calberia.layout.ResourceCallback;

import java.util.Collection;

/**
 * A repository for resources, that maps URLs to content as strings (typically used for CSS).
 *
 */
public interface ResourceRepository {
	
	/**
	 * Looks up a font by family, style and weight for the given chart.
	 */
	public Font getFont(String family, Font.FontStyle style, boolean bold, AbstractChart chart);
	
	/**
	 * Registers a font family and returns its FontBase.
	 */
	public FontBase addFont(String family);
	
	public Collection<Font> getFonts();
	
	public Font getDefaultFont();
	/**
	 * Get a resource returned as a String (typically used for textual data like CSS or JSON, not binary content).
	 * @param URL Full URL of the resource.
	 * @return Resource as a string.
	 */
	public String getResource(String URL, ResourceCallback<String> onReceive);

	/**
	 * Load a resource with caching defined.
	 *
	 * @param URL URL to get the resource from
	 * @param onReceive if async loading is supported, define this callback
	 * @param cache whether to cache the resource
	 * @return Actual string contents
	 */

	public String getResource(String URL, ResourceCallback<String> onReceive, boolean cache);


	public String getUrlResource(String URL, ResourceCallback<String> onReceive);

	/**
	 * Add a resource to the repository.
	 * @param key Key under which to store.
	 * @param resource Resource to store.
	 */
	public void addResource(String key, String resource);

}
