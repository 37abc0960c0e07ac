/*
 * Marker type for key-release events, sharing every KeyEvent query with key-down events.
 */
package com.calberia.event;

public abstract interface KeyUpEvent extends KeyEvent
{
}
