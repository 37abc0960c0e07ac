/*
 * Builds a FontBase from a typeface font index, either through the page's typefacejs parser via
 * JSNI or through JSONSimpleReader. Both paths read the font metrics and bounding box, pass them
 * to init, then turn each entry of the glyphs object into a GlyphImpl registered by put under the
 * first character of its key. The JSNI path reads glyph fields as JSON text, strips quotes with
 * getString, and falls back to 0 or an empty path when a field cannot be read or parsed. The
 * constructor logs how long loading took.
 */
package com.calberia.fonts;

import com.calberia.charts.Font;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.JSONSimpleReader;
import com.calberia.util.Logger;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONValue;

import java.io.IOException;
import java.util.Set;

/**
 * Font implementation, which reads a Typeface.js font index, either through the
 * native JavaScript implementation or by parsing its JSON.
 * <p/>
 */
public class JsFont extends FontBase {
    
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private static final String QUOTATION_MARK = "\"";
    /**
     * Keys of each glyph entry: left extent, right extent, horizontal advance and path string.
     */
    private static final String IDENTIFIER_MIN = "x_min";
    private static final String IDENTIFIER_MAX = "x_max";
    private static final String IDENTIFIER_GAP = "ha";
    private static final String IDENTIFIER_VML = "o";

    private static final Logger logger = AbstractLoggerFactory.get().create(JsFont.class);

    /**
     * Initialize a Font class from a Typeface.js font index.
     *
     * @param jsFontIndexFile use this font for initializing
     * @param useJavaScript   If true the native JavaScript implementation is used to load the font index file.
     * @throws IOException
     */
    public JsFont(String jsFontIndexFile, boolean useJavaScript) throws IOException {
        // The timing covers either path, parsing included.
        long millis = System.currentTimeMillis();
        if (useJavaScript) {
            // Needs the page to provide typefacejs; the parsed object comes back as a TypefaceFont
            // overlay.
            initUsingJavaScript(getFont(jsFontIndexFile));
        } else {
            JSONSimpleReader.JsonObject json = JSONSimpleReader.jsonToMaps(jsFontIndexFile);

            String familyName = json.getString("familyName");
            // A bold weight and an italic style combine into BOLD_ITALIC; any other values leave
            // NORMAL or the single matching style.
            FontStyle typedStyle = TypefaceFont.getTypedStyle(json.getString("cssFontWeight"),
                                                              json.getString("cssFontStyle"));
            double ascender      = json.getDouble("ascender");
            double descender     = json.getDouble("descender");
            double resolution = json.getDouble("resolution");
            double lineHeight = json.getDouble("lineHeight");
            double underlinePosition = json.getDouble("underlinePosition");
            double underlineThickness = json.getDouble("underlineThickness");
            JSONSimpleReader.JsonObject bb = json.getJsonObject("boundingBox");
            double minX = bb.getDouble("xMin");
            double minY = bb.getDouble("yMin");
            double maxX = bb.getDouble("xMax");
            double maxY = bb.getDouble("yMax");

            JSONSimpleReader.JsonObject glyphs = json.getJsonObject("glyphs");

            // init runs before the glyph loop so that fontName and fontStyle are set for the skip
            // log and the timing log.
            init(familyName, typedStyle, ascender, descender, resolution, lineHeight, underlinePosition,
                    underlineThickness, minX, minY, maxX, maxY);

            for (String fileGlyphKey : glyphs.keySet()) {
                JSONSimpleReader.JsonObject fileGlyph = glyphs.getJsonObject(fileGlyphKey);
                // An empty key has no character to register, so it is logged and skipped.
                if (fileGlyphKey.length() < 1) {
                    AbstractLoggerFactory.get().create(getClass())
                            .debug("Skipped glyph " + fileGlyphKey + " with length " + fileGlyphKey.length() + " while " +
                                   "loading " + familyName + " " + typedStyle);
                    continue;
                }
                double fileGlypMinX  = fileGlyph.getDouble(IDENTIFIER_MIN);
                double fileGlypMaxX  = fileGlyph.getDouble(IDENTIFIER_MAX);
                double fileGlyphGapX = fileGlyph.getDouble(IDENTIFIER_GAP);
                String vml           = fileGlyph.getString(IDENTIFIER_VML);
                // A glyph without a path is still registered with an empty string, so it measures
                // by its advance and draws nothing.
                if (vml == null) {
                    vml = "";
                }

                GlyphImpl glyph = new GlyphImpl(fileGlypMinX, fileGlypMaxX, fileGlyphGapX, vml);
                // Only the first character of the key is used; when two keys share a first
                // character, the one put later replaces the other.
                put(fileGlyphKey.charAt(0), glyph);
            }
        }
        long millis2 = System.currentTimeMillis();
        logger.timing("Creation of font " + fontName + " " + fontStyle + " took " + (millis2 - millis) + " ms");
    }

    /**
     * Copies metrics from the parsed overlay, then wraps its glyphs object in a GWT JSONObject to
     * walk the keys.
     */
    private void initUsingJavaScript(TypefaceFont font) {
        init(font.getFontName(), font.getTypedStyle(), font.getAscender(), font.getDescender(),
             font.getResolution(), font.getLineHeight(), font.getUnderlinePosition(),
             font.getUnderlineThickness(),
             font.getBoundingBox().getMinX(), font.getBoundingBox().getMinY(),
             font.getBoundingBox().getMaxX(), font.getBoundingBox().getMaxY());

        // glyphs
        JavaScriptObject glyphs = font.getGlyphs();

        JSONObject glyphsammlung1 = new JSONObject(glyphs);
        for (String glyphKey : (Set<String>) (Set) glyphsammlung1.keySet()) {
            JSONValue glyphValue = glyphsammlung1.get(glyphKey);
            if (glyphKey.length() < 1) {
                AbstractLoggerFactory.get().create(getClass())
                        .debug("Skipped glyph " + glyphKey + " with length " + glyphKey.length() + " while loading " +
                               font.getFontName() + " " + font.getTypedStyle());
                continue;
            }

            // Each glyph value must be a JSON object; any other value type makes this cast throw
            // ClassCastException.
            JSONObject glyph = (JSONObject) glyphValue;
            double xMin = 0;
            double xMax = 0;
            double ha = 0;
            String vml = "";
            // Each field is read in its own try, so one missing or non-numeric field keeps its
            // default of 0 or the empty path without affecting the others.
            try {
                xMin = Double.parseDouble(getString(glyph, IDENTIFIER_MIN));
            } catch (Exception e) {
                // ok
            }
            try {
                xMax = Double.parseDouble(getString(glyph, IDENTIFIER_MAX));
            } catch (Exception e) {
                // ok
            }
            try {
                ha = Double.parseDouble(getString(glyph, IDENTIFIER_GAP));
            } catch (Exception e) {
                // ok
            }
            try {
                vml = getString(glyph, IDENTIFIER_VML);
            } catch (Exception e) {
                // ok
            }

            GlyphImpl glyphImpl = new GlyphImpl(xMin, xMax, ha, vml);
            // Same first-character rule as the JSON path: later keys with the same first character
            // replace earlier ones.
            put(glyphKey.toCharArray()[0], glyphImpl);
        }
    }

    /**
     * Calls the page's typefacejs.parseFont with the index and returns its result as a
     * TypefaceFont overlay.
     */
    private native static TypefaceFont getFont(String jsFontIndexFile) /*-{
        return $wnd.typefacejs.parseFont(jsFontIndexFile);
    }-*/;

    /**
     * JSONValue.toString gives JSON text, so a string value arrives quoted; this removes one pair
     * of surrounding quotes. Example: the text "12.5" with its quotes becomes 12.5, while a number
     * value passes through unchanged. Any exception here is caught by the callers, which then keep
     * their defaults.
     */
    private String getString(JSONObject json, String key) {
        String string = json.get(key).toString();
        if (QUOTATION_MARK.equals(string.substring(0, 1)) &&
            QUOTATION_MARK.equals(string.substring(string.length() - 1, string.length()))) {
            string = string.substring(1, string.length() - 1);
        }
        return string;
    }
}
