package com.calberia.charts;

/**
 * A Font object describes a font and provides the glyphs and metrics
 * needed to render and measure text. */
public interface Font {

  /**
   * Returns the Glyph for a character. */
  public Glyph getGlyph(Character character);

  /**
   * Returns the smallest rectangle which all glyphs of the font fit into. */
  public BoundingBox getBoundingBox();

  /**
   * Returns the name of the font. */
  public String getName();

  /**
   * Returns the style, which can be NORMAL, BOLD, ITALIC or BOLD_ITALIC */
  public FontStyle getStyle();

  /**
   * Returns the ascender of the font. */
  public double getAscender();

  /**
   * Returns the descender of the font. */
  public double getDescender();

  /**
   * Returns the resolution of the font.
   */
  public double getResolution();

  /**
   * Returns the line-height, i.e. the vertical distance between
   * two rows of the same text. */
  public double getLineHeight();

  /**
   * Returns the offset from the baseline at which an underlined line
   * should be drawn. */
  public double getUnderlinePosition();

  /**
   * Returns the thickness with which an underlined line should be drawn. */
  public double getUnderlineThickness();

  /**
   * Changes the default font. */
  public void setDefaultFont(Font font);

  /**
   * Defines a dimension of a text. */
  public interface Dimension {

    /**
     * Returns the width of the text. */
    public double getWidth();

    /**
     * Returns the height of the text; getBaseline gives where its baseline lies within that
     * height.
     */
    public double getHeight();

    /**
     * Returns a list of external gaps for the text. */
    public double[] getGaps();

    /**
     * Returns the baseline height of the dimension. */
    public double getBaseline();
  }

  /**
   * Returns the dimension of the given text in the given font size. */
  public Dimension getTextDimension(String fontSize, String Text);

  /**
   * Returns a normalized dimension for the text, limited by the given
   * maximum width and height. */
  public Dimension getNormalizedTextDimension(String fontSize, String Text, double maxWidth, double maxHeight);

  /**
   * Defines a bounding box of the font. */
  public interface BoundingBox {

    /**
     * Returns the minimum x value. */
    public double getMinX();

    /**
     * Returns the maximum x value. */
    public double getMaxX();

    /**
     * Returns the minimum y value. */
    public double getMinY();

    /**
     * Returns the maximum y value. */
    public double getMaxY();
  }

  /**
   * Gives where content starts on the left and ends on the right, as two separate coordinates.
   */
  public interface HasInnerSpace {

    public double getContentLeftStart();

    public double getContentRightEnd();
  }

  /**
   * Defines a Glyph, i.e. a character's design.
   */
  public interface Glyph {

    /**
     * Returns the minimum x value of the glyph.
     */
    public double getMin();

    /**
     * Returns the maximum x value of the glyph. */
    public double getMax();

    /**
     * Returns the gap of the glyph. */
    public double getGap();

    /**
     * Returns the vml representation. */
    public String getVml();

    /**
     * Draws the glyph onto the given context. */
    public void draw(Object context);
  }

  /**
   * All the modes supported by fonts.
   */
  public enum Mode {
    /**
     * The text is filled. */
    FILLED,
    /**
     * Only the outline of the text is drawn. */
    STROKED
  }

  /**
   * Describes the style of a font. */
  public enum FontStyle {
    /**
     * Plain style, neither bold nor italic.
     */
    NORMAL,
    BOLD,
    ITALIC,
    /**
     * Bold and italic combined in one style.
     */
    BOLD_ITALIC
  }

  /**
   * Effects that can be applied when text is rendered.
   */
  public enum FontEffect {
    STRONG, CRISP, EMBOSS, ENGRAVE, OUTLINE
  }
}
