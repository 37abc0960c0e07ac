/*
 * Draws the background box of a chart popup onto a canvas. The box can be flat, rounded or
 * gradient-filled, most styles add a drop shadow, and several add a pointed tip leading to an
 * anchor point. setOptions first stores the style and color expressions from an options map and
 * copies the colors into the theme. executeOption then reads the popup's position and size,
 * resolves the colors and calls one of ten private drawing methods, chosen by style name and by
 * whether explicit colors exist. The two color expression fields keep their values between
 * executeOption calls, so a color found once in the theme settings is reused for later popups.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.canvas.Gradient;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.PieChart2D;
import com.calberia.charts.RenderingPlatform;
import com.calberia.context.ElementImpl;
import com.calberia.context.PopupElement;
import com.calberia.context.piechart.ValueSliceElement;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;

import java.util.HashMap;

/**
 * executeOption uses its chart parameter only for the pie chart check, while every drawing method
 * reads sizes and the rendering platform from the inherited chart field. Each drawing method also
 * fetches its own connector and anchor values through getDouble rather than receiving them as
 * arguments.
 */
public class PopupOption extends ChartOption {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    /**
     * Reported through getDefaultLayer and getDefaultZIndex; nothing else in this class reads
     * these two constants.
     */
    private static final Layer DEFAULT_LAYER = Layer.POPUP;

    private static final int DEFAULT_ZINDEX = 1000;

    /**
     * Returned by getElementName; the text equals the fully qualified name of PopupElement, the
     * type executeOption casts its element to.
     */
    public static final String ELEMENT_NAME = "com.calberia.context.PopupElement";

    /**
     * Joined to the context package prefix in the constructor to name the label text option.
     */
    public static final String LABEL_ELEMENT_NAME = "PopupLabelElement";

    /**
     * Set by setOptions from the "backgroundcolor" key, or filled from the POPUP_COLOR setting the
     * first time executeOption finds it null. Nothing in this class clears it again, so once
     * non-null it stays in use for every later popup.
     */
    private ColorExpression backgroundColorExpression;

    /**
     * Set by setOptions from the "bordercolor" key, or filled from the POPUP_BORDER_COLOR setting
     * the first time executeOption finds it null; like the background field, it is never cleared
     * here.
     */
    private ColorExpression borderColorExpression;

    /**
     * Holds the "style" option as an expression; executeOption resolves it through getValue with a
     * default that depends on the chart type.
     */
    private StringExpression styleExpression;
    /**
     * Style names are compared with equals, so matching is case-sensitive, and any other string
     * makes executeOption draw no box at all.
     */
    public static final String STYLE_1 = "style1";
    public static final String STYLE_2 = "style2";
    public static final String STYLE_3 = "style3";
    public static final String STYLE_4 = "style4";
    public static final String STYLE_5 = "style5";

    /**
     * Validates the popup rectangle, fills in missing color expressions, picks the style, and then
     * dispatches to a one-color or a both-color drawing method. It always ends with
     * canvas.restore(), except on the early NaN return.
     */
    @Override
    public void executeOption( final ElementImpl popup, final AbstractChart chart, final Canvas canvas ) {

        // These are absolute pixel coordinates of the popup rectangle; every drawing method adds
        // its shadow, connector and corner offsets to them.
        double x = getDoubleShifted("$x");
        double y = getDoubleShifted("$y");
        double w = getDoubleShifted("$w");
        double h = getDoubleShifted("$h");

        //skip drawing if position or size is undefined
        if ( Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(w) || Double.isNaN(h) ) {
            // A NaN in any of the four values means the box cannot be placed. Returning here also
            // skips the canvas.restore() at the end of the method.
            logger.debug("Illegal values for popup, skipping. x = " + x + ", y = " + y +
                    ", w = " + w + ", h = " + h);
            return;
        }

        //if explicit popup color or border color is used, we ignore $colorIndex and $maxValueSetIndex values
        if ( null == backgroundColorExpression ) {
            // The lookup runs only while the field is null. Its result is stored back into the
            // field, so the next call does not repeat it.
            backgroundColorExpression = getColorSetting( "POPUP_COLOR", null );
        }
        // Same caching as the background lookup, but for the POPUP_BORDER_COLOR setting.
        if ( null == borderColorExpression ) {
            borderColorExpression = getColorSetting( "POPUP_BORDER_COLOR", null );
        }

        // Pie charts default to style4, a plain rectangle with no connector; all other charts
        // default to style1.
        String defaultStyle = STYLE_1;
        if ( chart instanceof PieChart2D ) {
            defaultStyle = STYLE_4;
        }

        // The resolved style string selects the drawing method below. A value outside the five
        // constants reaches no branch.
        String style = getValue( styleExpression, defaultStyle );

        // The value set palette decides the color only when both expressions are null. If either
        // one is set, the else branch draws with the explicit colors instead.
        if ( null == backgroundColorExpression && null == borderColorExpression ) {
            //undefined popup color, in that case use color index as popup color
            //for ValueSliceElement we use max value index within slice, for every 
            //other element we use max value set index
            String indexName = "$maxValueSetIndex";
            // The popup element must be a PopupElement, or this cast throws. For a referenced pie
            // slice, the slice's own maximum value index replaces the value set index.
            if ( ((PopupElement)popup).getReference() instanceof ValueSliceElement ) {
                indexName = "$maxValueIndex";
            }
            // Both indexes default to 0 when absent, and the int cast truncates, so 2.9 becomes 2.
            int colorIndex = (int)getValue(NumericExpression.create("$colorIndex"), 0.0);
            int maxIndex = (int)getValue(NumericExpression.create( indexName ), 0.0 );
            // One palette color serves for both fill and border. The one-color methods darken the
            // border by stroking translucent black over it, not by using a second color.
            ThemeColor color = theme.getValueSetColor(colorIndex, maxIndex);
            // The one-color and both-color methods share geometry per style number; they differ
            // mainly in how the fill and border colors are produced.
            if ( STYLE_1.equals( style ) ) {
                drawOneColorStyle1( x, y, w, h, color, canvas );
            }
            else if ( STYLE_2.equals( style  ) ) {
                drawOneColorStyle2( x, y, w, h, color, canvas );
            }
            else if ( STYLE_3.equals( style ) ) {
                drawOneColorStyle3( x, y, w, h, color, canvas );
            }
            else if ( STYLE_4.equals( style ) ) {
                drawOneColorStyle4( x, y, w, h, color, canvas );
            }
            else if ( STYLE_5.equals( style ) ) {
                drawOneColorStyle5( x, y, w, h, color, canvas );
            }
        }
        else {
            //defined popup color, in that case ignore popup index and just use popup and border colors
            ThemeColor backgroundColor = getColor( backgroundColorExpression );
            // getColor is called on each expression as it stands, even when only one of the two
            // was set.
            ThemeColor borderColor = getColor( borderColorExpression );
            if ( STYLE_1.equals( style ) ) {
                drawBothColorStyle1( x, y, w, h, backgroundColor, borderColor, canvas );
            }
            else if ( STYLE_2.equals( style ) ) {
                drawBothColorStyle2( x, y, w, h, backgroundColor, borderColor, canvas );
            }
            else if ( STYLE_3.equals( style ) ) {
                drawBothColorStyle3( x, y, w, h, backgroundColor, borderColor, canvas );
            }
            else if ( STYLE_4.equals( style ) ) {
                drawBothColorStyle4( x, y, w, h, backgroundColor, borderColor, canvas );
            }
            else if ( STYLE_5.equals( style ) ) {
                drawBothColorStyle5( x, y, w, h, backgroundColor, borderColor, canvas );
            }
        }
        // Runs after either branch, including when no style matched and nothing was drawn.
        canvas.restore();
    }

    //draw background with both background and border colors defined
    private void drawBothColorStyle1(double x, double y, double w, double h, ThemeColor backgroundColor, ThemeColor borderColor, Canvas canvas  ) {
        // Connector offsets are fractions of the popup width or height, snapped to steps of
        // 1/chart width. For example, connectorX{0} = 0.4337, w = 30 and width 400 give
        // 0.4337*30*400 = 5204.4, which rounds to 5204, and 5204/400 = 13.01 pixels from x.
        final double connector0X = (double) Math.round( getDouble("$connectorX{0}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector0Y = (double) Math.round( getDouble("$connectorY{0}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double connector1X = (double) Math.round( getDouble("$connectorX{1}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector1Y = (double) Math.round( getDouble("$connectorY{1}" ) * h * chart.getHeight() ) / chart.getHeight();
        // Unlike the connectors, the anchor is a fraction of the whole chart, rounded to an
        // absolute pixel. For example, anchorX = 0.25 on a 500-wide chart gives 125, which is used
        // without adding x.
        final double anchorX = Math.round( getDouble("$anchorX") * chart.getWidth() );
        final double anchorY = Math.round( getDouble("$anchorY") * chart.getHeight() );

        //draw shadow
        canvas.beginPath();
        // The shadow is the same outline shifted 2 pixels right and 3 pixels down. Its corner
        // lineTo calls repeat points, which adds no visible segments.
        canvas.moveTo(x+2, y+3 );
        canvas.lineTo(x+w+2, y+3 );
        canvas.lineTo(x+w+2, y+3 );
        canvas.lineTo(x+w+2, y+h+3 );
        canvas.lineTo(x+w+2, y+h+3 );
        // The path runs right to left along the bottom edge. Connector 1 is pushed 3 pixels right
        // and connector 0 is pulled 3 pixels left, which widens the tip's base by 6 pixels.
        canvas.lineTo(x+connector1X+3+2, y+connector1Y+3 );
        // The tip is added only when the anchor's y exceeds the connector's y. With y = 50 and
        // connector1Y = 30 the threshold is 80, so an anchorY of 120 draws the point, while 70
        // leaves a flat bottom edge.
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3+2, y+connector0Y+3 );
        canvas.lineTo(x+2, y+h+3 );
        canvas.lineTo(x+2, y+3 );
        // The shadow is 20% black; it is filled before the background so the box covers all of it
        // except the offset sliver.
        canvas.setFillStyle("rgba(0,0,0,0.2)");
        canvas.fill();

        //draw background
        canvas.beginPath();
        canvas.moveTo(x, y);
        canvas.lineTo(x+w, y );
        canvas.lineTo(x+w, y );
        canvas.lineTo(x+w, y+h );
        canvas.lineTo(x+w, y+h );
        canvas.lineTo(x+connector1X+3, y+connector1Y );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3, y+connector0Y );
        // The left edge runs half a pixel lower than the right and bottom corners, so the outline
        // is not a perfect rectangle.
        canvas.lineTo(x, y+0.5+h );
        canvas.lineTo(x, y+0.5);
        //on the chrome bug platform fill with opaque color first
        if ( RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform())) {
            canvas.setFillStyle("rgba(255,255,255,1)");
            canvas.fill();
        }
        canvas.setFillStyle(backgroundColor.toString());
        canvas.fill();

        //draw the border
        canvas.setStrokeStyle( borderColor.toString() );
        canvas.setLineWidth(1);
        canvas.stroke();
    }

    //draw background with both background and border colors defined
    private void drawBothColorStyle2(double x, double y, double w, double h, ThemeColor backgroundColor, ThemeColor borderColor, Canvas canvas  ) {
        // The connector and anchor values are derived exactly as in drawBothColorStyle1; only the
        // outline gains rounded corners.
        final double connector0X = (double) Math.round( getDouble("$connectorX{0}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector0Y = (double) Math.round( getDouble("$connectorY{0}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double connector1X = (double) Math.round( getDouble("$connectorX{1}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector1Y = (double) Math.round( getDouble("$connectorY{1}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double anchorX = Math.round( getDouble("$anchorX") * chart.getWidth() );
        final double anchorY = Math.round( getDouble("$anchorY") * chart.getHeight() );
        
        // Each corner is a quadratic curve whose control point is the square corner itself. If w
        // or h is under 12, the straight edges between the curves run backwards.
        final int borderRadius = 6;

        //draw shadow
        canvas.beginPath();
        // The shadow starts on the left edge, one radius below the top, and runs clockwise, offset
        // by 2 and 3 pixels like the square style.
        canvas.moveTo(x+2, y+borderRadius+3 );
        canvas.quadraticCurveTo(x+2, y+3, x+borderRadius+2, y+3 );
        canvas.lineTo(x+w-borderRadius+2, y+3 );
        canvas.quadraticCurveTo(x+w+2, y+3, x+w+2, y+borderRadius+3 );
        canvas.lineTo(x+w+2, y+h-borderRadius+3 );
        canvas.quadraticCurveTo(x+w+2, y+h+3, x+w-borderRadius+2, y+h+3 );
        canvas.lineTo(x+connector1X+3+2, y+connector1Y+3 );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3+2, y+connector0Y+3 );
        canvas.lineTo(x+borderRadius+2, y+h+3 );
        canvas.quadraticCurveTo(x+2, y+h+3, x+2, y+h-borderRadius+3 );
        canvas.lineTo(x+2, y+borderRadius+3 );
        canvas.setFillStyle("rgba(0,0,0,0.2)");
        canvas.fill();

        //draw background
        canvas.beginPath();
        canvas.moveTo(x, y+borderRadius );
        canvas.quadraticCurveTo(x, y, x+borderRadius, y );
        canvas.lineTo(x+w-borderRadius, y );
        canvas.quadraticCurveTo(x+w, y, x+w, y+borderRadius );
        canvas.lineTo(x+w, y+h-borderRadius );
        canvas.quadraticCurveTo(x+w, y+h, x+w-borderRadius, y+h );
        canvas.lineTo(x+connector1X+3, y+connector1Y );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3, y+connector0Y );
        canvas.lineTo(x+borderRadius, y+h );
        canvas.quadraticCurveTo(x, y+h, x, y+h-borderRadius );
        canvas.lineTo(x, y+borderRadius );
        // The gradient runs vertically from the top of the box to its bottom. The top is 40
        // brighter and 50 less saturated, it eases to 10 brighter at 0.3, and it is plain color
        // from 0.8 down.
        Gradient g = canvas.createLinearGradient( x, y, x, y+h );
        // Each stop works on its own clone, so one stop's brightness and saturation changes do not
        // carry into the next stop or into backgroundColor.
        g.addColorStop(0.0, backgroundColor.clone().addBrightness(40).addSaturation(-50).toString() );
        g.addColorStop(0.3, backgroundColor.clone().addBrightness(10).addSaturation(-10).toString() );
        g.addColorStop(0.8, backgroundColor.clone().toString() );
        g.addColorStop(1.0, backgroundColor.clone().toString() );
        //on the chrome bug platform fill with opaque color first
        if ( RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform())) {
            canvas.setFillStyle("rgba(255,255,255,1)");
            canvas.fill();
        }
        // The gradient replaces the plain fill color used by style1; the white underlay before it
        // still applies on CHROMEBUG.
        canvas.setFillStyle( g );
        canvas.fill();

        //draw the border
        canvas.setStrokeStyle( borderColor.toString() );
        canvas.setLineWidth(1);
        canvas.stroke();
    }

    //draw background with both background and border colors defined
    private void drawBothColorStyle3(double x, double y, double w, double h, ThemeColor backgroundColor, ThemeColor borderColor, Canvas canvas  ) {
        // This style has no shadow and no tip polygon. It reads only connector1Y, to decide
        // whether to draw a straight line to the anchor.
        final double connector1Y = (double) Math.round( getDouble("$connectorY{1}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double anchorX = Math.round( getDouble("$anchorX") * chart.getWidth() );
        final double anchorY = Math.round( getDouble("$anchorY") * chart.getHeight() );

        canvas.beginPath();

        //draw background
        canvas.beginPath();
        //on the chrome bug platform fill with opaque color first
        if ( RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform())) {
            canvas.setFillStyle("rgba(255,255,255,1)");
            canvas.fill();
        }
        canvas.setFillStyle(backgroundColor.toString());
        // fillRect and strokeRect draw the rectangle independently of the current path, so the
        // beginPath calls above leave them unaffected.
        canvas.fillRect(x, y, w, h);

        //draw the border
        canvas.setStrokeStyle( borderColor.toString() );
        canvas.setLineWidth(1);
        canvas.strokeRect(x, y, w, h);
        
        //draw connector line
        canvas.beginPath();
        // The connector starts at the middle of the bottom edge. If the anchor test fails, the
        // path holds only this move, and the stroke below draws nothing.
        canvas.moveTo(x+w/2, y+h );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }

        //draw the border
        canvas.setStrokeStyle( borderColor.toString() );
        canvas.setLineWidth(1);
        canvas.stroke();
    }

    //draw background with both background and border colors defined
    private void drawBothColorStyle4(double x, double y, double w, double h, ThemeColor backgroundColor, ThemeColor borderColor, Canvas canvas  ) {
        //shadow is not needed here

        //draw background
        canvas.beginPath();
        // A plain closed rectangle with no shadow, no tip and no connector or anchor reads; this
        // is the pie chart default.
        canvas.moveTo(x, y);
        canvas.lineTo(x+w, y);
        canvas.lineTo(x+w, y+h);
        canvas.lineTo(x, y+h);
        canvas.lineTo(x, y);
        canvas.setFillStyle(backgroundColor.toString());
        canvas.fill();

        //draw the border
        canvas.setStrokeStyle( borderColor.toString() );
        canvas.setLineWidth(1);
        canvas.stroke();
    }

    //draw background with both background and border colors defined    
    private void drawBothColorStyle5(double x, double y, double w, double h, ThemeColor backgroundColor, ThemeColor borderColor, Canvas canvas  ) {
        // Same geometry as drawBothColorStyle2; this style differs in its darker gradient top and
        // its anchor test.
        final double connector0X = (double) Math.round( getDouble("$connectorX{0}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector0Y = (double) Math.round( getDouble("$connectorY{0}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double connector1X = (double) Math.round( getDouble("$connectorX{1}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector1Y = (double) Math.round( getDouble("$connectorY{1}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double anchorX = Math.round( getDouble("$anchorX") * chart.getWidth() );
        final double anchorY = Math.round( getDouble("$anchorY") * chart.getHeight() );
        
        final int borderRadius = 6;

        //draw shadow
        canvas.beginPath();
        canvas.moveTo(x+2, y+borderRadius+3 );
        canvas.quadraticCurveTo(x+2, y+3, x+borderRadius+2, y+3 );
        canvas.lineTo(x+w-borderRadius+2, y+3 );
        canvas.quadraticCurveTo(x+w+2, y+3, x+w+2, y+borderRadius+3 );
        canvas.lineTo(x+w+2, y+h-borderRadius+3 );
        canvas.quadraticCurveTo(x+w+2, y+h+3, x+w-borderRadius+2, y+h+3 );
        canvas.lineTo(x+connector1X+3+2, y+connector1Y+3 );

        // The test multiplies the raw $anchorY by $chartHeight, while the point drawn uses anchorY
        // rounded against chart.getHeight(). The test and the drawn point therefore rely on
        // different height sources.
        if ( getDouble("$anchorY") * getDouble("$chartHeight") > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3+2, y+connector0Y+3 );
        canvas.lineTo(x+borderRadius+2, y+h+3 );
        canvas.quadraticCurveTo(x+2, y+h+3, x+2, y+h-borderRadius+3 );
        canvas.lineTo(x+2, y+borderRadius+3 );
        canvas.setFillStyle("rgba(0,0,0,0.2)");
        canvas.fill();

        //draw background
        canvas.beginPath();
        canvas.moveTo(x, y+borderRadius );
        canvas.quadraticCurveTo(x, y, x+borderRadius, y );
        canvas.lineTo(x+w-borderRadius, y );
        canvas.quadraticCurveTo(x+w, y, x+w, y+borderRadius );
        canvas.lineTo(x+w, y+h-borderRadius );
        canvas.quadraticCurveTo(x+w, y+h, x+w-borderRadius, y+h );
        canvas.lineTo(x+connector1X+3, y+connector1Y );

        // Same test as for the shadow, so the shadow and the body either both carry the tip or
        // both lack it.
        if ( getDouble("$anchorY") * getDouble("$chartHeight") > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3, y+connector0Y );
        canvas.lineTo(x+borderRadius, y+h );
        canvas.quadraticCurveTo(x, y+h, x, y+h-borderRadius );
        canvas.lineTo(x, y+borderRadius );
        Gradient g = canvas.createLinearGradient( x, y, x, y+h );

        // The top tenth of the box is 15 darker, and the color fades to the plain color by 0.6,
        // giving a darker header band.
        g.addColorStop(0.0, backgroundColor.clone().addBrightness(-15).toString() );
        g.addColorStop(0.1, backgroundColor.clone().addBrightness(-15).toString() );
        g.addColorStop(0.6, backgroundColor.clone().toString() );
        g.addColorStop(1.0, backgroundColor.clone().toString() );
        //on the chrome bug platform fill with opaque color first
        if ( RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform())) {
            canvas.setFillStyle("rgba(255,255,255,1)");
            canvas.fill();
        }
        canvas.setFillStyle( g );
        canvas.fill();

        //draw the border
        canvas.setStrokeStyle( borderColor.addBrightness(-10).toString() );
        canvas.setLineWidth(1);
        canvas.stroke();
    }

    //draw background using a single value set color, the border is derived from it
    private void drawOneColorStyle1(double x, double y, double w, double h, ThemeColor color, Canvas canvas  ) {
        // Same geometry as drawBothColorStyle1, except that the left edge has no half-pixel
        // offset.
        final double connector0X = (double) Math.round( getDouble("$connectorX{0}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector0Y = (double) Math.round( getDouble("$connectorY{0}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double connector1X = (double) Math.round( getDouble("$connectorX{1}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector1Y = (double) Math.round( getDouble("$connectorY{1}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double anchorX = Math.round( getDouble("$anchorX") * chart.getWidth() );
        final double anchorY = Math.round( getDouble("$anchorY") * chart.getHeight() );

        //draw shadow
        canvas.beginPath();
        canvas.moveTo(x+2, y+3 );
        canvas.lineTo(x+w+2, y+3 );
        canvas.lineTo(x+w+2, y+3 );
        canvas.lineTo(x+w+2, y+h+3 );
        canvas.lineTo(x+w+2, y+h+3 );
        canvas.lineTo(x+connector1X+3+2, y+connector1Y+3 );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3+2, y+connector0Y+3 );
        canvas.lineTo(x+2, y+h+3 );
        canvas.lineTo(x+2, y+3 );
        canvas.setFillStyle("rgba(0,0,0,0.2)");
        canvas.fill();

        //draw background
        canvas.beginPath();
        canvas.moveTo(x, y);
        canvas.lineTo(x+w, y );
        canvas.lineTo(x+w, y );
        canvas.lineTo(x+w, y+h );
        canvas.lineTo(x+w, y+h );
        canvas.lineTo(x+connector1X+3, y+connector1Y );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3, y+connector0Y );
        canvas.lineTo(x, y+h );
        canvas.lineTo(x, y);
        //on the chrome bug platform fill with opaque color first
        if ( RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform())) {
            canvas.setFillStyle("rgba(255,255,255,1)");
            canvas.fill();
        }
        canvas.setFillStyle(color.toString());
        canvas.fill();

        //draw the border
        canvas.setStrokeStyle( color.toString() );
        canvas.setLineWidth(1);
        canvas.stroke();
        //border will be 30% darker
        canvas.setStrokeStyle( "rgba(0,0,0,0.3)" );
        canvas.stroke();
    }

    //draw background using a single value set color, the border is derived from it
    private void drawOneColorStyle2(double x, double y, double w, double h, ThemeColor color, Canvas canvas  ) {
        final double connector0X = (double) Math.round( getDouble("$connectorX{0}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector0Y = (double) Math.round( getDouble("$connectorY{0}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double connector1X = (double) Math.round( getDouble("$connectorX{1}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector1Y = (double) Math.round( getDouble("$connectorY{1}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double anchorX = Math.round( getDouble("$anchorX") * chart.getWidth() );
        final double anchorY = Math.round( getDouble("$anchorY") * chart.getHeight() );

        // Corner radius for both the shadow and the body; the shapes match drawBothColorStyle2.
        int borderRadius = 6;

        //draw shadow
        canvas.beginPath();
        canvas.moveTo(x+2, y+borderRadius+3 );
        canvas.quadraticCurveTo(x+2, y+3, x+borderRadius+2, y+3 );
        canvas.lineTo(x+w-borderRadius+2, y+3 );
        canvas.quadraticCurveTo(x+w+2, y+3, x+w+2, y+borderRadius+3 );
        canvas.lineTo(x+w+2, y+h-borderRadius+3 );
        canvas.quadraticCurveTo(x+w+2, y+h+3, x+w-borderRadius+2, y+h+3 );
        canvas.lineTo(x+connector1X+3+2, y+connector1Y+3 );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3+2, y+connector0Y+3 );
        canvas.lineTo(x+borderRadius+2, y+h+3 );
        canvas.quadraticCurveTo(x+2, y+h+3, x+2, y+h-borderRadius+3 );
        canvas.lineTo(x+2, y+borderRadius+3 );
        //on the chrome bug platform fill with opaque color first
        if ( RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform())) {
            canvas.setFillStyle("rgba(255,255,255,1)");
            canvas.fill();
        }
        canvas.setFillStyle("rgba(0,0,0,0.2)");
        canvas.fill();

        //draw background
        canvas.beginPath();
        canvas.moveTo(x, y+borderRadius );
        canvas.quadraticCurveTo(x, y, x+borderRadius, y );
        canvas.lineTo(x+w-borderRadius, y );
        canvas.quadraticCurveTo(x+w, y, x+w, y+borderRadius );
        canvas.lineTo(x+w, y+h-borderRadius );
        canvas.quadraticCurveTo(x+w, y+h, x+w-borderRadius, y+h );
        canvas.lineTo(x+connector1X+3, y+connector1Y );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3, y+connector0Y );
        canvas.lineTo(x+borderRadius, y+h );
        canvas.quadraticCurveTo(x, y+h, x, y+h-borderRadius );
        canvas.lineTo(x, y+borderRadius );
        //on the chrome bug platform fill with opaque color first
        if ( RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform())) {
            canvas.setFillStyle("rgba(255,255,255,1)");
            canvas.fill();
        }
        // Three fills share one path: the base color, then a 50% white wash over the whole box,
        // then a white highlight. The highlight fades from 0.8 alpha at the top to nothing by 0.8
        // of the height.
        canvas.setFillStyle(color.toString());
        canvas.fill();
        //lighten the whole popup by 50%
        canvas.setFillStyle("rgba(255,255,255,0.5)");
        canvas.fill();
        //add a white highlight fading out towards the bottom
        Gradient g = canvas.createLinearGradient( x, y, x, y+h );
        g.addColorStop(0.0, "rgba( 255, 255, 255, 0.8 )" );
        g.addColorStop(0.3, "rgba( 255, 255, 255, 0.3 )" );
        g.addColorStop(0.8, "rgba( 255, 255, 255, 0.0 )");
        g.addColorStop(1.0, "rgba( 255, 255, 255, 0.0 )");
        canvas.setFillStyle( g );
        canvas.fill();

        //draw the border
        canvas.setStrokeStyle( color.toString() );  //border should be colored the same as background
        canvas.setLineWidth(1);
        canvas.stroke();
        //border will be 30% darker
        canvas.setStrokeStyle( "rgba(0,0,0,0.3)" );
        canvas.stroke();
    }

    //draw background using a single value set color, the border is derived from it
    private void drawOneColorStyle3(double x, double y, double w, double h, ThemeColor color, Canvas canvas  ) {
        // The connector offset is a fraction of the popup height, snapped to steps of 1/chart
        // height.
        final double connector1Y = (double) Math.round( getDouble("$connectorY{1}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double anchorX = Math.round( getDouble("$anchorX") * chart.getWidth() );
        final double anchorY = Math.round( getDouble("$anchorY") * chart.getHeight() );

        canvas.beginPath();

        //draw background
        canvas.beginPath();
        //on the chrome bug platform fill with opaque color first
        if ( RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform())) {
            canvas.setFillStyle("rgba(255,255,255,1)");
            canvas.fill();
        }
        canvas.setFillStyle(color.toString());
        // The filled rectangle and its strokes ignore the current path. Only the connector line
        // below uses a path.
        canvas.fillRect(x, y, w, h);

        //draw the border
        canvas.setStrokeStyle( color.toString() );
        canvas.setLineWidth(1);
        canvas.strokeRect(x, y, w, h);
        //border will be 30% darker
        canvas.setStrokeStyle( "rgba(0,0,0,0.3)" );
        canvas.strokeRect(x, y, w, h);

        //draw connector line, start at middle of the bottom edge
        //of background rectangle if anchor is drawn outside of rectangle
        canvas.beginPath();
        // The line starts at the middle of the bottom edge, not at the connector points used by
        // the other styles.
        canvas.moveTo(x+w/2, y+h );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }

        //draw the border
        canvas.setStrokeStyle( color.toString() );
        canvas.setLineWidth(1);
        canvas.stroke();
        //border will be 30% darker
        canvas.setStrokeStyle( "rgba(0,0,0,0.3)" );
        canvas.stroke();
    }

    //draw background using a single value set color, the border is derived from it
    private void drawOneColorStyle4(double x, double y, double w, double h, ThemeColor color, Canvas canvas  ) {
        //draw shadow
        canvas.beginPath();
        // Unlike drawBothColorStyle4, this version draws a shadow offset by 2 and 3 pixels;
        // neither version has a tip.
        canvas.moveTo(x+2, y+3 );
        canvas.lineTo(x+w+2, y+3 );
        canvas.lineTo(x+w+2, y+3 );
        canvas.lineTo(x+w+2, y+h+3 );
        canvas.lineTo(x+w+2, y+h+3 );
        canvas.lineTo(x+2, y+h+3 );
        canvas.lineTo(x+2, y+3 );
        canvas.setFillStyle("rgba(0,0,0,0.2)");
        canvas.fill();

        //draw background
        canvas.beginPath();
        canvas.moveTo(x, y);
        canvas.lineTo(x+w, y );
        canvas.lineTo(x+w, y );
        canvas.lineTo(x+w, y+h );
        canvas.lineTo(x+w, y+h );
        canvas.lineTo(x, y+h );
        canvas.lineTo(x, y);
        // The fill is opaque base color with no CHROMEBUG underlay, and the border uses the same
        // two strokes as the other one-color styles.
        canvas.setFillStyle(color.toString());        
        canvas.fill();

        //draw the border
        canvas.setStrokeStyle( color.toString() );
        canvas.setLineWidth(1);
        canvas.stroke();
        //border will be 30% darker
        canvas.setStrokeStyle( "rgba(0,0,0,0.3)" );
        canvas.stroke();
    }

    //draw background using a single value set color, the border is derived from it
    private void drawOneColorStyle5(double x, double y, double w, double h, ThemeColor color, Canvas canvas  ) {
        // Same connector and anchor derivation as the other tipped styles; they are used only by
        // the final body path.
        final double connector0X = (double) Math.round( getDouble("$connectorX{0}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector0Y = (double) Math.round( getDouble("$connectorY{0}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double connector1X = (double) Math.round( getDouble("$connectorX{1}" ) * w * chart.getWidth() ) / chart.getWidth();
        final double connector1Y = (double) Math.round( getDouble("$connectorY{1}" ) * h * chart.getHeight() ) / chart.getHeight();
        final double anchorX = Math.round( getDouble("$anchorX") * chart.getWidth() );
        final double anchorY = Math.round( getDouble("$anchorY") * chart.getHeight() );

        // Corner radius shared by the shadow, the border ring and the body.
        int borderRadius = 6;

        //draw shadow
        canvas.beginPath();
        canvas.moveTo(x+2, y+borderRadius+3 );
        canvas.quadraticCurveTo(x+2, y+3, x+borderRadius+2, y+3 );
        canvas.lineTo(x+w-borderRadius+2, y+3 );
        canvas.quadraticCurveTo(x+w+2, y+3, x+w+2, y+borderRadius+3 );
        canvas.lineTo(x+w+2, y+h-borderRadius+3 );
        canvas.quadraticCurveTo(x+w+2, y+h+3, x+w-borderRadius+2, y+h+3 );
        canvas.lineTo(x+connector1X+3+2, y+connector1Y+3 );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3+2, y+connector0Y+3 );
        canvas.lineTo(x+borderRadius+2, y+h+3 );
        canvas.quadraticCurveTo(x+2, y+h+3, x+2, y+h-borderRadius+3 );
        canvas.lineTo(x+2, y+borderRadius+3 );
        canvas.setFillStyle("rgba(0,0,0,0.2)");
        canvas.fill();

        //draw border
        canvas.beginPath();

        // The inner rounded rectangle is traced clockwise in canvas coordinates, starting and
        // ending one radius below the top-left corner.
        canvas.moveTo(x, y+borderRadius );
        canvas.quadraticCurveTo(x, y, x+borderRadius, y );
        canvas.lineTo(x+w-borderRadius, y );
        canvas.quadraticCurveTo(x+w, y, x+w, y+borderRadius );
        canvas.lineTo(x+w, y+h-borderRadius );
        canvas.quadraticCurveTo(x+w, y+h, x+w-borderRadius, y+h );
        canvas.lineTo(x+borderRadius, y+h );
        canvas.quadraticCurveTo(x, y+h, x, y+h-borderRadius );
        canvas.lineTo(x, y+borderRadius );

        //make outer paths slightly outside the box, starting at the box top-left corner
        canvas.lineTo(x-1, y+borderRadius );
        canvas.lineTo(x-1, y+h-borderRadius );
        canvas.quadraticCurveTo(x-1, y+h+1, x+borderRadius, y+h+1 );
        canvas.lineTo(x+w-borderRadius, y+h+1 );
        canvas.quadraticCurveTo(x+w+1, y+h+1, x+w+1, y+h-borderRadius );
        canvas.lineTo(x+w+1, y+borderRadius );
        canvas.quadraticCurveTo(x+w+1, y-1, x+w-borderRadius, y-1 );
        canvas.lineTo(x+borderRadius, y-1 );
        canvas.quadraticCurveTo(x-1, y-1, x-1, y+borderRadius );

        // The ring is shaded from the base color at the top to 40 darker at the bottom; each stop
        // uses its own clone.
        Gradient borderGradient = canvas.createLinearGradient( x, y, x, y+h );

        borderGradient.addColorStop(0.0, color.clone().toString() );
        borderGradient.addColorStop(1.0, color.clone().addBrightness(-40).toString() );
        if ( RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform())) {
            canvas.setFillStyle("rgba(255,255,255,1)");
            canvas.fill();
        }
        canvas.setFillStyle( borderGradient );
        canvas.fill();

        //draw popup using one color
        canvas.beginPath();
        // The body is drawn over the ring with the tip added, so the ring shows only as a 1-pixel
        // edge and this style needs no stroke.
        canvas.moveTo(x, y+borderRadius );
        canvas.quadraticCurveTo(x, y, x+borderRadius, y );
        canvas.lineTo(x+w-borderRadius, y );
        canvas.quadraticCurveTo(x+w, y, x+w, y+borderRadius );
        canvas.lineTo(x+w, y+h-borderRadius );
        canvas.quadraticCurveTo(x+w, y+h, x+w-borderRadius, y+h );
        canvas.lineTo(x+connector1X+3, y+connector1Y );
        if ( anchorY > y+connector1Y ) {
            canvas.lineTo(anchorX, anchorY);    //drawing line towards anchor
        }
        canvas.lineTo(x+connector0X-3, y+connector0Y );
        canvas.lineTo(x+borderRadius, y+h );
        canvas.quadraticCurveTo(x, y+h, x, y+h-borderRadius );
        canvas.lineTo(x, y+borderRadius );

        Gradient g = canvas.createLinearGradient( x, y, x, y+h );
        // The top tenth is 25 darker, then the color fades to the base color by 0.6, a stronger
        // band than drawBothColorStyle5's 15.
        g.addColorStop(0.0, color.clone().addBrightness(-25).toString() );
        g.addColorStop(0.1, color.clone().addBrightness(-25).toString() );
        g.addColorStop(0.6, color.clone().toString() );
        g.addColorStop(1.0, color.clone().toString() );
        //on the chrome bug platform fill with opaque color first
        if ( RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform())) {
            canvas.setFillStyle("rgba(255,255,255,1)");
            canvas.fill();
        }
        canvas.setFillStyle( g );
        canvas.fill();
    }

    @Override
    public void setOptions( final HashMap<String, String> optionsMap ) {
        // A null or empty map returns before anything is set, including the theme properties at
        // the end.
        if ( null == optionsMap || 0 == optionsMap.size() ) {
            return;
        }

        if ( optionsMap.containsKey( "style" ) ) {
            // Each key replaces its field only when present. A later call without a key leaves the
            // earlier expression in place.
            styleExpression = StringExpression.create(optionsMap.get("style"));
        }

        if ( optionsMap.containsKey( "backgroundcolor" ) ) {
            backgroundColorExpression = ColorExpression.create( optionsMap.get("backgroundcolor") );
        }

        if ( optionsMap.containsKey( "bordercolor" ) ) {
            borderColorExpression = ColorExpression.create( optionsMap.get( "bordercolor" ) );
        }

        //theme hierarchy
        setThemeProperty(ThemePropertyType.COLOR, "POPUP_COLOR", optionsMap.get( "backgroundcolor") );
        setThemeProperty(ThemePropertyType.COLOR, "POPUP_BORDER_COLOR", optionsMap.get( "bordercolor" ) );
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public Layer getDefaultLayer() {
        return DEFAULT_LAYER;
    }

    @Override
    public int getDefaultZIndex() {
        return DEFAULT_ZINDEX;
    }

    public PopupOption(ThemeImpl theme) {
        // The theme is passed to ChartOption, which provides the theme field that executeOption
        // uses for value set colors.
        super(theme);
        // Registers the text option for the popup label element, named from the context package
        // prefix and LABEL_ELEMENT_NAME.
        this.addTextOption( "com.calberia.context." + LABEL_ELEMENT_NAME );
    }
}
