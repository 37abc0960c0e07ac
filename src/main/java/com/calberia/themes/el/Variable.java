package com.calberia.themes.el;

/**
 * Each symbol is compared with the letters read after '$' in an expression. The lexer reads only
 * letters for a name, so a symbol with any other character can never match.
 */
public enum Variable implements ExpressionToken
{
    // current element width, in pixels
    width("w"),
    // current element height, in pixels
    height("h"),
    x("x"),
    y("y"),
    // Chart width
    chartWidth("chartWidth"),
    // Chart height
    chartHeight("chartHeight"),
    // Canvas width, in pixels
    canvasWidth("canvasWidth"),
    // Canvas height, in pixels
    canvasHeight("canvasHeight"),
    // Width of one pixel relative to the canvas width
    px("px"),
    // Height of one pixel relative to the canvas height
    py("py"),
    // The constant pi
    pi("pi");

    private final String symbol;

    Variable(final String symbol)
    {
        this.symbol = symbol;
    }

    public String getSymbol()
    {
        return symbol;
    }

    @Override
    public String toString()
    {
        return "$" + symbol;
    }

    public static Variable lookup(final String symbol)
    {
        for (Variable var : Variable.values())
        {
            if (var.getSymbol().equals(symbol))
                return var;
        }
        return null;
    }
}
