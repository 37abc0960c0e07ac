/*
 * Marker type that adds nothing to GenericEvent; key events extend it, while mouse events use
 * LocalEvent.
 */
package com.calberia.event;

public abstract interface GlobalEvent extends GenericEvent
{
}
