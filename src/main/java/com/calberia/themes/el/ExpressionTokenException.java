/*
 * Checked exception thrown by Operator.compute when it has no branch for the operation; it carries
 * only a message.
 */
package com.calberia.themes.el;

/**
 * @version 1.0.5-null; 28.02.2013
 */
public class ExpressionTokenException extends Exception
{
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private static final long serialVersionUID = 7200286567776408536L;

    public ExpressionTokenException(final String err)
    {
        super(err);
    }
}
