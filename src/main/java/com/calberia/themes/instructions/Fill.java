package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * Fills the current path with the current fill style. It builds no path itself, so it must follow
 * instructions that do.
 */
public class Fill extends RenderInstruction {
    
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
    public Fill(final ThemeImpl theme) {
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
        canvas.fill();
        
        return true;
    }
}
