/*
 * Marker shared by every handler interface, so that handlers of any kind fit in one list type.
 */
package com.calberia.event.handler;

public abstract interface EventHandler
{
}
