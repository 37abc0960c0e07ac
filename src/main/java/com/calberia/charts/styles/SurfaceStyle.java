/*
 * Surface style choices for the SURFACE category; PLAIN and TRANSPARENT take their constant names
 * as alias, while the numbered styles use lowercase aliases such as "style3".
 */
package com.calberia.charts.styles;

import com.calberia.charts.SRIStyle;

/**
 * <p>
 * The various surface styles.
 */
public enum SurfaceStyle implements ConcreteStyle {
	PLAIN,
	STYLE_1("style1"),
	STYLE_2("style2"),
	STYLE_3("style3"),
	STYLE_4("style4"),
	STYLE_5("style5"),
	STYLE_6("style6"),
	STYLE_7("style7"),
	STYLE_8("style8"),
	STYLE_9("style9"),
	TRANSPARENT;

    private final String alias;	
	public String getAlias() {
		return alias;
	}
	
	/**
	 * Without an explicit alias, the alias becomes the constant name, so PLAIN's alias is "PLAIN".
	 */
	SurfaceStyle() {
	    this.alias = toString();
	}

	SurfaceStyle(String alias) {
        this.alias = alias;
    }
	
	/**
	 * Both "style3" and "STYLE_3" resolve to STYLE_3; null or an unknown string returns null.
	 */
	public static SurfaceStyle getStyleFromString(String str) {
        if (str != null) {
            for (SurfaceStyle effect : values()) {
                if (str.equalsIgnoreCase(effect.getAlias()) || str.equalsIgnoreCase(effect.toString())) {
                    return effect;
                }
            }
        }
        return null;
	}

	@Override
	public SRIStyle getSriStyle() {
		return SRIStyle.SURFACE;
	}
}
