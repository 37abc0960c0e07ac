/*
 * Collects line-chart options and value sets, then in build() applies them to a LineChart2D and
 * its AbstractChart implementation in a fixed order: common options, theme, palette, color scheme
 * and partials, title and legend settings, and data last. Value sets are kept in an EnumMap keyed
 * by axis identity. They are filled either through the add methods or by a DataAdapter that
 * converts inline data or text fetched from a URL. Apart from a converter returning null, each
 * data path ends in processValueSets, which sets formatters, rendering hints and popup texts,
 * builds the primary and optional secondary axes from the blueprints, and adds the sets to the
 * chart.
 */
package com.calberia.charts.linechart;

import com.calberia.axis.Axis2DBlueprint;
import com.calberia.axis.AxisFactory;
import com.calberia.axis.AxisIdentity;
import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.AbstractChartBuilder;
import com.calberia.charts.BarChart2D;
import com.calberia.charts.BarSubtype;
import com.calberia.charts.ChartException;
import com.calberia.charts.DisplaySettings;
import com.calberia.charts.LegendTextPosition;
import com.calberia.charts.LineChart2D;
import com.calberia.charts.ThemingImpl;
import com.calberia.charts.barchart.BarChart2DBuilder;
import com.calberia.layout.ResourceCallback;
import com.calberia.model.adapter.DataAdapter;
import com.calberia.model.axis.Axis;
import com.calberia.model.axis.AxisType;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.DateDataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.datatypes.IntDataType;
import com.calberia.model.datatypes.formatters.DelegatingDataTypeFormatter;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.calberia.themes.builtin.BuiltInDisplaySettingsFactory;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.AbstractThemeFactory;
import com.calberia.util.Logger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A builder class implementing the "builder" pattern. It collects all options and configures the actual chart
 * with them; display settings and data may be loaded asynchronously through callbacks.
 */
public class LineChart2DBuilder extends AbstractChartBuilder {
    public static final String Version = "1.0.5-" + "null";
    public static final String BuildDate = "28.02.2013";
    private final static Logger logger = AbstractLoggerFactory.get().create(LineChart2DBuilder.class);
    /**
     * Default off; build copies it onto the chart implementation right after the common options.
     */
    private boolean highlightZeroLine = false;
    /**
     * Default on, unlike the other two flags; build passes it to the chart unchanged.
     */
    private boolean alignZeroLines = true;
    /**
     * Default off; build applies it only when the chart is not a BarChart2D.
     */
    private boolean showMarker = false;


    /**
     * Holds a popup text key plus separate X and Y formatting patterns; processValueSets hands
     * these to the value set whose title matches the cache entry.
     */
    public static class PatternEntry {
        public static final String Version = "1.0.5-null";
        public static final String BuildDate = "28.02.2013";

        private final String key;
        private final String valueXFormattingPattern;
        private final String valueYFormattingPattern;

        public PatternEntry(String key, String valueXFormattingPattern, String valueYFormattingPattern) {
            this.key = key;
            this.valueXFormattingPattern = valueXFormattingPattern;
            this.valueYFormattingPattern = valueYFormattingPattern;
        }

        public String getKey() {
            return key;
        }

        /**
         * Builds a new two-element array on each call, X pattern at index 0 and Y pattern at index
         * 1, which is the order setPopupText receives it in.
         */
        public String[] getValue() {
            return new String[]{valueXFormattingPattern, valueYFormattingPattern};
        }
    }

    public boolean isShowMarker() {
        return showMarker;
    }

    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    // axes definition
    protected final EnumMap<AxisIdentity, Axis2DBlueprint> axes = new EnumMap<AxisIdentity, Axis2DBlueprint>(AxisIdentity.class);
    // valueSet storage, lazy initialized
    private final EnumMap<AxisIdentity, ArrayList<ValueSet>> valueSets = new EnumMap<AxisIdentity, ArrayList<ValueSet>>(AxisIdentity.class);

    // images per value set index, index 0 holds the default image
    private HashMap<Integer, String> imagesForValueSets = new HashMap<Integer, String>();

    /**
     * Constructor. Initializes the primary X and Y axes.
     */
    public LineChart2DBuilder() {
        // Only the X and primary Y blueprints exist after construction; the secondary Y blueprint
        // is created later by getAxis, so code that reads axes directly must allow Y2 to be
        // absent.
        super();
        axes.put(AxisIdentity.X_AXIS, new Axis2DBlueprint(AxisIdentity.X_AXIS.getAttribute()));
        axes.put(AxisIdentity.Y_AXIS, new Axis2DBlueprint(AxisIdentity.Y_AXIS.getAttribute()));
    }

    /**
     * Any exception thrown inside the body, including one from the common build, is caught by the
     * outer handler, logged and printed, so this body itself never passes an exception to the
     * caller.
     */
    public void build(final LineChart2D chart, final AbstractChart chartImpl, final ResourceCallback<DisplaySettings> onReceive) throws ChartException {
        try {
            // build common options first
            super.build(chart, chartImpl, onReceive);

            // delta chart options
            chartImpl.setHighlightZeroLine(this.isHighlightZeroLine());

            // Immediate updates are turned off before the many setters below run against the
            // chart.
            chart.setImmediateUpdate(false);
            chart.addUserDefinedThemeProperties(variableCache);
            chartImpl.setImagesForValueSets(imagesForValueSets);

            // Without a theme name, the chart loads its default display settings through the
            // callback.
            if (getTheme() == null) {
                chart.loadDisplaySettings(null, onReceive);
            } else {
                boolean builtIn = false;

                // A built-in theme is tried first; the chart implementation's option theme
                // properties are cleared before the built-in settings are created from it. Any
                // exception leaves builtIn false, so the same name is then loaded as an external
                // resource.
                if (DisplaySettings.Origin.BUILT_IN.equals(getThemeOrigin())) {
                    try {
                        chartImpl.clearChartOptionsThemeProperties();
                        final DisplaySettings displaySettings = BuiltInDisplaySettingsFactory.create(getTheme(), chartImpl);
                        chart.setDisplaySettings(displaySettings);
                        builtIn = true;
                    } catch (Exception e) {
                        logger.info("Could not load built-in theme " + getTheme() + ", trying external... (" + e.getMessage() + ")");
                    }
                }
                if (!builtIn) {
                    chart.loadDisplaySettings(getTheme(), onReceive);
                }
            }

            // load palette
            if (getPalette() != null) {
                // Same fallback as for the theme: built-in palette first, then an external load by
                // name if creating it threw.
                boolean builtIn = false;

                if (DisplaySettings.Origin.BUILT_IN.equals(getPaletteOrigin())) {
                    try {
                        final DisplaySettings displaySettings = BuiltInDisplaySettingsFactory.create(getPalette());
                        chart.setDisplaySettings(displaySettings);
                        builtIn = true;
                    } catch (Exception e) {
                        logger.info("Could not load built-in palette " + getPalette() + ", trying external... (" + e.getMessage() + ")");
                    }
                }

                if (!builtIn) {
                    chart.loadDisplaySettings(getPalette(), onReceive);
                }
            }
            // Warns only when a palette other than palette_css.xml was set while the color scheme
            // is still color_scheme_green.xml.
            if (getPalette() != null && !getPalette().equals("palette_css.xml")
                    && getColorScheme().equals("color_scheme_green.xml")) {
                logger.warn("If you set the Palette file, you MUST also set a ColorScheme file or manually set colors on each element!");
            }
            super.loadColorScheme(chart, onReceive);
            // Partials are loaded after the color scheme, in list order, each through the same
            // callback.
            if (getThemePartials().size() > 0) {
                for (final String partialLocation : getThemePartials()) {
                    chart.loadDisplaySettings(partialLocation, onReceive);
                }
            }
            // debug
            if (isDebugMode()) {
                chart.setDebugMode(true);
            }

            if (getTitle() != null) {
                chart.setTitle(getTitle());
            }

            if (getTitlePosition() != null) {
                chart.setTitlePosition(getTitlePosition());
            }

            if (getTitleImage() != null) {
                chart.setTitleImage(getTitleImage());
            }

            if (getTitleTextAlignment() != null) {
                chart.setTitleTextAlignment(getTitleTextAlignment());
            }

            if (getFooterText() != null) {
                chart.setFooterText(getFooterText());
            }

            if (getFooterTextAlignment() != null) {
                chart.setFooterTextAlignment(getFooterTextAlignment());
            }

            if (getDefaultPopupText() != null) {
                chart.setDefaultPopupText(getDefaultPopupText());
            }

            // horizontal charts (mostly bar charts) need to have valueX and valueY swapped by default
            if (!AxisOrientation.HORIZONTAL.equals(axes.get(AxisIdentity.X_AXIS).getOrientation())) {
                // Applies when the X axis orientation is anything other than horizontal: a default
                // popup text still equal to the XY template is replaced by the YX template, while
                // a custom text is left alone.
                final ThemingImpl theming = (ThemingImpl) chartImpl.getTheming();
                if (theming.getDefaultPopupText().equals(ThemingImpl.defaultPopupTextXY)) {
                    theming.setDefaultPopupText(ThemingImpl.defaultPopupTextYX);
                }
            }

            chart.setShowLegend(this.isShowLegend());

            // Bar charts skip the marker flag; every other chart type receives it.
            if (!(chart instanceof BarChart2D)) {
                chart.setShowMarker(this.isShowMarker());
            }

            chart.setShowPopup(this.isShowPopup());

            // A null result means the option was never set, so the chart keeps its own default.
            Boolean drawValuePoints = isDrawValuePoints();
            if (drawValuePoints != null) {
                chart.setDrawValuePoints(drawValuePoints);
            }

            chart.setAlignZeroLines(this.isAlignZeroLines());

            if (getLegendPosition() != null) {
                chart.setLegendPosition(this.getLegendPosition());
            }

            // Walks every legend position and adds that position's texts in list order; null or
            // empty lists add nothing.
            for (final LegendTextPosition pos : LegendTextPosition.values()) {
                final ArrayList<String> strList = this.getLegendTextForPosition(pos);
                if (strList != null && strList.size() > 0) {
                    for (final String str : strList) {
                        chart.addLegendText(str, pos);
                    }
                }
            }


            // process value sets
            if (getData() == null && getDataUrl() == null) { // no data to convert, just process what we have
                // With neither inline data nor a data URL, only value sets added directly to this
                // builder are processed.
                processValueSets(chart, onReceive);
            } else { // convert, then process
                try {
                    // The adapter is created once and shared by the inline and URL paths; a
                    // RuntimeException while creating it or converting inline data falls through
                    // to processing the existing value sets.
                    final DataAdapter adapter = dataAdapterFactory.create(getDataImportType(), dataAdapterProps);
                    if (getData() != null) {
                        processWithData(adapter, getData(), chart, onReceive);
                    } else {
                        // add url to global resources loading list to prevent early rendering of charts before data is loaded
                        final String url = getDataUrl();
                        // Registering the URL as a necessary resource holds back rendering until
                        // the data arrives; both callbacks below remove it again.
                        AbstractThemeFactory.get().addNecessaryResourcesLoading(chartImpl, url, null);
                        logger.trace("Added " + url + " to resourcesLoading");
                        resourceRepository.getUrlResource(url, new ResourceCallback<String>() {
                            @Override
                            public void onReceive(String result) {
                                try {
                                    // If conversion fails, the sets already present are still
                                    // processed, so the chart still gets its axes.
                                    processWithData(adapter, result, chart, onReceive);
                                } catch (RuntimeException e) {
                                    logger.error("Could not load value set data from " + url + ". Maybe incorrectly formatted input data?", e);
                                    processValueSets(chart, onReceive);
                                }
                                // remove resource from resource loading to allow rendering
                                AbstractThemeFactory.get().removeNecessaryResourcesLoading(chartImpl, url);
                                // The dirty flag and the callback with null follow the success and
                                // conversion-failure paths, and only after the URL has been
                                // deregistered.
                                chartImpl.setDirty(true);
                                onReceive.onReceive(null);
                            }

                            @Override
                            public <M extends Throwable> void onError(M exception) {
                                // The error path processes existing sets and deregisters the URL,
                                // but does not mark the chart dirty or call the callback.
                                logger.error("Could not retrieve data from " + getDataUrl(), exception);
                                processValueSets(chart, onReceive);
                                // remove resource from resource loading to allow rendering
                                AbstractThemeFactory.get().removeNecessaryResourcesLoading(chartImpl, url);
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    logger.error("Could not load value set data. Maybe incorrectly formatted input data?", e);
                    processValueSets(chart, onReceive);
                }
            }
        } catch (Exception e) {
            logger.error("Uncaught exception during build: " + e.getClass().getName() + " - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Converts the data, sorts each resulting set onto the primary or secondary axis, then runs
     * processValueSets. A null conversion result returns early, so no axes are built on that path.
     */
    private void processWithData(DataAdapter adapter, Object data, LineChart2D chart,
                                 ResourceCallback<DisplaySettings> onReceive) {
        // convert/load data
        ValueSet[] converted = adapter.convert(data);

        if (converted == null) {
            logger.error("Converter returned no valueSets!");
            return;
        }

        // Titles are looked up by a 1-based position: with three converted sets and a titles map
        // of {2: "Revenue"}, only the second set is renamed.
        int vsNumber = 1;

        for (ValueSet valueSet : converted) {
            // add parsed data to global value sets
            if (renderingHints.containsKey(valueSet.getTitle())) {
                // The rendering hint is looked up under the converter's title, before any rename
                // below.
                valueSet.setRenderingHint(renderingHints.get(valueSet.getTitle()));
            }
            if (getValueSetTitles().containsKey(vsNumber)) {
                valueSet.setTitle(getValueSetTitles().get(vsNumber));
            }
            // The secondary-axis lookup uses the title after renaming, and a missing entry counts
            // as false, so the set goes to the primary axis.
            if (addToSecAxis.get(valueSet.getTitle()) != null && addToSecAxis.get(valueSet.getTitle())) {
                // add to secondary axis
                this.addValueSetToSecondaryAxis(valueSet);
            } else {
                // add to primary axis
                this.addValueSetToPrimaryAxis(valueSet);
            }
            vsNumber++;
        }

        this.processValueSets(chart, onReceive);
    }

    /**
     * Called after all value sets are in place. It reads the formatting patterns, rendering hints,
     * popup cache and axis blueprints, and creates the chart's axes. Calling getValueSetList here
     * also creates an empty primary list if none existed.
     */
    private void processValueSets(LineChart2D chart, ResourceCallback<DisplaySettings> onReceive) {


        // handle axis options
        int i = 0;
        final String[] formattingPatterns = getFormattingPatterns();

        // DataType needs to be set here
        if (formattingPatterns != null) {
            // note: the problem here is as we dont have any real DataType, we have to calculate them here
            // estimating datatypes from the first parsed value is a good compromise thoug
            for (ValueSet valueSet : getValueSetList()) {
                // Only the first value of each primary set is checked: a popup formatter is set
                // for attribute index i only if that value has attribute i. Empty sets get no
                // formatters.
                if (valueSet.size() > 0) {
                    final Value firstValue = valueSet.get(0);
                    for (i = 0; i < formattingPatterns.length; i++) {
                        if (firstValue.getAttribute(i) != null) {
                            valueSet.setPopupFormatter(i, new DelegatingDataTypeFormatter(formattingPatterns[i]));
                        }
                    }
                }
            }
        }

        // Hints are applied again across both axes so that sets added directly, not through a
        // converter, also receive them.
        for (AxisIdentity id : AxisIdentity.values()) {
            final List<ValueSet> valueSetTemporaryStorage = valueSets.get(id);
            if (valueSetTemporaryStorage != null) {
                // apply renderinghints to svs
                for (ValueSet vs : valueSetTemporaryStorage) {
                    if (renderingHints.containsKey(vs.getTitle())) {
                        vs.setRenderingHint(renderingHints.get(vs.getTitle()));
                    }
                }
            }
        }

        // Titles are matched across both axes; a title with no set is logged and skipped, and a
        // null entry is ignored.
        for (Map.Entry<String, PatternEntry> entry : getPopupTextTitleCache().entrySet()) {
            final ValueSet valueSet = getValueSet(entry.getKey());
            if (valueSet == null) {
                logger.error("ValueSet with title " + entry.getKey() + " not found, failed to set popup text.", null);
                continue;
            }
            final PatternEntry p = entry.getValue();
            if (p != null) {
                valueSet.setPopupText(p.getKey(), p.getValue());

            }
        }

        // primary axes handling

        Axis2DBlueprint xAxis = axes.get(AxisIdentity.X_AXIS);

        // automatic determination of appropriate axis type
        if (xAxis.getType() == null) {
            // The type is derived from attribute 0 of the first value of the first primary set: a
            // date gives DATE, a float or an int gives LINEAR, and anything else, or an empty
            // list, stays CATEGORY.
            AxisType type = AxisType.CATEGORY;
            if (getValueSetList() != null && getValueSetList().size() > 0 && getValueSetList().get(0).size() > 0
                    && getValueSetList().get(0).get(0) != null && getValueSetList().get(0).get(0).getAttribute(0) != null) {
                final DataType valX = getValueSetList().get(0).get(0).getAttribute(0);
                if (valX instanceof DateDataType) {
                    type = AxisType.DATE;
                } else if (valX instanceof FloatDataType) {
                    type = AxisType.LINEAR;
                } else if (valX instanceof IntDataType) {
                    type = AxisType.LINEAR;
                }
            }
            xAxis.setType(type);
        }

        ValueSet firstPrimaryValueSet = null;
        if (getValueSetList(Boolean.FALSE).size() == 0) {
            firstPrimaryValueSet = null;
        } else {
            // A primary list that was checked as non-empty just above always exists in the map at
            // this point.
            firstPrimaryValueSet = valueSets.get(AxisIdentity.Y_AXIS).get(0);
        }

        // A category axis is built from the first primary set's values; otherwise, or when there
        // are no primary sets, the factory creates an axis from the type alone.
        Axis axis = xAxis.getType().equals(AxisType.CATEGORY) && firstPrimaryValueSet != null
                ? AxisFactory.createCategoryAxis(firstPrimaryValueSet, xAxis.getAttribute())
                : AxisFactory.create(xAxis.getType(), xAxis.getAttribute());
        xAxis.calkToAxis(axis);
        chart.setPrimaryAxis(axis, xAxis.getOrientation(), xAxis.getPosition());

        Axis2DBlueprint yAxis = axes.get(AxisIdentity.Y_AXIS);

        // Equal orientations are only logged; the Y axis is still created with them.
        if (yAxis.getOrientation().equals(xAxis.getOrientation())) {
            logger.error("Mismatching axis orientations! X and Y axis have the same orientation ("
                    + xAxis.getOrientation() + "), please set either one to TOP / BOTTOM and the other to LEFT / RIGHT.");
        }

        // The Y blueprint's type is used as is, with no automatic derivation like the X axis gets.
        Axis valueAxis = AxisFactory.create(yAxis.getType(), yAxis.getAttribute());
        yAxis.calkToAxis(valueAxis);
        chart.setPrimaryAxis(valueAxis, yAxis.getOrientation(), yAxis.getPosition());

        // force integer axis ticks when the values need no fractional ticks,
        // unless a formatting pattern is set or the bars are stacked to 100%

        final boolean isStacked100Bars = this instanceof BarChart2DBuilder
                && BarSubtype.STACKED_100.equals(((BarChart2DBuilder) this).getSubtype());

        // All four conditions must hold. For example, with no tick pattern set and primary values
        // that need no fractional ticks, tick labels get a grouped integer pattern, and the marker
        // pattern is replaced too unless one was set.
        if (!isStacked100Bars
                && yAxis.getTickmarkFormattingPattern() == null
                && getValueSetList(Boolean.FALSE).size() > 0
                && !valueAxis.isFractionalTickmarks(getValueSetList(Boolean.FALSE))) {
            if (yAxis.getMarkerFormattingPattern() == null) {
                valueAxis.setMarkerFormattingPattern("#,##0.0#");
            }
            valueAxis.setTickmarkFormattingPattern("#,##0");
            logger.debug("Changed formatter on primary Y axis to integer");
        }

        // add primary value sets to chart
        int count = 0;
        // Primary sets are added in insertion order; count sums their sizes for the later
        // slow-rendering check.
        if (valueSets.containsKey(AxisIdentity.Y_AXIS)) {
            for (ValueSet aValueSet : valueSets.get(AxisIdentity.Y_AXIS)) {
                chart.addValueSet(aValueSet);
                count += aValueSet.size();
            }
        }

        // axis and value set handling
        Axis secValueAxis = null;
        // secondary value axis is only initialized if value sets are attached to it
        boolean hasY2ValueSets = valueSets.get(AxisIdentity.Y2_AXIS) != null
                && valueSets.get(AxisIdentity.Y2_AXIS).size() > 0;

        // This only logs; the secondary axis is created further down only when value sets are
        // attached to it, whatever this check finds.
        if (chart.isAutomaticDeactivation() && axes.containsKey(AxisIdentity.Y2_AXIS) && !hasY2ValueSets) {
            logger.error("Secondary Y axis defined, but no ValueSet(s) attached. Deactivating secondary Y axis.");
        }
        if (hasY2ValueSets) {
            // getAxis creates a best-guess Y2 blueprint here if none was defined, so sets added to
            // the secondary axis always get an axis.
            final Axis2DBlueprint y2 = getAxis(AxisIdentity.Y2_AXIS);
            secValueAxis = AxisFactory.create(y2.getType(), AxisIdentity.Y2_AXIS.getAttribute());
            y2.calkToAxis(secValueAxis);
            chart.addSecondaryAxis(secValueAxis, y2.getOrientation(), y2.getPosition());

            ArrayList<ValueSet> y2ValueSets = valueSets.get(AxisIdentity.Y2_AXIS);
            if (y2ValueSets != null && y2ValueSets.size() > 0) {
                for (ValueSet valueSet : y2ValueSets) {
                    // Secondary sets are tied to the X axis and the new secondary axis, and their
                    // sizes are added to count.
                    chart.addValueSetAxis(valueSet, axis, secValueAxis);
                    count += valueSet.size();
                }
            }

            // Same integer-tick rule as for the primary axis, checked against the secondary sets.
            if (!isStacked100Bars
                    && y2.getTickmarkFormattingPattern() == null
                    && !secValueAxis.isFractionalTickmarks(getValueSetList(Boolean.TRUE))) {
                if (y2.getMarkerFormattingPattern() == null) {
                    secValueAxis.setMarkerFormattingPattern("#,##0.0#");
                }
                secValueAxis.setTickmarkFormattingPattern("#,##0");
                logger.debug("Changed formatter on secondary value axis to integer");
            }
        }

        // count is the total number of values on both axes; two primary sets of 10 and one
        // secondary set of 5 give 25.
        checkSlowRenderingPlatform(chart, count);
    }

    public boolean isHighlightZeroLine() {
        return highlightZeroLine;
    }

    /**
     * Sets whether to highlight the zero line.
     */
    public void setHighlightZeroLine(boolean highlightZeroLine) {
        this.highlightZeroLine = highlightZeroLine;
    }

    public boolean isAlignZeroLines() {
        return alignZeroLines;
    }

    public void setAlignZeroLines(boolean alignZeroLines) {
        this.alignZeroLines = alignZeroLines;
    }


    /**
     * Sets the image for the value set with the given index.
     */
    public void setImageForValueSet(int index, String url) {
        // Index 0 is the default slot, so setting an image for index 0 replaces the default image.
        imagesForValueSets.put(index, url);
    }

    /**
     * Sets the default image for value sets, stored at index 0.
     */
    public void setDefaultImageForValueSet(String url) {
        imagesForValueSets.put(0, url);
    }

    /**
     * Returns null and logs for any missing identity except Y2. For Y2, a blueprint placed
     * opposite the primary Y axis is created and stored, so later calls return the same instance.
     */
    public Axis2DBlueprint getAxis(final AxisIdentity identity) {
        if (!axes.containsKey(identity)) {
            if (!AxisIdentity.Y2_AXIS.equals(identity)) {
                String msg = "AxisBlueprint not found for " + identity.toString() + "! Only the secondary value axis can be built on-the-fly!";
                logger.error(msg);
                return null;
            }

            // secondary value axis: do a best guess
            final Axis2DBlueprint y1 = axes.get(AxisIdentity.Y_AXIS);
            final Axis2DBlueprint y2 = new Axis2DBlueprint(AxisIdentity.Y2_AXIS.getAttribute());
            // A horizontal Y axis at TOP puts Y2 at BOTTOM, and at any other position puts it at
            // TOP. Otherwise Y2 goes RIGHT when Y is LEFT, else LEFT, and keeps its blueprint's
            // default orientation.
            if (AxisOrientation.HORIZONTAL.equals(y1.getOrientation())) {
                y2.setOrientation(AxisOrientation.HORIZONTAL);
                y2.setPosition(AxisPosition.TOP.equals(y1.getPosition()) ? AxisPosition.BOTTOM : AxisPosition.TOP);
            } else {
                y2.setPosition(AxisPosition.LEFT.equals(y1.getPosition()) ? AxisPosition.RIGHT : AxisPosition.LEFT);
            }
            axes.put(identity, y2);
        }
        return axes.get(identity);
    }

    /**
     * Plain additions always go to the primary axis.
     */
    public void addValueSet(ValueSet set) {
        addValueSetToPrimaryAxis(set);
    }

    public void addValueSetToPrimaryAxis(ValueSet set) {
        getValueSetList(Boolean.FALSE).add(set);
    }

    public void addValueSetToSecondaryAxis(ValueSet set) {
        getValueSetList(Boolean.TRUE).add(set);
    }

    /**
     * Returns the value set list of the primary value axis.
     */
    public ArrayList<ValueSet> getValueSetList() {
        return getValueSetList(null);
    }

    /**
     * @param secondaryAxis If TRUE, the value set list for the secondary value axis is returned; null means primary.
     */
    public ArrayList<ValueSet> getValueSetList(Boolean secondaryAxis) {
        // A null argument is treated as the primary axis.
        if (secondaryAxis == null) {
            secondaryAxis = Boolean.FALSE;
        }
        AxisIdentity i = secondaryAxis ? AxisIdentity.Y2_AXIS : AxisIdentity.Y_AXIS;

        // Lists are created on first access, so this getter also adds an empty list to the map for
        // that axis.
        if (!valueSets.containsKey(i)) {
            valueSets.put(i, new ArrayList<ValueSet>());
        }
        return valueSets.get(i);
    }

    public ValueSet getValueSet(final int index, final boolean fromSecondaryAxis) {
        // An index past the end of the list throws IndexOutOfBoundsException; a missing list is
        // created empty first.
        return getValueSetList(fromSecondaryAxis).get(index);
    }

    public ValueSet getValueSet(String title) {

        // Searches every axis's list in the map's key order and returns the first match, so with
        // duplicate titles the earlier axis wins.
        for (final Iterator<ArrayList<ValueSet>> aIterator = valueSets.values().iterator(); aIterator.hasNext(); ) {
            for (final Iterator<ValueSet> aIterator1 = aIterator.next().iterator(); aIterator1.hasNext(); ) {
                final ValueSet valueSet = aIterator1.next();

                // A null title matches a set whose title is also null.
                if (title == null && valueSet.getTitle() == null || title != null && title.equals(valueSet.getTitle())) {
                    return valueSet;
                }
            }
        }
        return null;
    }

    /**
     * Swaps the orientations and positions of the chart's axes.
     */
    public void swapAxes() {
        // Toggles on the X axis orientation alone: a horizontal X becomes a vertical X on the left
        // with Y horizontal at the bottom, and the reverse restores X at the bottom and Y on the
        // left. A Y2 blueprint, when present, is placed opposite the primary Y axis.
        if (AxisOrientation.HORIZONTAL.equals(axes.get(AxisIdentity.X_AXIS).getOrientation())) {
            // vertical
            axes.get(AxisIdentity.X_AXIS).setOrientation(AxisOrientation.VERTICAL);
            axes.get(AxisIdentity.X_AXIS).setPosition(AxisPosition.LEFT);
            axes.get(AxisIdentity.Y_AXIS).setOrientation(AxisOrientation.HORIZONTAL);
            axes.get(AxisIdentity.Y_AXIS).setPosition(AxisPosition.BOTTOM);
            if (axes.containsKey(AxisIdentity.Y2_AXIS)) {
                axes.get(AxisIdentity.Y2_AXIS).setOrientation(AxisOrientation.HORIZONTAL);
                axes.get(AxisIdentity.Y2_AXIS).setPosition(AxisPosition.TOP);
            }
        } else {
            // horizontal
            axes.get(AxisIdentity.X_AXIS).setOrientation(AxisOrientation.HORIZONTAL);
            axes.get(AxisIdentity.X_AXIS).setPosition(AxisPosition.BOTTOM);
            axes.get(AxisIdentity.Y_AXIS).setOrientation(AxisOrientation.VERTICAL);
            axes.get(AxisIdentity.Y_AXIS).setPosition(AxisPosition.LEFT);
            if (axes.containsKey(AxisIdentity.Y2_AXIS)) {
                axes.get(AxisIdentity.Y2_AXIS).setOrientation(AxisOrientation.VERTICAL);
                axes.get(AxisIdentity.Y2_AXIS).setPosition(AxisPosition.RIGHT);
            }
        }
    }
}
