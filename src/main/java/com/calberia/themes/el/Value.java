/*
 * Immutable double operand used for literals from the lexer, for resolved variables and for
 * intermediate results.
 */
package com.calberia.themes.el;

/**
 * @version 1.0.5-null; 28.02.2013
 */
public class Value implements ExpressionToken
{
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private final double val;

    public Value(double val)
    {
        this.val = val;
    }

    public Value(String val)
    {
        // Parses with Double.valueOf, so "2.5" gives 2.5 and non-numeric text throws
        // NumberFormatException.
        this.val = Double.valueOf(val);
    }

    public double getVal()
    {
        return val;
    }

    @Override
    public String toString()
    {
        return String.valueOf(val);
    }
}
