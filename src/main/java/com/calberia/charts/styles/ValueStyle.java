/*
 * Value style choices for the VALUE category, each holding an alias and a flag marking 3D
 * rendering; only THREE_D and GLASS set that flag.
 */
package com.calberia.charts.styles;

import com.calberia.charts.SRIStyle;

/**
 * <p>
 * The values can have different visual stiles: 3D, Bevled, Glass, Indent and Hollow.
 */
public enum ValueStyle implements ConcreteStyle {
    PLAIN,
    THREE_D(true, "3D"),
    BEVELED,
    GLASS(true),
    INDENT,
	HOLLOW;
    private final String alias;
    private final boolean is3dStyle;
	public String getAlias() {
		return alias;
	}

	/**
	 * Every constructor ends in the two-argument one; this call passes no alias and a false 3D
	 * flag.
	 */
	ValueStyle() {
	    this((String)null);
	}

    ValueStyle(boolean is3dStyle) {
        this(is3dStyle, null);
    }
    
	ValueStyle(String alias) {
	    this(false, alias);
	}

	ValueStyle(boolean is3dStyle, String alias) {
        // A null alias falls back to the constant name, so GLASS gets the alias "GLASS".
        if (alias == null) {
            this.alias = toString();
        } else {
            this.alias = alias;
        }
        this.is3dStyle = is3dStyle;
    }
	
	/**
	 * Either "3d" or "THREE_D" yields THREE_D; null or no match returns null.
	 */
	public static ValueStyle getStyleFromString(String str) {
        if (str != null) {
            for (ValueStyle effect : values()) {
                if (str.equalsIgnoreCase(effect.getAlias()) || str.equalsIgnoreCase(effect.toString())) {
                    return effect;
                }
            }
        }
        return null;
	}

	@Override
	public SRIStyle getSriStyle() {
		return SRIStyle.VALUE;
	}

	public boolean is3dStyle() {
        return is3dStyle;
    }
}
