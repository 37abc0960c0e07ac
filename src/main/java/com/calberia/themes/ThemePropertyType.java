/*
 * Lists the eight kinds of value a theme property can hold.
 */
package com.calberia.themes;

public enum ThemePropertyType {

	STRING, NUMBER, COLOR, IMAGE, SIZE, FONT, STYLE, BOOLEAN

}
