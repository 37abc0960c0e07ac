package com.calberia.util;

import com.google.gwt.user.client.Element;

/**
 * Utility methods for CSS styling.
 *
 */
public class CSSUtil {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * value is a percentage from 0 to 100, for example 40 sets opacity 0.4. The legacy filter
	 * property takes the raw percentage.
	 */
	public static native void setOpacity(Element e, int value) /*-{
		e.style.opacity = value/100;
		e.style.filter = 'alpha(opacity=' + value + ')';
	}-*/;
}
