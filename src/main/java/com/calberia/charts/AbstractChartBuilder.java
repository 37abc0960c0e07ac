package com.calberia.charts;

import com.calberia.charts.DisplaySettings.Origin;
import com.calberia.charts.linechart.LineChart2DBuilder.PatternEntry;
import com.calberia.i18n.Locale;
import com.calberia.layout.ResourceCallback;
import com.calberia.model.adapter.DataAdapter;
import com.calberia.model.adapter.DataAdapterFactory;
import com.calberia.model.adapter.DataAdapterFactory.DataImportType;
import com.calberia.model.adapter.DataOrder;
import com.calberia.model.datatypes.DataModel;
import com.calberia.model.values.RenderingHint;
import com.calberia.themes.ColorGenerationMode;
import com.calberia.themes.ThemeColorImpl;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.builtin.BuiltInDisplaySettingsFactory;
import com.calberia.themes.properties.BooleanThemeProperty;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.themes.properties.ImageThemeProperty;
import com.calberia.themes.properties.NumberThemeProperty;
import com.calberia.themes.properties.SizeThemeProperty;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.themes.properties.StyleThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.ResourceRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds chart configuration. Setters only store values; build and the protected helpers apply them
 * to a chart.
 */
public class AbstractChartBuilder {
    
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

    private static Logger logger = AbstractLoggerFactory.get().create(AbstractChartBuilder.class);

    public static final int DEFAULT_CHART_WIDTH = 650;
    public static final int DEFAULT_CHART_HEIGHT = 400;
    
    private boolean debugMode = false;
    private String theme = "theme_standard_signet.xml";
    private Origin themeOrigin = Origin.BUILT_IN;
    private String palette = "palette_css.xml";
    private Origin paletteOrigin = Origin.BUILT_IN;
    /**
     * Null until set. loadColorScheme then falls back to the theme's PREFERRED_COLOR_SCHEME or the
     * green scheme.
     */
    private String colorScheme = null;
    private Origin colorSchemeOrigin = Origin.BUILT_IN;
    private ArrayList<String> themePartials = new ArrayList<String>();
    private String title = null;
    private TitlePosition titlePosition = TitlePosition.TOP;
    private HorizontalAlignment titleTextAlignment = HorizontalAlignment.LEFT;
    private Image titleImage = null;
    
    private String footerText = null;
    private HorizontalAlignment footerTextAlignment = HorizontalAlignment.LEFT;

    private boolean showLegend = true;
    private LegendPosition legendPosition = LegendPosition.RIGHT;
    /**
     * The list for a position is created on its first addLegendText call, so positions never used
     * have no entry.
     */
    private HashMap<LegendTextPosition, ArrayList<String>> legendTexts = new HashMap<LegendTextPosition, ArrayList<String>>();

    private boolean showPopup = true;
    private String defaultPopupText = null;
    /**
     * Null means never set. A setter exists but no way to reset it to null.
     */
    private Boolean drawValuePoints = null;
    protected Map<String,Object> dataAdapterProps = new HashMap<String, Object>();
    private String dataUrl;
    private Object data;
    /**
     * These statics are shared by all builders and are assigned only by init. build reads
     * resourceRepository when the licensed version is used, so init must run before that.
     */
    protected static ResourceRepository resourceRepository;
    protected static DataAdapter dataAdapter;
    protected static DataAdapterFactory dataAdapterFactory;
    
    private Map<String, PatternEntry> popupTextTitleCache = new HashMap<String, PatternEntry>();
    
    private DataImportType contentType = DataImportType.AUTO_DETECT;
    private boolean highlightPlotArea = true;
    private Locale locale = null;
    
    private boolean automaticDeactivation = true;
    /**
     * Auto-unboxed in build, where it marks the rendering platform as slow. The default is true.
     */
    private Boolean waitForAllResourcesBeforeStartRendering = true;
    private boolean useLicensedVersion = false;
    
    public static final String PROP_XIDENT = "xident";
    public static final String PROP_YIDENT = "yident";
    public static final String PROP_TITLE = "title";
    public static final String PROP_JSONPATH = "jsonPath";
    public static final String CSV_SEPARATOR = "separator";
    public static final String CSV_TITLE_INDEX = "CSV_TITLE_INDEX";
    public static final String CSV_X_VALUE_INDEX = "CSV_X_VALUE_INDEX";
    public static final String CSV_ROW_PROPS = "CSV_ROW_PROPS";
    public static final String DATA_DECIMAL_SEPARATOR = "DATA_DECIMAL_SEPARATOR";
    public static final String CSV_DATA_ORDER = "CSV_DATA_ORDER";
    
    public static final String LICENSE_FILENAME = "CalbeRia.txt";
    
    protected Map<String, Boolean> addToSecAxis = new HashMap<String, Boolean>();
    protected Map<String, RenderingHint> renderingHints = new HashMap<String, RenderingHint>();
    protected Map<Integer, String> valueSetTitles = new HashMap<Integer, String>();
    
    private String[] formattingPatterns;

    protected ArrayList<ThemeProperty> variableCache = new ArrayList<ThemeProperty>();
    
    public static void init(ResourceRepository repo, DataAdapterFactory fact) {
    	resourceRepository = repo;
    	dataAdapterFactory = fact;
    }
    
    /**
     * Applies this builder's rendering settings and locale to the given chart and, if the licensed version is used,
     * requests the license file and passes its content to the chart as license key.
     * @param chart Chart receiving the locale and the license key.
     * @param abstractChart Chart implementation receiving the rendering settings.
     * @param resCallback Callback for display settings.
     */
    public void build(Chart chart, AbstractChart abstractChart, ResourceCallback<DisplaySettings> resCallback) {
        // Applied on every build, before the licensed-version check, so unlicensed builds get
        // these settings too.
        abstractChart.getCurrentRenderingPlatform().setSlow(waitForAllResourcesBeforeStartRendering);
        abstractChart.setAutomaticDeactivation(isAutomaticDeactivation());
        abstractChart.setHighlightPlotArea(isHighlightPlotArea());

        if (getLocale() != null) {
        	chart.setLocale(getLocale());
        }
        
        // Without the licensed version no license file is requested, and resCallback is not used
        // here.
        if (!useLicensedVersion) {
        	return;
        }

        resourceRepository.getResource(LICENSE_FILENAME, new ResourceCallback<String>() {
            @Override
            public void onReceive(String result) {
                try {
                    // Exceptions from setLicenseKey are only printed. A failed request is logged
                    // at debug level. Either way the chart stays without a key and build has
                    // already returned.
                    chart.setLicenseKey(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public <M extends Throwable> void onError(M error) {
                logger.debug("Error while retrieving license file: " + error.getMessage());
            }
        }, false);
    }
    
    public boolean isDebugMode() {
        return debugMode;
    }
    
    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
    }
    
    public String getTheme() {
        return theme;
    }
    
    public void setTheme(String theme) {
        // A null origin leaves the current theme origin as it is.
        setTheme(theme, null);
    }
   
    /**
     * Set the theme to apply to the display.
     * @param theme Filename of the theme to use.
     * @param themeOrigin The origin of the theme. Set to null to leave this configuration value unchaged (default is built-in.)
     */
    public void setTheme(String theme, Origin themeOrigin) {
        this.theme = theme;
        if (themeOrigin != null) {
            this.themeOrigin = themeOrigin;
        }
    }

    public Origin getThemeOrigin() {
        return themeOrigin;
    }

    /**
     * Unlike setTheme(String, Origin), this stores null as given.
     */
    public void setThemeOrigin(Origin themeOrigin) {
        this.themeOrigin = themeOrigin;
    }
   
    /**
     * Applies the given palette definition and the referenced color scheme for this display.
     * Calling this method is the same as calling {@link #setPalette(String, String, Origin, Origin)} with <code>palette</code>,
     * <code>colorScheme</code> and no origins, which leaves the origins unchanged.
     * @param palette Definition of palette and color tonality to apply.
     * @param colorScheme Color scheme reference to use rather than defaults from the <code>palette</code>.
     */
    public void setPalette(String palette, String colorScheme) {
        // Repeats the checks of the four-argument overload so the error messages come from this
        // entry point.
        if (palette == null) {
            logger.error("Ignored setPalette(null, ...).");
        } else if (colorScheme == null) {
            logger.error("You must define a colorScheme when you define a palette! Ignored setPalette.");
        } else {
            setPalette(palette, colorScheme, null, null);
        }
    }
    
    
    /**
     * Applies the given palette definition and the referenced color scheme for this display.
     * @param palette Definition of palette and color tonality to apply.
     * @param colorScheme Color scheme reference to use rather than defaults from the <code>palette</code>.
     * @param paletteOrigin The origin of the palette. Set to null to leave this configuration value unchaged (default is built-in).
     * @param colorSchemeOrigin The origin of the color scheme. Set to null to leave this configuration value unchaged (default is built-in.)
     */
    public void setPalette(String palette, String colorScheme, Origin paletteOrigin, Origin colorSchemeOrigin) {
        // Palette and color scheme are required together. If either is null, only an error is
        // logged and no field changes.
        if (palette == null) {
            logger.error("Ignored setPalette(null, ...).");
        } else if (colorScheme == null) {
            logger.error("You must define a colorScheme when you define a palette! Ignored setPalette.");
        } else {
            this.palette = palette;
            this.colorScheme = colorScheme;
            if (paletteOrigin != null) {
                this.paletteOrigin = paletteOrigin;
            }
            if (colorSchemeOrigin != null) {
                this.colorSchemeOrigin = colorSchemeOrigin;
            }
        }
    }

    public String getPalette() {
        return palette;
    }

    public Origin getPaletteOrigin() {
        return paletteOrigin;
    }

    public void setPaletteOrigin(Origin paletteOrigin) {
        this.paletteOrigin = paletteOrigin;
    }

    public String getColorScheme() {
        return colorScheme;
    }

    /**
     * Sets the color scheme to apply.
     * @param colorScheme Filename of the color scheme to load and apply.
     */
    public void setColorScheme(String colorScheme) {
        // Unlike setPalette, a null scheme is stored here.
        setColorScheme(colorScheme, null);
    }
    
    /**
     * Sets the color scheme to apply.
     * @param colorScheme Filename of the color scheme to load and apply.
     * @param colorSchemeOrigin Optional; set if color scheme is to be loaded from an origin different than the built-in color schemes.
     */
    public void setColorScheme(String colorScheme, Origin colorSchemeOrigin) {
        this.colorScheme = colorScheme;
        if (colorSchemeOrigin != null) {
            this.colorSchemeOrigin = colorSchemeOrigin;
        }
    }

    public Origin getColorSchemeOrigin() {
        return colorSchemeOrigin;
    }

    public void setColorSchemeOrigin(Origin colorSchemeOrigin) {
        this.colorSchemeOrigin = colorSchemeOrigin;
    }

    /**
     * Returns the builder's own list, so changes to it change the builder.
     */
    public ArrayList<String> getThemePartials() {
        return themePartials;
    }
    
    /**
     * Add another partial theme to apply to the display.
     * @param theme Filename of the partial theme to use.
     */
    public void addThemePartial(String theme) {
        themePartials.add(theme);
    }
    
    /**
     * Returns the main (cf. h1) title of this chart.
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * Sets the main (cf. h1) title of this chart. Optional.
     * @param text Text to be used for the title.
     */
    public void setTitle(String text) {
        this.title = text;
    }
    
    /**
     * Sets the main title of this chart. Optional.
     * @param text Text to be used for the title.
     * @param position Where to place the title; may be null.
     */
    public void setTitle(String text, TitlePosition position) {
        this.title = text;
        if (position != null) {
            // A null position keeps the previously set title position.
            setTitlePosition(position);
        }
    }
    
    /**
     * Sets the main title of this chart. Optional.
     * @param text Text to be used for the title.
     * @param position Where to place the title; may be null.
     * @param image Image to be used alongside the text; may be null.
     */
    public void setTitle(String text, TitlePosition position, Image image) {
        this.title = text;
        if (position != null) {
            setTitlePosition(position);
        }
        if (image != null) {
            setTitleImage(image);
        }
    }
    
    /**
     * Sets the main title of this chart. Optional.
     * @param text Text to be used for the title.
     */
    public void setTitleText(String text) {
        // Same effect as setTitle(String).
        this.title = text;
    }
    
    public TitlePosition getTitlePosition() {
        return titlePosition;
    }
    
    public void setTitlePosition(TitlePosition position) {
        this.titlePosition = position;
    }
    
    public Image getTitleImage() {
        return titleImage;
    }
    
    public void setTitleImage(Image image) {
        this.titleImage = image;
    }
    
    public HorizontalAlignment getTitleTextAlignment() {
        return titleTextAlignment;
    }

    public void setTitleTextAlignment(HorizontalAlignment alignment) {
        this.titleTextAlignment = alignment;
    }

    public String getFooterText() {
        return footerText;
    }
    
    public void setFooterText(String text) {
        this.footerText = text;
    }
    
    public HorizontalAlignment getFooterTextAlignment() {
        return footerTextAlignment;
    }

    public void setFooterTextAlignment(HorizontalAlignment alignment) {
        this.footerTextAlignment = alignment;
    }
    
    public boolean isShowLegend() {
        return showLegend;
    }
    
    public void setShowLegend(boolean value) {
        this.showLegend = value;
    }
    
    public LegendPosition getLegendPosition() {
        return legendPosition;
    }
    
    public void setLegendPosition(LegendPosition pos) {
        this.legendPosition = pos;
    }
    
    /**
     * Add some text below the chart.
     * @param text The text to display below the chart.
     */
    public void addLegendText(String text) {
        addLegendText(text, null);
    }
    
    /**
     * Add some text either below or above the chart.
     * @param text The text to display either above or below the chart.
     * @param position Where to display this text; null means below.
     */
    public void addLegendText(String text, LegendTextPosition position) {
        // A null position means BOTTOM, so addLegendText(text) and addLegendText(text, null) add
        // to the same list.
        if (position == null) {
            position = LegendTextPosition.BOTTOM;
        }
        if (!legendTexts.containsKey(position)) {
            legendTexts.put(position, new ArrayList<String>());
        }
        // Texts keep their call order per position, and duplicates are kept.
        legendTexts.get(position).add(text);
    }
    
    public ArrayList<String> getLegendTextForPosition(LegendTextPosition position) {
        // Null if no text was ever added at this position or after clearLegendText. Otherwise this
        // is the builder's own list.
        return legendTexts.get(position);
    }
    
    public void clearLegendText() {
        legendTexts.clear();
    }
    
    public boolean isShowPopup() {
        return showPopup;
    }
    
    public void setShowPopup(boolean useDefaultPopup) {
        this.showPopup = useDefaultPopup;
    }
    
    public String getDefaultPopupText() {
        return defaultPopupText;
    }
    
    /**
     * Enable the default popup and define its text.
     * @param defaultPopupText The text to show as popup text on data points.
     * @param patterns Formatting patterns for the popup text.
     */
    public void setDefaultPopupText(String defaultPopupText, String ... patterns) {
        // With no patterns, varargs passes an empty array, which replaces any patterns set before.
        this.defaultPopupText = defaultPopupText;
        this.setFormattingPatterns(patterns);
        // Turns the popup back on even after setShowPopup(false).
        this.showPopup = true;
    }
    
    /**
     * @return Whether to draw value points, or null if not set.
     */
    public Boolean isDrawValuePoints() {
        return drawValuePoints;
    }
    
    /**
     * Whether to draw value points at all.
     * @param drawValuePoints Whether to draw value points.
     */
    public void setDrawValuePoints(boolean drawValuePoints) {
        this.drawValuePoints = drawValuePoints;
    }

    /**
     * Remote URL of data used to construct this chart.
     */
    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    /**
     * Direct input of chart data content used to construct this chart.
     */
    public void setData(Object data) {
        this.data = data;
    }
    
    /**
     * Decimal separator used in data
     * @param separator to be used; ignored if null
     */
    public void setDecimalSeparator (String  separator) {
    	// Keeps any previously set separator instead of removing it.
    	if (separator != null) {
    		dataAdapterProps.put(DATA_DECIMAL_SEPARATOR, separator);
    	}
    }

    public Object getData() {
        return data;
    }

    public Map<String, PatternEntry> getPopupTextTitleCache() {
        return popupTextTitleCache;
    }

    /**
     * Default = AUTO_DETECT.
     * @param contentType to use instead of auto detected value
     */
    public void setDataImportType(DataImportType contentType) {
        this.contentType = contentType;
    }
    
    public DataImportType getDataImportType() {
        return contentType;
    }

    /**
     * Describes an identifier to be used for reading properties from JSON input.
     * @param index For which resultant X value set this identifier will be used.
     * @param identifier Any JSON key identifier.
     */
    public void setJsonXId(int index, String identifier) {
        // The map is created on first use. It is keyed by index, so calling again with the same
        // index replaces the identifier.
        if (!dataAdapterProps.containsKey(PROP_XIDENT)) {
            dataAdapterProps.put(PROP_XIDENT, new HashMap<Integer, String>());
        }
        Object tmp = dataAdapterProps.get(PROP_XIDENT);
        // dataAdapterProps is protected and the key may hold another type. In that case the
        // identifier is dropped and only an error is logged.
        if (tmp instanceof HashMap<?, ?>) {
            ((HashMap<Integer, String>)tmp).put(index, identifier);
        } else {
            logger.error("Unknown format for .setJsonXId( " + index + ", " + identifier +" )!");
        }
    }
    
    /**
     * Describes an identifier to be used for reading properties from JSON input.
     * @param index For which resultant Y value set this identifier will be used.
     * @param identifier Any JSON key identifier.
     */
    public void setJsonYId(int index, String identifier) {
        if (!dataAdapterProps.containsKey(PROP_YIDENT)) {
            dataAdapterProps.put(PROP_YIDENT, new HashMap<Integer, String>());
        }
        Object tmp = dataAdapterProps.get(PROP_YIDENT);
        // Same rules as setJsonXId, under PROP_YIDENT.
        if (tmp instanceof HashMap<?, ?>) {
            ((HashMap<Integer, String>)tmp).put(index, identifier);
        } else {
            logger.error("Unknown format for .setJsonYId( " + index + ", " + identifier +" )!");
        }
    }
    
    /**
     * Describes an identifier to be used for reading property values from JSON input to utilise as identifiers for value sets.
     * @param identifier Any JSON key identifier in string format.
     */
    public void setJsonTitleId(String identifier) {
        dataAdapterProps.put(PROP_TITLE, identifier);
    }
    
    /**
     * Describes the path to data within a JSON source in stringified format.
     * @param jsonpath Path to the data.
     */
    public void setJsonPath(String jsonpath) {
        dataAdapterProps.put(PROP_JSONPATH, jsonpath);
    }
    
    /**
     * Describes a separator character or string which will be used to separate single values in the source CSV.
     * @param separator A character (or string) to be interpreted as data segment (column) separation.
     */
    public void setCSVSeparator(String separator) {
        dataAdapterProps.put(CSV_SEPARATOR, separator);
    }
    
    /**
     * Describes which segment (column) of each data row (line) is used as value set title.
     * @param index Any integer; counting starts with zero (0).
     */
    public void setCSVTitleIndex(int index) {
        // Stored as a decimal string, for example index 2 becomes "2".
        dataAdapterProps.put(CSV_TITLE_INDEX, "" + index);
    }

    /**
     * Describes whether the CSV source is read by rows or by columns.
     * @param order Describes whether to store each line or each data column separately.
     */
    public void setCSVDataOrder(DataOrder order) {
        dataAdapterProps.put(CSV_DATA_ORDER, order);
    }
    
    /**
     * Describes which segment (column) of each data row (line) of CSV source is used as identifier for series' x values.
     * @param index Any integer; counting starts with zero (0).
     */
    public void setCSVXValuesIndex(int index) {
        // Stored as a decimal string, like the title index.
        dataAdapterProps.put(CSV_X_VALUE_INDEX, "" + index);
    }
    
    /**
     * Adds the data series with the given title to the secondary axis.
     * @param title of the value set (column or row) which should be added to secondary axis.
     */
    public void addToSecAxisByTitle(String title) {
        // Only true is ever stored. removeFromSecAxis deletes the entry rather than storing false.
        addToSecAxis.put(title, true);
    }
    
    /**
     * Removes the data series with the given title from the secondary axis.
     * @param title of the value set (column or row) which should be removed from secondary axis.
     */
    public void removeFromSecAxis(String title) {
        addToSecAxis.remove(title);
    }
    
    /**
     * Describes a {@link RenderingHint} to be attached to a certain data series (value set).
     * @param title of the desired value set.
     * @param renderingHint to be attached.
     */
    public void setRenderingHintByTitle(String title, RenderingHint renderingHint) {
        renderingHints.put(title, renderingHint);
    }
    
    /**
     * Removes the rendering hint for a certain data series (value set)
     * @param title of the desired value set.
     */
    public void removeRenderingHintByTitle(String title) {
        renderingHints.remove(title);
    }
    
    /**
     * Stores a data model and a data model property for the CSV row with the given title.
     * @param rowTitle of the row which holds the props
     * @param dataModel to which the configs / props should be added
     * @param dataModelProp to which to add additional config / props to
     */
    public void setCSVDataSeriesConfig(String rowTitle, DataModel dataModel, String dataModelProp) {
    	// rowTitle and dataModel are required. dataModelProp may be null.
    	if (rowTitle == null) {
    		throw new IllegalArgumentException("rowTitle is required");
    	}
    	if (dataModel == null) {
    		throw new IllegalArgumentException("dataModel is required");
    	}
        // Unchecked cast: CSV_ROW_PROPS must hold a Map<String, Object[]>, otherwise this throws
        // ClassCastException.
        Map<String,Object[]> csvRowProps = (Map<String, Object[]>) dataAdapterProps.get(CSV_ROW_PROPS);
        if (csvRowProps == null) {
            csvRowProps = new HashMap<String, Object[]>();
            dataAdapterProps.put(CSV_ROW_PROPS, csvRowProps);
        }
        // The array is always { dataModel, dataModelProp }, and a second call for the same row
        // title replaces the first.
        csvRowProps.put(rowTitle, new Object[] { dataModel, dataModelProp });
    }

    /**
     * Set number patterns to be used to format popup text.
     * @param formattingPatterns used to format popup text set with {@link #setDefaultPopupText(String, String...)}
     */
    public void setFormattingPatterns(String[] formattingPatterns) {
        this.formattingPatterns = formattingPatterns;
    }
    
    public String[] getFormattingPatterns() {
        return formattingPatterns;
    }
    
    /**
     * Sets a variable color value.
     * @param name of the color to set or overwrite.
     * @param color Color string; if it cannot be parsed as a color, it is taken as the name of a variable to inherit from later.
     */
    public void setColorVariable(String name, String color) {
    	// A null parse result means the string is not a color. It is then kept as the variable
    	// name to inherit from later.
    	ThemeColorImpl c = ThemeColorImpl.fromString(color);
    	ColorThemeProperty cs = new ColorThemeProperty(name);
        if (c == null) {
            cs.setLateInheritanceFrom(color);
        } else {
        	c.setName(name);
            cs.setInternalValue(c);
        }
        // The variable setters only append to variableCache. Setting one name twice keeps both
        // entries in call order.
        variableCache.add(cs);
    }
    
    /**
     * Sets a variable length value by size string like e.g. "10px"
     * @param name of length to set or overwrite.
     * @param size size string.
     */
    public void setSizeVariable(String name, String size) {
        // The second argument is the size string, for example "10px".
        variableCache.add(new SizeThemeProperty(null, name, size));
    }
    
    /**
     * Create a new style property.
     * @param name of the style to set or override.
     * @param styles style definition.
     */
    public void setStyleVariable(final String name, HashMap<String, String> styles) {
        variableCache.add(new StyleThemeProperty(name, styles));
    }

    /**
     * Create a new StringProperty.
     * @param name of the variable
     * @param value of the variable
     */
    public void setStringVariable(final String name, String value) {
        variableCache.add(new StringThemeProperty(name, value));
    }

    /**
     * Create a new NumberProperty.
     * @param name of the valriable
     * @param value of the variable
     */
    public void setNumberVariable (final String name, Number value) {
        variableCache.add(new NumberThemeProperty(name, value));
    }
    
    /**
     * Create a new ImageProperty.
     * @param name of the property
     * @param url of the property
     */
    public void setImageVariable(final String name, String url) {
        variableCache.add(new ImageThemeProperty(name, url));
    }
    
    /**
     * Create a new BooleanProperty.
     * @param name to set (or override).
     * @param value of the property.
     */
    public void setBooleanVariable (final String name, Boolean value) {
        variableCache.add(new BooleanThemeProperty(name, value));
    }

    /**
     * Create a new ImageProperty for the background image.
     * @param url of the background image
     */
    public void setBackgroundImageUrl(String url) {
        // Same as setImageVariable with the name BACKGROUND_IMAGE.
        setImageVariable("BACKGROUND_IMAGE", url);
    }

    /**
     * Whether the plot area is highlighted.
     * Default value is highlighting.
     */
    public boolean isHighlightPlotArea() {
        return highlightPlotArea;
    }

    /**
     * Sets whether the plot area is highlighted.
     * @param highlightPlotArea Whether or not to highlight.
     */
    public void setHighlightPlotArea(boolean highlightPlotArea) {
        this.highlightPlotArea = highlightPlotArea;
    }

    /**
     * Create a new StringProperty for color generation mode.
     * @param mode to set (or override).
     */
    public void setColorGenerationMode(ColorGenerationMode mode) {
        // A null mode throws NullPointerException here.
        variableCache.add(new StringThemeProperty("COLOR_GENERATION_MODE", mode.toString()));
    }
    
    /**
     * Returns the locale used to display localized values.
     */
    public Locale getLocale() {
        return locale;
    }
    
    /**
     * Sets the locale to be used to display localized values.
     * @param locale to set (or override).
     */
    public void setLocale(Locale locale) {
    	// A null locale is logged but still stored. This clears an earlier locale, so build then
    	// skips chart.setLocale.
    	if (locale == null) {
    		logger.error("Could not set locale!");
    	}
        this.locale = locale;
    }
    
    public boolean isAutomaticDeactivation() {
        return automaticDeactivation;
    }
    
    public void setAutomaticDeactivation(boolean automaticDeactivation) {
        this.automaticDeactivation = automaticDeactivation;
    }

    /**
     * Applies the color scheme, either from the built-in color schemes or by requesting it.
     */
    protected void loadColorScheme(Chart chart, ResourceCallback<DisplaySettings> resCallback) {
        // skipped for a non-default palette combined with the default color scheme
        boolean skipColorScheme = !getPalette().equals("palette_css.xml")
                && (getPalette().equals("palette_css.xml") || getColorScheme().equals("color_scheme_green.xml"));
        // The test above dereferences colorScheme whenever the palette is not palette_css.xml, so
        // colorScheme must then be non-null.
        if (!skipColorScheme) {
            String preferredScheme = getColorScheme();
            // With no theme yet, a chosen scheme is only recorded as a theme property (the green
            // default is not recorded) and nothing is loaded: the theme loads it, or its own
            // preferred scheme, when it arrives.
            if (chart.getTheme() == null) {
                if (preferredScheme != null && !"color_scheme_green.xml".equals(preferredScheme)) {
                    chart.addUserDefinedThemeProperty (new StringThemeProperty("PREFERRED_COLOR_SCHEME", preferredScheme));
                }
            } else {
                // Resolution order: the builder's scheme, then the theme's PREFERRED_COLOR_SCHEME,
                // then color_scheme_green.xml.
                if (preferredScheme == null && chart.getTheme() != null && chart.getTheme().getProperty("PREFERRED_COLOR_SCHEME") != null) {
                    preferredScheme = ((StringThemeProperty) chart.getTheme().getProperty("PREFERRED_COLOR_SCHEME")).getValue();
                }
                if (preferredScheme == null) {
                    preferredScheme = "color_scheme_green.xml";
                }
                // A built-in scheme is tried only for the BUILT_IN origin. Any exception from it
                // falls through to the resCallback request.
                boolean preferPredefinedSchemes = Origin.BUILT_IN.equals(getColorSchemeOrigin());
                boolean wasLoaded = false;
                if (preferPredefinedSchemes) {
                    try {
                        DisplaySettings builtInColorScheme = BuiltInDisplaySettingsFactory.create(preferredScheme);
                        chart.setDisplaySettings(builtInColorScheme);
                        wasLoaded = true;
                    } catch (Exception exc) {
                        logger.info("Could not load built-in color scheme " + getColorScheme() + ", trying external... (" + exc.getMessage() + ")") ;
                    }
                }
                if (!wasLoaded) {
                    chart.loadDisplaySettings(preferredScheme, resCallback);
                }
            }
        }
    }
    
    /**
     * Only ever switches the platform to slow, never back. For example, 100 points sets slow and
     * 99 leaves it unchanged.
     */
    protected void checkSlowRenderingPlatform(Chart chart, int valuePointsCount) {
        int valuePointLimitCommonGwt = 100;
        if (valuePointsCount >= valuePointLimitCommonGwt) {
            chart.getCurrentRenderingPlatform().setSlow(true);
            logger.info("Minimizing chart updates/refreshes because value point count exceeds threshold of " + valuePointLimitCommonGwt + " !");
        }
    }

    public void setWaitForAllResourcesBeforeStartRendering(
            boolean waitForAllResourcesBeforeStartRendering) {
        this.waitForAllResourcesBeforeStartRendering = waitForAllResourcesBeforeStartRendering;
    }
    
    public Map<Integer, String> getValueSetTitles()
    {
        return valueSetTitles;
    }
    
    public void addValueSetTitle(Integer setIdx, String title)
    {
        valueSetTitles.put(setIdx, title);
    }
    
    public boolean isUseLicensedVersion() {
        return useLicensedVersion;
    }

    public void setUseLicensedVersion(boolean useLicensedVersion) {
        this.useLicensedVersion = useLicensedVersion;
    }
    
}
