/*
 * Supplies a theme's content as a string, looked up by name.
 */
package com.calberia.themes;

public interface ThemeProvider {
	
	public String getThemeAsString(String name);

}
