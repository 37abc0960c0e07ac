package com.calberia.themes;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.Font;
import com.calberia.context.ElementImpl;
import com.calberia.context.LabelElement;

import java.util.Map;

/**
 * <p>
 * This class represents an expression that will be a reference to a
 * <code>Font</code> in one way or another.
 * </p>
 * <p>
 * Currently, it is much simplified and not very robust. It will help to refer
 * either to the one context <code>Font</code> object or to a reference to a
 * <code>ThemeProperty</code> found in the calling context.
 * </p>
 * <p>
 * Usually this means, instances of this class are only created for
 * {@link ThemeProperty} <code>Font</code> objects or a <code>Font</code> object
 * in a Canvas context.
 * </p>
 * 
 */
public class FontExpression {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    /**
     * Creates the expression.
     * 
     * @param expression The expression as a <code>String</code>.
     * @return The represented expression as a {@link FontExpression}.
     */
    public static FontExpression create(final String expression) {
        // Null or empty input yields no instance, so callers must check for null.
        if (expression != null && expression.length() > 0) {
            return new FontExpression(expression);
        }
        return null;
    }

    private String expression;

    /**
     * Sets the expression, the rest is left untouched.
     * 
     * @param expression The expression String.
     */
    protected FontExpression(final String expression) {
        this.expression = expression;
    }

    /**
     * Evaluates the expression in the given context. Given the context, this
     * expression should ultimately resolve to a specific <code>Font</code>
     * reference.
     * 
     * @param chart The context <code>AbstractChart</code> hosting the referenced
     *            <code>Font</code>.
     * @return A specific reference to a <code>Font</code>.
     */
    public Font evaluateToFont(final Map<String, String> variableValues, final ElementImpl caller, final AbstractChart chart, final Canvas context) {
        // Strips a leading "$" on each call without changing the stored expression, e.g.
        // "$element" is looked up as "element".
        String expression = this.expression;
        if (expression.startsWith("$")) {
            expression = expression.substring(1);
        }

        Font result = null;

        // "element" means the caller's own font, but only for a LabelElement. In any other case,
        // or when that font is null, the same name is looked up as a theme property.
        if ("element".equals(expression) && caller instanceof LabelElement) {
            result = ((LabelElement) caller).getFont();

        }
        if (result == null) {
            final ThemeProperty property = chart.getTheme().getProperty(expression);
            // A property of another type yields null rather than an exception.
            if (property != null && ThemePropertyType.FONT.equals(property.getType())) {
                result = (Font) property.getValue();
            }
        }
        return result;
    }

}
