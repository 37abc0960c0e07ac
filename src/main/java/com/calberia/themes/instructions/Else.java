package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs all children in order and returns true when there is at least one; the children's own
 * results are ignored.
 */
public class Else extends RenderInstruction {
    
    /**
     * Version of the library
     */
    public static final String Version = "1.0.5-null";
    
    /**
     * Build time of the library
     */
    public static final String BuildDate = "28.02.2013";

    /**
     * @param theme
     */
    public Else(final ThemeImpl theme) {
        super(theme);
    }
    
    /**
     * @see RenderInstruction#executeOn(Map, ElementImpl, AbstractChart, Canvas)
     * @param context property context
     * @param impl element / rule / theme
     * @param chart Current Chart
     * @param canvas Canvas
     */
    @Override
    public boolean executeOn(Map<String, String> context, ElementImpl impl, AbstractChart chart, Canvas canvas) {
        List children = getChildren();
        if (children != null) {
            if (children.size() != 0) {
                for (Iterator i = getChildren().iterator(); i.hasNext();) {
                    ((RenderInstruction)i.next()).executeOn(context, impl, chart, canvas);
                }
                
                return true;
            }
        }
        
        // Null or empty children run nothing and return false.
        return false;
    }

    /**
     * @see RenderInstruction#isSupportingChildren()
     */
    @Override
    public boolean isSupportingChildren() {
        return true;
    }
}
