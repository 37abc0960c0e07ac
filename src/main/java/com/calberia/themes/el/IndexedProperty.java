/*
 * Names an element property plus an index that is either digits or the name of another variable,
 * as read from "$name{3}" or "$name{$i}".
 */
package com.calberia.themes.el;

/**
 * @version 1.0.5-null; 28.02.2013
 */
public class IndexedProperty implements ExpressionToken
{
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private final String property;
    private final String index;

    public IndexedProperty(String property, String index)
    {
        this.property = property;
        this.index = index;
    }

    public String getIndex()
    {
        return index;
    }

    public String getProperty()
    {
        return property;
    }

    @Override
    public String toString()
    {
        // Rebuilds the source form: ("data","3") gives "$data{3}", while ("data","i") gives
        // "$data{$i}".
        return '$' + property + (index != null && index.matches("[0-9]+") ? "{" : "{$") + index + '}';
    }
}
