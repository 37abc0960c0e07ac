package com.calberia.context;

/**
 * Represents the zoom area element.
 */
public class ZoomAreaElement extends ElementImpl {
    /**
     * Adds nothing to ElementImpl; only its type sets it apart.
     */
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

}
