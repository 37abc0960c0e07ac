/*
 * Draws a chart's plot area as a RichRectangle whose fill, border and shadow colors come from
 * theme settings and default to transparent, then draws an image over it if one was set up.
 * setOptions moves padding values into theme properties, copies the color keys into theme
 * properties, hands the rest of the map to the rectangle, and creates a RichImage only for an
 * "image" sub-option with a non-blank imageurl. getElementName picks a different element class
 * when the chart is a PieChart2D.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.PieChart2D;
import com.calberia.context.ElementImpl;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.sri.RichImage;
import com.calberia.themes.sri.RichRectangle;

import java.util.HashMap;

/**
 * Draws the chart area of a chart.
 */
public class ChartAreaOption extends ChartOption {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    public static final String ELEMENT_NAME = "com.calberia.context.linechart.ChartAreaElement";

    private static final Layer DEFAULT_LAYER = Layer.BACKGROUND;
    /**
     * Uses the same default layer as BackgroundOption, with a default z-index of 10 against its 0.
     */
    private static final int DEFAULT_ZINDEX = 10;
    
    private RichImage richImage;
    
    // we use richRectangle for rendering the ChartArea 
    private final RichRectangle richRectangle;
    
    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public ChartAreaOption(final ThemeImpl theme) {
        super(theme);
        // The rectangle renderer is made once and reused; executeOption resets its three colors on
        // each draw.
        this.richRectangle = new RichRectangle(theme);
    }

    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public void executeOption(final ElementImpl element, 
            final AbstractChart chart, final Canvas canvas) {
        this.richRectangle.setColorExpression(this.getColorSetting("CHART_AREA_COLOR", 
                ColorExpression.TRANSPARENT));
        this.richRectangle.setBorderColorExpression(this.getColorSetting("CHART_AREA_BORDER_COLOR", 
                ColorExpression.TRANSPARENT));
        this.richRectangle.setShadowColorExpression(this.getColorSetting("CHART_AREA_SHADOW_COLOR", 
                ColorExpression.TRANSPARENT));
        this.richRectangle.executeOn(context, element, chart, canvas);
        
        // Unlike BackgroundOption there is no fallback image here; an image is drawn only if
        // setOptions created one.
        if (this.richImage != null) {
            this.richImage.executeOn(context, element, chart, canvas);
        }
    }

    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/    
    public String getElementName() {
        // The result depends on the chart held at call time, so the same option can match
        // line-chart or pie-chart area elements.
        if (this.chart instanceof PieChart2D) {
            // This replaces every "linechart" in the name, giving
            // "com.calberia.context.piechart.ChartAreaElement".
            return ELEMENT_NAME.replace("linechart", "piechart");
        }
        
        return ELEMENT_NAME;
    }
    
    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public Layer getDefaultLayer() {
        return ChartAreaOption.DEFAULT_LAYER;
    }

    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public int getDefaultZIndex() {
        return ChartAreaOption.DEFAULT_ZINDEX;
    }

    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public void setOptions(final HashMap<String, String> optionSet) {
        if(optionSet == null || optionSet.size() == 0) {
            return;
        }
        
        // The padding keys are taken out of the caller's map with remove, so the rectangle's
        // setOptions below never sees them; the map passed in is changed.
        this.setThemeProperty(ThemePropertyType.SIZE, "CHART_AREA_PADDING", 
                optionSet.remove("padding")); 
        this.setThemeProperty(ThemePropertyType.SIZE, "CHART_AREA_PADDING_TOP", 
                optionSet.remove("paddingtop"));
        this.setThemeProperty(ThemePropertyType.SIZE, "CHART_AREA_PADDING_RIGHT", 
                optionSet.remove("paddingright"));
        this.setThemeProperty(ThemePropertyType.SIZE, "CHART_AREA_PADDING_BOTTOM", 
                optionSet.remove("paddingbottom"));
        this.setThemeProperty(ThemePropertyType.SIZE, "CHART_AREA_PADDING_LEFT", 
                optionSet.remove("paddingleft"));

        // Color keys are read with get, so they stay in the map and also reach the rectangle.
        this.setThemeProperty(ThemePropertyType.COLOR, "CHART_AREA_COLOR", 
                optionSet.get("color"));
        this.setThemeProperty(ThemePropertyType.COLOR, "CHART_AREA_BORDER_COLOR", 
                optionSet.get("bordercolor"));
        this.setThemeProperty(ThemePropertyType.COLOR, "CHART_AREA_SHADOW_COLOR", 
                optionSet.get("shadowcolor"));
        
        // By now the map holds every key except the five padding keys, image sub-option keys
        // included.
        this.richRectangle.setOptions(optionSet);

        HashMap<String, String> imageSettings = getSubOptions(optionSet, "image");    

        // A missing or blank imageurl, e.g. "", leaves richImage as it was, so an image from an
        // earlier call is kept.
        if (imageSettings != null && imageSettings.size() > 0) {
            String imageUrl = imageSettings.get("imageurl");
            if (imageUrl != null && !("".equals(imageUrl.trim()))) {
                this.richImage = new RichImage(this.theme);
                this.richImage.setOptions(imageSettings);
            }
        }
    }    
}
