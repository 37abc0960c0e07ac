/*
 * Factory whose create returns a new LinkClickerImpl on every call.
 */
package com.calberia.util;

public class GWTLinkFactory extends AbstractLinkFactory {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate ="28.02.2013";

    @Override
    public LinkClicker create() {
        return new LinkClickerImpl();
    }

}
