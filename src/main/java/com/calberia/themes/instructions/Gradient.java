package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * Describes a linear or radial gradient. Executing it draws nothing; FillStyle calls activate to
 * build it and make it the fill style.
 */
public class Gradient extends RenderInstruction {
    
    /**
     * Version of the library
     */
    public static final String Version = "1.0.5-null";
    
    /**
     * Build time of the library
     */
    public static final String BuildDate = "28.02.2013";
    
    /** Linear gradient type */
    private static final String LINEAR = "linear";
    
    /** Radial gradient type */
    private static final String RADIAL = "radial";
    
    private StringExpression type;
    
    private NumericExpression x0, y0, x1, y1, r0, r1;

    /**
     * @param theme
     */
    public Gradient(final ThemeImpl theme) {
        super(theme);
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
    public boolean executeOn(Map<String, String> context, 
                             ElementImpl impl,
                             AbstractChart chart,
                             Canvas canvas) {
        // Nothing happens here; the gradient takes effect only through activate.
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
     * @param context property context
     * @param impl element / rule / theme
     * @param chart Current Chart
     * @param canvas Canvas
     */
    public void activate(final Map<String, String> context, 
                         final ElementImpl impl,
                         final AbstractChart chart,
                         final Canvas canvas) {
        // The type is matched ignoring case. Anything other than linear or radial throws
        // IllegalArgumentException before any stop is added.
        String ts = type.evaluateToString(context, impl, chart, canvas, false);
        com.calberia.canvas.Gradient g;
        if (LINEAR.equalsIgnoreCase(ts)) {
            // Linear uses x0, y0, x1 and y1; r0 and r1 are not evaluated.
            g = canvas.createLinearGradient(
                x0.evaluateToDouble(context, impl, chart, canvas),
                y0.evaluateToDouble(context, impl, chart, canvas),
                x1.evaluateToDouble(context, impl, chart, canvas),
                y1.evaluateToDouble(context, impl, chart, canvas));
        } else if (RADIAL.equalsIgnoreCase(ts)) {
            // Radial takes the start circle x0, y0, r0, then the end circle x1, y1, r1; all six
            // must be set.
            g = canvas.createRadialGradient(
                x0.evaluateToDouble(context, impl, chart, canvas),
                y0.evaluateToDouble(context, impl, chart, canvas),
                r0.evaluateToDouble(context, impl, chart, canvas),
                x1.evaluateToDouble(context, impl, chart, canvas),
                y1.evaluateToDouble(context, impl, chart, canvas),
                r1.evaluateToDouble(context, impl, chart, canvas));
        } else {
            throw new IllegalArgumentException("Unknown gradient type '" + ts + "'"); 
        }
        
        if (getChildren() != null) {
            // Only ColorStop children add stops, in child order; other children are ignored.
            for (RenderInstruction instruction : getChildren()) {
                if (instruction instanceof ColorStop) {
                    ((ColorStop)instruction).addTo(context, impl, chart, canvas, g);
                }
            }
        }
        // The fill style is set after all stops are added, so the gradient is complete when
        // applied.
        canvas.setFillStyle(g);
    }
    
    /**
     * @param t to set
     */
    public void setType(final StringExpression t) {
        this.type = t;
    }
    
    /**
     * @param theX0 x0 to set
     */
    public void setX0(final NumericExpression theX0) {
        this.x0 = theX0;
    }
    
    /**
     * @param theY0 y0 to set
     */
    public void setY0(final NumericExpression theY0) {
        this.y0 = theY0;
    }
    
    /**
     * @param theX1 x1 to set
     */
    public void setX1(final NumericExpression theX1) {
        this.x1 = theX1;
    }
    
    /**
     * @param theY1 y1 to set
     */
    public void setY1(final NumericExpression theY1) {
        this.y1 = theY1;
    }
    
    /**
     * @param theR0 r0 to set
     */
    public void setR0(final NumericExpression theR0) {
        this.r0 = theR0;
    }
    
    /**
     * @param theR1 r1 to set
     */
    public void setR1(final NumericExpression theR1) {
        this.r1 = theR1;        
    }
}
