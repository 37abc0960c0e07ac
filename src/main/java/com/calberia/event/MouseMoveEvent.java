/*
 * Marker type for pointer movement over an element.
 */
package com.calberia.event;

public abstract interface MouseMoveEvent extends LocalEvent
{
}
