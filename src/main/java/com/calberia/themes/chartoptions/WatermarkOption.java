package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;

import java.util.HashMap;

/**
 * Default implementation of the watermark painted onto charts.
 */
public class WatermarkOption extends ChartOption {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    public static final String ELEMENT_NAME = "com.calberia.context.WatermarkElement";

    private static final Layer DEFAULT_LAYER = Layer.CHART;

    /**
     * This is lower than the grid lines (20) and value points (101).
     */
    private static final int DEFAULT_ZINDEX = 1;

    /** Empty implementation - no execution happening. */
    @Override
    public void executeOption(final ElementImpl element, final AbstractChart chart, final Canvas canvas) {}

    /**
     * Passes the given padding options into the theme, changing the size properties used in layout. The following options are supported:<br>
     * <code>
     * padding, paddingtop, paddingleft, paddingright, paddingbottom
     * </code>
     */
    @Override
    public void setOptions(HashMap<String, String> theOptions) {
        // A null or empty map changes neither z-index, layer nor any padding property.
        if (theOptions == null || theOptions.size() == 0) return;

        setZ(theOptions.get("zindex"));
        setLayer(theOptions.get("layer"));
        // Every padding key is passed even when absent, in which case its value is null. The
        // general padding and the four per-side values are separate properties.
        setThemeProperty(ThemePropertyType.SIZE, "WATERMARK_PADDING", theOptions.get("padding"));
        setThemeProperty(ThemePropertyType.SIZE, "WATERMARK_PADDING_TOP", theOptions.get("paddingtop"));
        setThemeProperty(ThemePropertyType.SIZE, "WATERMARK_PADDING_RIGHT", theOptions.get("paddingright"));
        setThemeProperty(ThemePropertyType.SIZE, "WATERMARK_PADDING_BOTTOM", theOptions.get("paddingbottom"));
        setThemeProperty(ThemePropertyType.SIZE, "WATERMARK_PADDING_LEFT", theOptions.get("paddingleft"));
    }

    /**
     * Returns the name of the element this option is applicable for.
     */
    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    /**
     * Returns the default layer for the option.
     */
    @Override
    public Layer getDefaultLayer() {
        return DEFAULT_LAYER;
    }

    /**
     * Returns the default z-index for the option.
     */
    @Override
    public int getDefaultZIndex() {
        return DEFAULT_ZINDEX;
    }

    public WatermarkOption(ThemeImpl theme) {
        super(theme);

    }
}
