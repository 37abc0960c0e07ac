package com.calberia.charts;

/**
 * Marker interface for styleable elements.
 * @see StyleElementImpl
 */
public interface StyleElement {
}
