package com.calberia.themes;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Look at the individual subclasses for more information about the actual
 * usage. This class only represents the main contract of executing something on
 * an <code>Element</code> generally.
 * </p>
 * 
 */
public abstract class RenderInstruction {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    private final ThemeImpl theme;
    private List<RenderInstruction> children;

    public RenderInstruction(final ThemeImpl theme) {
        this.theme = theme;
    }

    /**
     * Runs this instruction on one element with the shared variable map of the current pass.
     */
    public abstract boolean executeOn(final Map<String, String> variableValues, final ElementImpl element, final AbstractChart chart, final Canvas context);

    /**
     * Returns <code>true</code> if this RenderInstruction can have child
     * instructions.
     */
    public boolean isSupportingChildren() {
        // Subclasses that accept children override this.
        return false;
    }

    /**
     * The list is created on first use, so getChildren() returns null until then. Adding does not
     * consult isSupportingChildren().
     */
    public void addChild(final RenderInstruction instruction) {
        if (children == null) {
            children = new ArrayList<RenderInstruction>();
        }
        children.add(instruction);
    }

    public List<RenderInstruction> getChildren() {
        return children;
    }

    public ThemeImpl getTheme() {
        return theme;
    }
}
