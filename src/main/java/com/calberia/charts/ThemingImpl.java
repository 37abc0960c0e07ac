/*
 * Holds the presentation settings of one chart: title text, image, position and alignment; legend
 * visibility, position and extra texts; background image; footer; marker flag; labels; popup text
 * template; and one concrete style per SRIStyle key. Most setters only store their value, but the
 * setTitle overloads also switch the title on and setFooterText also switches the footer on. The
 * getters for labels, styles and legend text lists hand out the internal collections themselves,
 * so callers that modify what they receive change this theming directly.
 */
package com.calberia.charts;

import com.calberia.charts.styles.ConcreteStyle;
import com.calberia.context.Label;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemingImpl implements Theming {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private final AbstractChart chart;

    // ///////////////////////////
    // application parameters
    // ///////////////////////////

    // title
    private boolean showTitle;
    private String title;
    private Image titleImage;
    /**
     * The title defaults to the top of the chart, left aligned, and is hidden until showTitle is
     * set.
     */
    private TitlePosition titlePosition = TitlePosition.TOP;
    private HorizontalAlignment titleTextAlignment = HorizontalAlignment.LEFT;

    // legend
    private boolean showLegend;
    private LegendPosition legendPosition = LegendPosition.RIGHT;
    /**
     * Maps each legend text position to its texts in insertion order; a position's list is created
     * on the first addLegendText for it, so positions never used have no entry.
     */
    private Map<LegendTextPosition, List<String>> legendTexts;
    private Image backgroundImage;

    // footer
    private boolean showFooter;
    private String footerText;
    private HorizontalAlignment footerTextAlignment = HorizontalAlignment.CENTER;

    private boolean showMarker;
    private ArrayList<Label> labels = new ArrayList<Label>();

    /**
     * Popup templates with dollar placeholders; the XY form names the x value before the y value,
     * the YX form the reverse, and the XY form is the initial default.
     */
    public static final String defaultPopupTextXY = "$valueSetTitle, $valueX: $valueY";
    public static final String defaultPopupTextYX = "$valueSetTitle, $valueY: $valueX";
    private String defaultPopupText = defaultPopupTextXY;

    /**
     * At most one style per SRIStyle constant, because addStyle puts under the style's own key.
     */
    private EnumMap<SRIStyle, ConcreteStyle> styles = new EnumMap<SRIStyle, ConcreteStyle>(SRIStyle.class);

    public ThemingImpl(AbstractChart chart) {
        this.chart = chart;
        legendTexts = new HashMap<LegendTextPosition, List<String>>();
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    /**
     * The three shorter overloads all delegate to the four-argument form, so each of them shows
     * the title and sets its position, defaulting to TOP when none is passed.
     */
    public void setTitle(String title) {
        setTitle(title, TitlePosition.TOP, null);
    }

    public void setTitle(String title, Image titleImage) {
        setTitle(title, TitlePosition.TOP, titleImage);
    }

    public void setTitle(String title, TitlePosition titlePosition) {
        setTitle(title, titlePosition, null);
    }

    public void setTitle(String title, TitlePosition titlePosition, Image titleImage) {
        this.title = title;
        this.showTitle = true;
        this.titlePosition = titlePosition;
        // A null image keeps any image set earlier, so a text-only setTitle call does not drop it;
        // setTitleImage(null) is the way to clear it.
        if (titleImage != null) {
            this.titleImage = titleImage;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitleImage(Image titleImage) {
        this.titleImage = titleImage;
    }

    public Image getTitleImage() {
        return titleImage;
    }

    public void setTitlePosition(TitlePosition titlePosition) {
        this.titlePosition = titlePosition;
    }

    public TitlePosition getTitlePosition() {
        return titlePosition;
    }

    public void setTitleTextAlignment(HorizontalAlignment titleTextAlignment) {
        this.titleTextAlignment = titleTextAlignment;
    }

    public HorizontalAlignment getTitleTextAlignment() {
        return titleTextAlignment;
    }

    public void setLegendPosition(LegendPosition legendPosition) {
        this.legendPosition = legendPosition;
    }

    public LegendPosition getLegendPosition() {
        return legendPosition;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    /**
     * Appends to the list for the position, creating that list on first use; duplicate texts are
     * kept.
     */
    public void addLegendText(String text, LegendTextPosition position) {
        List<String> stringList = legendTexts.get(position);
        if (stringList == null) {
            stringList = new ArrayList<String>();
            legendTexts.put(position, stringList);
        }
        stringList.add(text);
    }

    /**
     * Returns the live list, or null for a position that never received a text or after
     * clearLegendText.
     */
    public List<String> getLegendTexts(LegendTextPosition position) {
        return legendTexts.get(position);
    }

    /**
     * Drops every position's list, so getLegendTexts returns null for all positions afterwards.
     */
    public void clearLegendText() {
        legendTexts.clear();
    }

    public void setBackgroundImage(Image backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Image getBackgroundImage() {
        return backgroundImage;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public String getFooterText() {
        return footerText;
    }

    /**
     * Setting footer text also shows the footer; a later setShowFooter(false) hides it again
     * without removing the text.
     */
    public void setFooterText(String footerText) {
        this.footerText = footerText;
        this.showFooter = true;
    }

    public void setFooterTextAlignment(HorizontalAlignment footerTextAlignment) {
        this.footerTextAlignment = footerTextAlignment;
    }

    public HorizontalAlignment getFooterTextAlignment() {
        return footerTextAlignment;
    }

    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    public boolean isShowMarker() {
        return showMarker;
    }

    public void addLabel(Label label) {
        labels.add(label);
    }

    /**
     * Returns the internal list, so additions made through it are seen by this theming.
     */
    public ArrayList<Label> getLabels() {
        return labels;
    }

    public String getDefaultPopupText() {
        return defaultPopupText;
    }

    public void setDefaultPopupText(String defaultPopupText) {
        this.defaultPopupText = defaultPopupText;
    }

    /*--------------------------------
     * Styles
     --------------------------------*/
    public ConcreteStyle getStyle(SRIStyle style) {
        return styles.get(style);
    }

    /**
     * The key comes from the style itself; adding a second style with the same SRIStyle replaces
     * the first.
     */
    public void addStyle(ConcreteStyle style) {
        styles.put(style.getSriStyle(), style);
    }

    /**
     * Returns the internal map, not a copy.
     */
    public EnumMap<SRIStyle, ConcreteStyle> getStyles() {
        return styles;
    }
}
