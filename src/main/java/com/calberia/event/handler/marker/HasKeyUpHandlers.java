/*
 * Declares adding and removing key-up handlers on an object that also exposes its HandlerManager.
 */
package com.calberia.event.handler.marker;

import com.calberia.event.handler.KeyUpHandler;

public interface HasKeyUpHandlers extends HasHandlers {

    void addKeyUpHandler(KeyUpHandler handler);

    void removeKeyUpHandler(KeyUpHandler handler);
}
