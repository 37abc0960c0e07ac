/*
 * Glossy effect choices, each carrying an alias string and reporting the GLOSSY category;
 * getStyleFromString maps an alias or constant name back to its constant.
 */
package com.calberia.charts.styles;

import com.calberia.charts.SRIStyle;

public enum GlossyEffect implements ConcreteStyle {
    GLOSSY_EFFECT_1("glossyEffect1"), 
    GLOSSY_EFFECT_2("glossyEffect2");

    private final String alias;

    public String getAlias() {
        return alias;
    }

    GlossyEffect() {
        this.alias = toString();
    }

    GlossyEffect(String alias) {
        this.alias = alias;
    }

    /**
     * Compares against alias and constant name ignoring case, so "glossyeffect2" finds
     * GLOSSY_EFFECT_2; null or no match returns null.
     */
    public static GlossyEffect getStyleFromString(String str) {
        if (str != null) {
            for (GlossyEffect effect : values()) {
                if (str.equalsIgnoreCase(effect.getAlias()) || str.equalsIgnoreCase(effect.toString())) {
                    return effect;
                }
            }
        }
        return null;
    }

    @Override
    public SRIStyle getSriStyle() {
        return SRIStyle.GLOSSY;
    }
}
