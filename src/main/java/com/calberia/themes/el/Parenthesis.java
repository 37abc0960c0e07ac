package com.calberia.themes.el;

/**
 * The brackets of an expression.
 */
public enum Parenthesis implements ExpressionToken
{
    left('('),
    right(')');

    private final char symbol;

    Parenthesis(final char symbol)
    {
        this.symbol = symbol;
    }

    public char getSymbol()
    {
        return symbol;
    }

    /**
     * @return the bracket for the character, or null if it is none.
     */
    public static Parenthesis lookup(final char c)
    {
        for (Parenthesis p : values())
        {
            if (p.symbol == c)
            {
                return p;
            }
        }
        return null;
    }
}
