package com.calberia.themes;

import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Centralized access to theme storage
 */
public abstract class ThemeFactory {

	/**
	 * Version of these bindings
	 */
	public final static String Version = "1.0.5-null";

	/**
	 * Compile date
	 */
	public final static String BuildDate = "28.02.2013";

	private static List<ThemeProvider> themeProviders = new ArrayList<ThemeProvider>();

	private static List<String> fileNames = new ArrayList<String>();

	/**
	 * This map is static, so every factory instance and subclass shares one map of theme name to
	 * XML text.
	 */
	private static Map<String, String> themes = new HashMap<String, String>();

	private final static Logger logger = AbstractLoggerFactory.get().create(ThemeFactory.class);

	/**
	 * Add a new xml resource to the factory
	 * 
	 * @param themeName
	 *            name the resource is stored under
	 * @param themeXml
	 *            xml text of the theme
	 * @return text of the last resource stored using the given name
	 */
	public String addThemeXml(String themeName, String themeXml) {

		// Storing under an existing name replaces the earlier text and returns it. A new name
		// returns null.
		return themes.put(themeName, themeXml);
	}

	/**
	 * Gets a list of available themes
	 */
	public static List<String> getFileNames() {

		// Returns the shared list itself, so additions made by callers are seen by all users of
		// the factory.
		return fileNames;
	}

	/**
	 * Gets a list of theme data providers registered at this factory
	 */
	public static List<ThemeProvider> getThemeProviders() {

		// Also returns the shared list itself rather than a copy.
		return themeProviders;
	}
}
