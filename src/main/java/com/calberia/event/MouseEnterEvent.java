/*
 * Marker type for the pointer entering an element.
 */
package com.calberia.event;

public abstract interface MouseEnterEvent extends LocalEvent
{
}
