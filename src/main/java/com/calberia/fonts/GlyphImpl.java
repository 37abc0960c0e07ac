/*
 * Holds one glyph's horizontal metrics and its outline as a space-separated path string, and draws
 * that outline onto a Canvas. The first draw call parses the string into a list of Canvas commands
 * under a lock and keeps it; later calls only replay the list. The min, max, gap and content start
 * and end values are stored numbers with setters, and FontBase reads gap to measure text width.
 */
package com.calberia.fonts;

import com.calberia.canvas.Canvas;
import com.calberia.charts.Font;
import com.calberia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single glyph and is used internally to access the individual characters of a {@link com.calberia.charts.Font}.
 * <p/>
 */
public class GlyphImpl implements Font.Glyph, Font.HasInnerSpace {
    
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    protected double min;
    protected double max;
    /**
     * Horizontal advance in font units; FontBase.getTextDimension scales it into each character's
     * width.
     */
    protected double gap;

    /**
     * Both content bounds stay 0 when the four-argument constructor is used.
     */
    protected double contentLeftStart;
    protected double contentRightEnd;

    /**
     * Null until the first successful draw; then the parsed path, reused by every later draw.
     */
    protected List<Instruction> instructions;

    /**
     * Path tokens as a command letter, end x, end y, then control points for q and b; a null,
     * empty or blank string draws nothing.
     */
    protected String vml;

    public GlyphImpl(double min, double max, double gap, String vml) {
        super();
        this.vml = vml;
        this.min = min;
        this.max = max;
        this.gap = gap;
    }

    /**
     * Init Glyph object with given minimum, maximum, gap, vml, leftStart and
     * rightEnd.
     */
    public GlyphImpl(double min, double max, double gap, String vml, double leftStart, double rightEnd) {
        this(min, max, gap, vml);
        this.contentLeftStart = leftStart;
        this.contentRightEnd = rightEnd;
    }

    /**
     * Draw glyph to given canvas.
     *
     * @param target Canvas object to draw onto.
     */
    @Override
    public void draw(Object target) {
        // The lock makes concurrent first calls parse once; the list is built in a local variable
        // and only assigned when complete, so a parse error leaves instructions null and the next
        // draw parses again.
        synchronized (this) {
            if (instructions == null) {
                List<Instruction> instructions = new ArrayList<Instruction>();
                if (vml != null && StringUtil.trim(vml).length() > 0) {
                    String[] parts = StringUtil.split(vml, ' ');
                    // Each pass reads the command plus its end point, so i advances by 3 here and
                    // by 2 or 4 more for q and b. Example: "m 0 0 q 10 20 5 5" gives moveTo(0,0)
                    // then quadraticCurveTo(5,5,10,20).
                    for (int i = 0; i < parts.length; i++) {
                        String command = parts[i];
                        i++;
                        // The end point is parsed before the command letter is checked, so it
                        // comes right after the letter for every command.
                        double x = Double.parseDouble(parts[i]);
                        i++;
                        double y = Double.parseDouble(parts[i]);
                        if ("m".equals(command)) {
                            instructions.add(new Instruction() {
                                @Override
                                public void execute(com.calberia.canvas.Canvas canvas) {
                                    canvas.moveTo(x, y);
                                }
                            });
                        } else if ("l".equals(command)) {
                            instructions.add(new Instruction() {
                                @Override
                                public void execute(Canvas canvas) {
                                    canvas.lineTo(x, y);
                                }
                            });
                        } else if ("q".equals(command)) {
                            // For q the single control point follows the end point in the string.
                            i++;
                            final double cpx = Double.parseDouble(parts[i]);
                            i++;
                            final double cpy = Double.parseDouble(parts[i]);
                            instructions.add(new Instruction() {
                                @Override
                                public void execute(Canvas canvas) {
                                    canvas.quadraticCurveTo(cpx, cpy, x, y);
                                }
                            });
                        } else if ("b".equals(command)) {
                            // For b the first and then the second control point follow the end
                            // point.
                            i++;
                            final double cp1x = Double.parseDouble(parts[i]);
                            i++;
                            final double cp1y = Double.parseDouble(parts[i]);
                            i++;
                            final double cp2x = Double.parseDouble(parts[i]);
                            i++;
                            final double cp2y = Double.parseDouble(parts[i]);
                            instructions.add(new Instruction() {
                                @Override
                                public void execute(Canvas canvas) {
                                    canvas.cubicCurveTo(cp1x, cp1y, cp2x, cp2y, x, y);
                                }
                            });
                        } else {
                            // An unknown letter aborts the whole parse and nothing is drawn on
                            // this call.
                            throw new IllegalArgumentException("Malformed VML String '" + command + "' could not be " +
                                                               "parsed!");
                        }
                    }
                }
                this.instructions = instructions;
            }
        }

        // Runs outside the lock on the finished list; target must be a Canvas or the cast throws
        // ClassCastException.
        for (Instruction instruction : instructions) {
            instruction.execute((Canvas) target);
        }
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getGap() {
        return gap;
    }

    public void setGap(double gap) {
        this.gap = gap;
    }

    public String getVml() {
        return vml;
    }

    @Override
    public double getContentLeftStart() {
        return contentLeftStart;
    }

    public void setContentLeftStart(double leftStart) {
        this.contentLeftStart = leftStart;
    }

    @Override
    public double getContentRightEnd() {
        return contentRightEnd;
    }

    public void setContentRightEnd(double rightEnd) {
        this.contentRightEnd = rightEnd;
    }

    /**
     * One Canvas call with its coordinates already parsed, replayed on each draw.
     */
    private interface Instruction {
        void execute(Canvas canvas);
    }

}
