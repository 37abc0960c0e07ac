package com.calberia.context;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.ChartException;
import com.calberia.model.axis.Axis;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.themes.Layer;
import com.calberia.util.AbstractLoggerFactory;

/**
 * Represents a scrollbar element.
 * The scrollbar is bound to one axis.
 */
public class ScrollbarElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private AbstractChart chart;

    private AxisOrientation orientation;
    private AxisPosition position;
    private Axis axis;
    /**
     * Must be set, together with the axis and the marker element, before initialize runs.
     */
    private int valueSetIndex;

    private double minimum;
    private double maximum;
    /**
     * Maximum minus minimum of the value set; the full scrollbar length maps onto this range.
     */
    private double totalValueRange;

    private ScrollbarMarkerElement scrollbarMarkerElement;


    /**
     * Initializes a new instance of the {@link ScrollbarElement} class.
     *
     * @param chart       The chart on which the scrollbar element is based.
     * @param orientation The orientation of the scrollbar. Horizontal or vertical.
     * @param position    The position of the scrollbar.
     */
    public ScrollbarElement(AbstractChart chart, AxisOrientation orientation, AxisPosition position) {

        this.chart = chart;
        this.orientation = orientation;
        this.position = position;
    }

    /**
     * <p>Initializes the element.</p>
     * This method must be invoked after the chart is created but before
     * any rendering. In order to initialize the min and max values of the chart.
     *
     * @param chart The base chart.
     */
    public void initialize(AbstractChart chart) {
        // Reads the full data range of the axis attribute from the value set, then places the
        // marker. A total range of zero makes the marker fractions non-finite.
        ValueSetImpl valueSet = (ValueSetImpl) chart.getValueSet(valueSetIndex);
        this.maximum = (valueSet.getMaximum(axis.getAttribute()));
        this.minimum = (valueSet.getMinimum(axis.getAttribute()));
        this.totalValueRange = maximum - minimum;
        updateMarker();
    }

    /**
     * Recalculates the scrollbar marker based on the axis' internal minimum
     * and maximum properties. The absolute position is updated.
     */
    public void updateMarker() {
        double valueRange = axis.getRange();
        // Example: a total range of 100 starting at 0, an internal minimum of 40 and an axis range
        // of 20 give a rangeFraction of 0.2 and a markerCenterFraction of 0.5. The marker then
        // starts at 0.4 of the width and spans 0.2 of it.
        double rangeFraction = valueRange / this.totalValueRange;
        double markerCenterFraction = ((axis.getInternalMinimum().getValue() + 0.5 * valueRange) - this.minimum) / this.totalValueRange;

        // The marker is positioned along the scrollbar's orientation.
        if (orientation == AxisOrientation.HORIZONTAL) {
            scrollbarMarkerElement.setWidth(rangeFraction * this.getWidth());
            scrollbarMarkerElement.setX((markerCenterFraction - 0.5 * rangeFraction) * this.getWidth());
            scrollbarMarkerElement.setY(0);
            scrollbarMarkerElement.setHeight(this.getHeight());
        } else {
            scrollbarMarkerElement.setHeight(rangeFraction * this.getHeight());
            scrollbarMarkerElement.setY((markerCenterFraction - 0.5 * rangeFraction) * this.getHeight());
            scrollbarMarkerElement.setX(0);
            scrollbarMarkerElement.setWidth(this.getWidth());
        }
    }

    /**
     * Renders the chart with the scrollbar.
     */
    public void renderChart() {
        try {

            long startUpdate = System.currentTimeMillis();
            // The chart is updated before the chart and scrollbar layers are redrawn, and both
            // steps are timed.
            chart.update();
            AbstractLoggerFactory.get().create(ScrollbarElement.class).timing("Time to update for scrollbar: " + (System.currentTimeMillis() - startUpdate));

            long startRender = System.currentTimeMillis();
            chart.render(Layer.setOf(Layer.CHART, Layer.SCROLLBAR));
            AbstractLoggerFactory.get().create(ScrollbarElement.class).timing("Time to render for scrollbar: " + (System.currentTimeMillis() - startRender));

        } catch (ChartException exc) {
            AbstractLoggerFactory.get().create(ScrollbarElement.class).error("Failed to update or render the chart for the scrollbar", exc);
        }
    }

    /**
     * Renders only the scrollbar part of the chart.
     */
    public void renderScrollbar() {
        // Redraws only the scrollbar layer, without updating the chart.
        chart.render(Layer.setOf(Layer.SCROLLBAR));
    }

    /**
     * Handles a mouse click inside the scrollbar element.
     *
     * @param x        The x-coordinate of the point where the click has occurred
     * @param y        The y-coordinate of the point where the click has occurred
     * @param rerender Specifies if all the elements will be rerendered.
     */
    public void handleClick(double x, double y, boolean rerender) {
        double fraction = this.orientation == AxisOrientation.HORIZONTAL ? x / this.getWidth() : y / this.getHeight();
        double valueRange = axis.getRange();
        // Centers the visible range on the click: with a minimum of 0, a total of 100 and a range
        // of 20, a click at half the width gives 50 − 10 = 40.
        double newMinimum = this.minimum + this.totalValueRange * fraction - 0.5 * valueRange;

        if (newMinimum < this.minimum) {
            newMinimum = this.minimum;
        }

        // This clamp runs after the lower one, so it wins. A click at 0.95 gives 85, which is
        // moved to 80.
        if (newMinimum + valueRange > this.maximum) {
            newMinimum = this.maximum - valueRange;
        }

        axis.setInternalMinimum(axis.getInternalMinimum().fromDouble(newMinimum));
        axis.setInternalMaximum(axis.getInternalMaximum().fromDouble(newMinimum + valueRange));
        updateMarker();

        if (rerender) {
            this.renderChart();
        } else {
            this.renderScrollbar();
        }
    }

    /**
     * Sets the marker element for the current scrollbar.
     *
     * @param scrollbarMarkerElement The element to use as marker.
     */
    public void setScrollbarMarkerElement(ScrollbarMarkerElement scrollbarMarkerElement) {
        // Existing children are removed first, so the marker is the only child.
        this.removeAllChildren();
        this.addChild(scrollbarMarkerElement);
        this.scrollbarMarkerElement = scrollbarMarkerElement;
    }


    public ScrollbarMarkerElement getScrollbarMarkerElement() {
        return scrollbarMarkerElement;
    }

    public AxisOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(AxisOrientation orientation) {
        this.orientation = orientation;
    }

    public AxisPosition getPosition() {
        return position;
    }

    public void setPosition(AxisPosition position) {
        this.position = position;
    }

    public Axis getAxis() {
        return axis;
    }

    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    public int getValueSetIndex() {
        return valueSetIndex;
    }

    public void setValueSetIndex(int valueSetIndex) {
        this.valueSetIndex = valueSetIndex;
    }

    /**
     * Retrieves the property for the specified element.
     *
     * @param property The property to retrieve.
     * @return The value for the specified property.
     */
    @Override
    public String getProperty(String property) {
        String value = super.getProperty(property);

        if (null == value) {
            if ("isZoomed".equals(property)) {
                // Zoomed means the root has a visible child named after ResetZoomButtonElement's
                // class.
                Element el = this.chart.getContext().getRoot().getFirstChildWithName(ResetZoomButtonElement.class.getName());
                value = Boolean.toString(el != null && el.isVisible());
            }
        }

        return value;
    }

}
