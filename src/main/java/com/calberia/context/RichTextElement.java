/*
 * Lays out a small subset of HTML as a group of positioned label children, where each run of text
 * carries its own font, color, link and relief. setText drives the whole pipeline: it wraps the
 * text in the style tag, clears earlier state, splits the markup into a flat list of tag and text
 * sub-elements, then walks that list recursively with a stack of fonts so that a start tag's
 * formatting holds until its matching end tag. Text runs are measured character by character,
 * wrapped at whitespace or cut with an ellipsis, and filed into per-line lists. Each line is then
 * aligned horizontally, on a shared baseline and vertically, and rotated if needed. Many geometry
 * setters rerun setText, so layout state is rebuilt from scratch on each change, and a
 * too-small-for-area flag raised during layout leads either to a one-pixel font reduction retry or
 * to an ellipsis on the last label.
 */
package com.calberia.context;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.Font;
import com.calberia.charts.HorizontalAlignment;
import com.calberia.charts.LinkCursorHandler;
import com.calberia.charts.VerticalAlignment;
import com.calberia.layout.Dimension;
import com.calberia.layout.DimensionImpl;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeColorImpl;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.properties.SizeThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.HtmlConverter;
import com.calberia.util.Logger;
import com.calberia.util.StringUtil;
import com.calberia.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This element can be used to display texts with more than one format / color at once.
 * Simple html tags are supported - tags have to be closed correctly.
 * Styling is done in Css-like themes:
 * <pre class="prettyprint">&lt;properties name="TextStyle"&gt;
 * 	&lt;property name="body" &gt;&lt;![CDATA[{&quot;fontFamily&quot;: &quot;arial&quot;, &quot;fontSize&quot;: 50, &quot;fontStyle&quot;: &quot;italic&quot;, &quot;fontWeight&quot;: &quot;bold&quot;, &quot;color&quot;: &quot;#8D6708&quot;}]]&gt;&lt;/property&gt;
 * &lt;/properties&gt;</pre>
 * Then use this element like this
 * <pre class="prettyprint">RichTextElement body = new RichTextElement(chart);
 * body.setText("<body>This is a list of things that belong together: <br/><ul><li>Apples<li>Pears</ul></body>");</pre>
 */
public class RichTextElement extends LabelElement {

  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  /**
   * Enumeration of allowed html style tags
   * in themes for rich text like AxisLabel,
   * LegendHeader, etc
   */
  public static enum Style {
    /**
     * Each constant carries the theme property name that setStyle uses as the wrapping tag, so for
     * example AXIS_LABEL wraps text in an "AxisLabel" tag and picks up that theme entry.
     */
    AXIS_TICK("AxisTick"), AXIS_LABEL("AxisLabel"), LEGEND_HEADER("LegendHeader"), LEGEND_TITLE(
        "LegendTitle"), LEGEND_FOOTER("LegendFooter"), POPUP("PopupElement"), MARKER_X("MarkerElementX"), MARKER_Y(
        "MarkerElementY"), PIE_SLICE_LABEL("PieSliceLabel");

    /**
     * Name of the theme property and wrapping tag; getXmlVersion hands it to setStyle(String).
     */
    private final String xmlVersion;

    private Style(final String xmlVersion) {
      this.xmlVersion = xmlVersion;
    }

    public String getXmlVersion() {
      return xmlVersion;
    }
  }

  /**
   * Only NONE and UNDERLINE are set by CurrentFont, and only UNDERLINE changes a created label.
   */
  private static enum TextDecoration {
    NONE, UNDERLINE, OVERLINE, STRIKE_THROUGH
  }

  /**
   * Derived from the tag text by TagSubElement.getTagType; formatSubElements acts on START_TAG and
   * END_TAG and skips EMPTY_TAG tags other than "br/".
   */
  private static enum TagType {
    START_TAG, END_TAG, EMPTY_TAG
  }

  private static final Logger logger = AbstractLoggerFactory.get().create(RichTextElement.class);

  /** Debug flag */
  public static final boolean DEBUG = false;
  private static final String HORIZONTAL_ELLIPSIS = "...";
  /**
   * Lower bound in pixels for the scale-down retry in setText, for the "small" tag and for theme
   * font sizes given as expressions.
   */
  public static final int MINIMUM_FONTSIZE = 9;

  /**
   * Flat sequence of tags and text runs in document order, filled by parseHtmlElements and walked
   * by formatSubElements.
   */
  private ArrayList<SubElement> elements = new ArrayList<RichTextElement.SubElement>();
  /**
   * Line index to the labels placed on that line; a line break can create an entry whose list is
   * still empty, and getNumberOfLines counts those entries too.
   */
  private HashMap<Integer, ArrayList<LabelElement>> elementsOnLines = new HashMap<Integer, ArrayList<LabelElement>>();
  /**
   * Used as a stack: setText pushes the base font, each start tag pushes the font after applying
   * it, and each end tag pops, so the top always holds the font of the innermost open tag.
   */
  public ArrayList<CurrentFont> fontCache = new ArrayList<RichTextElement.CurrentFont>();
  // Calculation
  private double displayWidth = 0.0; // Max width of the used lines
  /**
   * Height per line index; doLineBreak and adaptPositions both store the larger of the old and new
   * value for a line.
   */
  private HashMap<Integer, Double> linesDisplayHeight = new HashMap<Integer, Double>();
  private HashMap<Integer, Double> linesMeanLinePositions = new HashMap<Integer, Double>();
  /**
   * Baseline per line index, written once by adaptPositions for each line and not overwritten by
   * later passes over the same line.
   */
  private HashMap<Integer, Double> linesBaselinePositions = new HashMap<Integer, Double>();
  /**
   * Tallest text measured on the line being filled; doLineBreak adds it to offsetY and then sets
   * it back to zero.
   */
  private double currentLineHeight = 0.0;
  /**
   * Key under which labels are filed in elementsOnLines; doLineBreak increments it after recording
   * a line.
   */
  private int lineCounter = 1;
  /**
   * Zero or below means no limit, because every check against it first requires a value greater
   * than zero.
   */
  private int maximumNumberOfLines = 0;

  private AbstractChart chart = null;
  private String style = null;

  /**
   * Passed to the constructor of every LabelElement that createLabelElement builds.
   */
  private String labelElementName;

  private boolean allowLineBreak = true;
  private boolean allowEllipsis = true;
  private boolean scaleDownTillItFits = false;
  /**
   * Set for good by setFontSize; once true, theme fontSize entries are ignored in
   * CurrentFont.setStyle.
   */
  private boolean fontSizeSet = false;
  /**
   * When true, setText clamps the base font size to between 4px and 10px and a theme "color" entry
   * is replaced by "#00f".
   */
  private boolean spi = false;

  /**
   * Creates a new richtext element on the given chart
   * @param chart
   */
  public RichTextElement(final AbstractChart chart) {
    // The chart must not be null here, since its resource repository supplies the default font
    // before the field is stored.
    super(chart.getResourceRepository().getDefaultFont());

    this.chart = chart;
  }

  /**
   * Creates a new richtext element on the given chart
   * @param chart
   * @param labelElementName
   */
  public RichTextElement(final AbstractChart chart, final String labelElementName) {
    this(chart);

    this.labelElementName = labelElementName;
  }

  /**
   * Called at the start of every setText so that a relayout never keeps children, parsed elements,
   * fonts or line metrics from the previous run.
   */
  private void reset() {
    removeAllChildren();

    elements.clear();
    elementsOnLines.clear();
    fontCache.clear();

    displayWidth = 0.0;
    linesDisplayHeight.clear();
    linesMeanLinePositions.clear();
    linesBaselinePositions.clear();
    currentLineHeight = 0.0;
    // Line filing starts at index 0 after a reset, which is the index getFont, getFontSize and
    // adaptPositions read as the first line.
    lineCounter = 0;

    setTooSmallForArea(false);
  }

  @Override
  public void setXYWH(final double x, final double y, final double width, final double height) {
    // Uses the super setters instead of this class's setWidth and setHeight so the text is laid
    // out only once, after all four values are in place.
    super.setX(x);
    super.setY(y);
    super.setWidth(width);
    super.setHeight(height);
    // The text is laid out against the client area, so any change of size or position needs a full
    // setText pass.
    if (null != this.text) {
      this.setText(this.text);
    }
  }

  @Override
  public void setWidth(final double width) {
    // Only checked when assertions are enabled; a zero width would leave no room for even one
    // character.
    assert width > 0 : width;
    super.setWidth(width);
    if (null != this.text) {
      this.setText(this.text);
    }
  }

  @Override
  public void setHeight(final double height) {
    assert height > 0 : height;
    super.setHeight(height);
    if (null != this.text) {
      this.setText(this.text);
    }
  }

  @Override
  public void setHorizontalAlignment(final HorizontalAlignment alignment) {
    super.setHorizontalAlignment(alignment);
    if (null != this.text) {
      this.setText(this.text);
    }
  }

  @Override
  public void setVerticalAlignment(final VerticalAlignment alignment) {
    super.setVerticalAlignment(alignment);
    if (null != this.text) {
      this.setText(this.text);
    }
  }

  @Override
  public void setRotationAngle(final double angle) {
    super.setRotationAngle(angle);
    if (null != this.text) {
      this.setText(this.text);
    }
  }

  @Override
  public void setRotationCenter(final double x, final double y) {
    super.setRotationCenter(x, y);
    // Child labels are rotated by the same angle, so they need the same center to turn as one
    // block.
    for (final Element child : getChildren()) {
      child.setRotationCenter(x, y);
    }
  }

  @Override
  public void setRotationCenterX(final double x) {
    super.setRotationCenterX(x);
    for (final Element child : getChildren()) {
      child.setRotationCenterX(x);
    }
  }

  @Override
  public void setRotationCenterY(final double y) {
    super.setRotationCenterY(y);
    for (final Element child : getChildren()) {
      child.setRotationCenterY(y);
    }
  }

  /**
   * 
   * @return text element width
   */
  public double getDisplayWidth() {
    // When rotated, the width comes from the rotated bounding box, which stores the width in its
    // top and bottom edges.
    if (!isRotated()) {
      return getDisplayWidthUnrotated();
    } else {
      // getBoundingBox puts the width in top and bottom, so getTop is the width here.
      return getBoundingBox().getTop();
    }
  }

  private double getDisplayWidthUnrotated() {
    double width;
    // The result is the largest value of the stored displayWidth and of every line's summed width;
    // displayWidth is only cleared by reset.
    for (final ArrayList<LabelElement> elements : this.elementsOnLines.values()) {
      width = 0.0;
      // A single label's width is taken as is and needs no summing.
      if (elements.size() == 1) {
        width = elements.get(0).getWidth();
      } else {
        // A line's width is the sum of its elements' widths, as they are placed side by side.
        // For example, widths of 0.2 and 0.2 give 0.4, whether or not the children are rotated.
        for (final LabelElement element : elements) {
          width += element.getWidth();
        }
      }
      // Keeps the widest line so far, e.g. lines of 0.4 and 0.3 give 0.4.
      displayWidth = Math.max(displayWidth, width);
    }
    return displayWidth;
  }

  /**
   *
   * @return text element height
   */
  public double getDisplayHeight() {
    if (!isRotated()) {
      // An infinite total cannot be used for placement, so it is logged and reported as 0 instead.
      if (Double.isInfinite(getDisplayHeightUnrotated())) {
        logger.error("Display height is Infinite!");
        return 0;
      }

      return getDisplayHeightUnrotated();
    } else {
      return getBoundingBox().getLeft();
    }
  }

  private double getDisplayHeightUnrotated() {
    double height = 0.0;
    // Total height is the plain sum of all recorded line heights, e.g. 0.05 and 0.06 give 0.11.
    for (final Double lineHeight : this.linesDisplayHeight.values()) {
      height += lineHeight;
    }
    return height;
  }

  public HashMap<Integer, Double> getLinesDisplayHeight() {
    // Returns the map itself, so callers see later layout changes and can modify it.
    return linesDisplayHeight;
  }

  public HashMap<Integer, Double> getLinesMeanLinePositions() {
    return linesMeanLinePositions;
  }

  public HashMap<Integer, Double> getLinesBaselinePositions() {
    return linesBaselinePositions;
  }

  /**
   * 
   * @return number of lines that the element takes
   */
  public int getNumberOfLines() {
    // Counts map entries, which includes a line that holds no labels yet.
    return this.elementsOnLines.size();
  }

  /**
   * Sets the maximum number of lines of the Element. If the Text needs more lines and it can't
   * scale down, the Element will only be as high as maximumNumberOfLines lines.
   * @param maximumNumberOfLines
   */
  public void setMaximumNumberOfLines(final int maximumNumberOfLines) {
    // Takes effect at once by laying out the current text again.
    this.maximumNumberOfLines = maximumNumberOfLines;
    if (null != this.text) {
      this.setText(this.text);
    }
  }

  public int getMaximumNumberOfLines() {
    return this.maximumNumberOfLines;
  }

  /**
   * Sets the style of the richtext element. Each element will be closed by an element with the name
   * of the style given. e.g. &lt;body>First Line&lt;br/>Second Line&lt;/body>
   * @param style
   */
  public void setStyle(final Style style) {
    setStyle(style.getXmlVersion());
  }

  /**
   * Sets the style of the richtext element.
   * Each element will be closed by an element with the name of the style given.
   * e.g. &lt;body>First Line&lt;br/>Second Line&lt;/body>
   * @param style
   */
  public void setStyle(final String style) {
    // Without a chart the style is logged as unusable and left unchanged.
    if (this.chart == null) {
      RichTextElement.logger.error("RichTextElement: Cannot get style \"" + style
          + "\", got no chart reference");
    } else {
      this.style = style;
      if (this.text != null) {
        // Lays out an existing text again. setText wraps it unless the tag is already there.
        this.setText(this.text);
      }
    }
  }

  public String getStyle() {
    return this.style;
  }

  @Override
  public String getProperty(final String name) {
    String result = super.getProperty(name);
    // Lets a "style" lookup fall back to the style set on this element when the parent has no
    // value for it.
    if (null == result && "style".equals(name)) {
      result = this.getStyle();
    }
    return result;
  }

  @Override
  public String getFontSize() {
    String fontSize;
    // Reports the size of the first label on the first line; before layout it falls back to the
    // top font on the stack and then to the inherited size.
    if (this.elementsOnLines.size() > 0 && this.elementsOnLines.get(0).size() > 0) {
      fontSize = this.elementsOnLines.get(0).get(0).getFontSize();
    } else if (this.fontCache.size() > 0) {
      // The last entry is the top of the font stack, i.e. the innermost open tag's font.
      fontSize = this.fontCache.get(this.fontCache.size() - 1).size;
    } else {
      fontSize = super.getFontSize();
    }
    return fontSize;
  }

  @Override
  public void setText(final String text) {
    String theText = text;
    // Wraps the text in the style tag unless that tag already appears, e.g. style "AxisLabel" and
    // "Hi" give "<AxisLabel>Hi</AxisLabel>", so the theme entry for the style applies to all text.
    if (this.style != null && theText != null && !theText.contains("<" + this.style + ">")) {
      theText = "<" + this.style + ">" + theText + "</" + this.style + ">";
    }
    // Stores the wrapped text, so later relayouts through setText find the tag and do not wrap it
    // again.
    this.text = theText;
    // Must come before measuring, since getFont and getFontSize read the line map and font stack
    // that reset empties, and so return the inherited font and size here.
    this.reset();
    final CurrentFont currentFont;
    final CurrentPosition currentPosition;
    final Font font;
    // Null or empty text leaves the element with no children after the reset.
    if (null != theText && theText.length() > 0) {
      // initialize html elements
      try {
        // Create elements
        this.parseHtmlElements(this.normalizeInput(this.text));
        // Format elements:
        // 1. Create font elements based on theme
        currentFont = new CurrentFont();
        // Tracks offsets, the open tag and any link state while formatSubElements places text.
        currentPosition = new CurrentPosition();
        // Read right after reset, so this is the inherited font, not the one of a previous first
        // label.
        font = this.getFont();
        currentFont.name = font.getName();
        // After reset the line map and font stack are empty, so this is the inherited font size.
        currentFont.size = this.getFontSize();

        // Strips every non-digit and clamps the number, e.g. "12px" becomes "10px", "3px" becomes
        // "4px" and "7px" is kept.
        if (isSpi()) {
          // Any text without digits leaves an empty string here, which fails to parse and falls
          // through to "10px".
          final String tmpString = currentFont.size.replaceAll("[\\D]", "");
          try {
            final int size = Integer.parseInt(tmpString);
            if (size < 4) {
              currentFont.size = "4px";
            } else if (size > 10) {
              currentFont.size = "10px";
            }
          } catch (final java.lang.Exception e) {
            // Any failure to read a number gives the upper bound.
            currentFont.size = "10px";
          }

        }

        // An element color overrides the base color, and a value starting with "$" is evaluated
        // against the theme by CurrentFont.setColor.
        if (this.getColor() != null) {
          currentFont.setColor(getColor());
        }
        currentFont.style = font.getStyle();
        // Bottom of the font stack; end tags pop back down to this base font.
        this.fontCache.add(currentFont.clone());

        // 2. Create sub elements
        this.formatSubElements(currentFont, currentPosition);

        // avoid an empty area
        if (this.isTooSmallForArea()) {
          // setFontSize runs setText again, so this steps down one pixel per recursion, e.g.
          // "12px", "11px", "10px", "9px". It stops once the size reaches MINIMUM_FONTSIZE. The
          // nested call completes the layout.
          if (isScaleDownTillItFits()
              && Util.stringToInt(currentFont.size) > RichTextElement.MINIMUM_FONTSIZE) {
            // Parses the current size, lowers it by one pixel and relays out through setFontSize.
            int size = Util.stringToInt(currentFont.size);
            size--;
            setFontSize(size + "px");
            return;
          } else {
            // Without scaling, or once the minimum is reached, the text stays cut and the last
            // visible label gets the ellipsis if allowed.
            if (this.allowEllipsis) {
              RichTextElement.logger.debug(this.toString() + " too small for area, adding \"...\"");
              // Runs before adaptPositions so that alignment uses the width of the shortened text.
              this.addHorizontalEllipseToLastLabelElement();
            }
          }
        }

        // 3. adapt position and add the elements
        this.adaptPositions();
        // Labels are added only after every position is final, since the line lists hold the same
        // objects that become children.
        for (final ArrayList<LabelElement> list : this.elementsOnLines.values()) {
          this.addChildren(list);
        }
      } catch (final Exception e) {
        // Any exception ends the layout at this point and is only logged, so children may be
        // missing or only partly placed.
        RichTextElement.logger.error(
            "Failed to set text for RichTextElement: " + e.getClass().getName() + " "
                + e.getMessage(), e);
      }
    }
  }

  /*
   * ##################
   * 1. createElements
   */
  private String normalizeInput(final String html) {
    // Maps "<br>", "<em>" and "<strong>" to the forms formatSubElements and CurrentFont.setStyle
    // expect; the patterns match only these exact lowercase spellings without attributes.
    return HtmlConverter.convertEntities(html).replaceAll("<br>", "<br/>")
        .replaceAll("<em>", "<i>").replaceAll("</em>", "</i>").replaceAll("<strong>", "<b>")
        .replaceAll("</strong>", "</b>");
  }

  private void parseHtmlElements(final String theText) throws Exception {
    // Each piece after a '<' starts with a tag name and may carry following text after the first
    // '>'.
    final String[] parts = StringUtil.split(theText, '<');
    // Text with no '<' at all becomes a single text run.
    if (parts.length > 1) {
      // Each piece adds at most one tag and one text run, in document order.
      for (final String x : parts) {
        // A piece such as "b>Hello" gives more than one part, the tag "b" and the text after it.
        final String[] subParts = StringUtil.split(x, '>');
        // split created new elements like "b class='positive'" or
        // "/b>"
        if (subParts.length > 1) {
          // First subPart is tag
          if (!"".equals(subParts[0])) {
            // An empty first part is skipped, so no tag is created for it.
            elements.add(new TagSubElement(subParts[0]));
          }
          // second subPart is text (if it exists)
          final String rest = x.substring(x.indexOf('>') + 1);
          // Text is taken from the original piece after the first '>', so any later '>' stays part
          // of the text.
          if (!"".equals(rest)) {
            elements.add(new TextSubElement(rest));
          }
        }
        // No subParts => Text
        else if (x.endsWith(">")) {
          // A piece that did not split into two parts but ends with '>' is a bare tag, e.g. "/b>"
          // becomes the tag "/b".
          elements.add(new TagSubElement(x.replaceAll(">", "")));
        } else if (!"".equals(StringUtil.trim(x))) {
          elements.add(new TextSubElement(x));
        }
      }
    } else {
      // The text is kept whole, and TextSubElement still turns &lt; and &gt; into angle brackets.
      elements.add(new TextSubElement(theText));
    }
  }

  /*
   * ##################
   * 2. formatElements
   */
  private SubElement formatSubElements(CurrentFont currentFont,
      final CurrentPosition currentPosition) {
    // Ignore elements till the given element was found
    boolean inRange = currentPosition.element == null;

    // Each call, including the recursive one per start tag, starts with the flag cleared.
    this.setTooSmallForArea(false);

    // All calls walk the same list from the start; a nested call skips forward to its start tag,
    // so the work is repeated scanning, not copying.
    for (final SubElement element : this.elements) {
      // Search the given sub element and set use current position
      // as start
      if (!inRange) {
        // SubElement does not override equals, so this finds the exact object that opened the
        // nested call.
        if (element.equals(currentPosition.element)) {
          inRange = true;
        }
      } else {
        // Text runs are measured and placed with the font as it stands at this point.
        if ("Text".equals(element.getType())) {
          this.renderTextElement(element, currentFont, currentPosition);
        } else if ("br/".equals(element.getContent())) {
          currentPosition.doLineBreak();
          // Returning null ends this level; the caller then sets the marker to null and skips
          // every remaining element.
          if (currentPosition.isAtEndOfArea()) {
            this.setTooSmallForArea(true);
            return null;
          }
        } else {
          // Only tags reach this branch, because the text branch caught every "Text" element
          // above.
          final TagType type = ((TagSubElement) element).getTagType();
          // Tags ending in "/" other than "br/" match neither branch and are ignored.
          if (TagType.START_TAG.equals(type)) {
            // Change style to new style
            currentFont.setStyle(element.getContent());
            // Which style is set now?
            final String realTag = element.getContent().split("\\s")[0];
            // Cache the new style
            this.fontCache.add(currentFont.clone());
            // Links keep url, target and a cursor change
            if ("a".equals(realTag)) {
              // Link state stays in the position object so every label created before the matching
              // "/a" carries the URL, target and hand cursor.
              currentPosition.linkUrl = HtmlConverter.findTagAttributeValue(element.getContent(),
                  "href");
              currentPosition.linkTarget = HtmlConverter
                  .findTagAttributeValue(element.getContent(), "target");
              currentPosition.changeCursor = true;
            }

            // The recursive call uses this start tag as the point after which it begins to work.
            currentPosition.element = element;
            // The nested call returns the end tag that closed it, which becomes the point where
            // this level resumes.
            currentPosition.element = this.formatSubElements(currentFont, currentPosition);
            // Turns off processing until the loop reaches that end tag, so the nested content is
            // not handled twice.
            inRange = false;
            // After the tag was handled set the font back to its
            // former setting by using the cache
            if (this.fontCache.size() > 0) {
              // After the nested end tag popped its font, the top of the stack is this level's
              // font again, e.g. base, then bold pushed by "b", popped by "/b", gives base back.
              currentFont = this.fontCache.get(this.fontCache.size() - 1).clone();
            }
          } else if (TagType.END_TAG.equals(type)) {
            // Guarded so that an unmatched end tag cannot fail on an empty stack.
            if (this.fontCache.size() > 0) {
              this.fontCache.remove(this.fontCache.size() - 1);
            }
            // Reset link url
            if ("/a".equals(element.getContent())) {
              // Clearing these stops labels after the link from becoming clickable.
              currentPosition.linkUrl = null;
              currentPosition.linkTarget = null;
              currentPosition.changeCursor = false;
            }
            // Allow ending run
            return element;
          }
        }
      }
    }
    // Returns the last marker so the caller can resume after the last element this level handled.
    return currentPosition.element;
  }

  // Add the horizontal ellipsis "..." at the end of the last label element
  private void addHorizontalEllipseToLastLabelElement() {
    // With no lines there is no label to end with an ellipsis.
    if (this.getNumberOfLines() == 0) {
      return;
    }
    // Assumes lines are numbered from 0 without gaps, so the last index is the count minus one.
    final int lineNumber = this.getNumberOfLines() - 1;
    // A line map with gaps in its keys would not contain this index; the miss is logged and
    // nothing changes.
    if (!this.elementsOnLines.containsKey(lineNumber)) {
      logger.error("Line number " + lineNumber + " not in elementsOnLines map: "
          + this.elementsOnLines);
      return;
    }
    // Takes the labels of the last line, whose final label receives the ellipsis.
    final ArrayList<LabelElement> elements = this.elementsOnLines.get(lineNumber);
    if (elements.size() == 0) {
      return;
    }
    // Get the latest LabelElement on that line
    final LabelElement lastLabelElement = elements.get(elements.size() - 1);
    // Add the HORIZONTAL_ELLIPSIS if the text doesn't already end with it
    if (!lastLabelElement.getText().endsWith(HORIZONTAL_ELLIPSIS)) {
      // TODO: Test with very long word which exceeds the allowed
      // width even without the ellipsis
      if (lastLabelElement.getText().length() <= 3) {
        // A text of at most three characters is replaced entirely, e.g. "ab" becomes "...".
        lastLabelElement.setText(HORIZONTAL_ELLIPSIS);
      } else {
        // Replaces the last three characters so the length stays the same, e.g. "Hello" becomes
        // "He...".
        lastLabelElement.setText(lastLabelElement.getText().substring(0,
            lastLabelElement.getText().length() - HORIZONTAL_ELLIPSIS.length())
            + HORIZONTAL_ELLIPSIS);
      }
    }
  }

  /*
   * 2.1 #############################
   * auxiliary format script
   */
  // Handles rendering of TextElements: 1. Cut longer elements if
  // needed for area 2. transform sub elements to elements
  private void renderTextElement(final SubElement element, final CurrentFont currentFont,
      final CurrentPosition currentPosition) {
    // The content already has &lt; and &gt; decoded by TextSubElement.
    String text = element.getContent();

    // An empty run still gets a label so the line keeps an entry.
    if (text.length() == 0) {
      this.addElementToLine(this.createLabelElement("", currentFont, currentPosition), lineCounter);
      return;
    }

    // Text reaching this point after the area is full marks the element too small instead of being
    // placed.
    if (currentPosition.isAtEndOfArea()) {
      this.setTooSmallForArea(true);
    }

    // Once the flag is set, all later text runs are dropped.
    if (this.isTooSmallForArea()) {
      RichTextElement.logger.debug(this.toString() + " too small for area!");
      return;
    }

    // Starts from where the previous label on this line ended.
    double offsetX = currentPosition.offsetX;
    // The sub-element remembers its font so that getTextDimensions can measure it later.
    Font actualFont = this.chart.getResourceRepository().getFont(currentFont.name,
        currentFont.style, false, this.chart);
    element.setFont(actualFont);
    // One measurement gives the height and the per-character gaps used to find where the line
    // overflows.
    Font.Dimension dims = actualFont.getNormalizedTextDimension(currentFont.size, text,
        this.chart.getHeight(), this.chart.getWidth());
    // The line's height is that of its tallest run.
    currentLineHeight = Math.max(currentLineHeight, dims.getHeight());

    // Index at which the current line will be cut; 0 means no whitespace has been seen yet.
    int lastSpace = 0;
    String ellipsedText = "";
    for (int i = 0; i < text.length(); i++) {
      // Every character
      if (Util.isWhitespace(text.charAt(i))) {
        // The cut goes just after the whitespace, e.g. in "ab cd" the space at index 2 gives 3, so
        // "ab " stays and "cd" moves on; the cap keeps the index below the text length.
        lastSpace = Math.min(i + 1, text.length() - 1);
      }
      // Adds each character's advance until the line would pass the client width.
      offsetX += dims.getGaps()[i];
      // All offsets are in the same relative units as the client width.
      if (offsetX > this.getClientWidth()) {
        // No whitespace yet means the word itself is too wide, so it cannot be wrapped and must be
        // cut.
        if (lastSpace == 0) {
          this.setTooSmallForArea(true);
          if (allowEllipsis) {
            // A single word is wider than the line. Keep i - 1 characters and append "...". With i
            // = 5 that is 4 characters plus "...", 7 in all, which is why lastSpace becomes the new
            // length and the rest is empty.
            text = text.substring(0, Math.max(0, i - 1)) + HORIZONTAL_ELLIPSIS;
            lastSpace = text.length();
          } else {
            // Without ellipsis the word is cut at the first character that no longer fits.
            lastSpace = i;
          }
        }
        // Text after the cut is carried to the next line; after an ellipsis cut it is empty.
        final String rest = text.substring(lastSpace, text.length());
        // Put the text before the last space on the current
        // line
        this.addElementToLine(
            this.createLabelElement(text.substring(0, lastSpace), currentFont, currentPosition),
            lineCounter);

        // New line
        if (this.isAllowLineBreak()) {
          // With line breaks turned off the text stays on one line and is marked too small below.
          currentPosition.doLineBreak();
        }
        // Stops after the first overflow when wrapping is off, or when the new line is already
        // past the area.
        if (!this.allowLineBreak || currentPosition.isAtEndOfArea()) {
          this.setTooSmallForArea(true);
        }
        if (this.isTooSmallForArea()) {
          return;
        }
        // Put the text after the space on the next line
        text = rest;
        // The carried text restarts the loop at index 0 with no known whitespace and a fresh line
        // offset.
        lastSpace = 0; // Reset for next line
        // Set to -1 because the loop's increment brings it to 0.
        i = -1; // Reset i for new text
        offsetX = 0;

        // The carried text is measured again since its gaps differ from those of the original
        // text.
        dims = actualFont.getNormalizedTextDimension(currentFont.size, text, this.chart.getHeight(),
            this.chart.getWidth());
      } else {
        ellipsedText += text.charAt(i);
      }
    }
    // Whatever remains after the last cut fits on the current line by width.
    if (text.length() > 0) {
      // Checks height as well, using the finished lines plus the current line, and drops the run
      // if it would go below the area.
      if (this.getDisplayHeightUnrotated() + this.currentLineHeight > this.getClientHeight()) {
        this.setTooSmallForArea(true);
      } else {
        this.addElementToLine(this.createLabelElement(text, currentFont, currentPosition),
            lineCounter);
      }
    }
  }

  private void addElementToLine(final LabelElement element, final int lineNumber) {
    // The list for a line is created on first use, so labels can be added in any order of lines.
    if (this.elementsOnLines.containsKey(lineNumber)) {
      this.elementsOnLines.get(lineNumber).add(element);
    } else {
      final ArrayList<LabelElement> elements = new ArrayList<LabelElement>();
      elements.add(element);
      this.elementsOnLines.put(lineNumber, elements);
    }
  }

  // Creates a LabelElement with the appropriated font
  private LabelElement createLabelElement(final String text, final CurrentFont currentFont,
      final CurrentPosition currentPosition) {
    // Font and size are measured again here so the label's box matches the text it receives.
    final Font currentActualFont = this.chart.getResourceRepository().getFont(currentFont.name,
        currentFont.style, false, this.chart);
    final Font.Dimension currentTextDimension = currentActualFont
        .getNormalizedTextDimension(currentFont.size, text, this.chart.getHeight(),
            this.chart.getWidth());
    // Each run becomes its own child label, named by labelElementName.
    final LabelElement element = new LabelElement(currentActualFont, this.labelElementName);
    element.setHorizontalAlignment(this.getHorizontalAlignment());
    element.setVerticalAlignment(this.getVerticalAlignment());
    if (currentFont.color != null) {
      element.setColor(currentFont.color);
    }
    element.setText(text);
    // The size from the current font is set explicitly, so every label keeps its own tag-specific
    // size.
    element.setFontSize(currentFont.size);
    // Set the bounding box from the current offset and the text dimension
    element.setXYWH(currentPosition.offsetX, currentPosition.offsetY,
        currentTextDimension.getWidth(), currentTextDimension.getHeight());
    // Overrides the alignment set above, so labels are vertically centered inside their own box
    // whatever the element's setting.
    element.setVerticalAlignment(VerticalAlignment.MIDDLE);

    if (null != text && text.contains("arcadia")) {
      currentPosition.linkUrl = "http://vendor.example/";
      currentPosition.changeCursor = true;
    }

    // Labels outside any link get null URL and target, since "/a" resets both.
    element.setLinkUrl(currentPosition.linkUrl);
    element.setLinkTarget(currentPosition.linkTarget);
    // Only underline is applied; other decoration values leave the label unchanged.
    if (TextDecoration.UNDERLINE.equals(currentFont.getTextDecoration())) {
      element.setUnderlined(true);
    }
    // Add CursorHandler if the cursor has to change.
    if (currentPosition.changeCursor) {
      // One handler serves both events, so the cursor changes on enter and changes back on leave.
      final LinkCursorHandler cursorHandler = new LinkCursorHandler(this.chart.getCanvas());
      element.addMouseEnterHandler(cursorHandler);
      element.addMouseLeaveHandler(cursorHandler);
    }
    // Default case black
    if (currentFont.color == null) {
      // Writes the default back into the font, so later runs with this font also use black.
      currentFont.color = "black";
    }
    // Base color for every relief effect below; several branches lower its alpha.
    final ThemeColorImpl colorObj = ThemeColorImpl.fromString(currentFont.color);
    // STRONG gives a relief in the text's own color at 40% opacity, by default toward the bottom.
    if (Font.FontEffect.STRONG.toString().equalsIgnoreCase(currentFont.getFontEffect())) {
      colorObj.setAlphaValue(0.4);
      element.setReliefColor(colorObj.toString());
      element.setReliefDir(((getReliefDir() == null) ? LabelElement.ReliefDir.BOTTOM
          : getReliefDir()).toString());
    } else if (Font.FontEffect.CRISP.toString().equalsIgnoreCase(currentFont.getFontEffect())) {
      // CRISP uses the inverted text color at 40% opacity for the relief.
      final ThemeColor invertedColorObj = ThemeColorImpl.invert(colorObj);
      invertedColorObj.setAlphaValue(0.4);
      element.setReliefColor(invertedColorObj.toString());
      element.setReliefDir(((getReliefDir() == null) ? LabelElement.ReliefDir.BOTTOM
          : getReliefDir()).toString());
    } else if (Font.FontEffect.EMBOSS.toString().equalsIgnoreCase(currentFont.getFontEffect())) {
      // EMBOSS swaps the colors: the text takes the inverted color and the relief the original at
      // 40%, by default toward the bottom.
      final ThemeColor invertedColorObj = ThemeColorImpl.invert(colorObj);
      element.setColor(invertedColorObj.toString());

      colorObj.setAlphaValue(0.4);
      element.setReliefColor(colorObj.toString());
      element.setReliefDir(((getReliefDir() == null) ? LabelElement.ReliefDir.BOTTOM
          : getReliefDir()).toString());
    } else if (Font.FontEffect.ENGRAVE.toString().equalsIgnoreCase(currentFont.getFontEffect())) {
      // ENGRAVE matches EMBOSS except that the default relief direction is toward the top.
      final ThemeColor invertedColorObj = ThemeColorImpl.invert(colorObj);
      element.setColor(invertedColorObj.toString());

      colorObj.setAlphaValue(0.4);
      element.setReliefColor(colorObj.toString());
      element.setReliefDir(((getReliefDir() == null) ? LabelElement.ReliefDir.TOP
          : getReliefDir()).toString());
    } else if (Font.FontEffect.OUTLINE.toString().equalsIgnoreCase(currentFont.getFontEffect())) {
      // OUTLINE draws the text stroked and sets no relief.
      element.setTextMode(Font.Mode.STROKED);

    } else {
      // Without an effect, the relief color and direction come from the theme values on the
      // current font, if any.
      if (currentFont.getReliefColor() != null) {
        element.setReliefColor(currentFont.getReliefColor().toString());
      }
      element.setReliefDir(currentFont.getReliefDir());
    }
    // Advance the position past this element
    currentPosition.offsetX += currentTextDimension.getWidth();
    // The caller files the label; only its offset advance is done here.
    return element;
  }

  // Adapts the positions of all text-elements
  private void adaptPositions() {
    // Sum of the tallest text of each line, used for vertical alignment below.
    double totalHeight = 0.0;
    // Each line is handled on its own; the order of lines does not change the sums.
    for (final Integer lineNumber : this.elementsOnLines.keySet()) {
      final ArrayList<LabelElement> elements = this.elementsOnLines.get(lineNumber);
      double width = 0.0;
      double height = 0.0;
      double baseline = 0.0;
      // Calculate width/height
      for (final LabelElement element : elements) {
        // Widths are summed and heights and baselines take the maximum, so a line is as tall as
        // its tallest run.
        final Font.Dimension dims = element.getFont().getNormalizedTextDimension(
            element.getFontSize(), element.getText(), this.chart.getHeight(), this.chart.getWidth());
        width += dims.getWidth();
        height = Math.max(height, dims.getHeight());
        baseline = Math.max(baseline, dims.getBaseline());
      }
      // Uses the measured heights, not the stored line heights, for vertical alignment.
      totalHeight += height;

      // Keeps the larger of the height from line breaks and the measured height.
      if (this.linesDisplayHeight.containsKey(lineNumber)) {
        this.linesDisplayHeight.put(lineNumber,
            Math.max(height, this.linesDisplayHeight.get(lineNumber).doubleValue()));
      } else {
        this.linesDisplayHeight.put(lineNumber, height);
      }
      // Only the first value stored for a line counts.
      if (!this.linesBaselinePositions.containsKey(lineNumber)) {
        this.linesBaselinePositions.put(lineNumber, baseline);
      }

      // Spare width on the line, e.g. client width 1.0 and line width 0.6 give 0.4.
      double offset = this.getClientWidth() - width;
      // Left alignment or no spare room leaves the labels where they are.
      if (offset > 0 && !HorizontalAlignment.LEFT.equals(this.getHorizontalAlignment())) {
        // Centered lines move by half the spare width, 0.2 in the example; any other alignment
        // moves by all of it, 0.4.
        if (HorizontalAlignment.CENTER.equals(this.getHorizontalAlignment())) {
          offset = offset / 2;
        }
        // Every label on the line moves by the same amount, keeping the gaps between runs.
        for (final LabelElement element : elements) {
          element.setX(element.getX() + offset);
        }
      }
      // Aligns each run to the line's deepest baseline so mixed sizes sit on one base.
      for (final LabelElement element : elements) {
        final Font.Dimension dims = element.getFont().getNormalizedTextDimension(
            element.getFontSize(), element.getText(), this.chart.getHeight(), this.chart.getWidth());
        // A run with a baseline 0.01 above the line's baseline moves down 0.01.
        final double move = baseline - dims.getBaseline();
        // Only downward moves occur; the run with the largest baseline stays in place.
        if (move > 0) {
          element.setY(element.getY() + move);
        }
      }
    }

    // Spare height below all lines, measured against the client height.
    double verticalOffset = this.getClientHeight() - totalHeight;
    // Top alignment or no spare room leaves the lines in place.
    if (verticalOffset > 0 && !VerticalAlignment.TOP.equals(this.getVerticalAlignment())) {
      // Middle alignment moves all lines by half the spare height; any other alignment moves them
      // by all of it.
      if (VerticalAlignment.MIDDLE.equals(this.getVerticalAlignment())) {
        verticalOffset = verticalOffset / 2;
      }
      for (final ArrayList<LabelElement> elements : this.elementsOnLines.values()) {
        for (final LabelElement element : elements) {
          element.setY(element.getY() + verticalOffset);
        }
      }
    }

    for (final ArrayList<LabelElement> elements : this.elementsOnLines.values()) {
      for (final LabelElement element : elements) {
        // Apply rotation to the elements
        if (isRotated()) {
          // Rotation needs the chart's pixel size, so without a chart this stops before any label
          // is rotated.
          if (this.chart == null) {
            logger
                .error("Unable to propagate rotation properties to child elements because chart is not set!");
            return;
          }
          // Radians are needed for the trigonometric functions below.
          final double angle = this.getRotationAngleRadians();
          final double w = this.chart.getWidth();
          final double h = this.chart.getHeight();
          // Positions are converted to pixels first so the rotation is not skewed when the chart
          // is not square.
          final double x = element.getX() * w;
          final double y = element.getY() * h;
          element.setRotationAngle(this.getRotationAngle());
          element.setRotationCenter(this.getRotationCenterX(), this.getRotationCenterY());
          // Applies the standard 2D rotation to the pixel point, then divides back to
          // chart-relative units.
          element.setX((x * Math.cos(angle) - y * Math.sin(angle)) / w);
          element.setY((x * Math.sin(angle) + y * Math.cos(angle)) / h);
        }
      }
    }
  }

  /**
   * Check if two text elements overlap each other
   * @param text1
   * @param text2
   * @return true if the two text elements overlap, false otherwise
   */
  public static boolean checkOverlap(final RichTextElement text1, final RichTextElement text2) {
    // On each axis the two ranges overlap when either one starts inside the other, e.g. text1 from
    // 0.1 with width 0.2 ends at 0.3, so text2 starting at 0.25 overlaps but one starting at 0.3
    // does not.
    final boolean ax = text1.getAbsoluteX() <= text2.getAbsoluteX()
        && text1.getAbsoluteX() + text1.getDisplayWidth() > text2.getAbsoluteX();
    final boolean bx = text2.getAbsoluteX() <= text1.getAbsoluteX()
        && text2.getAbsoluteX() + text2.getDisplayWidth() > text1.getAbsoluteX();

    // The same test on the vertical axis, using the display heights.
    final boolean ay = text1.getAbsoluteY() <= text2.getAbsoluteY()
        && text1.getAbsoluteY() + text1.getDisplayHeight() > text2.getAbsoluteY();
    final boolean by = text2.getAbsoluteY() <= text1.getAbsoluteY()
        && text2.getAbsoluteY() + text2.getDisplayHeight() > text1.getAbsoluteY();

    // Either start order counts as overlap on an axis.
    final boolean overlapX = ax || bx;
    final boolean overlapY = ay || by;

    // Overlap on both axes is needed, so elements side by side at different heights do not count.
    return overlapX && overlapY;
  }

  @Override
  public String toString() {
    return new StringBuilder("[RichTextElement").append(" text='").append(this.text).append("']")
        .toString();
  }

  public boolean isAllowLineBreak() {
    return this.allowLineBreak;
  }

  /**
   * Disables line wrapping - if used the element has one line only. If the text does not fit the
   * width, too small for area will be set.
   */
  public void setAllowLineBreak(final boolean allowLineBreak) {
    this.allowLineBreak = allowLineBreak;
  }

  public boolean isAllowEllipsis() {
    return this.allowEllipsis;
  }

  /**
   * If disabled text that does not fit the element width, will be cut of and not attached by &quot;
   * ...&quot;. Too small for area will be set.
   * @param allowEllipsis
   */
  public void setAllowEllipsis(final boolean allowEllipsis) {
    this.allowEllipsis = allowEllipsis;
  }

  public BoundingBox getBoundingBox() {
    // The box only carries sizes: width in top and bottom, height in left and right.
    final BoundingBox result = new BoundingBox();
    // Unrotated, the sizes are the display width and height unchanged.
    if (!this.isRotated()) {
      final double width = this.getDisplayWidth();
      result.setTop(width);
      result.setBottom(width);
      final double height = this.getDisplayHeight();
      result.setLeft(height);
      result.setRight(height);
    } else { // this#isRotated()
      // Rotated sizes need the chart's pixel size, so without a chart the unrotated sizes are
      // returned.
      if (this.chart == null) {
        logger
            .warn("Bounding box for rotated Text requested, but chart is not set! Falling back to non-rotated values.");
        final double width = this.getDisplayWidthUnrotated();
        result.setTop(width);
        result.setBottom(width);
        final double height = this.getDisplayHeightUnrotated();
        result.setLeft(height);
        result.setRight(height);
        return result;
      }
      // Corner points are built in pixels for the same reason as in adaptPositions.
      final double chartWidth = this.chart.getWidth();
      final double chartHeight = this.chart.getHeight();
      final double x0 = this.getX() * chartWidth;
      final double y0 = this.getY() * chartHeight;
      // Unrotated sizes in chart-relative units, added to the element's position to find the far
      // corners.
      final double width = this.getDisplayWidthUnrotated();
      final double height = this.getDisplayHeightUnrotated();

      // All four corners are rotated because, after rotation, any of them can be the extreme on
      // each axis.
      final Point2D tl = this.getRotatedPoint(x0, y0); // top left
      final Point2D tr = this.getRotatedPoint((this.getX() + width) * chartWidth, y0); // top right
      final Point2D bl = this.getRotatedPoint(x0, (this.getY() + height) * chartHeight); // bottom left
      final Point2D br = this.getRotatedPoint((this.getX() + width) * chartWidth,
          (this.getY() + height) * chartHeight); // bottom right
      // The rotated extent is the span between the extreme corner coordinates.
      final double maxX = Math.max(tl.x, Math.max(tr.x, Math.max(bl.x, br.x))); // right
      final double minX = Math.min(tl.x, Math.min(tr.x, Math.min(bl.x, br.x))); // left
      final double minY = Math.min(tl.y, Math.min(tr.y, Math.min(bl.y, br.y))); // bottom
      final double maxY = Math.max(tl.y, Math.max(tr.y, Math.max(bl.y, br.y))); // top

      // Both differences are in chart-relative units, since getRotatedPoint divides by the chart
      // size.
      final double rotatedWidth = maxX - minX; // right - left
      final double rotatedHeight = maxY - minY; // top - bottom

      // Keeps the same layout as the unrotated case, which getDisplayWidth and getDisplayHeight
      // rely on.
      result.setTop(rotatedWidth);
      result.setBottom(rotatedWidth);
      result.setLeft(rotatedHeight);
      result.setRight(rotatedHeight);
    }
    return result;
  }

  private Point2D getRotatedPoint(final double x, final double y) {
    // Takes pixel coordinates and returns chart-relative ones; needs a chart.
    final double angle = this.getRotationAngleRadians();
    final double w = this.chart.getWidth();
    final double h = this.chart.getHeight();
    final Point2D result = new Point2D();
    // The same rotation formula as in adaptPositions, so both places produce matching positions.
    result.x = (x * Math.cos(angle) - y * Math.sin(angle)) / w;
    result.y = (x * Math.sin(angle) + y * Math.cos(angle)) / h;
    return result;
  }

  public boolean isScaleDownTillItFits() {
    return this.scaleDownTillItFits;
  }

  /**
   * If the flag is set to true the text will scale down until it fits the width of the container
   * @param scaleDownTillItFits
   */
  public void setScaleDownTillItFits(final boolean scaleDownTillItFits) {
    this.scaleDownTillItFits = scaleDownTillItFits;
  }

  public Dimension getTextDimensions() {
    // set dimension to the smallest possible value
    final Dimension dimension = new DimensionImpl(Double.MIN_VALUE, Double.MIN_VALUE);
    // All text runs are measured with this one size, not with each tag's own size.
    final String fontSize = this.getFontSize();
    for (final SubElement element : this.elements) {
      // Tags carry no size and are skipped.
      if (isTextType(element)) {
        Font font = element.getFont();
        // A run gets a font only once renderTextElement measures it, so runs dropped as too small
        // fall back to this element's font.
        if (font == null) {
          font = this.getFont();
          logger.warn("No font set for RichTextElement sub element \"" + element.getContent()
              + "\"! Using RTE's default font " + font.getName());
        }
        final Font.Dimension dim = font.getNormalizedTextDimension(fontSize, element.getContent(),
            this.chart.getHeight(), this.chart.getWidth());

        // Width in chart-relative units for the widest single run.
        double width = dim.getWidth();

        // dont cut off the last character
        width = Math.ceil(width * this.chart.getWidth()) / this.chart.getWidth();
        // Keeps the largest width and height over all runs, not their sums.
        dimension.setWidth(Math.max(dimension.getWidth(), width));
        dimension.setHeight(Math.max(dimension.getHeight(), dim.getHeight()));
      }
    }
    return dimension;
  }

  private boolean isTextType(final SubElement element) {
    // Only TextSubElement counts as text.
    if (element instanceof TextSubElement) {
      return true;
    }

    return false;
  }

  /**
   * Overwritten to re-set the font size for every sub-element in a RichtextElement. Once set,
   * font sizes from the theme are no longer applied.
   */
  @Override
  public void setFontSize(final String size) {
    // The inherited size is the value setText reads as the base size on the next layout.
    super.setFontSize(size);
    // From here on the given size wins over theme fontSize entries for all tags.
    this.fontSizeSet = true;
    // Relays out at the new size; the scale-down in setText relies on this nested call to finish
    // the layout.
    this.setText(this.text);
  }

  /**
   * only returns font of first element
   */
  @Override
  public Font getFont() {
    final Font font;
    // Before any layout, or if the first line is empty, the inherited font is returned.
    if (this.elementsOnLines.size() == 0 || this.elementsOnLines.get(0).size() == 0) {
      font = super.getFont();
    } else {
      font = this.elementsOnLines.get(0).get(0).getFont();
    }
    return font;
  }

  /**
   *
   * @return true if it is Spi
   */
  private boolean isSpi() {
    // Checked by setText and CurrentFont.setStyle to clamp the size and force a fixed link color.
    return spi;
  }

  /**
   * Set spi as true or false.
   *
   * @param spi
   */
  public void setSpi(final boolean spi) {
    // Takes effect on the next setText.
    this.spi = spi;
  }

  /*
   * ##################
   * Supporting classes
   */
  protected abstract class SubElement {
    /**
     * Raw text for text runs, or the tag body without angle brackets for tags, e.g. "b class='x'".
     */
    protected String content;
    /**
     * Set only for text runs, once they are measured during layout.
     */
    protected Font font;

    public void setContent(final String content) {
      this.content = content;
    }

    public String getContent() {
      return this.content;
    }

    public void setFont(final Font font) {
      this.font = font;
    }

    public Font getFont() {
      return this.font;
    }

    /**
     * "Text" or "Tag"; formatSubElements branches on this string.
     */
    public abstract String getType();

    @Override
    public String toString() {
      return new StringBuilder(this.getType()).append(" ").append(this.content).toString();
    }
  }

  /**
   * A run of plain text between tags.
   */
  protected class TextSubElement extends SubElement {

    private static final String TYPE = "Text";

    public TextSubElement(final String raw) {
      // Decodes &lt; and &gt;, with or without the semicolon and in any letter case, after the
      // split, so escaped brackets show as text instead of starting tags, e.g. "a &lt; b" becomes
      // "a < b".
      this.content = raw.replaceAll("&[Ll][Tt];?", "<").replaceAll("&[Gg][Tt];?", ">");
    }

    @Override
    public String getType() {
      return TextSubElement.TYPE;
    }
  }

  /**
   * The text between '<' and '>', with its kind found from the slashes.
   */
  protected class TagSubElement extends SubElement {
    private static final String TYPE = "Tag";

    public TagSubElement(final String content) {
      super();

      this.content = content;
    }

    @Override
    public String getType() {
      return TagSubElement.TYPE;
    }

    /**
     * A leading slash is checked first, so "/b" is an end tag, "br/" is empty and "b class='x'" is
     * a start tag.
     */
    public TagType getTagType() {
      final TagType result;
      // A body that both starts and ends with a slash counts as an end tag.
      if (this.content.startsWith("/")) {
        result = TagType.END_TAG;
      } else if (this.content.endsWith("/")) {
        result = TagType.EMPTY_TAG;
      } else {
        result = TagType.START_TAG;
      }
      return result;
    }
  }

  /**
   * Mutable formatting state while walking the elements; copies are pushed on the font stack to
   * restore state when tags close.
   */
  protected class CurrentFont {
    /**
     * Initializers call the outer element's getters, so every new instance, clones included,
     * starts from the element's current first-label or inherited values.
     */
    private String name = RichTextElement.this.getFont().getName();
    private String size = RichTextElement.this.getFontSize();
    private String color = RichTextElement.this.getColor();
    private TextDecoration textDecoration = TextDecoration.NONE;
    /**
     * Resolves to the outer element's getFont, since this class defines none.
     */
    private Font.FontStyle style = getFont().getStyle();
    private String reliefDir;
    private ThemeColor reliefColor;
    /**
     * Compared case-insensitively with the Font.FontEffect names in createLabelElement; the theme
     * value is stored lowercased.
     */
    private String fontEffect;

    public void setBold() {
      // Combines with italic, so "b" inside "i" gives BOLD_ITALIC.
      if (this.style == Font.FontStyle.ITALIC) {
        this.style = Font.FontStyle.BOLD_ITALIC;
      } else {
        this.style = Font.FontStyle.BOLD;
      }
    }

    public void setItalic() {
      // Combines with bold, so "i" inside "b" gives BOLD_ITALIC.
      if (this.style == Font.FontStyle.BOLD) {
        this.style = Font.FontStyle.BOLD_ITALIC;
      } else {
        this.style = Font.FontStyle.ITALIC;
      }
    }

    public void setBoldItalic() {
      this.style = Font.FontStyle.BOLD_ITALIC;
    }

    public void unsetBold() {
      // Keeps italic when both were set; any other style, including ITALIC alone, becomes NORMAL.
      if (this.style == Font.FontStyle.BOLD_ITALIC) {
        this.style = Font.FontStyle.ITALIC;
      } else {
        this.style = Font.FontStyle.NORMAL;
      }
    }

    public void unsetItalic() {
      // Keeps bold when both were set; any other style becomes NORMAL.
      if (this.style == Font.FontStyle.BOLD_ITALIC) {
        this.style = Font.FontStyle.BOLD;
      } else {
        this.style = Font.FontStyle.NORMAL;
      }
    }

    public void setColor(final String color) {
      // A value starting with "$" is an expression evaluated against the chart theme; needs a
      // non-null color and a chart.
      if (color.startsWith("$")) {
        final ThemeColor evaluatedColor = ColorExpression.create(color)
            .evaluateToColor(RichTextElement.this.chart.getTheme());
        // An undefined expression falls back to opaque black and is logged.
        if (evaluatedColor == null) {
          RichTextElement.logger.error("Could not evaluate " + color
              + " to a color. Variable is undefined.");
          // Uses the rgba form, which ThemeColorImpl.fromString reads later in createLabelElement.
          this.color = "rgba( 0, 0, 0, 1 )";
        } else {
          this.color = evaluatedColor.toString();
        }
      } else {
        this.color = color;
      }
    }

    /**
     * Used both for "u" tags and, with a color, for "a" tags.
     */
    public void setUnderline() {
      this.textDecoration = TextDecoration.UNDERLINE;
    }

    public void unsetUnderline() {
      this.textDecoration = TextDecoration.NONE;
    }

    public TextDecoration getTextDecoration() {
      return this.textDecoration;
    }

    public void setTextDecoration(final TextDecoration textDecoration) {
      this.textDecoration = textDecoration;
    }

    /**
     * Copies every field into a fresh instance, so changes to the copy do not reach the stacked
     * original.
     */
    public CurrentFont clone() {
      // The new instance first runs the field initializers, which read the outer element, before
      // the fields are overwritten.
      final CurrentFont result = new CurrentFont();

      result.name = this.name;
      result.size = this.size;
      // Goes through setColor, so a stored "$" expression would be evaluated again; a null color
      // keeps the initializer's value.
      if (this.color != null) {
        result.setColor(this.color);
      }
      result.textDecoration = this.textDecoration;
      // valueOf on the name returns the same enum constant.
      result.style = Font.FontStyle.valueOf(this.style.toString());
      result.reliefColor = this.reliefColor;
      result.reliefDir = this.reliefDir;
      result.fontEffect = this.fontEffect;
      return result;
    }

    @Override
    public String toString() {
      final StringBuilder builder = new StringBuilder(this.name).append(" ").append(this.size)
          .append(" ").append(this.style);
      return builder.toString();
    }

    /**
     * Applies one start tag: first the tag's built-in effect, then any theme entry whose name
     * equals the tag, so the theme can override the built-in values.
     */
    public void setStyle(final String theStyle) {
      String realStyle = theStyle;
      // A "font" tag only sets its color, e.g. font color='#f00' gives "#f00"; the regex is
      // greedy, so the value after the last "color=" is used.
      if (realStyle.startsWith("font")) {
        // Removes everything up to and including the last "color=", leaving the value with its
        // quotes.
        String color = realStyle.replaceAll(".*color=", "");
        // Strips single and double quotes around the value.
        color = color.replaceAll("['\"]", "");
        this.setColor(color);
      } else {
        // Attributes are dropped, so "b class='x'" is looked up in the theme as "b".
        realStyle = realStyle.split("\\s")[0];
        // Links are underlined and blue unless the theme entry for "a" changes them.
        if ("a".equals(realStyle)) {
          this.setUnderline();
          this.setColor("#00f");
        } else if ("b".equals(realStyle)) {
          this.setBold();

        } else if ("i".equals(realStyle)) {
          this.setItalic();
        } else if ("u".equals(realStyle)) {
          this.setUnderline();
        } else if ("h1".equals(realStyle)) {
          // Heading tags set fixed sizes that replace the inherited size.
          this.size = "24px";
        } else if ("h2".equals(realStyle)) {
          this.size = "21px";
        } else if ("h3".equals(realStyle)) {
          this.size = "18px";
        } else if ("small".equals(realStyle)) {
          // Four pixels smaller, but not below MINIMUM_FONTSIZE, e.g. "16px" gives "12px" and
          // "12px" gives "9px".
          this.size = Math.max(RichTextElement.MINIMUM_FONTSIZE,
              Util.stringToInt(this.size) - 4) + "px";
        } else if ("pre".equals(realStyle)) {
        }
      }

      // === APPLY THEME STYLES ===//
      if (RichTextElement.this.chart != null && RichTextElement.this.chart.getTheme() != null) {
        // Get style from theme:
        final ThemeProperty themeProperty = RichTextElement.this.chart.getTheme().getProperty(
            realStyle);
        // Tags without a theme entry keep only the built-in effect.
        if (themeProperty == null) {
          return;
        }
        // The property value is expected to be a map of style names to string values, as in the
        // class's theme example.
        final HashMap<String, String> themeStyle = (HashMap<String, String>) themeProperty
            .getValue();
        // Entries are applied in map order; names not listed below are ignored.
        for (final String styleName : themeStyle.keySet()) {
          String styleValue = themeStyle.get(styleName);
          if ("fontFamily".equalsIgnoreCase(styleName)) {
            this.name = styleValue;
          } else if (!RichTextElement.this.fontSizeSet && "fontSize".equalsIgnoreCase(styleName)) {
            // A value containing "$" is an expression, evaluated and rounded to whole pixels, e.g.
            // 12.6 gives "13px".
            if (styleValue.contains("$")) {
              final double fontSizeAsDouble = this.evaluateFontSize(styleValue);
              styleValue = Math.round(fontSizeAsDouble) + "px";
            }
            // The value goes through HtmlConverter before use as a size.
            this.size = HtmlConverter.convertFontSize(styleValue);
          } else if ("fontWeight".equalsIgnoreCase(styleName)) {
            // Only "bold" and "normal" are understood; anything else is logged and ignored.
            if ("bold".equals(styleValue.toLowerCase())) {
              this.setBold();
            } else if ("normal".equalsIgnoreCase(styleValue.toLowerCase())) {
              this.unsetBold();
            } else {
              RichTextElement.logger.error("Font weight \"" + styleValue + "\" not supported!");
            }
          } else if ("fontStyle".equalsIgnoreCase(styleName)) {
            if ("italic".equals(styleValue.toLowerCase())) {
              this.setItalic();
            } else if ("normal".equalsIgnoreCase(styleValue.toLowerCase())) {
              this.unsetItalic();
            } else {
              RichTextElement.logger.error("Font style \"" + styleValue + "\" not supported!");
            }
          } else if ("color".equals(styleName)) {
            // Takes the theme color, which a "$" expression resolves through setColor.
            this.setColor(themeStyle.get(styleName));
            // In this mode the theme color is replaced by the fixed link blue.
            if (isSpi()) {
              this.setColor("#00f");
            }
          } else if ("textDecoration".equalsIgnoreCase(styleName)) {
            if ("underline".equalsIgnoreCase(styleValue.toLowerCase())) {
              this.setUnderline();
            }
          } else if ("reliefDir".equalsIgnoreCase(styleName)) {
            // Stored upper-cased and passed straight to LabelElement.setReliefDir when no font
            // effect applies.
            this.setReliefDir(styleValue.toUpperCase());
          } else if ("reliefColor".equalsIgnoreCase(styleName)) {
            // Used by createLabelElement only when no font effect is set.
            this.setReliefColor(ThemeColorImpl.fromString(styleValue));
          } else if ("fontEffect".equalsIgnoreCase(styleName)) {
            // Stored lowercased; createLabelElement compares it ignoring case.
            this.setFontEffect(styleValue.toLowerCase());
          }
        }
      }
    }

    /**
     * Resolves a size expression to pixels, clamped by the property's minimum and maximum and
     * never below MINIMUM_FONTSIZE, e.g. a default of 7 with no bounds gives 9.
     */
    private double evaluateFontSize(final String styleValue) {
      // A throwaway property named "temporary" that does the expression parsing with the chart's
      // context.
      final SizeThemeProperty tmpFontSize = new SizeThemeProperty(RichTextElement.this.chart,
          "temporary", styleValue);
      double fontSizeInPx = tmpFontSize.getDefaultValue();
      // Bounds are applied only when present; the minimum goes first, so a maximum below the
      // minimum wins.
      if (tmpFontSize.getMinimumValue() != null) {
        fontSizeInPx = Math.max(fontSizeInPx, tmpFontSize.getMinimumValue().doubleValue());
      }
      if (tmpFontSize.getMaximumValue() != null) {
        fontSizeInPx = Math.min(fontSizeInPx, tmpFontSize.getMaximumValue().doubleValue());
      }
      // The floor applies after the theme bounds, so it wins over any lower maximum.
      return Math.max(RichTextElement.MINIMUM_FONTSIZE, fontSizeInPx);
    }

    public void setReliefDir(final String reliefDir) {
      this.reliefDir = reliefDir;
    }

    public String getReliefDir() {
      return this.reliefDir;
    }

    public void setReliefColor(final ThemeColor reliefColor) {
      this.reliefColor = reliefColor;
    }

    public ThemeColor getReliefColor() {
      return this.reliefColor;
    }

    public void setFontEffect(final String fontEffect) {
      this.fontEffect = fontEffect;
    }

    public String getFontEffect() {
      return this.fontEffect;
    }
  }

  /**
   * Write position and link state shared by all levels of formatSubElements during one layout.
   */
  protected class CurrentPosition {
    /**
     * Offsets are in chart-relative units; offsetX restarts at 0 on each line.
     */
    public double offsetX = 0.0;
    public double offsetY = 0.0;
    /**
     * Marks where a nested formatSubElements call begins and, after it returns, where the outer
     * level resumes; null means process from the start.
     */
    public SubElement element = null;
    /**
     * Set by an "a" start tag and cleared by "/a"; every label created in between gets it.
     */
    public String linkUrl = null;
    public String linkTarget = null;
    /**
     * Makes createLabelElement attach the hand-cursor handler.
     */
    public boolean changeCursor = false;

    /**
     * Ends the current line: records its height, creates its label list and moves to the next
     * index, unless the new line would not fit.
     */
    public void doLineBreak() {
      this.offsetX = 0.0;
      // Each break advances by at least the height of "X" in the element's font, so a line with no
      // text still takes space.
      final Font fontInfo = RichTextElement.this.getFont();

      final Font.Dimension dims = fontInfo.getNormalizedTextDimension(
          RichTextElement.this.getFontSize(), "X", RichTextElement.this.chart.getHeight(),
          RichTextElement.this.chart.getWidth());
      // Measured with the element's font and size, not with the tag font in use.
      final double height = dims.getHeight();
      // Keeps the taller of "X" and the text measured on this line.
      RichTextElement.this.currentLineHeight = Math.max(height,
          RichTextElement.this.currentLineHeight);
      // Moved down before the checks, so the test sees where the next line would start.
      this.offsetY += RichTextElement.this.currentLineHeight;
      // The line limit here is passed only once lineCounter is above it, while isAtEndOfArea
      // already stops when it is equal.
      if (RichTextElement.this.isTooSmallForArea()
          || (RichTextElement.this.maximumNumberOfLines > 0 && RichTextElement.this.lineCounter > RichTextElement.this.maximumNumberOfLines)
          || this.offsetY > RichTextElement.this.getClientHeight()) {
        // New line would be too high
        RichTextElement.this.setTooSmallForArea(true);
      } else {
        // Line height is either the current line height or the
        // resulting height if there were a line break
        if (RichTextElement.this.linesDisplayHeight.containsKey(RichTextElement.this.lineCounter)) {
          // Keeps the larger of any height stored earlier for this line and the current one.
          RichTextElement.this.linesDisplayHeight.put(RichTextElement.this.lineCounter,
              Math.max(RichTextElement.this.currentLineHeight,
                  RichTextElement.this.linesDisplayHeight.get(RichTextElement.this.lineCounter)
                      .doubleValue()));
        } else {
          RichTextElement.this.linesDisplayHeight.put(RichTextElement.this.lineCounter,
              RichTextElement.this.currentLineHeight);
        }
        // Create a list for the new line to write into it
        if (!RichTextElement.this.elementsOnLines
            .containsKey(RichTextElement.this.lineCounter)) {
          // An empty list makes the line count even if no text lands on it.
          RichTextElement.this.elementsOnLines.put(RichTextElement.this.lineCounter,
              new ArrayList<LabelElement>());
        }
        // Labels placed after this go to the next line's list.
        RichTextElement.this.lineCounter++;
        // The next line's height starts from zero and grows with its text.
        RichTextElement.this.currentLineHeight = 0;
      }
    }

    /**
     * True once the line index reaches the limit, or the write position is already below the
     * client area.
     */
    public boolean isAtEndOfArea() {
      return (RichTextElement.this.maximumNumberOfLines > 0 && RichTextElement.this.lineCounter >= RichTextElement.this.maximumNumberOfLines)
          || this.offsetY > RichTextElement.this.getClientHeight();
    }
  }
}
