/*
 * Marker type for the pointer leaving an element.
 */
package com.calberia.event;

public abstract interface MouseLeaveEvent extends LocalEvent
{
}
