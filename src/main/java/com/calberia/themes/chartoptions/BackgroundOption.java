/*
 * Paints the whole chart with the surrounding-website color, then draws the inner chart background
 * through a RichRectangle and, if one is set, a background image through a RichImage. setOptions
 * passes the option map to the rectangle, writes padding, border, shadow and color values into
 * theme properties, and builds a RichImage only for an "image" sub-option with a non-blank
 * imageurl. executeOption reads those colors back with fallbacks on each draw. When setOptions
 * made no RichImage, one is built on the first draw from the expression text $BACKGROUND_IMAGE and
 * kept for later draws.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.ImageExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.sri.RichImage;
import com.calberia.themes.sri.RichRectangle;

import java.util.HashMap;

/**
 * Draws the background of the chart and the surrounding website area.
 */
public class BackgroundOption extends ChartOption {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    public static final String ELEMENT_NAME = "com.calberia.context.RootElement";

    private static final Layer DEFAULT_LAYER = Layer.BACKGROUND;
    private static final int DEFAULT_ZINDEX = 0;

    private RichImage richImage;
    private final RichRectangle richRectangle;
    
    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public BackgroundOption(final ThemeImpl theme) {
        super(theme);
        // One rectangle renderer is made per option and reused on every draw; its colors are reset
        // before each use.
        this.richRectangle = new RichRectangle(theme);
    }

    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public void executeOption(final ElementImpl element, 
            final AbstractChart chart, final Canvas canvas) {
        // draw background for surrounding website
        canvas.setFillStyle(
                this.getColorSetting("SURROUNDING_WEBSITE_COLOR", ColorExpression.WHITE)
                    .evaluateToColor(this.theme).toString());
        // The fill spans from the origin to the chart's own width and height, so it lies under
        // everything drawn after it, including the rectangle below.
        canvas.fillRect(0.0, 0.0, chart.getWidth(), chart.getHeight());
        
        // the "background" of the inner chart itself based on the theme
        this.richRectangle.setColorExpression(
                this.getColorSetting("BACKGROUND_COLOR", ColorExpression.WHITE));
        // Border and shadow default to transparent, so neither shows unless the theme sets
        // BACKGROUND_BORDER_COLOR or BACKGROUND_SHADOW_COLOR.
        this.richRectangle.setBorderColorExpression(
                this.getColorSetting("BACKGROUND_BORDER_COLOR", ColorExpression.TRANSPARENT));
        this.richRectangle.setShadowColorExpression(
                this.getColorSetting("BACKGROUND_SHADOW_COLOR", ColorExpression.TRANSPARENT));

        // draw the background for the chart using the richRectangle renderer
        this.richRectangle.executeOn(context, element, chart, canvas);
        
        // The RichImage is built here only when setOptions did not already create one; once built
        // it is not rebuilt on later draws.
        if (this.richImage == null) {
            this.richImage = new RichImage(this.theme);
            ImageExpression imageExpr = ImageExpression.create("$BACKGROUND_IMAGE");
            // The image expression is set only when create returns one; otherwise the new
            // RichImage keeps whatever expression it started with.
            if (imageExpr != null) {
                this.richImage.setImageExpression(imageExpr);
            }
        }
        // With no image expression, no image is drawn and only the fill and rectangle appear.
        if (this.richImage.getImageExpression() != null) {
            this.richImage.executeOn(context, element, chart, canvas);
        }
    }

    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public String getElementName() {
        return ELEMENT_NAME;
    }
    
    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public Layer getDefaultLayer() {
        return BackgroundOption.DEFAULT_LAYER;
    }

    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public int getDefaultZIndex() {
        return BackgroundOption.DEFAULT_ZINDEX;
    }

    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public void setOptions(final HashMap<String, String> optionSet) {
        // A null or empty map returns at once, so the rectangle, image and all theme properties
        // keep their current values.
        if(optionSet == null || optionSet.size() == 0) {
            return;
        }

        // The rectangle receives the full map, including the image sub-option keys, not just the
        // keys it uses.
        this.richRectangle.setOptions(optionSet);

        HashMap<String, String> imageSettings = getSubOptions(optionSet, "image");    

        // A blank imageurl, e.g. "  ", trims to "" and creates no RichImage, so the first draw
        // falls back to the $BACKGROUND_IMAGE expression.
        if (imageSettings != null && imageSettings.size() > 0) {
            String imageUrl = imageSettings.get("imageurl");
            if (imageUrl != null && !("".equals(imageUrl.trim()))) {
                this.richImage = new RichImage(this.theme);
                this.richImage.setOptions(imageSettings);
            }
        }
        
        // inner padding
        setThemeProperty(ThemePropertyType.SIZE, "INNER_PADDING", 
                optionSet.get("innerpadding"));

        // top, right, bottom, left:
        setThemeProperty(ThemePropertyType.SIZE, "INNER_PADDING_TOP", 
                optionSet.get("innerpaddingtop"));
        setThemeProperty(ThemePropertyType.SIZE, "INNER_PADDING_RIGHT", 
                optionSet.get("innerpaddingright"));
        setThemeProperty(ThemePropertyType.SIZE, "INNER_PADDING_BOTTOM", 
                optionSet.get("innerpaddingbottom"));
        setThemeProperty(ThemePropertyType.SIZE, "INNER_PADDING_LEFT", 
                optionSet.get("innerpaddingleft"));

        // border and shadow dims
        setThemeProperty(ThemePropertyType.SIZE, "BORDER_WIDTH", 
                optionSet.get("borderwidth"));
        setThemeProperty(ThemePropertyType.SIZE, "SHADOW_SIZE", 
                optionSet.get("shadowsize"));
        
        // These three color keys are the theme property names that executeOption later reads
        // through getColorSetting.
        setThemeProperty(ThemePropertyType.COLOR, "SURROUNDING_WEBSITE_COLOR", 
                optionSet.get("surroundingwebsitecolor"));
        
        setThemeProperty(ThemePropertyType.COLOR, "BACKGROUND_COLOR", 
                optionSet.get("color"));
        setThemeProperty(ThemePropertyType.COLOR, "BACKGROUND_BORDER_COLOR", 
                optionSet.get("bordercolor"));
        setThemeProperty(ThemePropertyType.COLOR, "BACKGROUND_SHADOW_COLOR", 
                optionSet.get("shadowcolor"));
    }
}
