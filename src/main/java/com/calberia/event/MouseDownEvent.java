/*
 * Marker type for button-press events on an element.
 */
package com.calberia.event;

public abstract interface MouseDownEvent extends LocalEvent
{
}
