/*
 * Exposes an object's HandlerManager; every Has...Handlers interface shown here extends it.
 */
package com.calberia.event.handler.marker;

import com.calberia.event.handler.HandlerManager;

public interface HasHandlers {

    HandlerManager getManager();
}
