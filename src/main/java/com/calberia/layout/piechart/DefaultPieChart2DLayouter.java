package com.calberia.layout.piechart;

import com.calberia.FailureBehavior;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.Chart;
import com.calberia.charts.HorizontalAlignment;
import com.calberia.charts.PieChart2D;
import com.calberia.charts.VerticalAlignment;
import com.calberia.charts.piechart.PieChart2DImpl;
import com.calberia.charts.piechart.PieChartPopupHandler;
import com.calberia.context.CompositeElement;
import com.calberia.context.ContentAreaElement;
import com.calberia.context.ElementImpl;
import com.calberia.context.Label;
import com.calberia.context.LegendElement;
import com.calberia.context.PolygonElement;
import com.calberia.context.PopupElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.Spacer;
import com.calberia.context.piechart.ChartAreaElement;
import com.calberia.context.piechart.ValueSliceElement;
import com.calberia.layout.AbstractLayouter;
import com.calberia.layout.LayoutException;
import com.calberia.layout.LayoutHelper;
import com.calberia.layout.Layouter;
import com.calberia.layout.LayouterThemePropertyConstants;
import com.calberia.layout.LegendLayouter;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.properties.SizeThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.AbstractNumberFormatterFactory;
import com.calberia.util.Logger;
import com.calberia.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Layouts two dimensional pie and donut charts. Only the first value set is drawn: every positive value becomes
 * one slice, values below the summarize thresholds are merged into one slice, and slices can be moved off the
 * centre by their slice offsets.<br>
 * <br>
 * Slice centres, radii and angles are absolute canvas pixels and canvas radians (0 = 3 o'clock, clockwise), as
 * the slice rendering and hit test expect. All other positions are fractions of the chart size.<br>
 * <br>
 * The layouter keeps no state between two calls of {@link #layout(Chart)}; every call rebuilds the whole element
 * tree.
 * 
 * @param <T>
 *            The Chart type
 */
public class DefaultPieChart2DLayouter<T extends PieChart2D> extends AbstractLayouter implements Layouter {

    /** The version of the implementation */
    public static final String Version = "1.0.5-null";

    /** The implementation's build date */
    public static final String BuildDate = "28.02.2013";

    // *****************************
    // DEFAULT VALUES
    // *****************************

    /**
     * Smallest distance of an outside label anchor from the slice centre, relative to the radius. It is used when
     * the theme forces outside labels while the slice label offset would put them inside the pie.
     */
    private static final double OUTSIDE_LABEL_MIN_DISTANCE = 1.1;

    /** Value of the theme property LEGEND_DISPLAY_PERCENTAGE that adds the percentages to the legend texts */
    private static final String LEGEND_SHOW_PERCENTAGES = "PIE_CHART_SHOW_PERCENTAGES";

    /** Number pattern of the percentages in the legend, the same as the slice property "percent" uses */
    private static final String PERCENT_PATTERN = "#0.00%";

    /** The logging object to use for this class */
    private static final Logger logger = AbstractLoggerFactory.get().create(DefaultPieChart2DLayouter.class);

    // *****************************
    // LAYOUT METHODS
    // *****************************

    /**
     * {@inheritDoc}<br>
     * <br>
     * <strong>Procedure:</strong>
     * <ol>
     * <li>Clear the context</li>
     * <li>Create footer, title, legend, user labels, content area and chart area</li>
     * <li>Create the slices, their labels and the popup</li>
     * </ol>
     */
    @Override
    public void layout(Chart chart) throws LayoutException {
        prepare(chart);
        createOutline(chart);
        createDetails(chart);
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * The returned legend layouter lists the values of the first value set (their first attribute) instead of
     * the value set titles, optionally followed by their percentage.
     */
    @Override
    protected LegendLayouter createLegendLayouter() {
        return new LegendLayouter() {

            @Override
            protected List<String> getTextForLegendElements(AbstractChart chart) {
                return getLegendTexts((PieChart2DImpl) chart);
            }
        };
    }

    /**
     * Prepares the layouting by clearing the context. The context replaces its root, so the root must be read
     * again afterwards.
     * 
     * @param chart
     */
    protected void prepare(Chart chart) {
        ((PieChart2DImpl) chart).getContext().clear();
    }

    /**
     * Creates the outline of the chart: footer (and the watermark if the chart is not licensed), title, legend,
     * user labels, the content area and the pie chart area inside it.
     * 
     * @param chart
     * @throws LayoutException
     */
    protected void createOutline(Chart chart) throws LayoutException {
        PieChart2DImpl c = (PieChart2DImpl) chart;
        ElementImpl root = (ElementImpl) c.getContext().getRoot();

        Spacer innerPadding = LayoutHelper.createSpacer(c, LayouterThemePropertyConstants.INNER_PADDING, DEFAULT_INNER_PADDING);
        Spacer contentAreaPadding = LayoutHelper.createSpacer(c, LayouterThemePropertyConstants.CONTENT_AREA_PADDING, DEFAULT_CONTENT_AREA_PADDING);
        Spacer chartAreaPadding = LayoutHelper.createSpacer(c, LayouterThemePropertyConstants.CHART_AREA_PADDING, DEFAULT_CHART_AREA_PADDING);
        Spacer titlePadding = LayoutHelper.createSpacer(c, LayouterThemePropertyConstants.TITLE_PADDING, DEFAULT_TITLE_PADDING);
        Spacer footerPadding = LayoutHelper.createSpacer(c, LayouterThemePropertyConstants.FOOTER_PADDING, DEFAULT_FOOTER_PADDING);

        createFooterAndTitle(c, root, innerPadding, footerPadding, titlePadding);

        Spacer contentAreaDynamicSpace = new Spacer();
        contentAreaDynamicSpace.add(innerPadding).add(contentAreaPadding);

        // receives the legend width on the legend's side
        Spacer chartAreaDynamicSpace = new Spacer();

        LegendElement legend = createLegend(c, contentAreaDynamicSpace, chartAreaDynamicSpace);

        if (legend != null) {
            root.addChild(legend);
        }

        // add the elements of all chart labels
        List<Label> labels = c.getTheming().getLabels();
        for (Label label : labels) {
            // The text is laid out again, in the label's current box and with the fonts loaded
            // since it was set.
            CompositeElement element = (CompositeElement) label.getElement();
            element.setText(element.getText());
            root.addChildren(element);
        }

        ContentAreaElement contentArea = new ContentAreaElement(innerPadding);

        Spacer chartAreaSpace = new Spacer();
        chartAreaSpace.add(contentAreaPadding).add(chartAreaPadding).add(chartAreaDynamicSpace);

        // The pie chart area takes the available rectangle first; with these arguments its geometry equals the
        // line chart area's.
        ChartAreaElement chartArea = new ChartAreaElement(chartAreaSpace, innerPadding);

        // The popup handler looks the chart area up as root -> content area -> chart area, so both must be
        // direct children.
        root.addChild(contentArea);
        contentArea.addChild(chartArea);

        // *****************************
        // Align legend
        // *****************************
        if (legend != null) {
            double offset = 0;

            // MIDDLE centers the legend vertically in the chart area, and BOTTOM aligns its bottom
            // with the bottom of the chart area. The legend is only ever moved down.
            switch (legend.getVerticalAlignment()) {
            case TOP:
                // no need
                break;
            case MIDDLE:
                offset = (chartArea.getHeight() - legend.getHeight()) / 2;
                break;
            case BOTTOM:
                offset = (chartArea.getHeight() - chartAreaPadding.getBottom()) - legend.getHeight();
                break;
            }

            if (offset > 0) {
                legend.setY(legend.getY() + offset);
            }
        }
    }

    /**
     * Creates the slices of the first value set with their labels, and the popup.<br>
     * <br>
     * <strong>Pre-requesite:</strong> {@link #createOutline(Chart)} has created the chart area.
     * 
     * @param chart
     * @throws LayoutException
     */
    protected void createDetails(Chart chart) throws LayoutException {
        PieChart2DImpl c = (PieChart2DImpl) chart;
        ElementImpl root = (ElementImpl) c.getContext().getRoot();

        ContentAreaElement contentArea = (ContentAreaElement) root.getFirstChildWithName(ContentAreaElement.class.getName());
        ChartAreaElement chartArea = null;
        if (contentArea != null) {
            chartArea = (ChartAreaElement) contentArea.getFirstChildWithName(ChartAreaElement.class.getName());
        }
        if (chartArea == null) {
            logger.error("No chart area found, the pie chart cannot be laid out.");
            return;
        }

        double width = c.getWidth();
        double height = c.getHeight();
        double halfWidth = chartArea.getWidth() * width / 2;
        double halfHeight = chartArea.getHeight() * height / 2;

        if (halfWidth <= 0 || halfHeight <= 0) {
            logger.warn("No space left for the pie, no slices are drawn.");
            return;
        }

        if (c.getValueSets().isEmpty()) {
            logger.warn("The pie chart has no value set, no slices are drawn.");
            return;
        }

        if (c.getValueSets().size() > 1) {
            logger.warn("A pie chart draws its first value set only, " + (c.getValueSets().size() - 1) + " further value set(s) are ignored.");
        }

        ValueSet set = c.getValueSet(0);
        List<ValueSliceElement> slices = createSlices(c, set);

        // *****************************
        // Labels (measured before the radius is known, because outside labels take space from it)
        // *****************************
        boolean outside = c.getSliceLabelOffset() > 100 || isThemeFlagSet(c, LayouterThemePropertyConstants.PIE_CHART_DISPLAY_OUTSIDE_LABELS);

        String outsideTextColor = Util.determineTextColor(ColorExpression.create("$BACKGROUND_COLOR").evaluateToColor(c.getTheme()));

        List<RichTextElement> labels = createLabels(c, chartArea, set, slices, outside, outsideTextColor);

        // *****************************
        // Radius
        // *****************************
        boolean donut = c.getDonutRadiusProportion() > 0;
        double explode = 0.01 * c.getMaxSliceOffset();
        double halfSize = Math.min(halfWidth, halfHeight);

        // The border padding may depend on $radius, so it is evaluated with the full available radius.
        chartArea.setRadius(halfSize);
        double borderPadding = getPieSize(c, chartArea, donut ? LayouterThemePropertyConstants.PIE_CHART_DONUT_BORDER_PADDING
                : LayouterThemePropertyConstants.PIE_CHART_BORDER_PADDING);

        // exploded slices must still fit
        double radius = (halfSize - borderPadding) / (1 + explode);

        double labelDistance = outside ? Math.max(0.01 * c.getSliceLabelOffset(), OUTSIDE_LABEL_MIN_DISTANCE) : 0.01 * c.getSliceLabelOffset();

        if (outside && hasLabels(labels)) {
            // An outside label starts at its anchor and runs outwards by its width, and is centered on the anchor
            // vertically.
            double maxLabelWidth = 0;
            double maxLabelHeight = 0;
            for (RichTextElement label : labels) {
                if (label != null) {
                    maxLabelWidth = Math.max(maxLabelWidth, label.getDisplayWidth() * width);
                    maxLabelHeight = Math.max(maxLabelHeight, label.getDisplayHeight() * height);
                }
            }
            double reach = labelDistance + explode;
            double labelRadius = Math.min((halfWidth - maxLabelWidth) / reach, (halfHeight - maxLabelHeight / 2) / reach);

            if (labelRadius > 0) {
                radius = Math.min(radius, labelRadius);
            } else {
                logger.warn("Not enough space for the outside slice labels, they are not drawn.");
                labels = null;
            }
        }

        if (radius <= 0) {
            logger.warn("Not enough space for the pie, no slices are drawn.");
            return;
        }

        double donutRadius = donut ? radius * Math.min(1, c.getDonutRadiusProportion()) : 0;

        // centre fractions are relative to the chart area, the radius is in pixels
        chartArea.setCenterX(chartArea.getWidth() / 2);
        chartArea.setCenterY(chartArea.getHeight() / 2);
        chartArea.setRadius(radius);

        // *****************************
        // Slices
        // *****************************
        if (slices.isEmpty()) {
            // An empty pie (no positive value) is drawn as one full circle without label and popup.
            ValueSliceElement fullSlice = ValueSliceElement.createFullSlice(c, chartArea);
            fullSlice.setDonutRadius(donutRadius);
            setSliceBox(fullSlice, chartArea, width, height);
            chartArea.addChild(fullSlice);
            return;
        }

        for (ValueSliceElement slice : slices) {
            double middle = (slice.getStartAngle() + slice.getEndAngle()) / 2;
            // same shift as PieChartPopupHandler applies
            double offset = 0.01 * c.getSliceOffset(slice.getValueIndex()) * radius;

            slice.setCenterX(chartArea.getCenterX() * width + offset * Math.cos(middle));
            slice.setCenterY(chartArea.getCenterY() * height + offset * Math.sin(middle));
            slice.setRadius(radius);
            slice.setDonutRadius(donutRadius);
            setSliceBox(slice, chartArea, width, height);

            chartArea.addChild(slice);
        }

        // *****************************
        // Place labels
        // *****************************
        if (hasLabels(labels)) {
            // The border widths may depend on $radius, so they are evaluated with the final radius.
            int outerShrink = (int) Math.round(getPieSize(c, chartArea, LayouterThemePropertyConstants.PIE_CHART_BORDER_WIDTH));
            int innerShrink = (int) Math.round(getPieSize(c, chartArea, LayouterThemePropertyConstants.PIE_CHART_DONUT_BORDER_WIDTH));

            List<ElementImpl> placed = new ArrayList<ElementImpl>();
            for (int i = 0; i < slices.size(); i++) {
                RichTextElement label = labels.get(i);
                if (label == null) {
                    continue;
                }
                if (outside) {
                    placeOutsideLabel(c, chartArea, slices.get(i), label, labelDistance, outsideTextColor, placed);
                } else {
                    placeInsideLabel(c, chartArea, slices.get(i), label, outerShrink, innerShrink, placed);
                }
            }
            // Attached only now: the overlap test compares positions relative to the chart area.
            chartArea.addChildren(placed);
        }

        // *****************************
        // Popup
        // *****************************
        PopupElement popup = new PopupElement();

        // One popup serves all slices and stays hidden until a handler shows it.
        popup.setXYWH(0.25, 0.25, 0.2, 0.15);
        popup.setAnchor(0.35, 0.45);
        popup.setVisible(false);
        root.addChild(popup);

        if (set.isShowPopup()) {
            // created after the chart area is attached, because the handler looks it up once
            PieChartPopupHandler popupHandler = new PieChartPopupHandler(c, popup);
            for (ValueSliceElement slice : slices) {
                slice.addMouseEnterHandler(popupHandler);
                slice.addMouseLeaveHandler(popupHandler);
            }
        }
    }

    /**
     * Creates one slice per positive value of the value set, in value order, followed by the summary slice (value
     * index -1) if any value is below a summarize threshold. Angles, value and percent are set; centre and radii
     * are set later, when the radius is known.
     * 
     * @param c
     *            the chart
     * @param set
     *            the first value set
     * @return the slices, empty if no value is positive
     */
    protected List<ValueSliceElement> createSlices(PieChart2DImpl c, ValueSet set) {
        List<ValueSliceElement> slices = new ArrayList<ValueSliceElement>();
        int count = set.size();

        double[] values = new double[count];
        double total = 0;
        for (int i = 0; i < count; i++) {
            values[i] = getSliceValue(c, set, i);
            if (values[i] > 0) {
                total += values[i];
            } else {
                logger.warn("Value " + i + " of the pie chart is " + values[i] + ", only positive values get a slice.");
            }
        }

        if (total <= 0) {
            logger.warn("The pie chart has no positive value, no slices are drawn.");
            return slices;
        }

        // The percent threshold is read as 0..100, like the other pie percentages.
        Double thresholdAbsolute = c.getSummarizeThresholdAbsolute();
        Double thresholdPercent = c.getSummarizeThresholdPercent();

        List<Integer> shown = new ArrayList<Integer>();
        double summarized = 0;
        int summaryColorIndex = -1;
        for (int i = 0; i < count; i++) {
            if (!(values[i] > 0)) {
                continue;
            }
            boolean belowAbsolute = thresholdAbsolute != null && values[i] < thresholdAbsolute.doubleValue();
            boolean belowPercent = thresholdPercent != null && 100 * values[i] / total < thresholdPercent.doubleValue();
            if (belowAbsolute || belowPercent) {
                summarized += values[i];
                if (summaryColorIndex < 0) {
                    // the summary slice takes the colour of the first merged value
                    summaryColorIndex = i;
                }
            } else {
                shown.add(i);
            }
        }

        // The builder stores a full turn as 0, so a sweep of 0 (or less) means the angle wrapped.
        double start = c.getStartAngleInternal();
        double sweep = c.getEndAngleInternal() - start;
        if (sweep <= 0) {
            sweep += 2 * Math.PI;
        }

        int maxValueSetIndex = c.getValueSets().size() - 1;
        double cumulated = 0;

        for (Integer index : shown) {
            int i = index.intValue();
            double startAngle = start + sweep * cumulated / total;
            cumulated += values[i];
            double endAngle = start + sweep * cumulated / total;

            // colour index and value index are the same; the middle ints go positionally to AbstractValueElement
            // as (colorIndex, maxValueSetIndex, maxValueIndex)
            slices.add(new ValueSliceElement(c, 0, i, i, maxValueSetIndex, count - 1, set, 0, values[i], values[i] / total, 0, 0, 0, startAngle,
                    endAngle, 0, null));
        }

        if (summaryColorIndex >= 0) {
            double startAngle = start + sweep * cumulated / total;
            double endAngle = start + sweep;

            // A null label would make the slice read the label of value -1.
            String summarizeLabel = (c.getSummarizeLabel() != null) ? c.getSummarizeLabel() : "";

            slices.add(new ValueSliceElement(c, 0, -1, summaryColorIndex, maxValueSetIndex, count - 1, set, summarized, summarized, summarized / total,
                    0, 0, 0, startAngle, endAngle, 0, summarizeLabel));
        }

        return slices;
    }

    /**
     * Creates and measures the label of every slice. Labels are switched off by an empty label text.
     * 
     * @return one label per slice (null where there is none), or null if there are no labels at all
     */
    private List<RichTextElement> createLabels(PieChart2DImpl c, ChartAreaElement chartArea, ValueSet set, List<ValueSliceElement> slices,
            boolean outside, String outsideTextColor) {
        StringExpression labelText = StringExpression.create(c.getLabelText());
        if (labelText == null || slices.isEmpty()) {
            return null;
        }

        int maxValueIndex = set.size() - 1;
        List<RichTextElement> labels = new ArrayList<RichTextElement>();

        for (ValueSliceElement slice : slices) {
            RichTextElement label = null;
            try {
                String text = labelText.evaluateToString(Collections.<String, String> emptyMap(), slice, c, c.getCanvas(), false);

                if (text != null && text.length() > 0) {
                    label = new RichTextElement(c);
                    label.setStyle(RichTextElement.Style.PIE_SLICE_LABEL);
                    if (outside) {
                        label.setColor(outsideTextColor);
                    } else {
                        label.setColor(Util.determineTextColor(c.getTheme().getValueSetColor(slice.getColorIndex(), maxValueIndex)));
                    }
                    label.setXYWH(0, 0, chartArea.getWidth() / 2, chartArea.getHeight() / 2);
                    label.setText(text);

                    if (label.getDisplayWidth() <= 0 || label.getDisplayHeight() <= 0) {
                        label = null;
                    }
                }
            } catch (RuntimeException e) {
                logger.warn("Could not create the label of slice " + slice.getValueIndex() + ": " + e.getMessage());
                label = null;
            }
            labels.add(label);
        }
        return labels;
    }

    /**
     * Places a label inside its slice, centered at the label offset (percent of the radius) on the slice's middle
     * angle. If it does not fit there, the biggest rectangle inside the slice is used; if there is none, the label
     * is dropped.
     */
    private void placeInsideLabel(PieChart2DImpl c, ChartAreaElement chartArea, ValueSliceElement slice, RichTextElement label, int outerShrink,
            int innerShrink, List<ElementImpl> placed) {
        double width = c.getWidth();
        double height = c.getHeight();
        double middle = (slice.getStartAngle() + slice.getEndAngle()) / 2;

        double distance = 0.01 * c.getSliceLabelOffset() * slice.getRadius();
        if (slice.getDonutRadius() > 0) {
            distance = Math.max(slice.getDonutRadius(), Math.min(slice.getRadius(), distance));
        }

        // one extra pixel each way, so the text is not wrapped again
        double w = label.getDisplayWidth() + 1 / width;
        double h = label.getDisplayHeight() + 1 / height;
        double x = (slice.getCenterX() + distance * Math.cos(middle)) / width - w / 2;
        double y = (slice.getCenterY() + distance * Math.sin(middle)) / height - h / 2;

        PolygonElement shape = PolygonElement.createFromSlice(width, height, slice, ValueSliceElement.NUMBER_OF_APPROXIMATION_POLYGON_SIDES, outerShrink,
                innerShrink);

        if (!fitsInto(shape, x, y, w, h)) {
            ElementImpl rectangle = null;
            try {
                rectangle = slice.getBiggestRectangle(width, height, label, outerShrink, innerShrink);
            } catch (RuntimeException e) {
                // the search needs a font size in pixels
                logger.warn("Could not search a place for the label of slice " + slice.getValueIndex() + ": " + e.getMessage());
            }
            if (rectangle == null) {
                logger.info("The label of slice " + slice.getValueIndex() + " does not fit into its slice and is not drawn.");
                return;
            }
            x = rectangle.getX();
            y = rectangle.getY();
            w = rectangle.getWidth();
            h = rectangle.getHeight();
        }

        label.setHorizontalAlignment(HorizontalAlignment.CENTER);
        label.setVerticalAlignment(VerticalAlignment.MIDDLE);
        label.setXYWH(x - chartArea.getAbsoluteX(), y - chartArea.getAbsoluteY(), w, h);

        addIfFree(slice, label, placed);
    }

    /**
     * Places a label outside the pie at the label offset (percent of the radius) on the slice's middle angle, on
     * the right of the anchor for the right half and on the left of it for the left half, and draws a leader line
     * from the slice border to the anchor.
     */
    private void placeOutsideLabel(PieChart2DImpl c, ChartAreaElement chartArea, ValueSliceElement slice, RichTextElement label, double labelDistance,
            String textColor, List<ElementImpl> placed) {
        double width = c.getWidth();
        double height = c.getHeight();
        double middle = (slice.getStartAngle() + slice.getEndAngle()) / 2;
        double cos = Math.cos(middle);
        double sin = Math.sin(middle);

        double anchorX = (slice.getCenterX() + labelDistance * slice.getRadius() * cos) / width;
        double anchorY = (slice.getCenterY() + labelDistance * slice.getRadius() * sin) / height;

        double w = label.getDisplayWidth() + 1 / width;
        double h = label.getDisplayHeight() + 1 / height;
        boolean rightHalf = cos >= 0;
        double x = rightHalf ? anchorX : anchorX - w;
        double y = anchorY - h / 2;

        label.setHorizontalAlignment(rightHalf ? HorizontalAlignment.LEFT : HorizontalAlignment.RIGHT);
        label.setVerticalAlignment(VerticalAlignment.MIDDLE);
        label.setXYWH(x - chartArea.getAbsoluteX(), y - chartArea.getAbsoluteY(), w, h);

        if (addIfFree(slice, label, placed)) {
            // leader line, in absolute chart fractions
            PolygonElement line = new PolygonElement();
            line.addPoint((slice.getCenterX() + slice.getRadius() * cos) / width, (slice.getCenterY() + slice.getRadius() * sin) / height);
            line.addPoint(anchorX, anchorY);
            line.setAutoClose(false);
            line.setBorderColor(ColorExpression.create(textColor));
            placed.add(line);
        }
    }

    /**
     * Adds the label to the placed elements unless it overlaps a label placed before.
     * 
     * @return true if the label was added
     */
    private boolean addIfFree(ValueSliceElement slice, RichTextElement label, List<ElementImpl> placed) {
        for (ElementImpl other : placed) {
            if (other instanceof RichTextElement && RichTextElement.checkOverlap((RichTextElement) other, label)) {
                logger.info("The label of slice " + slice.getValueIndex() + " overlaps another label and is not drawn.");
                return false;
            }
        }
        placed.add(label);
        return true;
    }

    /**
     * Tests whether a rectangle lies inside a polygon: all corners inside and no polygon edge crossing it.
     * Coordinates are fractions of the chart size.
     */
    private boolean fitsInto(PolygonElement polygon, double x, double y, double w, double h) {
        if (!polygon.isAtPoint(x, y) || !polygon.isAtPoint(x + w, y) || !polygon.isAtPoint(x + w, y + h) || !polygon.isAtPoint(x, y + h)) {
            return false;
        }
        return !(polygon.checkCollisionWithLine(x, y, x + w, y) || polygon.checkCollisionWithLine(x + w, y, x + w, y + h)
                || polygon.checkCollisionWithLine(x + w, y + h, x, y + h) || polygon.checkCollisionWithLine(x, y + h, x, y));
    }

    /**
     * Sets the element box of a slice to the square around its full circle, relative to the chart area. Rendering
     * and hit test do not use it, but debug borders and collision tests do.
     */
    private void setSliceBox(ValueSliceElement slice, ChartAreaElement chartArea, double width, double height) {
        double radius = slice.getRadius();
        slice.setXYWH((slice.getCenterX() - radius) / width - chartArea.getAbsoluteX(), (slice.getCenterY() - radius) / height - chartArea.getAbsoluteY(),
                2 * radius / width, 2 * radius / height);
    }

    /**
     * @return the value of the value attribute of value i, or NaN if it has none
     */
    private double getSliceValue(PieChart2DImpl c, ValueSet set, int i) {
        Value value = set.get(i);
        DataType attribute = (value != null) ? value.getAttribute(c.getValueAttribute()) : null;
        return (attribute != null) ? attribute.getValue() : Double.NaN;
    }

    /**
     * Returns the legend texts: the first attribute of every value of the first value set, followed by its
     * percentage if the theme property LEGEND_DISPLAY_PERCENTAGE is "PIE_CHART_SHOW_PERCENTAGES".
     */
    private List<String> getLegendTexts(PieChart2DImpl c) {
        List<String> texts = new ArrayList<String>();
        if (c.getValueSets().isEmpty()) {
            return texts;
        }

        ValueSet set = c.getValueSet(0);

        ThemeProperty percentageProperty = c.getTheme().getProperty(LayouterThemePropertyConstants.LEGEND_DISPLAY_PERCENTAGE);
        boolean showPercentage = percentageProperty != null && percentageProperty.getValue() != null
                && LEGEND_SHOW_PERCENTAGES.equalsIgnoreCase(percentageProperty.getValue().toString());

        double total = 0;
        if (showPercentage) {
            for (int i = 0; i < set.size(); i++) {
                double value = getSliceValue(c, set, i);
                if (value > 0) {
                    total += value;
                }
            }
        }

        for (int i = 0; i < set.size(); i++) {
            String text = set.get(i).getAttribute(0).toString();
            double value = getSliceValue(c, set, i);
            if (showPercentage && total > 0 && value > 0) {
                text += " (" + AbstractNumberFormatterFactory.get().createLocalizedFormatter().format(value / total, PERCENT_PATTERN) + ")";
            }
            texts.add(text);
        }
        return texts;
    }

    /**
     * Evaluates a pie size theme property (pixels). Its expression may use $radius, which is read from the chart
     * area. A missing, invalid or negative size gives 0.
     */
    private double getPieSize(PieChart2DImpl c, ChartAreaElement chartArea, String propertyName) {
        ThemeProperty property = c.getTheme().getProperty(propertyName);
        if (!(property instanceof SizeThemeProperty)) {
            return 0;
        }
        SizeThemeProperty sizeProperty = (SizeThemeProperty) property;
        Map<String, String> noVariables = Collections.<String, String> emptyMap();

        double size;
        try {
            size = sizeProperty.getDefaultExpression().evaluateToDouble(noVariables, chartArea, c, c.getCanvas());
            NumericExpression minimum = sizeProperty.getMinimumExpression();
            if (minimum != null) {
                size = Math.max(size, minimum.evaluateToDouble(noVariables, chartArea, c, c.getCanvas()));
            }
            NumericExpression maximum = sizeProperty.getMaximumExpression();
            if (maximum != null) {
                size = Math.min(size, maximum.evaluateToDouble(noVariables, chartArea, c, c.getCanvas()));
            }
        } catch (RuntimeException e) {
            logger.warn("Could not evaluate theme property " + propertyName + ", 0 is used: " + e.getMessage());
            return 0;
        }

        if (Double.isNaN(size) || Double.isInfinite(size) || size < 0) {
            return 0;
        }
        return size;
    }

    /**
     * @return true if the theme property is set to true
     */
    private boolean isThemeFlagSet(PieChart2DImpl c, String propertyName) {
        ThemeProperty property = c.getTheme().getProperty(propertyName);
        return property != null && property.getValue() != null && "true".equalsIgnoreCase(property.getValue().toString());
    }

    /**
     * @return true if the list holds at least one label
     */
    private boolean hasLabels(List<RichTextElement> labels) {
        if (labels != null) {
            for (RichTextElement label : labels) {
                if (label != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Currently <code>null</code> is always returned.
     */
    @Override
    public FailureBehavior getFailureBehavior() {
        return null;
    }

    /**
     * Currently does nothing.
     * 
     * @param failureBehavior
     */
    @Override
    public void setFailureBehavior(FailureBehavior failureBehavior) {
        return;
    }
}
