/*
 * Slice style choices for the VALUE_SLICE category, each with an alias that getStyleFromString
 * resolves together with the constant name.
 */
package com.calberia.charts.styles;

import com.calberia.charts.SRIStyle;

/**
 * <p>
 * Slice style effects like 3D.
 */
public enum ValueSliceStyle implements ConcreteStyle {
	PLAIN,
	/**
	 * The alias contains a space and lookup compares whole strings, so "3d plain" matches but
	 * "3D_PLAIN" does not.
	 */
	THREE_D("3D"),
	THREE_D_PLAIN("3D plain"),
	BEVELED,
	INDENT;
	
    private final String alias;	
	public String getAlias() {
		return alias;
	}
	
    ValueSliceStyle() {
        this.alias = toString();
    }

    ValueSliceStyle(String alias) {
        this.alias = alias;
    }
	
	/**
	 * Null or an unmatched string returns null rather than throwing.
	 */
	public static ValueSliceStyle getStyleFromString(String str) {
        if (str != null) {
            for (ValueSliceStyle effect : values()) {
                if (str.equalsIgnoreCase(effect.getAlias()) || str.equalsIgnoreCase(effect.toString())) {
                    return effect;
                }
            }
        }
        return null;
	}

	@Override
	public SRIStyle getSriStyle() {
		return SRIStyle.VALUE_SLICE;
	}	
}
