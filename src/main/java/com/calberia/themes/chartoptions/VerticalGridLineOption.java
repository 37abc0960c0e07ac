package com.calberia.themes.chartoptions;

import com.calberia.axis.AxisOrientation;
import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.PieChart2D;
import com.calberia.context.Element;
import com.calberia.context.ElementImpl;
import com.calberia.context.linechart.AxisElement;
import com.calberia.context.linechart.VerticalGridLineElement;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.RenderInstructionList;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;

import java.util.HashMap;

/**
 * Default implementation of vertical grid lines. The option uses a translucent black by default, if no specific color has been set.
 */
public class VerticalGridLineOption extends ChartOption {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    public static final String ELEMENT_NAME = VerticalGridLineElement.class.getName();

    private static final Layer DEFAULT_LAYER = Layer.CHART;

    private static final int DEFAULT_ZINDEX = 20;
    /** Whether to draw the grid lines or not. Simply there for overriding a chart theme. */
    private StringExpression displayLine = null;
    /** The color used to plot the line. */
    private ColorExpression color = null;
    /** The color used to paint the relief color to emulate a 3D look. */
    private ColorExpression reliefColor = null;
    /** The color for 0-axis */
    private ColorExpression zeroLineColor = null;
    /** the sub tickmark option */
    private VerticalGridLineOption subtickOption = null;

    @Override
    public boolean applicableForChart() {
        if ((chart instanceof PieChart2D)) return false;
        return true;
    }

    /**
     * Paints the vertical grid line unless a visible vertical axis is in the way. Sub tickmarks are delegated to the
     * sub tickmark option, if one is set.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void executeOption(final ElementImpl element, AbstractChart chart, Canvas canvas) {
        VerticalGridLineElement gridLineElement = (VerticalGridLineElement) element;
        if (displayLine != null && ("false".equalsIgnoreCase(displayLine.evaluateToString(context, element,
                chart, canvas, false)))) {
            return;
        }
        // check that there is no line crossing
        for (Element e : element.getParent().getParent().getChildrenWithName(AxisElement.class.getName())) {
            final AxisElement axisE = (AxisElement) e;
            // ignore invisible axis or horizontal axes
            if (!axisE.isVisible() || AxisOrientation.HORIZONTAL.equals(axisE.getOrientation())) continue;
            // there may be a setting in the theme how to treat axis crossing in the chart
            boolean display = true;
            // we might find some options
            for (RenderInstructionList options : theme.getMatchingRenderInstructionListsFor(axisE, Layer.ALL)) {
                // it there is an option iterate over the children and search for a property setting
                // axispaint=?
                if (options instanceof AxisOption) {
                    AxisOption axisOption = (AxisOption) options;
                    if (axisOption.getDisplayLine() == null) continue;
                    display = "false".equalsIgnoreCase(axisOption.getDisplayLine().evaluateToString(context, axisE, chart,
                            canvas, false)) ? false : true;

                }
            }
            if (display) {
                double axisStop = axisE.getAbsoluteX() + axisE.getWidth();
                // Both ends are inclusive: a line lying exactly on the axis's left or right edge
                // is skipped too.
                if ((axisE.getAbsoluteX() <= element.getAbsoluteX() && axisStop >= element
                        .getAbsoluteX())) {
                    logger.debug("Not drawing a vertical grid line, because " + axisE.getPosition() + " axis is in the way.");
                    return;
                }
            }
        }
        // only load the color when the option executes, not initially in the constructor
        if (this.color == null) {
            this.color = getColorSetting("VERTICAL_GRID_LINE_COLOR", null);
        }
        if (this.reliefColor == null) {
            this.reliefColor = getColorSetting("VERTICAL_GRID_LINE_RELIEF_COLOR", null);
        }
        if (this.zeroLineColor == null) {
            this.zeroLineColor = getColorSetting("VERTICAL_GRID_LINE_ZERO_LINE_COLOR", null);
        }
        // if we have to paint a sub tickmark execute sub tickmark option
        if (subtickOption != null && gridLineElement.isSubTickmark()) {
            subtickOption.executeOn(element, chart, canvas);
            return;
        }
        // Vertical grid lines must start at the top of the size of the client area and extend to the horizontal axis, which might have text on it etc.
        double lineX = element.getAbsoluteX() * canvas.getWidth();
        double lineTopY = element.getAbsoluteY() * canvas.getHeight();
        double svgHeight = element.getClientHeight() * canvas.getHeight();

        // we use a 0.5px offset to get a real 1px line
        double svgStartX = Math.floor(lineX) + 0.5;
        double svgEndX = svgStartX;
        // The line runs from the element's top (svgEndY) down to top plus client height
        // (svgStartY).
        double svgStartY = Math.floor(svgHeight + lineTopY) + 0.5;
        double svgEndY = Math.floor(lineTopY) + 0.5;
        canvas.beginPath();

        String foreground = null;
        // A zero-line color whose evaluation yields null falls through to the translucent default,
        // not to the normal line color.
        if (this.zeroLineColor != null && gridLineElement.isZeroLine()) {
            final ThemeColor zlc = getColor(zeroLineColor);
            foreground = zlc == null ? null : zlc.toString();
        } else if (this.color != null) {
            foreground = getColor(color).toString();
        }
        // With no usable color, black at 0.1 alpha is used.
        if (foreground == null) foreground = ColorExpression.BLACK.evaluateToColor(chart.getTheme()).toStringDifferentAlpha(0.1);
        logger.trace("Drawing vertical grid line from " + svgStartX + "x" + svgEndY + " to " + svgEndX
                + "x" + svgStartY + " with color " + foreground + ", reliefColor " + (this.reliefColor == null
                ? "null" : getColor(this.reliefColor)));
        // move to position and accomplish coords move
        canvas.setStrokeStyle(foreground);
        canvas.setLineWidth(1);
        canvas.moveTo(svgStartX, svgEndY);
        canvas.lineTo(svgEndX, svgStartY);
        canvas.stroke();
        if (this.reliefColor != null) {
            // The relief is a second 1px line one pixel to the right, with the same vertical
            // extent.
            double x1 = svgStartX + 1;
            double x2 = svgEndX + 1;
            canvas.setStrokeStyle(getColor(this.reliefColor).toString());
            canvas.beginPath();
            canvas.setLineWidth(1);
            canvas.moveTo(x1, svgEndY);
            canvas.lineTo(x2, svgStartY);
            canvas.stroke();
        }

    }

    @Override
    public void setOptions(HashMap<String, String> theOptions) {
        // A null or empty map leaves every earlier setting, including z-index and layer,
        // untouched.
        if (theOptions == null || theOptions.size() == 0) return;

        setZ(theOptions.get("zindex"));
        setLayer(theOptions.get("layer"));

        setDisplayLine(StringExpression.create(theOptions.get("displayline")));
        // setColor ignores null, but the relief and zero-line setters assign whatever create
        // returns.
        setColor(ColorExpression.create(theOptions.get("color")));
        setReliefColor(ColorExpression.create(theOptions.get("reliefcolor")));
        setZeroLineColor(ColorExpression.create(theOptions.get("zerolinecolor")));
    }


    /**
     * Returns the name of the element this option is applicable for.
     */
    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    /**
     * Returns the default layer for the option.
     */
    @Override
    public Layer getDefaultLayer() {
        return DEFAULT_LAYER;
    }

    /**
     * Returns the default z-index for the option.
     */
    @Override
    public int getDefaultZIndex() {
        return DEFAULT_ZINDEX;
    }

    /**
     * Returns whether to display the line or not. Setting this property allows for overriding default behavior of the
     * chart sub type on a per option basis.
     */
    public StringExpression getDisplayLine() {
        return displayLine;
    }

    /**
     * Sets whether to display the line or not. Setting this property allows for overriding default behavior of the chart
     * sub type on a per option basis.
     */
    public void setDisplayLine(StringExpression theDisplayLine) {
        displayLine = theDisplayLine;
    }

    /**
     * Returns the color to draw the grid lines in.
     */
    public ColorExpression getColor() {
        return color;
    }

    /**
     * Sets the color to use to draw the grid lines. If <code>null</code> is passed in as a parameter the old color will be used.
     */
    public void setColor(ColorExpression theColor) {
        if (theColor != null) color = theColor;
    }

    /**
     * Gets the color which is used to paint a relief color, null means no extra color is used
     */
    public ColorExpression getReliefColor() {
        return reliefColor;
    }

    /**
     * Sets the color which is used to paint a relief color, null means no extra color is to be used
     */
    public void setReliefColor(ColorExpression theReliefcolor) {
        reliefColor = theReliefcolor;
    }

    public ColorExpression getZeroLineColor() {
        return zeroLineColor;
    }

    public void setZeroLineColor(ColorExpression clr) {
        zeroLineColor = clr;
    }

    public VerticalGridLineOption(ThemeImpl theme) {
        super(theme);

    }
}
