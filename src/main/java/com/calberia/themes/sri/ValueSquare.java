/*
 * Draws one chart value point as a square marker centred on the point's computed position.
 * executeOn evaluates the expressions, draws nothing when the size is zero, and then picks the
 * value style and the colour of the current value set. It hands off to one of ten private
 * painters: five looks (glass, beveled, 3D, hollow, plain), each with a variant for sizes of 10 or
 * less and one for larger sizes. Each painter first lays down optional soft shadow rings, switched
 * by the shadow expression through isShadow. It then paints the square with fills, gradients and
 * strokes on the inherited canvas field, not on executeOn's canvas parameter. Style, size and
 * shadow come in through setters, and size keeps its default "11" when never set or set to null.
 */
package com.calberia.themes.sri;

import com.calberia.canvas.Canvas;
import com.calberia.canvas.Gradient;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.SRIStyle;
import com.calberia.charts.styles.ValueStyle;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.chartoptions.ChartOption;
import com.calberia.util.Util;

import java.util.Map;

public class ValueSquare extends ValuePointSri {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Style override passed to getCurrentStyle; it stays null until setStyle is called.
     */
    private StringExpression style = null;
    /**
     * Marker side length in canvas units. The default 11 is above the threshold of 10, so without
     * a setter call the large painters are used.
     */
    private NumericExpression size = NumericExpression.create("11");
    /**
     * Shadow switch held as an expression; it stays null, and so off, until setShadow is called.
     */
    private StringExpression shadow = null;

    /**
     * Draws one marker. Every path returns true, including the early exit for a zero size, so the
     * return value does not tell a skipped marker from a drawn one.
     */
    @Override
    public boolean executeOn(Map<String, String> context, ElementImpl element,
            AbstractChart chart, Canvas canvas) {

        // Runs first, with the same four arguments later used to evaluate size, before any
        // expression is read.
        this.prepareExpressions(context, element, chart, canvas);

        // A size that is exactly 0 draws nothing, not even the shadow. A negative or fractional
        // size below 10 passes this check and takes a Small painter below.
        if (getDouble(this.getSize()) == 0) {
            return true;
        }

        // The result is cast to ValueStyle, so whatever getCurrentStyle returns for the VALUE slot
        // must be a ValueStyle or null.
        ValueStyle valueStyle = (ValueStyle) getCurrentStyle(
                SRIStyle.VALUE, getStyle());

        // Both coordinates come from no-argument calls, so the point position rests on inherited
        // state. Every painter measures its shapes from this centre.
        double xPos = this.calculateX();
        double yPos = this.calculateY();
        // Evaluated again as a double; this value, not the zero check above, drives the branch and
        // all geometry.
        double size = this.size.evaluateToDouble(context, element, chart, canvas);

        // The dark-background flag is passed to the theme's colour lookup together with the value
        // set index and its maximum, which are read by name. The result is the one colour handed
        // to every painter.
        boolean darkBackground = Util.determineDarkBackground(ChartOption.getValueBackgrounds(chart.getTheme()));
        ThemeColor currentColor = chart.getTheme()
                .getValueSetColor(getInt("$valueSetIndex"), getInt("$maxValueSetIndex"), darkBackground);

        // Each recognised style splits at 10: a size of exactly 10 or less takes the Small
        // painter, while the default 11 takes the full painter. Any style not matched, including a
        // null result from getCurrentStyle, falls to the plain branch.
        if (ValueStyle.GLASS.equals(valueStyle)) {
            if (size <= 10) {
                useGlassStyleSmall(xPos, yPos, size, currentColor);
            } else {
                useGlassStyle(xPos, yPos, size, currentColor);
            }
        } else if (ValueStyle.BEVELED.equals(valueStyle)) {
            if (size <= 10) {
                useBeveledStyleSmall(xPos, yPos, size, currentColor);
            } else {
                useBeveledStyle(xPos, yPos, size, currentColor);
            }
        } else if (ValueStyle.THREE_D.equals(valueStyle)) {
            if (size <= 10) {
                use3DStyleSmall(xPos, yPos, size, currentColor);
            } else {
                use3DStyle(xPos, yPos, size, currentColor);
            }
        } else if (ValueStyle.HOLLOW.equals(valueStyle)) {
            if (size <= 10) {
                useHollowStyleSmall(xPos, yPos, size, currentColor);
            } else {
                useHollowStyle(xPos, yPos, size, currentColor);
            }
        } else {
            if (size <= 10) {
                usePlainStyleSmall(xPos, yPos, size, currentColor);
            } else {
                usePlainStyle(xPos, yPos, size, currentColor);
            }
        }

        return true;

    }

    /**
     * Paints the optional shadow, then a solid square of side size in the value-set colour; the
     * steps are the same as in usePlainStyle.
     */
    private void usePlainStyleSmall(double xPos, double yPos, double size,
            ThemeColor currentColor) {

        // half is the distance from centre to each edge. For the default size 11 it is 5.5, so the
        // square spans xPos-5.5 to xPos+5.5.
        double half = size / 2;

        if (isShadow()) {
            // Six stacked translucent rounded squares centred one unit right of and two below the
            // marker. j runs -2, -0.5, 1, 2.5, 4, 5.5, so each ring's straight edges lie half +
            // j/2 from its centre: for size 11 that is 4.5, 5.25, 6.0, 6.75, 7.5 and 8.25. Smaller
            // rings lie inside larger ones, so the middle collects the most layers and the shadow
            // fades outward.
            for (int i = 0; i <= 5; i++) {
                double j = i * 1.5 - 2;

                canvas.beginPath();
                // The path runs clockwise on screen. Each straight edge spans ±half, and each
                // quadraticCurveTo uses the ring's outer corner as its control point. For positive
                // j this rounds the corners with radius j/2; for the two negative j values the
                // corners bend inward instead.
                canvas.moveTo(xPos + 1 - (half + j / 2), yPos + 2 - half);
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 - half, yPos + 2
                        - (half + j / 2));
                canvas.lineTo(xPos + 1 + half, yPos + 2 - (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 + (half + j / 2), yPos + 2
                        - half);
                canvas.lineTo(xPos + 1 + (half + j / 2), yPos + 2 + half);
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 + half, yPos + 2
                        + (half + j / 2));
                canvas.lineTo(xPos + 1 - half, yPos + 2 + (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 - (half + j / 2), yPos + 2
                        + half);
                canvas.lineTo(xPos + 1 - (half + j / 2), yPos + 2 - half);

                // Alpha drops by 0.003 per ring, from 0.015 on the innermost ring to about zero on
                // the last.
                canvas.setFillStyle("rgba( 0, 0, 0, " + (0.015 - i * 0.003)
                        + " )");
                // Each ring is filled on its own path, begun with beginPath, so overlapping rings
                // add up their alpha rather than merging into one shape.
                canvas.fill();
            }
        }

        // beginPath drops the last shadow ring's path; fillRect then paints the square directly,
        // so it is not affected by any path.
        canvas.beginPath();
        canvas.setFillStyle(currentColor.toString());
        canvas.fillRect(xPos - size / 2, yPos - size / 2, size, size);

    }

    /**
     * Large plain square: the same shadow rings and the same solid fill as usePlainStyleSmall,
     * with nothing that depends on size beyond the geometry.
     */
    private void usePlainStyle(double xPos, double yPos, double size,
            ThemeColor currentColor) {

        double half = size / 2;

        // Same six shadow rings, offset (1, 2) from the centre.
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                double j = i * 1.5 - 2;

                canvas.beginPath();
                canvas.moveTo(xPos + 1 - (half + j / 2), yPos + 2 - half);
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 - half, yPos + 2
                        - (half + j / 2));
                canvas.lineTo(xPos + 1 + half, yPos + 2 - (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 + (half + j / 2), yPos + 2
                        - half);
                canvas.lineTo(xPos + 1 + (half + j / 2), yPos + 2 + half);
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 + half, yPos + 2
                        + (half + j / 2));
                canvas.lineTo(xPos + 1 - half, yPos + 2 + (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 - (half + j / 2), yPos + 2
                        + half);
                canvas.lineTo(xPos + 1 - (half + j / 2), yPos + 2 - half);

                canvas.setFillStyle("rgba( 0, 0, 0, " + (0.015 - i * 0.003)
                        + " )");
                canvas.fill();
            }
        }

        canvas.beginPath();
        canvas.setFillStyle(currentColor.toString());
        // The square spans xPos ± half on both axes, for example xPos-6 to xPos+6 for size 12.
        canvas.fillRect(xPos - size / 2, yPos - size / 2, size, size);
    }

    /**
     * Outlined square: shadow rings, an opaque white square over them, then a one-colour outline
     * on the same rectangle; useHollowStyle repeats these steps unchanged.
     */
    private void useHollowStyleSmall(double xPos, double yPos, double size,
            ThemeColor currentColor) {

        double half = size / 2;

        // The shadow is drawn first, so the white fill below covers the part of it that lies under
        // the square.
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                double j = i * 1.5 - 2;

                canvas.beginPath();
                canvas.moveTo(xPos + 1 - (half + j / 2), yPos + 2 - half);
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 - half, yPos + 2
                        - (half + j / 2));
                canvas.lineTo(xPos + 1 + half, yPos + 2 - (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 + (half + j / 2), yPos + 2
                        - half);
                canvas.lineTo(xPos + 1 + (half + j / 2), yPos + 2 + half);
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 + half, yPos + 2
                        + (half + j / 2));
                canvas.lineTo(xPos + 1 - half, yPos + 2 + (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 - (half + j / 2), yPos + 2
                        + half);
                canvas.lineTo(xPos + 1 - (half + j / 2), yPos + 2 - half);

                canvas.setFillStyle("rgba( 0, 0, 0, " + (0.015 - i * 0.003)
                        + " )");
                canvas.fill();
            }
        }

        canvas.beginPath();
        // The opaque white interior means the inside of the marker never shows the shadow or the
        // chart behind it.
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fillRect(xPos - size / 2, yPos - size / 2, size, size);
        // No line width is set here, so the outline uses whatever width the canvas holds at this
        // moment.
        canvas.setStrokeStyle(currentColor.toString());
        canvas.strokeRect(xPos - size / 2, yPos - size / 2, size, size);

    }

    /**
     * Large hollow square, drawn with the same steps and coordinates as useHollowStyleSmall.
     */
    private void useHollowStyle(double xPos, double yPos, double size,
            ThemeColor currentColor) {

        double half = size / 2;

        // Same shadow rings as the other painters; the white fill below covers their middle.
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                double j = i * 1.5 - 2;

                canvas.beginPath();
                canvas.moveTo(xPos + 1 - (half + j / 2), yPos + 2 - half);
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 - half, yPos + 2
                        - (half + j / 2));
                canvas.lineTo(xPos + 1 + half, yPos + 2 - (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 + (half + j / 2), yPos + 2
                        - half);
                canvas.lineTo(xPos + 1 + (half + j / 2), yPos + 2 + half);
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 + half, yPos + 2
                        + (half + j / 2));
                canvas.lineTo(xPos + 1 - half, yPos + 2 + (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 - (half + j / 2), yPos + 2
                        + half);
                canvas.lineTo(xPos + 1 - (half + j / 2), yPos + 2 - half);

                canvas.setFillStyle("rgba( 0, 0, 0, " + (0.015 - i * 0.003)
                        + " )");
                canvas.fill();
            }
        }

        canvas.beginPath();
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fillRect(xPos - size / 2, yPos - size / 2, size, size);
        // The outline is centred on the square's edge, so half its width falls outside the white
        // fill.
        canvas.setStrokeStyle(currentColor.toString());
        canvas.strokeRect(xPos - size / 2, yPos - size / 2, size, size);

    }

    /**
     * Faceted square for sizes up to 10: a base fill, a lighter top triangle and a darker bottom
     * triangle meeting at the centre, faint diagonals, and a dark translucent border. Unlike
     * use3DStyle it uses flat colours instead of gradients, insets only the top triangle, and
     * strokes the diagonals one unit wide.
     */
    private void use3DStyleSmall(double xPos, double yPos, double size,
            ThemeColor currentColor) {

        double half = size / 2;

        // Shadow rings first, so every facet is painted over them.
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                double j = i * 1.5 - 2;

                canvas.beginPath();
                canvas.moveTo(xPos + 1 - (half + j / 2), yPos + 2 - half);
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 - half, yPos + 2
                        - (half + j / 2));
                canvas.lineTo(xPos + 1 + half, yPos + 2 - (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 + (half + j / 2), yPos + 2
                        - half);
                canvas.lineTo(xPos + 1 + (half + j / 2), yPos + 2 + half);
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 + half, yPos + 2
                        + (half + j / 2));
                canvas.lineTo(xPos + 1 - half, yPos + 2 + (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 - (half + j / 2), yPos + 2
                        + half);
                canvas.lineTo(xPos + 1 - (half + j / 2), yPos + 2 - half);

                canvas.setFillStyle("rgba( 0, 0, 0, " + (0.015 - i * 0.003)
                        + " )");
                canvas.fill();
            }
        }

        canvas.beginPath();
        canvas.setFillStyle(currentColor.toString());
        // The base fills the whole marker; the left and right triangles between the two facets
        // keep this colour.
        canvas.fillRect(xPos - half, yPos - half, size, size);
        canvas.beginPath();
        // Top facet: top-left corner, centre, top-right corner, pulled in one unit from the top
        // and the sides and closed explicitly back to its start.
        canvas.moveTo(xPos - half + 1, yPos - half + 1);
        canvas.lineTo(xPos, yPos);
        canvas.lineTo(xPos + half - 1, yPos - half + 1);
        canvas.lineTo(xPos - half + 1, yPos - half + 1);
        // Top facet colour: the value-set colour with brightness +30 and saturation -40, applied
        // to a clone.
        canvas.setFillStyle(currentColor.clone().addBrightness( 30 ).addSaturation( -40 ).toString());
        canvas.fill();

        canvas.beginPath();
        // The bottom facet reaches the full bottom corners with no inset, and it is darkened with
        // brightness -15 and saturation +20.
        canvas.moveTo(xPos - half, yPos + half);
        canvas.lineTo(xPos, yPos);
        canvas.lineTo(xPos + half, yPos + half);
        canvas.lineTo(xPos - half, yPos + half);
        canvas.setFillStyle(currentColor.clone().addBrightness( -15 ).addSaturation( 20 ).toString());
        canvas.fill();

        canvas.beginPath();
        // Two corner-to-corner diagonals, each end one unit in from the edge; for size 8 (half 4)
        // they run between xPos±3 and yPos±3. Both are subpaths of one path, so a single stroke
        // draws them.
        canvas.moveTo(xPos - (half - 1), yPos - (half - 1));
        canvas.lineTo(xPos + (half - 1), yPos + (half - 1));
        canvas.moveTo(xPos - (half - 1), yPos + (half - 1));
        canvas.lineTo(xPos + (half - 1), yPos - (half - 1));
        canvas.setLineWidth(1);	
        canvas.setStrokeStyle(currentColor.clone().toStringDifferentAlpha( 0.45 ));
        canvas.stroke();

        // The border colour is derived from currentColor itself, not from a clone, and this is the
        // painter's last use of it. Insetting by 0.5 with side size-1 keeps the one-unit stroke
        // inside the outer edge: for size 8 the rectangle runs from xPos-3.5 to xPos+3.5.
        canvas.setStrokeStyle(currentColor.addBrightness( -50 ).setSaturation( 100 ).toStringDifferentAlpha( 0.5 ));
        canvas.setLineWidth(1);
        canvas.strokeRect(xPos - half + 0.5, yPos - half + 0.5, size - 1,
                size - 1);

    }

    /**
     * Faceted square for sizes above 10, laid out like use3DStyleSmall but with a brighter base,
     * gradient facets that reach the exact corners, and two-unit diagonals.
     */
    private void use3DStyle(double xPos, double yPos, double size,
            ThemeColor currentColor) {

        double half = size / 2;

        // Same shadow rings, offset (1, 2) from the centre.
        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                double j = i * 1.5 - 2;

                canvas.beginPath();
                canvas.moveTo(xPos + 1 - (half + j / 2), yPos + 2 - half);
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 - half, yPos + 2
                        - (half + j / 2));
                canvas.lineTo(xPos + 1 + half, yPos + 2 - (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 + (half + j / 2), yPos + 2
                        - half);
                canvas.lineTo(xPos + 1 + (half + j / 2), yPos + 2 + half);
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 + half, yPos + 2
                        + (half + j / 2));
                canvas.lineTo(xPos + 1 - half, yPos + 2 + (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 - (half + j / 2), yPos + 2
                        + half);
                canvas.lineTo(xPos + 1 - (half + j / 2), yPos + 2 - half);

                canvas.setFillStyle("rgba( 0, 0, 0, " + (0.015 - i * 0.003)
                        + " )");
                canvas.fill();
            }
        }

        canvas.beginPath();
        // The base is brightened by 30, so the left and right triangles that stay uncovered are
        // lighter than the raw colour.
        canvas.setFillStyle(currentColor.clone().addBrightness( 30 ).toString());
        canvas.fillRect(xPos - half, yPos - half, size, size);

        canvas.beginPath();
        canvas.moveTo(xPos - half, yPos - half);
        canvas.lineTo(xPos, yPos);
        canvas.lineTo(xPos + half, yPos - half);
        canvas.lineTo(xPos - half, yPos - half);
        // The top gradient runs from a point half/4 left of centre on the top edge down to the
        // centre: for size 20, from (xPos-2.5, yPos-10) to (xPos, yPos). Stop 0 lightens and
        // desaturates the colour; stop 1 sets brightness 100 and saturation 20.
        Gradient gradient = canvas.createLinearGradient(xPos - half / 2, yPos
                - half, xPos, yPos);
        gradient.addColorStop(0, currentColor.clone().addBrightness( 40 ).addSaturation( -30 ).toString());
        gradient.addColorStop(1, currentColor.clone().setBrightness( 100 ).setSaturation( 20 ).toString());
        canvas.setFillStyle(gradient);
        canvas.fill();

        canvas.beginPath();
        canvas.moveTo(xPos - half, yPos + half);
        canvas.lineTo(xPos, yPos);
        canvas.lineTo(xPos + half, yPos + half);
        canvas.lineTo(xPos - half, yPos + half);
        // Mirror of the top gradient, from the centre to (xPos + half/4, yPos + half). It shades
        // from brightness -20 and saturation +20 at the centre to brightness 25 and saturation 50
        // at the bottom edge.
        gradient = canvas.createLinearGradient(xPos, yPos, xPos + half / 2,
                yPos + half);
        gradient.addColorStop(0, currentColor.clone().addBrightness( -20 ).addSaturation( 20 ).toString());
        gradient.addColorStop(1, currentColor.clone().setBrightness( 25 ).setSaturation( 50 ).toString());
        canvas.setFillStyle(gradient);
        canvas.fill();

        canvas.beginPath();
        canvas.moveTo(xPos - (half - 1), yPos - (half - 1));
        canvas.lineTo(xPos + (half - 1), yPos + (half - 1));
        canvas.moveTo(xPos - (half - 1), yPos + (half - 1));
        canvas.lineTo(xPos + (half - 1), yPos - (half - 1));
        // The diagonals are two units wide here against one in the small variant, and the width
        // goes back to 1 before the border.
        canvas.setLineWidth(2);
        canvas.setStrokeStyle(
                currentColor.clone().addBrightness( 25 ).toStringDifferentAlpha( 0.45 ));
        canvas.stroke();

        canvas.setStrokeStyle(currentColor.addBrightness( -50 ).setSaturation( 100 ).toStringDifferentAlpha( 0.5 ));
        canvas.setLineWidth(1);
        // For size 20 the border rectangle runs from xPos-9.5 to xPos+9.5, keeping a one-unit
        // stroke inside the square.
        canvas.strokeRect(xPos - half + 0.5, yPos - half + 0.5, size - 1,
                size - 1);

    }

    /**
     * Square filled with a diagonal colour gradient over a white base and outlined by a faint dark
     * line; the large variant adds a bevel band and a gloss on top of this.
     */
    private void useBeveledStyleSmall(double xPos, double yPos, double size,
            ThemeColor currentColor) {

        double half = size / 2;

        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                double j = i * 1.5 - 2;

                canvas.beginPath();
                canvas.moveTo(xPos + 1 - (half + j / 2), yPos + 2 - half);
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 - half, yPos + 2
                        - (half + j / 2));
                canvas.lineTo(xPos + 1 + half, yPos + 2 - (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 + (half + j / 2), yPos + 2
                        - half);
                canvas.lineTo(xPos + 1 + (half + j / 2), yPos + 2 + half);
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 + half, yPos + 2
                        + (half + j / 2));
                canvas.lineTo(xPos + 1 - half, yPos + 2 + (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 - (half + j / 2), yPos + 2
                        + half);
                canvas.lineTo(xPos + 1 - (half + j / 2), yPos + 2 - half);

                canvas.setFillStyle("rgba( 0, 0, 0, " + (0.015 - i * 0.003)
                        + " )");
                canvas.fill();
            }
        }

        // The gradient line runs from just left of centre near the top, (xPos - half/4, yPos -
        // 0.8*half), to the middle of the bottom edge. For size 8 that is (xPos-1, yPos-3.2) to
        // (xPos, yPos+4), lighter toward the top and darker toward the bottom.
        Gradient gradient = canvas.createLinearGradient(
                xPos - half / 4, yPos - half * 0.8, xPos, yPos + half);
        gradient.addColorStop(0, currentColor.clone().addBrightness( 30 ).addSaturation( -20 ).toString());
        gradient.addColorStop(1, currentColor.clone().addBrightness( -10 ).addSaturation( 20 ).toString());

        canvas.beginPath();
        // White is painted first over the same rectangle, so any transparency in the gradient
        // colours blends with white rather than with the shadow or the chart.
        canvas.setFillStyle("rgba(255,255,255,1)");
        // The fill is inset by half a unit on each side: for size 8 it covers xPos-3.5 to
        // xPos+3.5.
        canvas.fillRect(xPos - half + 0.5, yPos - half + 0.5, size - 1, size - 1);
        canvas.setFillStyle(gradient);
        canvas.fillRect(xPos - half + 0.5, yPos - half + 0.5, size - 1, size - 1);

        canvas.beginPath();
        // rect adds the same inset rectangle as a path, so the stroke lies exactly on the edge of
        // the fill.
        canvas.rect(xPos - (half - 0.5), yPos - (half - 0.5), size - 1, size - 1);
        // The outline alpha is 0.2 here and 0.15 in the large variant.
        canvas.setStrokeStyle(currentColor.addBrightness( -50 ).setSaturation( 100 ).toStringDifferentAlpha( 0.2 ));
        canvas.stroke()	;

    }

    /**
     * Large beveled square: the same base as useBeveledStyleSmall, then a frame-shaped band
     * painted twice. The first fill uses a stronger colour gradient; the second adds a white gloss
     * that fades out over the first 30% of its gradient line.
     */
    private void useBeveledStyle(double xPos, double yPos, double size,
            ThemeColor currentColor) {

        double half = size / 2;

        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                double j = i * 1.5 - 2;

                canvas.beginPath();
                canvas.moveTo(xPos + 1 - (half + j / 2), yPos + 2 - half);
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 - half, yPos + 2
                        - (half + j / 2));
                canvas.lineTo(xPos + 1 + half, yPos + 2 - (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 + (half + j / 2), yPos + 2
                        - half);
                canvas.lineTo(xPos + 1 + (half + j / 2), yPos + 2 + half);
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 + half, yPos + 2
                        + (half + j / 2));
                canvas.lineTo(xPos + 1 - half, yPos + 2 + (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 - (half + j / 2), yPos + 2
                        + half);
                canvas.lineTo(xPos + 1 - (half + j / 2), yPos + 2 - half);

                canvas.setFillStyle("rgba( 0, 0, 0, " + (0.015 - i * 0.003)
                        + " )");
                canvas.fill();
            }
        }

        // Same base gradient line and colour stops as the small variant.
        Gradient gradient = canvas.createLinearGradient(
                xPos - half / 4, yPos - half * 0.8, xPos, yPos + half);
        gradient.addColorStop(0, currentColor.clone().addBrightness( 30 ).addSaturation( -20 ).toString());
        gradient.addColorStop(1, currentColor.clone().addBrightness( -10 ).addSaturation( 20 ).toString());

        canvas.beginPath();
        canvas.setFillStyle("rgba(255,255,255,1)");
        canvas.fillRect(xPos - half + 0.5, yPos - half + 0.5, size - 1, size - 1);
        canvas.setFillStyle(gradient);
        canvas.fillRect(xPos - half + 0.5, yPos - half + 0.5, size - 1, size - 1);

        canvas.beginPath();
        canvas.rect(xPos - (half - 0.5), yPos - (half - 0.5), size - 1, size - 1);
        canvas.setStrokeStyle(currentColor.addBrightness( -50 ).setSaturation( 100 ).toStringDifferentAlpha( 0.15 ));
        canvas.stroke()	;

        // Stronger gradient for the band, running from (xPos - half/4, yPos - half) to (xPos +
        // half/4, yPos + half). It goes from brightness +50 and saturation -50 at the top to
        // brightness -30 and saturation +40 at the bottom.
        gradient = canvas.createLinearGradient(xPos - half / 4, yPos - half,
                xPos + half / 4, yPos + half);
        gradient.addColorStop(0, currentColor.clone().addBrightness( 50 ).addSaturation( -50 ).toString());
        gradient.addColorStop(1, currentColor.clone().addBrightness( -30 ).addSaturation( 40 ).toString());

        Gradient gradient2 = canvas.createLinearGradient(xPos - half / 4, yPos
                - half, xPos + half / 4, yPos + half);
        // The gloss is opaque white at the top end of the same line and fully transparent from 0.3
        // on, so it fades out about a third of the way down the square.
        gradient2.addColorStop(0, "rgba(255,255,255,1)");
        gradient2.addColorStop(0.3, "rgba(255,255,255,0)");

        canvas.beginPath();

        // Outer outline of the band, traced clockwise, with the top corners inset 1.5 and the
        // bottom corners inset 0.5. For size 20 the top edge runs from xPos-8.5 to xPos+8.5 and
        // the bottom edge from xPos-9.5 to xPos+9.5.
        canvas.moveTo(xPos - (half - 1.5), yPos - (half - 1.5));
        canvas.lineTo(xPos + (half - 1.5), yPos - (half - 1.5));
        canvas.lineTo(xPos + (half - 0.5), yPos + (half - 0.5));
        canvas.lineTo(xPos - (half - 0.5), yPos + (half - 0.5));
        canvas.lineTo(xPos - (half - 1.5), yPos - (half - 1.5));
        // Inner outline, inset 2.5 at the top and 1.5 at the bottom, traced the other way round:
        // top-left, bottom-left, bottom-right, top-right. Under a nonzero winding fill the
        // reversed direction cancels the inner area, so only the band between the two outlines is
        // painted. The step between the two top-left corners is traversed both ways, so it adds no
        // area.
        canvas.lineTo(xPos - (half - 2.5), yPos - (half - 2.5));
        canvas.lineTo(xPos - (half - 1.5), yPos + (half - 1.5));
        canvas.lineTo(xPos + (half - 1.5), yPos + (half - 1.5));
        canvas.lineTo(xPos + (half - 2.5), yPos - (half - 2.5));
        canvas.lineTo(xPos - (half - 2.5), yPos - (half - 2.5));

        // Both fills reuse the same path: first the colour gradient, then the white gloss over it.
        canvas.setFillStyle(gradient);
        canvas.fill();

        canvas.setFillStyle(gradient2);
        canvas.fill();

    }

    /**
     * Glossy square: a base fill, a radial gradient rising from below the square, a hard-edged
     * white highlight from above, and a dark translucent border. useGlassStyle uses the same
     * steps.
     */
    private void useGlassStyleSmall(double xPos, double yPos, double size,
            ThemeColor currentColor) {

        double half = size / 2;

        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                double j = i * 1.5 - 2;

                canvas.beginPath();
                canvas.moveTo(xPos + 1 - (half + j / 2), yPos + 2 - half);
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 - half, yPos + 2
                        - (half + j / 2));
                canvas.lineTo(xPos + 1 + half, yPos + 2 - (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 + (half + j / 2), yPos + 2
                        - half);
                canvas.lineTo(xPos + 1 + (half + j / 2), yPos + 2 + half);
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 + half, yPos + 2
                        + (half + j / 2));
                canvas.lineTo(xPos + 1 - half, yPos + 2 + (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 - (half + j / 2), yPos + 2
                        + half);
                canvas.lineTo(xPos + 1 - (half + j / 2), yPos + 2 - half);

                canvas.setFillStyle("rgba( 0, 0, 0, " + (0.015 - i * 0.003)
                        + " )");
                canvas.fill();
            }
        }

        canvas.beginPath();
        canvas.setFillStyle(currentColor.toString());
        // The base is shifted one unit right and one down, covering xPos-half+1 to xPos+half+1, so
        // it spills one unit past the right and bottom edges where the border is drawn.
        canvas.fillRect(xPos - size / 2 + 1, yPos - size / 2 + 1, size, size);
        // Radial gradient between two circles centred size below the marker centre, with radii
        // size/2 and size*1.55. For size 8 the centre is at yPos+8 and the radii are 4 and 12.4.
        // The bottom edge, at distance 4, sits at stop 0, and the top edge, at distance 12, sits
        // near stop 0.95.
        Gradient gradient = canvas.createRadialGradient(xPos, yPos + size,
                size / 2, xPos, yPos + size, size * 1.55);
        // Stops 0 and 0.2 call addLightness(15) on currentColor itself, not on a clone; stops 0.5
        // and 1 use its plain string.
        gradient.addColorStop(0, currentColor.addLightness( 15 ).toString());
        gradient.addColorStop(0.2, currentColor.addLightness( 15 ).toString());
        gradient.addColorStop(0.5, currentColor.toString());
        gradient.addColorStop(1, currentColor.toString());
        canvas.beginPath();
        canvas.setFillStyle(gradient);
        // This layer is inset one unit on every side: for size 8 it covers xPos-3 to xPos+3.
        canvas.fillRect(xPos - size / 2 + 1, yPos - size / 2 + 1, size - 2, size - 2);

        // Highlight gradient between a circle of radius size/2 centred 0.75*size above the centre
        // and a circle of radius 1.5*size at the centre. White drops from alpha 0.8 to 0.1 over
        // the first tenth and to zero at 0.11, which gives the highlight a sharp edge instead of a
        // soft fade.
        Gradient gradient2 = canvas.createRadialGradient(xPos, yPos - size
                * 0.75, size / 2, xPos, yPos, size * 1.5);
        gradient2.addColorStop(0, "rgba( 255, 255, 255, 0.8 )");
        gradient2.addColorStop(0.1, "rgba( 255, 255, 255, 0.1 )");
        gradient2.addColorStop(0.11, "rgba( 255, 255, 255, 0 )");
        gradient2.addColorStop(1, "rgba( 255, 255, 255, 0 )");
        canvas.beginPath();
        canvas.setFillStyle(gradient2);
        canvas.fillRect(xPos - size / 2 + 1, yPos - size / 2 + 1, size - 2, size - 2);

        canvas.beginPath();
        canvas.setLineWidth(1);
        canvas.setStrokeStyle(currentColor.addBrightness( -50 ).setSaturation( 100 ).toStringDifferentAlpha( 0.5 ));
        // The full-size border goes on the unshifted square, drawn last so it lies over the
        // shifted base and both gradient layers.
        canvas.strokeRect(xPos - size / 2, yPos - size / 2, size, size);

    }

    /**
     * Large glass square, drawn with the same coordinates and colour stops as useGlassStyleSmall,
     * all scaled by size.
     */
    private void useGlassStyle(double xPos, double yPos, double size,
            ThemeColor currentColor) {

        double half = size / 2;

        if (isShadow()) {
            for (int i = 0; i <= 5; i++) {
                double j = i * 1.5 - 2;

                canvas.beginPath();
                canvas.moveTo(xPos + 1 - (half + j / 2), yPos + 2 - half);
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 - half, yPos + 2
                        - (half + j / 2));
                canvas.lineTo(xPos + 1 + half, yPos + 2 - (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        - (half + j / 2), xPos + 1 + (half + j / 2), yPos + 2
                        - half);
                canvas.lineTo(xPos + 1 + (half + j / 2), yPos + 2 + half);
                canvas.quadraticCurveTo(xPos + 1 + (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 + half, yPos + 2
                        + (half + j / 2));
                canvas.lineTo(xPos + 1 - half, yPos + 2 + (half + j / 2));
                canvas.quadraticCurveTo(xPos + 1 - (half + j / 2), yPos + 2
                        + (half + j / 2), xPos + 1 - (half + j / 2), yPos + 2
                        + half);
                canvas.lineTo(xPos + 1 - (half + j / 2), yPos + 2 - half);

                canvas.setFillStyle("rgba( 0, 0, 0, " + (0.015 - i * 0.003)
                        + " )");
                canvas.fill();
            }
        }

        canvas.beginPath();
        canvas.setFillStyle(currentColor.toString());
        // As in the small variant, the base is offset by one unit on both axes.
        canvas.fillRect(xPos - size / 2 + 1, yPos - size / 2 + 1, size, size);
        // For size 20 the centre is at yPos+20 and the radii are 10 and 31. The bottom edge sits
        // at stop 0 and the top edge, at distance 30, near stop 0.95, so the lightened stops reach
        // only the lower part.
        Gradient gradient = canvas.createRadialGradient(xPos, yPos + size,
                size / 2, xPos, yPos + size, size * 1.55);
        gradient.addColorStop(0, currentColor.addLightness( 15 ).toString());
        gradient.addColorStop(0.2, currentColor.addLightness( 15 ).toString());
        gradient.addColorStop(0.5, currentColor.toString());
        gradient.addColorStop(1, currentColor.toString());
        canvas.beginPath();
        canvas.setFillStyle(gradient);
        canvas.fillRect(xPos - size / 2 + 1, yPos - size / 2 + 1, size - 2, size - 2);

        Gradient gradient2 = canvas.createRadialGradient(xPos, yPos - size
                * 0.75, size / 2, xPos, yPos, size * 1.5);
        gradient2.addColorStop(0, "rgba( 255, 255, 255, 0.8 )");
        gradient2.addColorStop(0.1, "rgba( 255, 255, 255, 0.1 )");
        gradient2.addColorStop(0.11, "rgba( 255, 255, 255, 0 )");
        gradient2.addColorStop(1, "rgba( 255, 255, 255, 0 )");
        canvas.beginPath();
        canvas.setFillStyle(gradient2);
        // Inset one unit on every side: for size 20 this layer covers xPos-9 to xPos+9.
        canvas.fillRect(xPos - size / 2 + 1, yPos - size / 2 + 1, size - 2, size - 2);

        canvas.beginPath();
        // The width is set just before the stroke, so the border is one unit wide whatever earlier
        // strokes used.
        canvas.setLineWidth(1);
        canvas.setStrokeStyle(currentColor.addBrightness( -50 ).setSaturation( 100 ).toStringDifferentAlpha( 0.5 ));
        canvas.strokeRect(xPos - size / 2, yPos - size / 2, size, size);

    }

    /**
     * Only passes the theme to the superclass; style and shadow start null and size starts as
     * "11".
     */
    public ValueSquare(ThemeImpl theme) {
        super(theme);
    }

    public StringExpression getStyle() {
        return style;
    }

    /**
     * Accepts null, in which case getCurrentStyle receives null as the override.
     */
    public void setStyle(StringExpression style) {
        this.style = style;
    }

    /**
     * Overrides the superclass accessor, so the zero check in executeOn reads this field.
     */
    @Override
    public NumericExpression getSize() {
        return size;
    }

    /**
     * A null argument is ignored and the current expression stays in place, so size is never null.
     */
    public void setSize(NumericExpression size) {
        if (size != null) {
            this.size = size;
        }
    }

    public StringExpression getShadow() {
        return shadow;
    }

    /**
     * Evaluated anew on each painter call, using the inherited context, element, chart and canvas
     * fields. A null expression, or any result other than "true" in any letter case, means no
     * shadow.
     */
    private boolean isShadow() {
        if (shadow == null) {
            return false;
        }

        return "true".equalsIgnoreCase(shadow.evaluateToString(context, element, chart, canvas, true));
    }

    /**
     * Passing null turns the shadow off, because isShadow returns false for a null expression.
     */
    public void setShadow(StringExpression shadow) {
        this.shadow = shadow;
    }

}
