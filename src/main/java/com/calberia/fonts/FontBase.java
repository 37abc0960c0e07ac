/*
 * Holds a font's metrics and glyph table and turns them into measured text sizes. A subclass or
 * caller sets the metrics through the constructor or init and adds glyphs with put. getGlyph
 * resolves each character through this table, an optional fallback font and the space glyph.
 * getTextDimension scales glyph advances and the bounding-box height by the font size and memoizes
 * each result in sizeCache. getNormalizedTextDimension divides a copy of that result by
 * caller-given units.
 */
package com.calberia.fonts;

import com.calberia.charts.Font;
import com.calberia.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for font implementations such as {@link JsFont}.
 * <p/>
 */
public abstract class FontBase implements Font {
    
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Memo of getTextDimension results, keyed by the font size string followed by the text (null
     * text adds nothing); entries are never removed here, and getSizeCache hands out this live
     * map.
     */
    protected Map<String, Dimension> sizeCache = new HashMap<String, Dimension>();

    /**
     * Glyphs by character as added through put; a later put for the same character replaces the
     * earlier one.
     */
    protected Map<Character, GlyphImpl> glyphs = new HashMap<Character, GlyphImpl>();
    /**
     * Font-wide bounding box built in init; its height is the unscaled text height used by
     * getTextDimension.
     */
    protected BoundingBox aabb;
    protected String fontName;
    protected FontStyle fontStyle;
    protected double ascender;
    protected double descender;
    protected double resolution;
    protected double lineHeight;
    protected double underlinePosition;
    protected double underlineThickness;

    /**
     * Glyph put for defaultCharacter; getGlyph consults it only when a defaultFont is set and
     * returns null for the character.
     */
    protected GlyphImpl defaultGlyph;

    /**
     * Optional fallback font asked by getGlyph for characters missing from glyphs; null until
     * setDefaultFont.
     */
    private Font defaultFont;
    /**
     * Static and not final, so a change affects every font instance, and only put calls made after
     * the change set defaultGlyph.
     */
    protected static char defaultCharacter = ' ';

    /**
     * Leaves every metric unset, so a subclass using it must call init before measuring text;
     * JsFont's constructor does this on both of its paths.
     */
    protected FontBase() {
        super();
    }

    public FontBase(String fontName, FontStyle fontStyle, double ascender, double descender, double resolution,
                    double lineHeight, double underlinePosition, double underlineThickness, double minX, double minY,
                    double maxX, double maxY) {
        init(fontName, fontStyle, ascender, descender, resolution, lineHeight, underlinePosition, underlineThickness,
             minX, minY, maxX, maxY);
    }

    /**
     * Stores the metrics and wraps the four extents in an anonymous BoundingBox that captures the
     * final parameters; glyphs and sizeCache are left as they are.
     */
    protected void init(String fontName, FontStyle fontStyle, double ascender, double descender, double resolution,
                        double lineHeight, double underlinePosition, double underlineThickness, final double minX,
                        final double minY, final double maxX, final double maxY) {
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.ascender = ascender;
        this.descender = descender;
        this.resolution = resolution;
        this.lineHeight = lineHeight;
        this.underlinePosition = underlinePosition;
        this.underlineThickness = underlineThickness;
        aabb = new BoundingBox() {

            @Override
            public double getMinX() {
                return minX;
            }

            @Override
            public double getMinY() {
                return minY;
            }

            @Override
            public double getMaxX() {
                return maxX;
            }

            @Override
            public double getMaxY() {
                return maxY;
            }
        };
    }

    /**
     * Registers a glyph; registering the glyph for defaultCharacter (a space) also makes it
     * defaultGlyph.
     */
    public void put(char c, GlyphImpl glyph) {
        if (defaultCharacter == c) {
            this.defaultGlyph = glyph;
        }
        this.glyphs.put(c, glyph);
    }

    /**
     * Resolves a character in this order: own glyph, defaultFont's glyph, defaultGlyph (only while
     * a defaultFont is set), then the space glyph in glyphs; with none of these it throws. An
     * exception thrown by defaultFont.getGlyph is not caught here.
     */
    @Override
    public Glyph getGlyph(Character character) throws IllegalArgumentException {
        Glyph glyph = glyphs.get(character);
        if ((glyph != null)) {
            return glyph;
        } else {
            if (defaultFont != null) {
                Glyph fontGlyph = defaultFont.getGlyph(character);
                if ((fontGlyph != null)) {
                    return fontGlyph;
                } else {
                    if ((defaultGlyph != null)) {
                        return defaultGlyph;
                    }
                }
            }

            // Reached when no defaultFont is set or nothing came back from it, so an unknown
            // character measures and draws like a space.
            Glyph defaultCharGlyph = glyphs.get(defaultCharacter);
            if ((defaultCharGlyph != null)) {
                return defaultCharGlyph;
            }

            throw new IllegalArgumentException(
                    "Character \"" + character + "\" not supported by " + fontName + " font!");
        }
    }

    /**
     * Measures text at a pixel size and caches the result by size plus text. Example with scale
     * 0.01443, bounding box minY -200 and maxY 800, underlinePosition -100, and text "ab" with
     * gaps 500 and 600: the scaled gaps are 7.215 and 8.658, the width is 15.873, and the height
     * is 1000 * 0.01443 + 1.443 = 15.873.
     */
    @Override
    public Dimension getTextDimension(String fontSize, final String text) {
        String cacheKey = fontSize + (text == null ? "" : text);

        Dimension dimension = sizeCache.get(cacheKey);
        if (dimension == null) {
            // Only a literal "px" is removed; any other unit or a non-numeric size makes
            // parseDouble throw NumberFormatException before anything is cached.
            double fs = Double.parseDouble(fontSize.replaceAll("px", ""));

            // Example: fontSize "20px" with resolution 1000 gives scale 0.02 * 0.7215 = 0.01443,
            // so a glyph gap of 500 becomes 7.215.
            double scale = (fs / getResolution()) * 0.7215;

            double totalHeight;
            // Blank text gets zero box height, but the underline step below still applies, so its
            // final height is -underlinePosition * scale.
            if (text == null || StringUtil.trim(text).length() == 0) {
                totalHeight = 0;
            } else {
                totalHeight = (getBoundingBox().getMaxY() - getBoundingBox().getMinY());
            }
            totalHeight *= scale;
            // One scaled advance per character, spaces included; if getGlyph throws for a
            // character, nothing is cached.
            final double[] gaps = new double[text == null ? 0 : text.length()];
            double totalWidth = 0;
            for (int i = 0, l = gaps.length; i < l; i++) {
                gaps[i] = getGlyph(text.charAt(i)).getGap() * scale;
                totalWidth += gaps[i];
            }

            // the underline offset is removed from the height
            totalHeight -= underlinePosition * scale;
            // Baseline is lineHeight plus underlinePosition, scaled; with lineHeight 1300,
            // underlinePosition -100 and scale 0.01443 it is 1200 * 0.01443 = 17.316.
            final double baseline = (lineHeight + underlinePosition) * scale;
            final double width = totalWidth;
            final double height = totalHeight;
            // The result captures these finals and the gaps array itself, so every caller that
            // hits the cache gets the same array.
            dimension = new Dimension() {
                @Override
                public double getWidth() {
                    return width;
                }

                @Override
                public double getHeight() {
                    return height;
                }

                @Override
                public double[] getGaps() {
                    return gaps;
                }

                @Override
                public double getBaseline() {
                    return baseline;
                }
            };
            sizeCache.put(cacheKey, dimension);
        }
        return dimension;
    }

    /**
     * Divides the cached dimension by caller units: width and gaps by unitWidth, height and
     * baseline by unitHeight. Example: width 15.873 with unitWidth 10 gives 1.5873. A unit of zero
     * yields Infinity or NaN under double arithmetic.
     */
    @Override
    public Dimension getNormalizedTextDimension(String fontSize, String text, final double unitHeight,
                                                final double unitWidth) {
        Dimension textDimension = getTextDimension(fontSize, text);
        final double normalizedWidth = textDimension.getWidth() / unitWidth;
        final double normalizedHeight = textDimension.getHeight() / unitHeight;
        // Copies the gaps before dividing so the array held in sizeCache keeps its scaled values.
        final double[] gaps = new double[textDimension.getGaps().length];
        int i = 0;
        for (double gap : textDimension.getGaps()) {
            gaps[i++] = gap;
        }
        final double baseline = textDimension.getBaseline() / unitHeight;
        for (i = 0; i < gaps.length; i++) {
            gaps[i] = gaps[i] / unitWidth;
        }
        return new Dimension() {
            @Override
            public double getWidth() {
                return normalizedWidth;
            }

            @Override
            public double getHeight() {
                return normalizedHeight;
            }

            @Override
            public double[] getGaps() {
                return gaps;
            }

            @Override
            public double getBaseline() {
                return baseline;
            }
        };
    }

    /**
     * Returns the raw underlinePosition in font units, neither scaled nor normalized.
     */
    public double getNormalizedBaseline() {
        return underlinePosition;
    }

    public BoundingBox getBoundingBox() {
        return aabb;
    }

    public String getName() {
        return fontName;
    }

    public FontStyle getStyle() {
        return fontStyle;
    }

    public double getAscender() {
        return ascender;
    }

    public double getDescender() {
        return descender;
    }

    public double getResolution() {
        return resolution;
    }

    @Override
    public double getLineHeight() {
        return lineHeight;
    }

    @Override
    public double getUnderlinePosition() {
        return underlinePosition;
    }

    @Override
    public double getUnderlineThickness() {
        return underlineThickness;
    }

    /**
     * @return internal text dimension Map.
     */
    public Map<String, Dimension> getSizeCache() {
        // Callers get the live map, so clearing it makes the next getTextDimension call measure
        // again.
        return sizeCache;
    }

    /**
     * Takes effect on the next getGlyph call; sizes already in sizeCache keep the widths measured
     * before.
     */
    @Override
    public void setDefaultFont(Font defaultFont) {
        this.defaultFont = defaultFont;
    }

    public Font getDefaultFont() {
        return defaultFont;
    }

}
