/*
 * Implements rubber-band zooming: a mouse press records a start point relative to the event
 * source, moves draw the zoomAreaElement rectangle, and release turns the dragged span into a new
 * internal minimum and maximum on each controlled axis before updating and re-rendering the chart.
 * A press on the reset button instead clears those internal limits. The drag flag and start
 * coordinates are shared by the three mouse handlers and carry the gesture from press to release.
 * Axes must be registered with addControlledAxis before initialize, which works out the zoom
 * directions and the initial reset button visibility.
 */
package com.calberia.charts;

import com.calberia.axis.AxisOrientation;
import com.calberia.context.Element;
import com.calberia.context.ResetZoomButtonElement;
import com.calberia.context.ZoomAreaElement;
import com.calberia.context.linechart.AxisElement;
import com.calberia.event.MouseDownEvent;
import com.calberia.event.MouseMoveEvent;
import com.calberia.event.MouseUpEvent;
import com.calberia.event.handler.MouseDownHandler;
import com.calberia.event.handler.MouseMoveHandler;
import com.calberia.event.handler.MouseUpHandler;
import com.calberia.model.axis.Axis;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.themes.Layer;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles mouse events to zoom the controlled axes of a chart.
 * 
 */
public class ZoomHandler implements MouseDownHandler, MouseUpHandler,
        MouseMoveHandler {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private static final Logger logger = AbstractLoggerFactory.get().create(
            ZoomHandler.class);

    private final AbstractChart chart;
    private final ZoomAreaElement zoomAreaElement;
    private final ResetZoomButtonElement resetZoomButtonElement;

    /**
     * Null until the first addControlledAxis call.
     */
    private List<AxisElement> controlledAxes;
    /**
     * Set only by initialize and never cleared; when a direction has no controlled axis, the drawn
     * rectangle covers the full source extent in that direction.
     */
    private boolean horizontalZooming;
    private boolean verticalZooming;
    /**
     * True from a press outside the reset button until the release or a reset.
     */
    private boolean drag;
    /**
     * Start point in coordinates local to the source element of the press.
     */
    private double startX;
    private double startY;

    public ZoomHandler(AbstractChart chart, ZoomAreaElement zoomAreaElement,
            ResetZoomButtonElement resetZoomButtonElement) {
        this.chart = chart;
        this.zoomAreaElement = zoomAreaElement;
        this.resetZoomButtonElement = resetZoomButtonElement;
    }

    /**
     * Must run after the axes have been added; with no axes it changes nothing.
     */
    public void initialize() {
        // setup horizontal/vertical zooming based on the controlled axes
        if (controlledAxes == null) {
            // no controlled axes, nothing to set up
            return;
        }

        boolean showResetButton = false;
        for (AxisElement controlledAxis : controlledAxes) {
            if (controlledAxis.getOrientation() == AxisOrientation.HORIZONTAL) {
                horizontalZooming = true;
            } else {
                verticalZooming = true;
            }

            // Once one axis shows the chart is already zoomed, the remaining axes are checked only
            // for their orientation.
            if (!showResetButton) {
                Axis axis = controlledAxis.getAxis();
                ValueSetImpl valueSet = (ValueSetImpl) chart
                        .getValueSet(controlledAxis.getValueSetIndex());
                double maximumValue = valueSet.getMaximum(axis.getAttribute());
                double minimumValue = valueSet.getMinimum(axis.getAttribute());
                // The reset button starts visible when the data exceeds the axis's current
                // internal range, for example data 0 to 100 shown on an axis limited to 10 to 50.
                if (maximumValue > axis.getInternalMaximum().getValue()
                        || minimumValue < axis.getInternalMinimum().getValue()) {
                    showResetButton = true;
                }
            }
        }

        resetZoomButtonElement.setVisible(showResetButton);
    }

    /**
     * Clears the internal limits of every controlled axis, ends any drag, hides the rectangle and
     * the button, then updates and redraws; failures are logged rather than thrown.
     */
    private void resetZoom() {
        for (AxisElement controlledAxis : controlledAxes) {
            Axis axis = controlledAxis.getAxis();
            axis.setInternalMinimum(null);
            axis.setInternalMaximum(null);
        }

        drag = false;
        zoomAreaElement.setVisible(false);
        resetZoomButtonElement.setVisible(false);

        try {
            chart.update();
            chart.render(Layer.setOf(Layer.CHART, Layer.TEXT, Layer.ZOOMAREA,
                    Layer.SCROLLBAR));
        } catch (Exception e) {
            logger.error("Chart update failed after zoom-reset: "
                    + e.getMessage(), e);
        }
    }

    @Override
    public void onMouseDown(MouseDownEvent event) {
        // A press on the reset button resets the zoom and is swallowed; any other press starts a
        // drag.
        if (!(event.getSource() instanceof ResetZoomButtonElement)) {
            Element source = event.getSource();

            drag = true;
            // Subtracting the source's absolute position turns page coordinates into element-local
            // ones.
            startX = event.getX() - source.getAbsoluteX();
            startY = event.getY() - source.getAbsoluteY();
        } else {
            resetZoom();
            event.swallow();
        }
    }

    @Override
    public void onMouseMove(MouseMoveEvent event) {
        if (!drag) {
            return;
        }

        Element source = event.getSource();
        double newActualX = event.getX() - source.getAbsoluteX();
        double newActualY = event.getY() - source.getAbsoluteY();

        double deltaX = startX - newActualX;
        double deltaY = startY - newActualY;

        // only update the zoom area if the drag distance exceeds a certain
        // threshold
        double minX = startX < newActualX ? startX : newActualX;
        double minY = startY < newActualY ? startY : newActualY;
        double absDeltaX = Math.abs(deltaX);
        double absDeltaY = Math.abs(deltaY);
        // A move under 0.01 in both directions, such as from (10, 10) to (10.005, 10), leaves the
        // rectangle as it was.
        double threshold = 0.01;
        if (absDeltaX < threshold && absDeltaY < threshold) {
            return;
        }

        zoomAreaElement.setVisible(true);
        // When only horizontal zooming is active, the rectangle starts at y 0 and takes the
        // source's full height, so it marks a vertical band.
        zoomAreaElement.setX(horizontalZooming ? minX : 0.0);
        zoomAreaElement.setY(verticalZooming ? minY : 0.0);
        zoomAreaElement.setWidth(horizontalZooming ? absDeltaX : source
                .getWidth());
        zoomAreaElement.setHeight(verticalZooming ? absDeltaY : source
                .getHeight());

        try {
            // Render errors are discarded, so a failed redraw does not interrupt the drag.
            chart.render(Layer.setOf(Layer.ZOOMAREA));
        } catch (Exception e) {
            // ignore that
        }
    }

    /**
     * Converts a pixel span into axis values, with both limits measured from the current internal
     * minimum; for example, width 200, start 50 and end 150 give fractions 0.25 and 0.75, which on
     * a minimum of 0 with range 400 become 100 and 300.
     */
    private void updateAxis(AxisElement axisElement, double width,
            double start, double end) {
        // Taking min and max makes the result independent of drag direction.
        double min = Math.min(start, end) / width;
        double max = Math.max(start, end) / width;

        Axis axisModel = axisElement.getAxis();
        double range = axisModel.getRange();
        DataType newMinimum = axisModel.getInternalMinimum().fromDouble(
                axisModel.getInternalMinimum().getValue() + min * range);
        DataType newMaximum = axisModel.getInternalMaximum().fromDouble(
                axisModel.getInternalMinimum().getValue() + max * range);
        logger.trace("Zooming to axis min/max " + newMinimum + "/" + newMaximum);
        axisModel.setInternalMinimum(newMinimum);
        axisModel.setInternalMaximum(newMaximum);
        axisModel.setJustZoomed(true);
    }

    @Override
    public void onMouseUp(MouseUpEvent event) {
        if (!drag) {
            return;
        }

        // The drag ends and the rectangle is hidden before the click check, so a plain click
        // leaves nothing drawn.
        drag = false;
        zoomAreaElement.setVisible(false);

        Element source = event.getSource();
        double newActualX = event.getX() - source.getAbsoluteX();
        double newActualY = event.getY() - source.getAbsoluteY();
        // Only an exactly unchanged point counts as a click; moves smaller than the drawing
        // threshold still zoom.
        if (newActualX == startX && newActualY == startY) {
            return;
        }

        for (AxisElement controlledAxis : controlledAxes) {
            if (controlledAxis.getOrientation() == AxisOrientation.HORIZONTAL) {
                updateAxis(controlledAxis, controlledAxis.getWidth(), startX,
                        newActualX);
            } else if (controlledAxis.getOrientation() == AxisOrientation.VERTICAL) {
                // Values grow upwards, unless the layouter reversed the axis (negative tick
                // distance).
                if (controlledAxis.getAxis().getAxisConfiguration().getTickDistance() < 0) {
                    updateAxis(controlledAxis, controlledAxis.getHeight(), startY,
                            newActualY);
                } else {
                    // Screen y grows downward, so positions are flipped; with height 300, start 50
                    // and end 150 become 250 and 150, giving fractions 0.5 to about 0.83.
                    updateAxis(controlledAxis, controlledAxis.getHeight(),
                            controlledAxis.getHeight() - startY,
                            controlledAxis.getHeight() - newActualY);
                }
            }
        }
        // The reset button is shown after every zoom, whatever the previous state.
        resetZoomButtonElement.setVisible(true);

        try {
            chart.update();
            chart.render(Layer.setOf(Layer.CHART, Layer.TEXT, Layer.ZOOMAREA,
                    Layer.SCROLLBAR));
        } catch (Exception e) {
            logger.error(
                    "Chart update failed after zooming: " + e.getMessage(), e);
        }
    }

    /**
     * Creates the list on first use; adding the same axis twice makes each zoom apply to it twice.
     */
    public void addControlledAxis(AxisElement axisElement) {
        if (controlledAxes == null) {
            controlledAxes = new ArrayList<AxisElement>();
        }

        controlledAxes.add(axisElement);
    }
}
