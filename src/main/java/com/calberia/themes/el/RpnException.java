/*
 * Checked exception for evaluation failures in RpnCalculator and VariableResolver; the
 * two-argument form keeps the underlying cause, such as a NumberFormatException from index
 * parsing.
 */
package com.calberia.themes.el;

/**
 * @version 1.0.5-null; 28.02.2013
 */
public class RpnException extends Exception
{
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private static final long serialVersionUID = -5142122512630618779L;

    public RpnException(String message)
    {
        super(message);
    }

    public RpnException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
