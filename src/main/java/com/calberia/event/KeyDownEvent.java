/*
 * Marker type that tells key-down events apart from key-up events; both share the KeyEvent
 * queries.
 */
package com.calberia.event;

public abstract interface KeyDownEvent extends KeyEvent
{
}
