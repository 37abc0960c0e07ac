/*
 * Holds a name after '$' that matches no Variable symbol; VariableResolver later looks it up in
 * client properties or element properties.
 */
package com.calberia.themes.el;

/**
 * @version 1.0.5-null; 28.02.2013
 */
public class DynamicVariable implements ExpressionToken
{
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private final String symbol;

    public DynamicVariable(String symbol)
    {
        this.symbol = symbol;
    }

    public String getSymbol()
    {
        return symbol;
    }
}
