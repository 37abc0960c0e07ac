/*
 * Turns variable tokens into Values for RpnCalculator. Fixed variables read sizes from the
 * element, canvas or chart. Dynamic variables and indexed properties read strings from the
 * client-property map passed in or from the element, then parse them as numbers. A name that
 * cannot be resolved ends in RpnException.
 */
package com.calberia.themes.el;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.Element;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.context.linechart.PlotAreaElement;

import java.util.Map;

/**
 * @version 1.0.5-null; 28.02.2013
 */
public class VariableResolver
{
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Shared because Value is immutable, so every $pi returns this same instance.
     */
    private static final Value PI = new Value(Math.PI);

    public static Value resolveDynamicVariable(final DynamicVariable var, final Map<String, String> elementClientProperties, final Element element) throws RpnException
    {
        // The client-property map is checked first, so an entry there overrides an element
        // property of the same name.
        final String dynamicValue = elementClientProperties.get(var.getSymbol());
        if (dynamicValue != null)
        {
            return new Value(dynamicValue);
        }
        else
        {
            final String staticValue = element.getProperty(var.getSymbol());
            if (staticValue != null)
            {
                return new Value(staticValue);
            }
        }
        throw new RpnException("Unknown Variable: '" + var.getSymbol() + '\'');
    }

    public static Value resolveVariable(final Variable var, final Element element, final Canvas canvas, final AbstractChart chart) throws RpnException
    {
        // Position and size are floored to whole pixels, except for ValueBarElement and
        // PlotAreaElement, which keep fractional pixels.
        boolean doFloor = true;
        if (element instanceof ValueBarElement || element instanceof PlotAreaElement)
        {
            doFloor = false;
        }
        switch (var)
        {
            case px:
                // Size of one pixel as a fraction of the canvas; for example, a canvas 800 wide
                // gives 0.00125.
                return new Value((double) 1 / canvas.getWidth());
            case py:
                return new Value((double) 1 / canvas.getHeight());
            case pi:
                return PI;
            case x:
                // The element's absolute coordinate is scaled by the canvas size, e.g. 0.25 on a
                // canvas 801 wide gives 200.25, which is floored to 200.
                return new Value(doFloor ? Math.floor(element.getAbsoluteX() * canvas.getWidth()) : element.getAbsoluteX() * canvas.getWidth());
            case y:
                return new Value(doFloor ? Math.floor(element.getAbsoluteY() * canvas.getHeight()) : element.getAbsoluteY() * canvas.getHeight());
            case width:
            {
                return new Value(doFloor ? Math.floor(element.getClientWidth() * canvas.getWidth()) : element.getClientWidth() * canvas.getWidth());
            }
            case height:
            {
                return new Value(doFloor ? Math.floor(element.getClientHeight() * canvas.getHeight()) : element.getClientHeight() * canvas.getHeight());
            }
            case chartWidth:
                return new Value(chart.getWidth());
            case canvasWidth:
                return new Value(canvas.getWidth());
            case canvasHeight:
                return new Value(canvas.getHeight());
            // Any constant without a case above raises RpnException.
            default:
                throw new RpnException("Unknown variable: '" + var.name() + '\'');
        }
    }

    public static Value resolveIndexedProperty(final IndexedProperty ip, final Map<String, String> elementClientProperties, final Element element) throws RpnException
    {
        String i = ip.getIndex();
        // An index that starts with a digit is used as is; otherwise it names an entry in the
        // client-property map, not an element property.
        if (!Character.isDigit(i.charAt(0)))
        {
            // index of type $idx of property {$idx}?
            final String indexName = i;
            i = elementClientProperties.get(i);
            if (i == null)
            {
                throw new RpnException("Unknown index variable in expression '" + ip + "': '$" + indexName + "' cannot be resolved.");
            }
        }
        int idx;
        try
        {
            // Parsed as a double and truncated, so "2.9" selects index 2.
            idx = Double.valueOf(i).intValue();
        }
        catch (NumberFormatException e)
        {
            throw new RpnException("Invalid number: '" + i + '\'', e);
        }
        // For "$data{$i}" with client property i = "2", this reads element property data at index
        // 2; a null result means there is no such value.
        final String res = element.getProperty(ip.getProperty(), idx);
        if (res == null)
        {
            throw new RpnException("No property named '" + ip.getProperty() + "' found");
        }
        return new Value(res);
    }
}
