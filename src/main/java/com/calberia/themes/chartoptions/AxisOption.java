/*
 * Draws the axis line of non-pie charts onto a canvas, and turns the axis entries of a theme into
 * option fields and theme properties. setOptions runs first for each definition. It fills the
 * expression fields, records in two static maps which theme last defined a positioned or a general
 * axis option, and writes size, tick, rotation and arrow properties into the theme. executeOption
 * later resolves default colors and uses the position map to decide whether this option governs
 * the given axis element. It then draws the background, the axis line (flat, or with depth edges
 * in 3D mode) and an optional simple or triangle arrow. The static maps are shared by every
 * instance, so the result depends on the order in which themes and options are set.
 */
package com.calberia.themes.chartoptions;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.PieChart2D;
import com.calberia.context.ElementImpl;
import com.calberia.context.Point2D;
import com.calberia.context.linechart.AxisElement;
import com.calberia.layout.AbstractLayouter;
import com.calberia.layout.barchart.AbstractBarChart2DLayouter;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.sri.RichRectangle;

import java.util.HashMap;

/**
 * One instance per axis definition in a theme. An option whose position evaluates to null is
 * general and covers every axis of its theme that no positioned option of the same theme has
 * claimed. The setters for color, arrow type, arrow size and arrow offset ignore null, so the
 * defaults (type "simple", size 10 px, offset 0) survive a missing entry.
 */
public class AxisOption extends ChartOption
{
    /**
     * Holds the version of the current class.
     */
    public static final String Version = "1.0.5-null";

    /**
     * Holds the build date of the current class.
     */
    public static final String BuildDate = "28.02.2013";

    /**
     * The name of the element type that is drawn with this option.
     */
    public final static String ELEMENT_NAME = "com.calberia.context.linechart.AxisElement";

    /**
     * Default layer of this element.
     */
    private static final Layer DEFAULT_LAYER = Layer.CHART;

    /**
     * Default zIndex of this element.
     */
    private static final int DEFAULT_ZINDEX = 80;


    /**
     * Default arrow size in pixel.
     */
    public static final int DEFAULT_ARROW_SIZE = 10;


    /**
     * The position of the axis (TOP, BOTTOM, etc)
     */
    private StringExpression position = null;

    /**
     * Should the axis line be displayed? (true / false)
     */
    private StringExpression displayLine = null;

    /**
     * The color of the axis.
     */
    private ColorExpression color = null;

    /**
     * The relief color.
     */
    private ColorExpression reliefColor = null;

    /**
     * Style of arrows.
     */
    private StringExpression arrowType = StringExpression.create("simple");

    /**
     * Size of the arrows.
     */
    private NumericExpression arrowSize = NumericExpression.create("" + AxisOption.DEFAULT_ARROW_SIZE);

    /**
     * Offset of arrows.
     */
    private NumericExpression arrowOffset = NumericExpression.create("0");

    /**
     * Supported arrow types.
     */
    private enum ArrowType {NONE, SIMPLE, TRIANGLE}



    /**
     * The HashMap for connecting the axis position and the last defined option.
     */
    private static HashMap<AxisPosition, ThemeImpl> instructionPositionMap = new HashMap<AxisPosition, ThemeImpl>();

    /**
     * The background option.
     */
    private RichRectangle background;

    /**
     * A map of previously defined general axis options.
     */
    private static HashMap<ThemeImpl, HashMap<String, String>> defaultOptions = new HashMap<ThemeImpl, HashMap<String, String>>();


    /**
     * The constructor.
     *
     * @param theme The theme.
     */
    public AxisOption(ThemeImpl theme)
    {
        // Only hands the theme to the base class. Position, colors and background stay unset, and
        // the arrow fields keep their defaults, until setOptions is called.
        super(theme);
    }

    /**
     * Returns true if this chart option is applicable for the current chart.
     *
     * @return False for pie charts, true otherwise.
     */
    @Override
    public boolean applicableForChart()
    {
        // instanceof also excludes any subclass of PieChart2D; every other chart, and a null chart
        // field, yields true.
        if(this.chart instanceof PieChart2D)
        {
            return false; // Pie charts cannot use this option.
        }

        return true;
    }

    /**
     * Executes this ChartOption on the specified canvas with its element.
     *
     * @param element The element.
     * @param chart   The chart.
     * @param canvas  The canvas to draw on.
     */
    @Override
    public void executeOption(ElementImpl element, AbstractChart chart, Canvas canvas)
    {
        // The theme setting is read only while color is still null, so after the first execution
        // the resolved color is kept.
        if(color == null)
        {
            color = getColorSetting("AXIS_COLOR", ColorExpression.BLACK);
        }


        // When the theme has no relief setting, the field stays null and the lookup repeats on
        // each execution; a null relief means no relief stroke is drawn.
        if(this.reliefColor == null)
        {
            this.reliefColor = this.getColorSetting("AXIS_RELIEF_COLOR", null);
        }


        // The string is upper-cased before Enum.valueOf, so "left" maps to LEFT; a string naming
        // no constant throws IllegalArgumentException and nothing is drawn.
        AxisPosition usedPosition = null;
        String axisPosition = this.getString(this.position);
        if(axisPosition != null)
        {
            usedPosition = AxisPosition.valueOf(axisPosition.toUpperCase());
        }

        // The element must be an AxisElement; any other type makes this cast throw
        // ClassCastException.
        AxisPosition posInElement = ((AxisElement) element).getPosition();

        // An option without position applies unless this theme defined a positioned option for the element's axis.
        boolean useElement = axisPosition == null
                && (!this.instructionPositionMap.containsKey(posInElement) || !this.theme.equals(this.instructionPositionMap.get(posInElement)));

        // Example: theme T defines a general option and a LEFT option, so the map holds LEFT to T.
        // For a LEFT axis the general option has useElement false and a null position, so it skips
        // and the LEFT option draws; for a BOTTOM axis the map holds no T entry, so the general
        // option draws.
        if(useElement || (usedPosition == posInElement))
        {
            // The background is executed before the line, so the line is painted on top of it.
            if(this.background != null)
            {
                this.background.executeOn(this.context, element, chart, canvas);
            }

            // Check whether the axis line should be displayed.
            String displayLineString = this.getString(this.displayLine);

            // A missing displayLine always draws the line; otherwise only the value "false", in
            // any case, hides it, and a null evaluation result still draws.
            if(this.displayLine == null || !"false".equalsIgnoreCase(displayLineString))
            {
                // 3D mode is read from the chart's theme here, while getZ reads it from this
                // option's theme.
                this.drawAxisLine(AbstractLayouter.is3dMode(chart.getTheme()));
            }

            // The debug border is drawn only when this option actually applied to the element.
            if(chart.isDebugMode())
            {
                this.drawDebugBorder(theme);
            }
        }
    }

    /**
     * Draws a line that depicts the axis
     */
    private void drawAxisLine(boolean is3dMode)
    {
        // Reads element, canvas, chart and context from the inherited fields rather than
        // executeOption's parameters, so those fields must describe the axis being drawn. Absolute
        // positions and sizes are fractions of the canvas and are scaled to pixels here.
        AxisElement axisElement =(AxisElement)this.element;

        // Example: absolute x 0.1 on a 500 px wide canvas gives x1 = 50; a client width of 0.02
        // gives w = 10.
        double x1 = this.element.getAbsoluteX() * this.canvas.getWidth();
        double y1 = this.element.getAbsoluteY() * this.canvas.getHeight();
        double w = this.element.getClientWidth() * this.canvas.getWidth();
        double h = this.element.getClientHeight() * this.canvas.getHeight();

        // Get the size of arrows.
        double arrSize = this.arrowSize.evaluateToDouble(this.context, this.element, this.chart, this.canvas);

        // Evaluated once; it is compared case-insensitively with the ArrowType names both for the
        // offset and for choosing the arrow.
        String arrType = this.arrowType.evaluateToString(this.context, this.element, this.chart, this.canvas, false);


        // Set up the axis itself.

        double x2 = x1 + w;
        // x2/y2 start at the opposite corner of the element box; the branches below collapse the
        // box onto one of its edges.
        double y2 = y1 + h;


        // With the numbers above, a RIGHT axis gets x1 = x2 = 50 (the box's left edge); any other
        // vertical position gets x1 = x2 = 60 (its right edge).
        if(AxisOrientation.VERTICAL.equals(axisElement.getOrientation()))
        {
            // Right / left, i.e. the x values are identical
            if(AxisPosition.RIGHT.equals(axisElement.getPosition()))
            {
                x2 = x1;
            }
            else
            {
                x1 = x1 + w;
            }

        }
        else
        {
            // Top / bottom, i.e. the y values are identical
            if(AxisPosition.TOP.equals(axisElement.getPosition()))
            {
                // For a TOP axis both y values end on the box's bottom edge, since y2 is already
                // y1 + h.
                y1 = y1 + h;
            }
            else
            {
                // Every other horizontal position, BOTTOM included, uses the top edge of the box.
                y2 = y1;
            }
        }

        // Take care that the line is drawn not in an "out of phase" location.

        x1 = Math.floor(x1) + 0.5;
        // A 1 px stroke centred on a half-pixel covers exactly one pixel row or column instead of
        // blending over two; e.g. 60.0 becomes 60.5 and 59.7 becomes 59.5.
        x2 = Math.floor(x2) + 0.5;  
        y1 = Math.floor(y1) + 0.5;
        y2 = Math.floor(y2) + 0.5;


        // The offset is in pixels and is evaluated even when it is not applied below.
        double offset = this.arrowOffset.evaluateToDouble(this.context, this.element, this.chart, this.canvas);

        // If there are arrows, extend the line by the arrow offset in the arrow direction.

        if(!ArrowType.NONE.toString().equalsIgnoreCase(arrType) && !AxisElement.ArrowDirection.NONE.equals(axisElement.getArrowDirection()))
        {
            // UP and LEFT move the start point, DOWN and RIGHT the end point. For example, offset
            // 5 with UP turns y1 = 60.5 into 55.5. Any arrow type other than "none", even one that
            // draws no arrow, extends the line.
            if(AxisElement.ArrowDirection.UP.equals(axisElement.getArrowDirection()))
            {
                y1 = y1 - offset;
            }
            else if(AxisElement.ArrowDirection.DOWN.equals(axisElement.getArrowDirection()))
            {
                y2 = y2 + offset;
            }
            else if(AxisElement.ArrowDirection.LEFT.equals(axisElement.getArrowDirection()))
            {
                x1 = x1 - offset;
            }
            else if(AxisElement.ArrowDirection.RIGHT.equals(axisElement.getArrowDirection()))
            {
                x2 = x2 + offset;
            }
        }



        // The relief is the same line shifted one pixel to the right (vertical) or down
        // (horizontal). It is stroked before the main line, so the main color wins where the two
        // overlap.
        if(this.reliefColor != null)
        {
            this.canvas.setStrokeStyle(this.getColor(this.reliefColor).toString());

            canvas.beginPath();
            this.canvas.setLineWidth(1.0);

            if(AxisOrientation.VERTICAL.equals(axisElement.getOrientation()))
            {
                canvas.moveTo(x1 + 1.0, y1);
                canvas.lineTo(x2 + 1.0, y2);
            }
            else
            {
                canvas.moveTo(x1, y1 + 1.0);
                canvas.lineTo(x2, y2 + 1.0);
            }

            canvas.stroke();
        }


        if(this.color == null)
        {
            this.canvas.setStrokeStyle("$BLACK");
        }
        else
        {
            this.canvas.setStrokeStyle(this.getColor(this.color).toString());
        }
        // A fresh path with width 1 keeps the relief segment from being stroked again in the main
        // color.
        canvas.beginPath();
        this.canvas.setLineWidth(1.0);

        // The bar depth gives the pixel offset of the chart's back plane. It is rounded up so
        // depth edges stay on half-pixel positions, and it runs right and up (x + dx, y - dy).
        if(is3dMode)
        {
            Point2D depthPoint = AbstractBarChart2DLayouter.getBarDepthAbsolute(this.chart);


            // Example: x1 = 50.5, x2 = 250.5, y1 = 300.5 and depth (7.2, 4.1) give dx = 8 and dy =
            // 5. The path runs (58.5, 295.5), (50.5, 300.5), (250.5, 300.5), (258.5, 295.5): two
            // depth edges joined by the front line, with the back open.
            if(AxisPosition.BOTTOM.equals(axisElement.getPosition()))
            {
                double dx = Math.ceil(depthPoint.x);
                double dy = Math.ceil(depthPoint.y);
                canvas.moveTo(x1 + dx, y1 - dy);
                canvas.lineTo(x1, y1);
                canvas.lineTo(x2, y1);
                canvas.lineTo(x2 + dx, y1 - dy);
            }
            else if(AxisPosition.LEFT.equals(axisElement.getPosition()))
            {
                // LEFT: the front line and both depth edges are stroked opaque, and then the back
                // line joining the depth ends is drawn faint.
                double dx = Math.ceil(depthPoint.x);
                double dy = Math.ceil(depthPoint.y);
                canvas.moveTo(x2 + dx, y2 - dy);
                canvas.lineTo(x2, y2);
                canvas.lineTo(x1, y1);
                canvas.lineTo(x1 + dx, y1 - dy);

                // Canvas strokes a whole path with the style current at stroke time, so the opaque
                // part is stroked and a new path begun before the style switches to 40% alpha.
                canvas.stroke();
                canvas.beginPath();

                // Without a color the faint part is black at 0.4 alpha; otherwise the axis color
                // is reused with its alpha replaced by 0.4.
                if(this.color == null)
                {
                    this.canvas.setStrokeStyle("rgba(0, 0, 0, 0.4)");
                }
                else
                {
                    this.canvas.setStrokeStyle(this.getColor(this.color).toStringDifferentAlpha(0.4));
                }

                canvas.moveTo(x1 + dx, y1 - dy);
                canvas.lineTo(x2 + dx, y2 - dy);
            }
            else if(AxisPosition.TOP.equals(axisElement.getPosition()))
            {
                // TOP: only the front line is opaque; both depth edges and the back line form one
                // faint outline.
                double dx = Math.ceil(depthPoint.x);
                double dy = Math.ceil(depthPoint.y);
                canvas.moveTo(x1, y1);
                canvas.lineTo(x2, y2);

                canvas.stroke();
                canvas.beginPath();

                if(this.color == null)
                {
                    this.canvas.setStrokeStyle("rgba(0, 0, 0, 0.4)");
                }
                else
                {
                    this.canvas.setStrokeStyle(this.getColor(this.color).toStringDifferentAlpha(0.4));
                }

                canvas.moveTo(x1, y1);
                canvas.lineTo(x1 + dx, y1 - dy);
                canvas.lineTo(x2 + dx, y2 - dy);
                canvas.lineTo(x2, y2);
            }
            else
            {
                // RIGHT or any other position: the front line, the depth edge from the start point
                // and a back segment at x1 + dx reaching y2 - dy are all stroked opaque as one
                // path.
                double dx = Math.ceil(depthPoint.x);
                double dy = Math.ceil(depthPoint.y);
                canvas.moveTo(x2, y2);
                canvas.lineTo(x1, y1);
                canvas.lineTo(x1 + dx, y1 - dy);
                canvas.lineTo(x1 + dx, y2 - dy);
            }
            canvas.stroke();
            canvas.beginPath();
        }
        else
        {
            // Flat mode: one segment between the possibly offset-extended endpoints.
            canvas.moveTo(x1, y1);
            canvas.lineTo(x2, y2);
        }


        canvas.stroke();


        // Set up the arrows, if required

        if(!AxisElement.ArrowDirection.NONE.equals(axisElement.getArrowDirection()))
        {
            // Only "simple" and "triangle" (case-insensitive) draw arrows, at the extended
            // endpoints, so the tip follows the offset; "none" or an unknown type draws none even
            // with a direction set.
            if(ArrowType.SIMPLE.toString().equalsIgnoreCase(arrType))
            {
                this.drawSimpleArrow(axisElement, arrSize, x1, y1, x2, y2);
            }
            else if(ArrowType.TRIANGLE.toString().equalsIgnoreCase(arrType))
            {
                this.drawTriangleArrow(axisElement, arrSize, x1, y1, x2, y2);
            }
        }
    }

    /**
     * Draws a simple arrow.
     *
     * @param axisElement The axis element.
     * @param arrowSize   The size of the arrow
     * @param x1          X position 1
     * @param y1          Y position 1
     * @param x2          X position 2
     * @param y2          Y position 2
     */
    private void drawSimpleArrow(AxisElement axisElement, double arrowSize, double x1, double y1, double x2, double y2)
    {
        // Relief color must be drawn first.

        if(this.reliefColor != null)
        {
            // For the relief wing the points move one pixel across the axis, matching the relief
            // line; they are moved back after the stroke so the main arrow uses the original
            // points.
            if(AxisOrientation.VERTICAL.equals(axisElement.getOrientation()))
            {
                x1 = x1 + 1;
                x2 = x2 + 1;
            }
            else
            {
                y1 = y1 + 1;
                y2 = y2 + 1;
            }

            this.canvas.setStrokeStyle(this.getColor(this.reliefColor).toString());

            canvas.beginPath();
            this.canvas.setLineWidth(1.0);

            if(AxisOrientation.VERTICAL.equals(axisElement.getOrientation()))
            {
                if(AxisElement.ArrowDirection.UP.equals(axisElement.getArrowDirection()))
                {
                    canvas.moveTo(x1, y1);
                    // Only the wing on the positive side gets a relief. With size 10 and the tip
                    // at (60.5, 55.5), it runs from (61.5, 55.5) to about (64.83, 65.5).
                    canvas.lineTo(x1 + arrowSize / 3.0, y1 + arrowSize);
                }
                else if(AxisElement.ArrowDirection.DOWN.equals(axisElement.getArrowDirection()))
                {
                    canvas.moveTo(x2, y2);
                    canvas.lineTo(x2 + arrowSize / 3.0, y2 - arrowSize);
                }
            }
            else
            {
                if(AxisElement.ArrowDirection.LEFT.equals(axisElement.getArrowDirection()))
                {
                    canvas.moveTo(x1, y1);
                    canvas.lineTo(x1 + arrowSize, y1 + arrowSize / 3.0);
                }
                else if(AxisElement.ArrowDirection.RIGHT.equals(axisElement.getArrowDirection()))
                {
                    canvas.moveTo(x2, y2);
                    canvas.lineTo(x2 - arrowSize, y2 + arrowSize / 3.0);
                }
            }

            canvas.stroke();

            // Undoes the one-pixel shift made for the relief.
            if(AxisOrientation.VERTICAL.equals(axisElement.getOrientation()))
            {
                x1 = x1 - 1;
                x2 = x2 - 1;
            }
            else
            {
                y1 = y1 - 1;
                y2 = y2 - 1;
            }
        }


        // Opaque black when no color is set; executeOption normally fills color before this point.
        if(this.color == null)
        {
            this.canvas.setStrokeStyle("rgba( 0, 0, 0, 1 )");
        }
        else
        {
            this.canvas.setStrokeStyle(this.getColor(this.color).toString());
        }
        canvas.beginPath();
        this.canvas.setLineWidth(1.0);

        if(AxisOrientation.VERTICAL.equals(axisElement.getOrientation()))
        {

            if(AxisElement.ArrowDirection.UP.equals(axisElement.getArrowDirection()))
            {
                // An open chevron with its tip on the line end and wings arrowSize back along the
                // axis and arrowSize/3 to each side. With size 10 and the tip at (60.5, 55.5), the
                // wings end near (57.17, 65.5) and (63.83, 65.5).
                canvas.moveTo(x1 - arrowSize / 3.0, y1 + arrowSize);
                canvas.lineTo(x1, y1);
                canvas.lineTo(x1 + arrowSize / 3.0, y1 + arrowSize);
            }
            else if(AxisElement.ArrowDirection.DOWN.equals(axisElement.getArrowDirection()))
            {
                canvas.moveTo(x2 - arrowSize / 3.0, y2 - arrowSize);
                canvas.lineTo(x2, y2);
                canvas.lineTo(x2 + arrowSize / 3.0, y2 - arrowSize);
            }
        }
        else
        {
            if(AxisElement.ArrowDirection.LEFT.equals(axisElement.getArrowDirection()))
            {
                canvas.moveTo(x1 + arrowSize, y1 - arrowSize / 3.0);
                canvas.lineTo(x1, y1);
                canvas.lineTo(x1 + arrowSize, y1 + arrowSize / 3.0);
            }
            else if(AxisElement.ArrowDirection.RIGHT.equals(axisElement.getArrowDirection()))
            {
                canvas.moveTo(x2 - arrowSize, y2 - arrowSize / 3.0);
                canvas.lineTo(x2, y2);
                canvas.lineTo(x2 - arrowSize, y2 + arrowSize / 3.0);
            }
        }

        canvas.stroke();
    }

    /**
     * Draws a triangle arrow.
     *
     * @param axisElement The axis element.
     * @param arrowSize   The size of the arrow
     * @param x1          X position 1
     * @param y1          Y position 1
     * @param x2          X position 2
     * @param y2          Y position 2
     */
    private void drawTriangleArrow(AxisElement axisElement, double arrowSize, double x1, double y1, double x2, double y2)
    {
        // Half-width of the triangle's base: size 10 gives about 2.67 px, a base near 5.33 px.
        double delta = arrowSize / 3.75;


        // With a relief color set, the triangle is only shifted one pixel across the axis like the
        // relief line; it is still filled once, in the main color, and the shift is not undone.
        if(this.reliefColor != null)
        {
            if(AxisOrientation.VERTICAL.equals(axisElement.getOrientation()))
            {
                x1 = x1 + 1;
                x2 = x2 + 1;
            }
            else
            {
                y1 = y1 + 1;
                y2 = y2 + 1;
            }
        }


        // Triangles are filled rather than stroked, so the fill style is set; opaque black is used
        // when no color is set.
        if(this.color == null)
        {
            this.canvas.setFillStyle("rgba( 0, 0, 0, 1 )");
        }
        else
        {
            this.canvas.setFillStyle(this.getColor(this.color).toString());
        }

        canvas.beginPath();


        if(AxisOrientation.VERTICAL.equals(axisElement.getOrientation()))
        {
            if(AxisElement.ArrowDirection.UP.equals(axisElement.getArrowDirection()))
            {
                // UP: the base lies on the line end at y1 and the tip is arrowSize beyond it; the
                // last lineTo returns to the start to close the outline.
                canvas.moveTo(x1 - delta, y1);
                canvas.lineTo(x1, y1 - arrowSize);
                canvas.lineTo(x1 + delta, y1);
                canvas.lineTo(x1 - delta, y1);
            }
            else if(AxisElement.ArrowDirection.DOWN.equals(axisElement.getArrowDirection()))
            {
                // DOWN: the tip lies on the line end at y2 and the base is arrowSize back toward
                // the line.
                canvas.moveTo(x2 - delta, y2 - arrowSize);
                canvas.lineTo(x2, y2);
                canvas.lineTo(x2 + delta, y2 - arrowSize);
                canvas.lineTo(x2 - delta, y2 - arrowSize);
            }
        }
        else
        {
            if(AxisElement.ArrowDirection.LEFT.equals(axisElement.getArrowDirection()))
            {
                // LEFT: the tip lies on the line end at x1 and the base is arrowSize back toward
                // the line.
                canvas.moveTo(x1 + arrowSize, y1 - delta);
                canvas.lineTo(x1, y1);
                canvas.lineTo(x1 + arrowSize, y1 + delta);
                canvas.lineTo(x1 + arrowSize, y1 - delta);
            }
            else if(AxisElement.ArrowDirection.RIGHT.equals(axisElement.getArrowDirection()))
            {
                // RIGHT: the base lies on the line end at x2 and the tip is arrowSize beyond it.
                canvas.moveTo(x2, y2 - delta);
                canvas.lineTo(x2 + arrowSize, y2);
                canvas.lineTo(x2, y2 + delta);
                canvas.lineTo(x2, y2 - delta);
            }
        }

        canvas.fill();
    }

    /**
     * Called once per axis definition, before executeOption, with lower-case keys. A general
     * definition must come before a positioned one of the same theme for the positioned one to
     * inherit its entries.
     */
    @Override
    public void setOptions(HashMap<String, String> options)
    {
        // A null or empty map returns before any field, static map or theme property changes.
        if(options == null || options.size() == 0)
        {
            return;
        }

        StringExpression pos = StringExpression.create(options.get("position"));

        this.setPosition(pos);

        // Runs before the setters below read options, and only when this theme has stored a
        // general definition. For example, general color red followed by a LEFT entry without
        // color lets propagateGeneralOptions receive both maps.
        if(pos != null && this.defaultOptions.get(this.theme) != null)
        {
            // A positioned option inherits the general axis options defined before for this theme.
            this.propagateGeneralOptions(options, this.defaultOptions.get(this.theme));
        }
        // zindex and layer are passed to the base class as raw strings.
        this.setZ(options.get("zindex"));
        this.setLayer(options.get("layer"));

        // Null color, arrow size, type or offset keep the current values, while a null display
        // line or relief color replaces them.
        this.setDisplayLine(StringExpression.create(options.get("displayline")));
        this.setColor(ColorExpression.create(options.get("color")));
        this.setReliefColor(ColorExpression.create(options.get("reliefcolor")));
        this.setArrowSize(NumericExpression.create(options.get("arrowsize")));
        this.setArrowType(StringExpression.create(options.get("arrowtype")));
        // The arrow offset key comes from ChartOptionConstants, and the same key feeds the theme
        // property set further down.
        this.setArrowOffset(NumericExpression.create(options.get(ChartOptionConstants.ARROW_OFFSET)));


        // Subordinated options: Background

        HashMap<String, String> backgroundOpt = this.getSubOptions(options, "background");

        // A background is created only when some "background" sub-option exists; otherwise any
        // background set by an earlier call stays.
        if(backgroundOpt.size() > 0)
        {
            this.background = new RichRectangle(this.theme);
            this.background.setOptions(backgroundOpt);
        }

        // Take care that the "last" instruction will define the position, not "the first one".

        if(pos != null)
        {
            String possStr = pos.evaluateToString(this.context, this.element, this.chart, this.canvas, false);
            if(possStr != null)
            {
                // Put overwrites the previous theme for that position, so the last definition of,
                // say, "bottom" owns BOTTOM. An unknown name throws IllegalArgumentException from
                // valueOf.
                this.instructionPositionMap.put(AxisPosition.valueOf(possStr.toUpperCase()), this.theme);
            }
        }
        else
        {
            // Register the theme for options without position.
            this.instructionPositionMap.put(null, this.theme);

            // Store the general options of the theme; a later definition overwrites an earlier one.
            this.defaultOptions.put(this.theme, options);
        }

        // Set of additional options at the theme.

        AxisPosition poss = null;
        // The position is evaluated again, here to pick theme property names.
        if(pos != null)
        {
            String possStr = pos.evaluateToString(this.context, this.element, this.chart, this.canvas, false);
            if(possStr != null)
            {
                poss = AxisPosition.valueOf(possStr.toUpperCase());
            }
        }


        // Without a position, the names stay in their general form, e.g. AXIS_SIZE and
        // AXIS_DISPLAY_FIRST_TICK.
        String sizeThemeName = "AXIS_SIZE";
        String axisThemeBaseName = "AXIS";
        String axisFlagThemeNameWithUnderScore = "";

        // Example for LEFT: AXIS_LEFT_SIZE, AXIS_LEFT_DISPLAY_FIRST_TICK, AXIS_LABEL_ROTATION_LEFT
        // and AXIS_ARROW_OFFSET_LEFT. Size and tick names carry the position in the middle;
        // rotation and arrow names carry it as a suffix.
        if(poss != null)
        {
            switch(poss)
            {
                case TOP:
                    sizeThemeName = "AXIS_TOP_SIZE";
                    axisThemeBaseName = axisThemeBaseName + "_TOP";
                    axisFlagThemeNameWithUnderScore = "_TOP";
                    break;
                case BOTTOM:
                    sizeThemeName = "AXIS_BOTTOM_SIZE";
                    axisThemeBaseName = axisThemeBaseName + "_BOTTOM";
                    axisFlagThemeNameWithUnderScore = "_BOTTOM";
                    break;
                case LEFT:
                    sizeThemeName = "AXIS_LEFT_SIZE";
                    axisThemeBaseName = axisThemeBaseName + "_LEFT";
                    axisFlagThemeNameWithUnderScore = "_LEFT";
                    break;
                case RIGHT:
                    sizeThemeName = "AXIS_RIGHT_SIZE";
                    axisThemeBaseName = axisThemeBaseName + "_RIGHT";
                    axisFlagThemeNameWithUnderScore = "_RIGHT";
                    break;
            }
        }

        // Option values are passed as raw strings, even when the key is absent.
        this.setThemeProperty(ThemePropertyType.SIZE, sizeThemeName, options.get("size"));
        this.setThemeProperty(ThemePropertyType.BOOLEAN, axisThemeBaseName + "_DISPLAY_FIRST_TICK", options.get("displayfirsttick"));
        this.setThemeProperty(ThemePropertyType.BOOLEAN, axisThemeBaseName + "_DISPLAY_LAST_TICK", options.get("displaylasttick"));

        this.setThemeProperty(ThemePropertyType.SIZE, "AXIS_LABEL_ROTATION" + axisFlagThemeNameWithUnderScore, options.get("labelrotation"));
        
        this.setThemeProperty(ThemePropertyType.SIZE, "AXIS_ARROW_OFFSET" + axisFlagThemeNameWithUnderScore, options.get(ChartOptionConstants.ARROW_OFFSET));
        this.setThemeProperty(ThemePropertyType.SIZE, "AXIS_ARROW_SIZE" + axisFlagThemeNameWithUnderScore, options.get("arrowsize"));
        
        // The background color uses one property name for every position.
        this.setThemeProperty(ThemePropertyType.COLOR, "AXIS_BACKGROUND_COLOR", backgroundOpt.get("color"));


    }

    /**
     * Returns the name of the element.
     *
     * @return The element name.
     */
    @Override
    public String getElementName()
    {
        // The returned string equals the fully qualified name of AxisElement, the element type
        // cast to in executeOption.
        return ELEMENT_NAME;
    }

    /**
     * Returns the default layer that is used to draw this option.
     *
     * @return The layer.
     */
    @Override
    public Layer getDefaultLayer()
    {
        return DEFAULT_LAYER;
    }

    /**
     * Returns the default z-Index.
     *
     * @return The default z-index of this chart option.
     */
    @Override
    public int getDefaultZIndex()
    {
        return DEFAULT_ZINDEX;
    }



    /**
     * Returns the z-index of this option, which is lower in 3D mode.
     *
     * @return The z-index.
     */
    @Override
    public double getZ()
    {
        // Example: 60 when this theme is in 3D mode, otherwise DEFAULT_ZINDEX (80), so in 3D the
        // axis is placed lower.
        return AbstractLayouter.is3dMode(this.theme) ? 60 : DEFAULT_ZINDEX;

    }

    public StringExpression getPosition()
    {
        return this.position;
    }

    /**
     * Null is accepted and makes the option general in executeOption.
     */
    public void setPosition(StringExpression position)
    {
        this.position = position;
    }

    public StringExpression getDisplayLine()
    {
        return this.displayLine;
    }

    /**
     * Null is accepted; executeOption then always draws the line.
     */
    public void setDisplayLine(StringExpression displayLine)
    {
        this.displayLine = displayLine;
    }


    public ColorExpression getColor()
    {
        return this.color;
    }

    /**
     * Null is ignored, so a set color cannot be cleared; an unset one is resolved from the theme
     * in executeOption.
     */
    public void setColor(ColorExpression color)
    {
        if(color != null)
        {
            this.color = color;
        }
    }

    public ColorExpression getReliefColor()
    {
        return this.reliefColor;
    }

    public void setReliefColor(ColorExpression reliefColor)
    {
        // Null is accepted and turns the relief stroke off.
        this.reliefColor = reliefColor;
    }

    public StringExpression getArrowType()
    {
        return this.arrowType;
    }

    public void setArrowType(StringExpression arrowType)
    {
        // Null keeps the current type, "simple" by default.
        if(arrowType != null)
        {
            this.arrowType = arrowType;
        }
    }

    public NumericExpression getArrowSize()
    {
        return this.arrowSize;
    }

    public void setArrowSize(NumericExpression arrowSize)
    {
        // Null keeps the current size, 10 px by default.
        if(arrowSize != null)
        {
            this.arrowSize = arrowSize;
        }
    }

    public NumericExpression getArrowOffset()
    {
        return this.arrowOffset;
    }

    public void setArrowOffset(NumericExpression arrowOffset)
    {
        // Null keeps the current offset, 0 by default.
        if(arrowOffset != null)
        {
            this.arrowOffset = arrowOffset;
        }
    }
}
