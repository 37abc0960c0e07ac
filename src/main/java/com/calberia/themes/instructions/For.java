package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Repeats its children with a numeric variable stored in the context under name, starting at from
 * and advancing by step.
 */
public class For extends RenderInstruction {
    
    /**
     * Version of the library
     */
    public static final String Version = "1.0.5-null";
    
    /**
     * Build time of the library
     */
    public static final String BuildDate = "28.02.2013";
    
    private String name;
    private NumericExpression from;
    private NumericExpression to;
    private NumericExpression step;

    /**
     * @param theme
     */
    public For(final ThemeImpl theme) {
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
    public boolean executeOn(Map<String, String> context, ElementImpl impl, AbstractChart chart, Canvas canvas) {
        List l = getChildren();
        // Without children nothing runs and from and to are not evaluated.
        if (l == null) {
            return true; // No children present
        }
        double f = from.evaluateToDouble(context, impl, chart, canvas);
        double t = to.evaluateToDouble(context, impl, chart, canvas);
        double s;
        if (step != null) {
            s = step.evaluateToDouble(context, impl, chart, canvas);
        } else {
            // Without a step the direction follows the bounds: 1 when from is below to, otherwise
            // -1, including when they are equal.
            s = (f < t) ? 1 : -1;
        }
        
        if (context == null) {
            // A null context gets a fresh map, so the variable reaches only the children.
            context = new HashMap<>();
        }
        
        double n = f;
        // The pass count is |(to - from) / step| truncated to int, plus one. From 0 to 4 with step 1
        // gives 5 passes.
        int counter = Math.abs((int)((t - f) / s)) + 1;
        for (int i = 0; i < counter; i++) {
            // The value is written as a double string, such as "2.0". All children share the same
            // map.
            context.put(name, "" + n);
            for (Iterator i2 = l.iterator(); i2.hasNext();) {
                ((RenderInstruction)i2.next()).executeOn(context, impl, chart, canvas);
            }
            n += s;
        }
        // The key is removed once the loop ends.
        context.remove(name);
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
     * @param theName n to set
     */
    public void setName(final String theName) {
        this.name = theName;
    }

    /**
     * @param f from to set
     */
    public void setFrom(final NumericExpression f) {
        this.from = f;
    }

    /**
     * @param t to to set
     */
    public void setTo(final NumericExpression t) {
        this.to = t;
    }

    /**
     * @param s step to set
     */
    public void setStep(final NumericExpression s) {
        this.step = s;
    }
}
