package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * Sets the fill style either from an expression or, when no expression is set, from a single
 * Gradient child.
 */
public class FillStyle extends RenderInstruction {
    
    /**
     * Version of the library
     */
    public static final String Version = "1.0.5-null";
    
    /**
     * Build time of the library
     */
    public static final String BuildDate = "28.02.2013";

    /** Expression to determine fill style */
    private StringExpression fillStyle;

    /**
     * @param theme
     */
    public FillStyle(final ThemeImpl theme) {
        super(theme);
    }

    /**
     * @param source {@link StringExpression}
     * @param theme
     */
    public FillStyle(final ThemeImpl theme, final StringExpression source) {
        super(theme);
        this.fillStyle = source;
    }

    /**
     * @param source string to create expression
     * @param theme
     */
    public FillStyle(final ThemeImpl theme, final String source) {
        super(theme);
        this.fillStyle = StringExpression.create(source);
    }

    /**
     * @see RenderInstruction#executeOn(Map, ElementImpl, AbstractChart,
     * Canvas)
     * @param context property context
     * @param impl element / rule / theme
     * @param chart Current Chart
     * @param canvas Canvas
     */
    @Override
    public boolean executeOn(final Map<String, String> context, 
                             final ElementImpl impl, 
                             final AbstractChart chart,
                             final Canvas canvas) {
        // The expression takes precedence; children are consulted only when it is null.
        if (this.fillStyle != null) {
            canvas.setFillStyle(this.fillStyle.evaluateToString(context, impl, chart, canvas, false));
        } else {
            if (this.getChildren() != null) {
                // There must be exactly one child and it must be a Gradient. Otherwise the fill
                // style stays as it was, but true is still returned.
                if (this.getChildren().size() == 1) {
                    RenderInstruction ins = this.getChildren().get(0);
                    if (ins instanceof Gradient) {
                        ((Gradient) ins).activate(context, impl, chart, canvas);
                    }
                }
            }
        }
        return true;
    }

    /**
     * @see RenderInstruction#isSupportingChildren()
     */
    @Override
    public boolean isSupportingChildren() {
        return true;
    }

    /**
     * @return the fillStyle
     */
    public StringExpression getFillStyle() {
        return fillStyle;
    }

    /**
     * @param fs to set
     */
    public void setFillStyle(final StringExpression fs) {
        this.fillStyle = fs;
    }
}
