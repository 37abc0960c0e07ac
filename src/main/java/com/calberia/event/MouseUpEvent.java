/*
 * Marker type for button-release events on an element.
 */
package com.calberia.event;

public abstract interface MouseUpEvent extends LocalEvent
{
}
