/*
 * Checked exception raised by ExpressionLexer when a formula contains an unknown symbol or an
 * index lacks its closing brace.
 */
package com.calberia.themes.el;

/**
 * @version 1.0.5-null; 28.02.2013
 */
public class ExpressionLexerException extends Exception
{
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private static final long serialVersionUID = -5868101859207173028L;

    public ExpressionLexerException(String message)
    {
        super(message);
    }
}
