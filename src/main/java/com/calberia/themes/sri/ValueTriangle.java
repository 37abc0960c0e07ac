/*
 * Draws one data point of a chart as a filled equilateral triangle on a Canvas, in one of five
 * looks chosen by the value style: glass, beveled, 3D, hollow, or plain for anything else.
 * executeOn evaluates the size, angle and style expressions, works out the centre and series
 * colour, and then picks one draw method. It uses a smaller variant when the unscaled size is 10
 * or less. Each draw method starts from the same three-vertex path around the centre. Most of them
 * first stack six offset translucent copies as a shadow, then layer fills, gradients and strokes
 * over the triangle. The expression fields are set through the setters and read again on each
 * call.
 */
package com.calberia.themes.sri;

import com.calberia.canvas.Canvas;
import com.calberia.canvas.Gradient;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.RenderingPlatform;
import com.calberia.charts.SRIStyle;
import com.calberia.charts.styles.ValueStyle;
import com.calberia.context.ElementImpl;
import com.calberia.context.LegendSymbolElement;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.chartoptions.ChartOption;
import com.calberia.util.Util;

import java.util.Map;

/**
 * Triangle marker for one value; the setters hold the expressions, and executeOn draws one element
 * per call.
 */
public class ValueTriangle extends ValuePointSri {
    /**
     * Current version of CalbeRia
     */
    public static final String Version = "1.0.5-null";

    /**
     * Build date
     */
    public static final String BuildDate = "28.02.2013";

    /**
     * Declare a style
     */
    private StringExpression style = null;

    /**
     * Declare a shape size
     */
    private NumericExpression size = NumericExpression.create("11");

    /**
     * Declare a shape angle
     */
    private NumericExpression angle = NumericExpression.create("0");

    /**
     * Declare a shadow property
     */
    private StringExpression shadow = null;

    /**
     * Execute the ValueTriangle on the input data to render it
     */
    @Override
    public boolean executeOn(Map<String, String> context, ElementImpl element, AbstractChart chart, Canvas canvas) {
        // Runs before any size, style or colour lookup in this method.
        this.prepareExpressions(context, element, chart, canvas);

        // A zero size draws nothing but still reports success; every path through this method
        // returns true.
        if (getDouble(getSize()) == 0) return true;

        // Resolves the look from the style expression; the resulting ValueStyle drives the branch
        // chain below.
        ValueStyle currentValueStyle = (ValueStyle) this.getCurrentStyle(
                SRIStyle.VALUE,
                this.getStyle());

        // Centre of the triangle; all vertex coordinates in the draw methods are offsets from this
        // point.
        double x = calculateX();
        double y = calculateY();
        // The raw size decides between the small and full variants; only the scaled copy is passed
        // on for drawing. Example: base 11 gives 15.4 on a chart and 11.55 in a legend symbol, and
        // both use the full variant because 11 > 10.
        double baseSize = this.size.evaluateToDouble(context, element, chart, canvas);
        double size = baseSize * 1.4;
        if (element instanceof LegendSymbolElement) {
            size = baseSize * 1.05;
        }
        // Evaluated with the same arguments as size and handed to whichever draw method is chosen.
        double angle = this.angle.evaluateToDouble(context, element, chart, canvas);
        // Whether the theme's value backgrounds count as dark is fed into the colour lookup on the
        // next line.
        boolean darkBackground = Util.determineDarkBackground(
                ChartOption.getValueBackgrounds(chart.getTheme()));
        // Series colour is looked up from this element's value set index and the highest index;
        // the same ThemeColor object reaches the chosen draw method.
        ThemeColor color = chart.getTheme().getValueSetColor(this.getInt("$valueSetIndex"), this.getInt("$maxValueSetIndex"), darkBackground);
        // Each branch splits on baseSize <= 10, so a base size of exactly 10 still gets the small
        // variant. In the glass case that also means no shadow.
        if (ValueStyle.GLASS.equals(currentValueStyle)) {
            if (baseSize <= 10) {
                useGlassStyleSmall(x, y, size, angle, color);
            } else {
                useGlassStyle(x, y, size, angle, color);
            }
        } else if (ValueStyle.BEVELED.equals(currentValueStyle)) {
            if (baseSize <= 10) {
                useBeveledStyleSmall(x, y, size, angle, color);
            } else {
                useBeveledStyle(x, y, size, angle, color);
            }
        } else if (ValueStyle.THREE_D.equals(currentValueStyle)) {
            if (baseSize <= 10) {
                use3DStyleSmall(x, y, size, angle, color);
            } else {
                use3DStyle(x, y, size, angle, color);
            }
        } else if (ValueStyle.HOLLOW.equals(currentValueStyle)) {
            if (baseSize <= 10) {
                useHollowStyleSmall(x, y, size, angle, color);
            } else {
                useHollowStyle(x, y, size, angle, color);
            }
        } else {
            if (baseSize <= 10) {
                usePlainStyleSmall(x, y, size, angle, color);
            } else {
                usePlainStyle(x, y, size, angle, color);
            }
        }

        return true;
    }

    /**
     * Plain solid triangle for small markers; it matches usePlainStyle except that the shadow
     * alphas are one tenth as strong.
     */
    private void usePlainStyleSmall(double x, double y, double size, double angle, ThemeColor color) {
        if (isShadow()) {
            // Six shadow copies, each shifted 1 right and 2 down plus i × 0.7, so the last lies
            // 3.5 further out. Alpha starts at 0.015 and falls by 0.003 per pass toward zero, and
            // the overlapping copies add up to a darker core.
            for (int i = 0; i <= 5; i++) {
                final String shadowColor = "rgba(0, 0, 0, " + (0.015 - i * 0.003) + ")";
                final double offset = i * 0.7;
                canvas.beginPath();
                // Same triangle as the main path below, moved by this pass's offset.
                canvas.moveTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset - 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset + 0 * size / 2, y + 2 + offset - 1 * size / 2);
                canvas.lineTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.setFillStyle(shadowColor);
                canvas.fill();
            }
        }
        canvas.beginPath();
        // Vertex order is bottom-right, bottom-left, apex, then back to bottom-right. The factors
        // 0.866 and 0.5 put each vertex at distance size / 2 from the centre, giving an
        // equilateral triangle. For size 15.4 the base corners sit at x ± 6.67, y + 3.85 and the
        // apex at y − 7.7.
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        // Solid fill with the series colour, drawn after the shadow so it covers the shadow's
        // upper-left part.
        canvas.setFillStyle(color.toString());
        canvas.fill();
    }


    /**
     * Full-size plain marker; same path and fill as the small variant, but the shadow alpha starts
     * at 0.15 and drops by 0.03 per pass.
     */
    private void usePlainStyle(double x, double y, double size, double angle, ThemeColor color) {
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                final String shadowColor = "rgba(0, 0, 0, " + (0.15 - i * 0.03) + ")";
                final double offset = i * 0.7;
                canvas.beginPath();
                canvas.moveTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset - 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset + 0 * size / 2, y + 2 + offset - 1 * size / 2);
                canvas.lineTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.setFillStyle(shadowColor);
                canvas.fill();
            }
        }
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.setFillStyle(color.toString());
        canvas.fill();
    }

    /**
     * Hollow marker with an opaque white interior and an outline in the series colour. Line width
     * is not set here, so the outline uses whatever width the canvas currently holds.
     */
    private void useHollowStyleSmall(double x, double y, double size, double angle, ThemeColor color) {
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                final String shadowColor = "rgba(0, 0, 0, " + (0.015 - i * 0.003) + ")";
                final double offset = i * 0.7;
                canvas.beginPath();
                canvas.moveTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset - 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset + 0 * size / 2, y + 2 + offset - 1 * size / 2);
                canvas.lineTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.setFillStyle(shadowColor);
                canvas.fill();
            }
        }
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        // Opaque white hides the shadow passes inside the triangle, so only the outline carries
        // the colour.
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fill();
        canvas.setStrokeStyle(color.toString());
        canvas.stroke();
    }


    /**
     * Full-size hollow marker; it differs from the small one by stronger shadow alphas and an
     * explicit 2-unit outline.
     */
    private void useHollowStyle(double x, double y, double size, double angle, ThemeColor color) {
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                final String shadowColor = "rgba(0, 0, 0, " + (0.15 - i * 0.03) + ")";
                final double offset = i * 0.7;
                canvas.beginPath();
                canvas.moveTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset - 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset + 0 * size / 2, y + 2 + offset - 1 * size / 2);
                canvas.lineTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.setFillStyle(shadowColor);
                canvas.fill();
            }
        }
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fill();
        canvas.setStrokeStyle(color.toString());
        canvas.setLineWidth(2);
        canvas.stroke();
    }


    /**
     * Small 3D marker: splits the triangle at its centre into three sub-triangles with different
     * tints, then draws the centre-to-corner ridges and an outline.
     */
    private void use3DStyleSmall(double x, double y, double size, double angle, ThemeColor color) {
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                final String shadowColor = "rgba(0, 0, 0, " + (0.015 - i * 0.003) + ")";
                final double offset = i * 0.7;
                canvas.beginPath();
                canvas.moveTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset - 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset + 0 * size / 2, y + 2 + offset - 1 * size / 2);
                canvas.lineTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.setFillStyle(shadowColor);
                canvas.fill();
            }
        }
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        // Each face is filled opaque white first and then with its tint, so a tint with
        // transparency lies over white rather than over the shadow or the chart below.
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fill();
        // This brighter fill covers the whole triangle. The next two faces paint over it, so it
        // stays visible only in the right-hand face (bottom-right corner, apex, centre).
        canvas.setFillStyle(color.clone().addBrightness(30).toString());
        canvas.fill();

        // Lower face: both base corners and the centre, darker and less saturated.
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x, y);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fill();
        canvas.setFillStyle(color.clone().addBrightness(-20).addSaturation(-30).toString());
        canvas.fill();

        // Left face: bottom-left corner, centre and apex, brighter and less saturated.
        canvas.beginPath();
        canvas.moveTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x, y);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fill();
        canvas.setFillStyle(color.clone().addBrightness(20).addSaturation(-30).toString());
        canvas.fill();

        // Three ridge lines run from the centre to each corner. The second moveTo makes the apex
        // line a separate segment; they are drawn 1 wide at alpha 0.2.
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x, y);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.moveTo(x, y);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.setLineWidth(1);
        canvas.setStrokeStyle(color.clone().toStringDifferentAlpha(0.2));
        canvas.stroke();

        // Outline of the full triangle, darker with saturation forced to 100, at half alpha; it is
        // stroked last, so it lies over every face.
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.setStrokeStyle(color.clone().addBrightness(-50).setSaturation(100).toStringDifferentAlpha(0.5));
        canvas.stroke();

    }


    /**
     * Full-size 3D marker: the same three-face split as the small one, but each face gets a linear
     * gradient, the ridges are thicker and the outline is fainter.
     */
    private void use3DStyle(double x, double y, double size, double angle, ThemeColor color) {
        // h is half the size, i.e. the circumradius; it is used only to place the right face's
        // gradient.
        double h = size / 2;

        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                // The shadow here uses the faint alpha set starting at 0.015, as the small
                // variants do.
                final String shadowColor = "rgba(0, 0, 0, " + (0.015 - i * 0.003) + ")";
                final double offset = i * 0.7;
                canvas.beginPath();
                canvas.moveTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset - 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset + 0 * size / 2, y + 2 + offset - 1 * size / 2);
                canvas.lineTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.setFillStyle(shadowColor);
                canvas.fill();
            }
        }
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        // Base coat over the whole triangle: a brighter fill with a slightly darker edge, whose
        // interior the three faces below then cover.
        canvas.setFillStyle(color.clone().addBrightness(30).toString());
        canvas.fill();
        canvas.setStrokeStyle(color.clone().addBrightness(-15).toString());
        canvas.stroke();

        // Left face (bottom-left, apex, centre). Its gradient runs from the centre toward (x −
        // size/2, y − size/2), from a pale, desaturated tint to a stronger one.
        canvas.beginPath();
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x, y);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        Gradient topGrad = canvas.createLinearGradient(x, y, x - 1 * size / 2, y - 1 * size / 2);
        topGrad.addColorStop(0, color.clone().addBrightness(50).addSaturation(-60).toString());
        topGrad.addColorStop(1, color.clone().addBrightness(20).addSaturation(-20).toString());
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fill();
        canvas.setFillStyle(topGrad);
        canvas.fill();

        // Bottom face (both base corners and centre), shaded from −40 brightness at the centre to
        // −20 at y + size/2.
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x, y);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        Gradient leftGrad = canvas.createLinearGradient(x, y, x, y + 1 * size / 2);
        leftGrad.addColorStop(0, color.clone().addBrightness(-40).toString());
        leftGrad.addColorStop(1, color.clone().addBrightness(-20).toString());
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fill();
        canvas.setFillStyle(leftGrad);
        canvas.fill();

        // Right face (bottom-right, apex, centre) is drawn one unit to the right of the others,
        // while its gradient uses the unshifted centre. The gradient runs dark to light from (x, y
        // − h) to (x + 0.75h, y − h/2); for size 15.4 that is (x, y − 7.7) to (x + 5.78, y −
        // 3.85).
        canvas.beginPath();
        canvas.moveTo((1 + x) + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo((1 + x) + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo((1 + x), y);
        canvas.lineTo((1 + x) + 0.866 * size / 2, y + 0.5 * size / 2);
        Gradient rightGrad = canvas.createLinearGradient(x, y - h, x + h * 0.75, y - (h / 2));
        rightGrad.addColorStop(0, color.clone().addBrightness(-30).toString());
        rightGrad.addColorStop(1, color.clone().addBrightness(10).addSaturation(-10).toString());
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fill();
        canvas.setFillStyle(rightGrad);
        canvas.fill();

        // Ridges from the centre as in the small variant, here 2 wide at alpha 0.5; 0.866 * 0.5 *
        // size equals 0.866 * size / 2, so they meet the same corners.
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * 0.5 * size, y + 0.5 * size / 2);
        canvas.lineTo(x, y);
        canvas.lineTo(x - 0.866 * 0.5 * size, y + 0.5 * size / 2);
        canvas.moveTo(x, y);
        canvas.lineTo(x + 0 * 0.5 * size, y - 1 * size / 2);
        canvas.setLineWidth(2);
        canvas.setStrokeStyle(color.clone().toStringDifferentAlpha(0.5));
        canvas.stroke();

        // No width is set between the ridges and this final outline, so it is stroked with the
        // last width set, 2, at alpha 0.3.
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.setStrokeStyle(color.clone().addBrightness(-50).setSaturation(100).toStringDifferentAlpha(0.3));
        canvas.stroke();

    }


    /**
     * Small beveled marker: one vertical three-stop gradient from light to dark, outlined in a
     * faint dark, fully saturated shade.
     */
    private void useBeveledStyleSmall(double x, double y, double size, double angle, ThemeColor color) {
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                final String shadowColor = "rgba(0, 0, 0, " + (0.015 - i * 0.003) + ")";
                final double offset = i * 0.7;
                canvas.beginPath();
                canvas.moveTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset - 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset + 0 * size / 2, y + 2 + offset - 1 * size / 2);
                canvas.lineTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.setFillStyle(shadowColor);
                canvas.fill();
            }
        }
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        // The gradient spans y − size/2 (the apex) to y + size/2, below the base at y + size/4.
        // The base therefore reaches only three quarters of the way and the darkest stop falls
        // outside the shape.
        Gradient beveledGrad = canvas.createLinearGradient(x, y - 1 * size / 2, x, y + 1 * size / 2);
        beveledGrad.addColorStop(0, color.clone().addBrightness(30).addSaturation(-20).toString());
        beveledGrad.addColorStop(0.5, color.clone().addBrightness(20).addSaturation(-10).toString());
        beveledGrad.addColorStop(1, color.clone().addBrightness(-20).addSaturation(20).toString());
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fill();
        canvas.setFillStyle(beveledGrad);
        canvas.fill();
        canvas.setStrokeStyle(color.clone().addBrightness(-50).setSaturation(100).toStringDifferentAlpha(0.2));
        canvas.stroke();
    }

    /**
     * Full-size beveled marker: a gradient body with a translucent black outline, then a narrow
     * rim band with a white sheen over it.
     */
    private void useBeveledStyle(double x, double y, double size, double angle, ThemeColor color) {
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                final String shadowColor = "rgba(0, 0, 0, " + (0.015 - i * 0.003) + ")";
                final double offset = i * 0.7;
                canvas.beginPath();
                canvas.moveTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset - 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset + 0 * size / 2, y + 2 + offset - 1 * size / 2);
                canvas.lineTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.setFillStyle(shadowColor);
                canvas.fill();
            }
        }
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        // The gradient starts a full size above the centre, so the apex sits a third of the way
        // in, between the first two stops, and the base at about 0.83.
        Gradient beveledGrad = canvas.createLinearGradient(x, y - size, x, y + 1 * size / 2);
        beveledGrad.addColorStop(0, color.clone().addBrightness(50).addSaturation(-30).toString());
        beveledGrad.addColorStop(0.5, color.clone().addBrightness(20).addSaturation(-10).toString());
        beveledGrad.addColorStop(1, color.clone().addBrightness(-20).addSaturation(20).toString());
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fill();
        canvas.setFillStyle(beveledGrad);
        canvas.fill();
        canvas.setStrokeStyle("rgba(0,0,0,0.20)");
        canvas.stroke();
        // Rim path: the outer triangle, then, with no new moveTo, an inner triangle at 0.45 of the
        // size instead of 0.5, traced in the opposite direction. The reversed winding leaves the
        // inner triangle unfilled, so both fills below cover only the band between the two. For
        // size 15.4 the band is 0.77 wide at the apex.
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + .866 * size * 0.45, y + .5 * size * 0.45);
        canvas.lineTo(x + 0 * size * 0.45, y - 1 * size * 0.45);
        canvas.lineTo(x - .866 * size * 0.45, y + .5 * size * 0.45);
        canvas.lineTo(x + .866 * size * 0.45, y + .5 * size * 0.45);
        // Rim shade runs from pale at the top to dark and more saturated at the bottom, over the
        // same vertical span as the body gradient.
        Gradient rimGrad = canvas.createLinearGradient(x, y - size, x, y + 1 * size / 2);
        rimGrad.addColorStop(0, color.clone().addBrightness(50).addSaturation(-50).toString());
        rimGrad.addColorStop(1, color.clone().addBrightness(-30).addSaturation(40).toString());
        // Sheen runs diagonally from upper left to lower right; white fades to fully transparent
        // by the midpoint, so only the rim nearer the start point is lightened.
        Gradient highTriGrad = canvas.createLinearGradient(x - size / 4, y - 0.8 * size, x + size / 4, y + 1 * size / 2);
        highTriGrad.addColorStop(0, "rgba(255,255,255,1)");
        highTriGrad.addColorStop(0.5, "rgba(255,255,255,0)");
        canvas.setFillStyle(rimGrad);
        canvas.fill();
        canvas.setFillStyle(highTriGrad);
        canvas.fill();
    }

    /**
     * Small glass marker: solid series colour with a radial highlight and a faint dark outline.
     * Unlike the other styles, it draws no shadow even when shadow is true.
     */
    private void useGlassStyleSmall(double x, double y, double size, double angle, ThemeColor color) {
        double highlightSize = 0.75 * size;
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.setFillStyle(color.toString());
        canvas.fill();

        // Radial gradient between two circles: one of radius highlightSize centred 1.3 ×
        // highlightSize above the centre, and one of three times that radius at the centre. White
        // drops from 0.8 to 0.1 alpha over the first tenth and is clear from 0.11, giving a thin
        // bright arc limited to the triangle path. For size 14, highlightSize is 10.5, the inner
        // circle sits at y − 13.65 and the outer radius is 31.5.
        Gradient highlightFill = canvas.createRadialGradient(x, y - 1.3 * highlightSize, highlightSize, x, y, 3 * highlightSize);
        highlightFill.addColorStop(0, "rgba(255,255,255,0.8)");
        highlightFill.addColorStop(0.1, "rgba(255,255,255,0.1)");
        highlightFill.addColorStop(0.11, "rgba(255,255,255,0)");
        highlightFill.addColorStop(1, "rgba(255,255,255,0)");
        canvas.setFillStyle(highlightFill);
        canvas.fill();
        canvas.setStrokeStyle(color.clone().addBrightness(-50).setSaturation(100).toStringDifferentAlpha(0.3));
        canvas.stroke();

    }

    /**
     * Full-size glass marker: a shadow, a radial body gradient, the same white highlight arc as
     * the small variant, and a faint dark outline.
     */
    private void useGlassStyle(double x, double y, double size, double angle, ThemeColor color) {
        double highlightSize = 0.75 * size;
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                final String shadowColor = "rgba(0, 0, 0, " + (0.015 - i * 0.003) + ")";
                final double offset = i * 0.7;
                canvas.beginPath();
                canvas.moveTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset - 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.lineTo(x + 1 + offset + 0 * size / 2, y + 2 + offset - 1 * size / 2);
                canvas.lineTo(x + 1 + offset + 0.866 * size / 2, y + 2 + offset + 0.5 * size / 2);
                canvas.setFillStyle(shadowColor);
                canvas.fill();
            }
        }
        canvas.beginPath();
        canvas.moveTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x - 0.866 * size / 2, y + 0.5 * size / 2);
        canvas.lineTo(x + 0 * size / 2, y - 1 * size / 2);
        canvas.lineTo(x + 0.866 * size / 2, y + 0.5 * size / 2);
        // Both body gradient circles sit below the triangle, at y + 1.8 and y + 2 times
        // highlightSize, with radii of 1 and 3.1 times it. The lighter tint holds up to stop 0.2,
        // and the plain colour from 0.5 outward.
        Gradient fillGrad = canvas.createRadialGradient(x, y + 1.8 * highlightSize, highlightSize,
                x, y + 2 * highlightSize, 3.1 * highlightSize);
        fillGrad.addColorStop(0, color.addLightness(15).toString());
        fillGrad.addColorStop(0.2, color.addLightness(15).toString());
        fillGrad.addColorStop(0.5, color.toString());
        fillGrad.addColorStop(1, color.toString());
        canvas.setFillStyle(fillGrad);
        canvas.fill();
        Gradient highlightFill = canvas.createRadialGradient(x, y - 1.3 * highlightSize, highlightSize,
                x, y, 3 * highlightSize);
        highlightFill.addColorStop(0, "rgba(255,255,255,0.8)");
        highlightFill.addColorStop(0.1, "rgba(255,255,255,0.1)");
        highlightFill.addColorStop(0.11, "rgba(255,255,255,0)");
        highlightFill.addColorStop(1, "rgba(255,255,255,0)");
        canvas.setFillStyle(highlightFill);
        canvas.fill();
        canvas.setStrokeStyle(color.addBrightness(-50).setSaturation(100).toStringDifferentAlpha(0.3));
        canvas.stroke();
    }


    /**
     * Constructor for ValueTriangle
     */
    public ValueTriangle(ThemeImpl theme) {
        // The theme is only forwarded to the superclass constructor.
        super(theme);
    }

    /**
     * Get the style property
     */
    public StringExpression getStyle() {
        return style;
    }

    /**
     * Set the style property
     */
    public void setStyle(StringExpression style) {
        // Unlike setSize and setAngle, this stores null as well.
        this.style = style;
    }

    /**
     * Get the size property
     */
    @Override
    public NumericExpression getSize() {
        // Returns this class's own field, which executeOn reads through getDouble for the zero
        // check.
        return size;
    }

    /**
     * Set the size property
     */
    public void setSize(NumericExpression size) {
        // Null is ignored, so the previous expression (11 by default) stays and executeOn always
        // has one to evaluate.
        if (size != null)
            this.size = size;
    }

    /**
     * Get the angle property
     */
    public NumericExpression getAngle() {
        return angle;
    }

    /**
     * Set the angle property
     */
    public void setAngle(NumericExpression angle) {
        // Null is ignored, keeping 0 or the last non-null angle.
        if (angle != null)
            this.angle = angle;
    }

    public StringExpression getShadow() {
        // May be null; isShadow treats that as off.
        return shadow;
    }

    private boolean isShadow() {
        // Only a value equal to "true", ignoring case, turns the shadow on; any other string, such
        // as "yes" or "1", leaves it off. The expression is evaluated again on every call, so the
        // result can differ between elements.
        if (shadow == null)
            return false;
        return "true".equalsIgnoreCase(shadow.evaluateToString(context, element, chart, canvas, true));
    }


    public void setShadow(StringExpression shadow) {
        // Passing null switches the shadow off.
        this.shadow = shadow;
    }

    public boolean isChrome() {
        // True only when the chart's current rendering platform equals
        // RenderingPlatform.CHROMEBUG.
        return RenderingPlatform.CHROMEBUG.equals(chart.getCurrentRenderingPlatform());
    }


}
