package com.calberia.themes.el;

/**
 * Marker interface providing no methods at all.
 */
@SuppressWarnings("UnusedDeclaration")
public interface ExpressionToken
{
}
