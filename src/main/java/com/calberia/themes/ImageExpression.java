/*
 * Resolves a text reference to an Image. create wraps a non-empty string. evaluateToImage drops
 * one leading '$'. For the name "element" it first tries the image of a calling ImageElement.
 * Otherwise it looks the name up as an IMAGE property of the chart's theme.
 */
package com.calberia.themes;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.Image;
import com.calberia.context.ElementImpl;
import com.calberia.context.ImageElement;

import java.util.Map;

public class ImageExpression {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    /**
     * Returns null for null or empty input, so instances made here never hold an empty expression.
     */
    public static ImageExpression create(final String expression) {
        if (expression != null && expression.length() > 0) {
            return new ImageExpression(expression);
        }
        return null;
    }

    private String expression;

    protected ImageExpression(final String expression) {
        this.expression = expression;
    }

    public Image evaluateToImage(final Map<String, String> variableValues, final ElementImpl caller, final AbstractChart chart, final Canvas context) {
        String expression = this.expression;
        if (expression.startsWith("$")) {
            expression = expression.substring(1);
        }

        Image result = null;
        if ("element".equals(expression) && caller instanceof ImageElement) {
            result = ((ImageElement) caller).getImage();
        }
        if (result == null) {
            // Also reached when the caller's image is null. A property of another type gives null.
            final ThemeProperty property = chart.getTheme().getProperty(expression);
            if (property != null && ThemePropertyType.IMAGE.equals(property.getType())) {
                result = (Image) property.getValue();
            }
        }
        return result;
    }

}
