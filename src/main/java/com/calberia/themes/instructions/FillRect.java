package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * Fills a rectangle with whatever fill style is active when it runs. All four expressions must be
 * set, since none has a default.
 */
public class FillRect extends RenderInstruction {
    
    /**
     * Version of the library
     */
    public static final String Version = "1.0.5-null";
    
    /**
     * Build time of the library
     */
    public static final String BuildDate = "28.02.2013";
    
    /** Expression for {@code X} position */
    private NumericExpression x;
    
    /** Expression for {@code Y} position */
    private NumericExpression y;
    
    /** Expression for {@code width} */
    private NumericExpression width;
    
    /** Expression for {@code height} */
    private NumericExpression height;

    /**
     * @param theme
     */
    public FillRect(final ThemeImpl theme) {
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
    public boolean executeOn(final Map<String, String> context, 
                             final ElementImpl impl,
                             final AbstractChart chart,
                             final Canvas canvas) {
        // The expressions are evaluated in argument order against the same context: x, y, width,
        // height. The result is always true.
        canvas.fillRect(this.x.evaluateToDouble(context, impl, chart, canvas), 
                        this.y.evaluateToDouble(context, impl, chart, canvas), 
                        this.width.evaluateToDouble(context, impl, chart, canvas), 
                        this.height.evaluateToDouble(context, impl, chart, canvas));
        
        return true;
    }

    /**
     * @return the x
     */
    public NumericExpression getX() {
        return x;
    }

    /**
     * @param theX to set
     */
    public void setX(final NumericExpression theX) {
        this.x = theX;
    }

    /**
     * @return the y
     */
    public NumericExpression getY() {
        return y;
    }

    /**
     * @param theY to set
     */
    public void setY(final NumericExpression theY) {
        this.y = theY;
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
}
