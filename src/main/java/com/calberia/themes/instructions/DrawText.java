/*
 * Draws a text string onto a canvas glyph by glyph, optionally preceded by a one-unit offset
 * "relief" copy in a second colour. executeOn first replaces every unset expression with one that
 * reads the matching context variable, then resolves the position and draws the relief (if any)
 * before the main text in the $color value. drawText does the actual rendering: it evaluates font,
 * size, box size, mode, alignment and underline flag, keeps only the glyphs that fit the box
 * width, and computes alignment offsets. It then transforms the canvas, builds one path from all
 * glyphs and fills or strokes it, inside a save/restore pair. The defaults are written back into
 * the fields, so they persist across calls and are what the getters return afterwards.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.Font;
import com.calberia.charts.HorizontalAlignment;
import com.calberia.charts.VerticalAlignment;
import com.calberia.context.ElementImpl;
import com.calberia.context.LabelElement;
import com.calberia.themes.FontExpression;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DrawText extends RenderInstruction {

    /**
     * Version of the library
     */
    public static final String Version = "1.0.5-null";
    
    /**
     * Build time of the library
     */
    public static final String BuildDate = "28.02.2013";

    /** Logger for the module */
    private static final Logger logger = AbstractLoggerFactory.get().create(DrawText.class);

    /** Extra scale factor applied to the rendered glyphs */
    private static final double SCALE = 0.962d;

    /** Constant expression, "0" */
    private static final NumericExpression ZERO = NumericExpression.create("0");

    /** Font id to use for rendering text */
    private FontExpression font;

    /** String expression to retrieve the string of text to render */
    private StringExpression text;

    /** Expression for text {@code X} position */
    private NumericExpression x;

    /** Expression for text {@code Y} position */
    private NumericExpression y;

    /** Expression for text {@code Width} */
    private NumericExpression width;

    /** Expression for text {@code Height} */
    private NumericExpression height;

    /** Expression for font {@code size} */
    private StringExpression size;

    /** Expression for text {@code mode} */
    private StringExpression mode;

    /** Expression for text {@code Horizontal Alignment} */
    private StringExpression halign;

    /** Expression for text {@code Vertical Alignment} */
    private StringExpression valign;

    /** Expression for {@code Underlined} flag */
    private StringExpression underlined;

    /** Relief color */
    private StringExpression reliefColor;

    /** Relief direction (relative to text) */
    private StringExpression reliefDir;

    /**
     * @param theme
     */
    public DrawText(final ThemeImpl theme) {
        super(theme);
    }

    /**
     * @see RenderInstruction#executeOn(Map, ElementImpl, AbstractChart,
     *      Canvas)
     * @param context property context
     * @param impl element / rule / theme
     * @param chart Current Chart
     * @param canvas Canvas
     */
    @Override
    public boolean executeOn(final Map<String, String> context, final ElementImpl impl, final AbstractChart chart,
        final Canvas canvas) {
        // Default values...
        if (font == null) {
            // The defaults are stored in the fields rather than in locals, so they are created
            // once and are then reused by every later call on this instruction.
            font = FontExpression.create("$element");
        }
        if (text == null) {
            text = StringExpression.create("$text");
        }
        if (x == null) {
            x = NumericExpression.create("$x");
        }
        if (y == null) {
            y = NumericExpression.create("$y");
        }
        if (width == null) {
            width = NumericExpression.create("$w");
        }
        if (height == null) {
            height = NumericExpression.create("$h");
        }
        if (size == null) {
            size = NumericExpression.create("$size");
        }
        if (mode == null) {
            mode = StringExpression.create("$mode");
        }
        if (halign == null) {
            halign = StringExpression.create("$halign");
        }
        if (valign == null) {
            valign = StringExpression.create("$valign");
        }
        if (underlined == null) {
            underlined = StringExpression.create("$underlined");
        }
        if (reliefColor == null) {
            setReliefColor(StringExpression.create("$reliefColor"));
        }
        if (reliefDir == null) {
            setReliefDir(StringExpression.create("$reliefDir"));
        }

        // A rotated element has its position fields overwritten with the shared ZERO constant, so
        // its text is drawn at (0,0) of the current canvas transform; an explicitly configured x
        // or y is lost from then on.
        if (impl.isRotated()) {
            x = ZERO;
            y = ZERO;
        } else {
            // On an unrotated call, an x or y that equals ZERO (for example one left behind by an
            // earlier rotated call) is set back to the $x or $y default.
            if (x == null || x.equals(ZERO)) {
                x = NumericExpression.create("$x");
            }
            if (y == null || y.equals(ZERO)) {
                y = NumericExpression.create("$y");
            }
        }

        // Both relief values are evaluated before the position so the relief pass can be decided.
        // It runs when either value is non-null, even if the other is missing.
        final String reliefColorValue =
            getReliefColor().evaluateToString(context, impl, chart, canvas, true);
        final String reliefDirValue =
            getReliefDir().evaluateToString(context, impl, chart, canvas, true);

        final double x0 = x.evaluateToDouble(context, impl, chart, canvas);
        final double y0 = y.evaluateToDouble(context, impl, chart, canvas);

        if (reliefColorValue != null || reliefDirValue != null) {
            LabelElement.ReliefDir dir;
            // An empty or blank direction falls back to BOTTOM. Enum valueOf matches names exactly
            // and case-sensitively, so a value such as "bottom" throws IllegalArgumentException.
            if (reliefDirValue != null && !"".equals(reliefDirValue.trim())) {
                dir = LabelElement.ReliefDir.valueOf(reliefDirValue);
            } else {
                dir = LabelElement.ReliefDir.BOTTOM;
            }

            String reliefColorS = reliefColorValue;
            // Without a colour, a BOTTOM relief is drawn opaque white and any other direction
            // opaque black.
            if (reliefColorS == null || "".equals(reliefColorS.trim())) {
                switch (dir) {
                case BOTTOM:
                    reliefColorS = "rgba(255,255,255,1.0)";
                    break;
                default:
                    reliefColorS = "rgba(0,0,0,1.0)";
                    break;
                }
            }
            double reliefX = x0;
            double reliefY = y0;

            // The relief is shifted by one unit along the axis that is "down" for the text. At 0
            // degrees, BOTTOM adds 1 to y and TOP subtracts 1. At 270, BOTTOM subtracts 1 from x
            // and TOP adds 1. At 90, BOTTOM adds 1 to x and TOP subtracts 1. Other directions draw
            // the relief at the text position. Any other angle, such as 180, draws no relief at
            // all. Example: x0=10, y0=20 at 0 degrees with BOTTOM gives the relief at (10,21),
            // then the main text at (10,20) on top.
            if (impl.getRotationAngle() == 0) {
                switch (dir) {
                case BOTTOM:
                    reliefY += 1;
                    break;
                case TOP:
                    reliefY -= 1;
                    break;
                default:
                    break;
                }

                drawText(context, impl, chart, canvas, reliefX, reliefY, reliefColorS);
            } else {
                if (impl.getRotationAngle() == 270) {
                    switch (dir) {
                    case BOTTOM:
                        reliefX -= 1;
                        break;
                    case TOP:
                        reliefX += 1;
                        break;
                    default:
                        break;
                    }

                    drawText(context, impl, chart, canvas, reliefX, reliefY, reliefColorS);

                } else {
                    if (impl.getRotationAngle() == 90) {
                        switch (dir) {
                        case BOTTOM:
                            reliefX += 1;
                            break;
                        case TOP:
                            reliefX -= 1;
                            break;
                        default:
                            break;
                        }

                        drawText(context, impl, chart, canvas, reliefX, reliefY, reliefColorS);
                    }
                }
            }
        }

        // The main colour always comes from the $color context variable, not from a field. The
        // relief draw's result is ignored, and only this call's result is returned.
        final String color =
            StringExpression.create("$color").evaluateToString(context, impl, chart, canvas, true);
        return drawText(context, impl, chart, canvas, x0, y0, color);
    }

    /**
     * @param context property context
     * @param impl element / rule / theme
     * @param chart Current Chart
     * @param canvas Canvas
     * @param x0 left
     * @param y0 bottom
     * @param color text color
     */
    private boolean drawText(final Map<String, String> context, final ElementImpl impl,
        final AbstractChart chart, final Canvas canvas, final double x0, final double y0,
        final String color) {
        // The font is evaluated against an empty map instead of the context, so context variables
        // are not visible to the font expression.
        final Font font = this.font.evaluateToFont(Collections.EMPTY_MAP, impl, chart, canvas);
        final String text = this.text.evaluateToString(context, impl, chart, canvas, false);
        final String size = this.size.evaluateToString(context, impl, chart, canvas, false);
        // The size string is parsed once for arithmetic, while the raw string is still passed to
        // getTextDimension below.
        final double realSize = getRealSize(size);
        final double width = this.width.evaluateToDouble(context, impl, chart, canvas);
        final double height = this.height.evaluateToDouble(context, impl, chart, canvas);
        // The mode test is case-sensitive: only values starting with "F" fill; everything else,
        // including an empty string, strokes.
        final boolean fill = this.mode.evaluateToString(context, impl, chart, canvas, false).startsWith("F");
        final boolean underlined = Boolean.valueOf(this.underlined.evaluateToString(context, impl,
            chart, canvas, true));

        final HorizontalAlignment horizontalAlignment;
        final String halignValue = this.halign.evaluateToString(context, impl, chart, canvas, false);
        // Only the first character is checked: "L…" means left and "R…" means right; anything
        // else, including empty, centres. Vertical alignment below works the same way with "T",
        // "B" and middle.
        if (halignValue.startsWith("L")) {
            horizontalAlignment = HorizontalAlignment.LEFT;
        } else if (halignValue.startsWith("R")) {
            horizontalAlignment = HorizontalAlignment.RIGHT;
        } else {
            horizontalAlignment = HorizontalAlignment.CENTER;
        }

        final VerticalAlignment verticalAlignment;
        final String valignValue = this.valign.evaluateToString(context, impl, chart, canvas, false);
        if (valignValue.startsWith("T")) {
            verticalAlignment = VerticalAlignment.TOP;
        } else if (valignValue.startsWith("B")) {
            verticalAlignment = VerticalAlignment.BOTTOM;
        } else {
            verticalAlignment = VerticalAlignment.MIDDLE;
        }

        // Every exit after this point calls restore, so the colour, transforms and line width set
        // here never leak into later instructions.
        canvas.save();
        if (color != null) {
            if (fill) {
                // Set Canvas Template fill color
                canvas.setFillStyle(color);
            } else {
                // Set Canvas Template stroke color
                canvas.setStrokeStyle(color);
            }
        }

        // Prepare variables for transformation
        final Font.Dimension d = font.getTextDimension(size, text);

        /* check if text is too big for the field */
        if ((int)d.getHeight() > (int)height) {
            // Both heights are truncated to int before comparing, so a text height of 12.7 in a
            // box of 12.2 compares 12 > 12 and is still drawn. Returning false tells the caller
            // nothing was drawn.
            canvas.restore();
            return false;
        }

        // Per-character gaps are added up, and the loop stops at the first character whose running
        // total, truncated, exceeds the box width; that gap is taken back out. Example: gaps 6,6,6
        // with width 15 give 12, then 18 > 15, so two glyphs are kept and textWidth is 12. The
        // gaps array must hold at least one entry per character.
        final List<Font.Glyph> glyphs = new ArrayList<Font.Glyph>();
        double textWidth = 0;
        final int textLength = text.length();
        for (int i = 0; i < textLength; i++) {
            textWidth += d.getGaps()[i];
            if ((int)textWidth > width) {
                textWidth -= d.getGaps()[i];
                break;
            }
            glyphs.add(font.getGlyph(text.charAt(i)));
        }

        // Font units are converted to canvas units here. If the size were 16 and the resolution
        // 1000, the factor would be 16 / 1000 * 0.75 = 0.012.
        final double scaleY = realSize / font.getResolution() * 0.75d;

        double offsetX = 0;
        double offsetY = 0;
        switch (horizontalAlignment) {
        case CENTER:
            // Horizontal offsets use the trimmed textWidth. With width 100 and textWidth 40,
            // centre gives 30, right gives 60 and left gives 0.
            offsetX = (width - textWidth) / 2.0d;
            break;
        case LEFT:
            offsetX = 0;
            break;
        case RIGHT:
            offsetX = width - textWidth;
            break;
        default:
            break;
        }

        switch (verticalAlignment) {
        case TOP:
            // Vertical offsets are font metrics times scaleY: top uses the ascender, bottom uses
            // the descender plus the full box height, and middle uses their average plus half the
            // height.
            offsetY = font.getAscender() * scaleY;
            break;
        case BOTTOM:
            offsetY = font.getDescender() * scaleY + height;
            break;
        case MIDDLE:
            offsetY = (font.getAscender() + font.getDescender()) / 2.0d * scaleY + height / 2.0d;
            break;
        default:
            break;
        }

        // Main transformation
        double px = Math.round(x0 + offsetX);
        // The target point is rounded to whole canvas units before translating.
        double py = Math.round(y0 + offsetY);

        // Only browser messing with basic arithmetics here
        if (px == 0 && x0 > 0) {
            // If rounding produced 0 while x0 is positive, the unrounded x0 is used instead and
            // the values are logged at debug level.
            logger.debug("Browser's Javascript engine is failing at basic arithmetic operations!"
                + " px = " + x0 + ", offsetX = " + offsetX + ", px + offsetX = " + px
                + ". Corrected.");
            px = x0;
        }

        // Order matters: translate to the target point first, then apply the uniform SCALE, then
        // scaleY with a negated Y, which flips the vertical axis for the glyph outlines. After
        // this, coordinates are in glyph units, so a horizontal step of one glyph unit covers
        // SCALE * scaleY canvas units.
        canvas.translate(px, py);
        canvas.scale(SCALE, SCALE);
        canvas.scale(scaleY, -scaleY);
        canvas.beginPath();

        double gap = 0;
        // For a first glyph with inner space, its left content start is measured against half of
        // the scaled line height, and the whole string is shifted by that amount: left for LEFT
        // alignment, right for RIGHT, and not at all when centred.
        if (gap <= 0 && glyphs != null && glyphs.size() > 0) {
            final Font.Glyph glyph = glyphs.get(0);
            
            if (glyph instanceof Font.HasInnerSpace) {
                final double shift =
                    (((Font.HasInnerSpace)glyph).getContentLeftStart() - realSize / font.getResolution()
                        * font.getLineHeight() / 2) * (scaleY * 75d);
                if (horizontalAlignment == HorizontalAlignment.LEFT) {
                    canvas.translate(-shift, 0d);
                } else if (horizontalAlignment == HorizontalAlignment.RIGHT) {
                    canvas.translate(shift, 0d);
                }
            }
        }

        // All glyphs go into the single path opened above, and each advances the origin by its own
        // gap. The running gap is the total advance, which the underline reuses. A glyph that
        // throws during drawing is logged and skipped, and its gap is not added.
        for (final Font.Glyph g : glyphs) {
            try {
                g.draw(canvas);
                canvas.translate(g.getGap(), 0);

                gap += g.getGap();
            } catch (Exception e) {
                logger.error("Error drawing glyph \"" + g.getVml() + "\": " + e.getMessage());
            }
        }
        if (fill) {
            canvas.fill();
        } else {
            // The line width is set after the scaling, so 20 is in glyph units, not canvas pixels.
            canvas.setLineWidth(20d);
            canvas.stroke();
        }

        // The origin now sits at the end of the last glyph, so the underline runs from -gap back
        // to 0 at the font's underline position. A width of 1 / scaleY is about one canvas unit
        // (before SCALE), doubled for sizes above 30. The underline is always stroked in the text
        // colour, even in fill mode.
        if (underlined && gap > 0) {
            double lineWidth = 0;
            lineWidth = 1 / scaleY;
            if (realSize > 30) {
                lineWidth *= 2;
            }
            canvas.beginPath();
            canvas.moveTo(-gap, font.getUnderlinePosition());
            canvas.lineTo(0, font.getUnderlinePosition());
            canvas.setStrokeStyle(color);
            canvas.setLineWidth(lineWidth);
            canvas.stroke();
        }
        canvas.restore();
        return true;
    }

    /**
     * <p>
     * Template method to extract the numeric size of the font, stripping "px".
     * </p>
     * 
     * @param size text
     */
    protected double getRealSize(final String size) {
        // Every "px" occurrence is removed before parsing, so "12px" gives 12.0. Any other
        // non-numeric text throws NumberFormatException. Subclasses may override this to accept
        // other units.
        return Double.parseDouble(size.replaceAll("px", ""));
    }

    /**
     * @return the font
     */
    public FontExpression getFont() {
        // After the first executeOn, this getter and the others return the default expressions
        // rather than null.
        return font;
    }

    /**
     * @param f font to set
     */
    public void setFont(final FontExpression f) {
        this.font = f;
    }

    /**
     * @return the text
     */
    public StringExpression getText() {
        return text;
    }

    /**
     * @param t text to set
     */
    public void setText(final StringExpression t) {
        this.text = t;
    }

    /**
     * @return the x
     */
    public NumericExpression getX() {
        return x;
    }

    /**
     * @param x1 to set
     */
    public void setX(final NumericExpression x1) {
        this.x = x1;
    }

    /**
     * @return the y
     */
    public NumericExpression getY() {
        return y;
    }

    /**
     * @param y1 to set
     */
    public void setY(final NumericExpression y1) {
        this.y = y1;
    }

    /**
     * @return the width
     */
    public NumericExpression getWidth() {
        return width;
    }

    /**
     * @param w to set
     */
    public void setWidth(final NumericExpression w) {
        this.width = w;
    }

    /**
     * @return the height
     */
    public NumericExpression getHeight() {
        return height;
    }

    /**
     * @param h to set
     */
    public void setHeight(final NumericExpression h) {
        this.height = h;
    }

    /**
     * @return the size
     */
    public StringExpression getSize() {
        return size;
    }

    /**
     * @param theSize s to set
     */
    public void setSize(final StringExpression theSize) {
        this.size = theSize;
    }

    /**
     * @return the mode
     */
    public StringExpression getMode() {
        return mode;
    }

    /**
     * @param theMode m to set
     */
    public void setMode(final StringExpression theMode) {
        this.mode = theMode;
    }

    /**
     * @return the halign
     */
    public StringExpression getHalign() {
        return halign;
    }

    /**
     * @param ha to set
     */
    public void setHalign(final StringExpression ha) {
        this.halign = ha;
    }

    /**
     * @return the valign
     */
    public StringExpression getValign() {
        return valign;
    }

    /**
     * @param va to set
     */
    public void setValign(final StringExpression va) {
        this.valign = va;
    }

    /**
     * @return the underlined
     */
    public StringExpression getUnderlined() {
        return underlined;
    }

    /**
     * @param theUnderlined u to set
     */
    public void setUnderlined(final StringExpression theUnderlined) {
        this.underlined = theUnderlined;
    }

    /**
     * @param r reliefColor to set
     */
    public void setReliefColor(final StringExpression r) {
        this.reliefColor = r;
    }

    /**
     * @return reliefColor the reliefColor
     */
    public StringExpression getReliefColor() {
        return reliefColor;
    }

    /**
     * @param r reliefDir to set
     */
    public void setReliefDir(final StringExpression r) {
        this.reliefDir = r;
    }

    /**
     * @return reliefDir the reliefDir
     */
    public StringExpression getReliefDir() {
        return reliefDir;
    }
}
