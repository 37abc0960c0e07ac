package com.calberia.fonts;

import com.calberia.charts.Font;
import com.google.gwt.core.client.JavaScriptObject;

/**
 * The font index file coded as fixed java types.
 * <p/>
 * See
 * <ul>
 * <li>{@link com.calberia.fonts.JsFont}</li>
 * </ul>
 *
 */
public final class TypefaceFont extends JavaScriptObject {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Overlay types need a protected no-argument constructor; instances come only from
     * typefacejs.parseFont.
     */
    protected TypefaceFont() {
        super();
    }

    /**
     * @return name of the font
     */
    public native String getFontName() /*-{
            return this.familyName;
        }-*/;

    /**
     * @return word representation of font weight.
     */
    public native String getFontWeight() /*-{
             return this.cssFontWeight;
         }-*/;

    /**
     * @return word representation of font style.
     */
    public native String getFontStyle() /*-{
            return this.cssFontStyle;
        }-*/;
    
    /**
     * @return the ascender of the font.
     */
    public native double getAscender() /*-{
            return this.ascender;
        }-*/;
    
    /**
     * @return the descender of the font.
     */
    public native double getDescender() /*-{
            return this.descender;
        }-*/;

    /**
     * @return the resolution of the font.
     */
    public native double getResolution() /*-{
            return this.resolution;
        }-*/;

    /**
     * @return line height
     */
    public native double getLineHeight() /*-{
            return this.lineHeight;
        }-*/;
    
    /**
     * @return underline thickness
     */
    public native double getUnderlineThickness() /*-{
            return  this.underlineThickness;
        }-*/;

    /**
     * @return underline position
     */
    public native double getUnderlinePosition() /*-{
            return this.underlinePosition;
        }-*/;

    /**
     * @return glyph definitions of the font
     */
    public native JavaScriptObject getGlyphs() /*-{
            return this.glyphs;
        }-*/;

    /**
     * @return bounding box of the font
     */
    public native TypefaceBoundingBox getBoundingBox() /*-{
            return this.boundingBox;
        }-*/;

    /**
     * Helper method to transform and return typed style.
     *
     * @param fontWeight weight of the font.
     * @param fontStyle  style of the font.
     * @return FontStyle object.
     */
    public static Font.FontStyle getTypedStyle(String fontWeight, String fontStyle) {
        // Matching is case-insensitive and exact: "bold" with "italic" gives BOLD_ITALIC, while a
        // numeric weight such as "700", or null, stays NORMAL.
        Font.FontStyle style = Font.FontStyle.NORMAL;
        // handle bold
        if ("bold".equalsIgnoreCase(fontWeight)) {
            style = Font.FontStyle.BOLD;
        }
        // handle italic
        if ("italic".equalsIgnoreCase(fontStyle)) {
            if (Font.FontStyle.BOLD == style) {
                style = Font.FontStyle.BOLD_ITALIC;
            } else {
                style = Font.FontStyle.ITALIC;
            }
        }
        return style;
    }

    /**
     * Derives the style from the cssFontWeight and cssFontStyle fields of the parsed font.
     */
    public Font.FontStyle getTypedStyle() {
        return getTypedStyle(getFontWeight(), getFontStyle());
    }
}
