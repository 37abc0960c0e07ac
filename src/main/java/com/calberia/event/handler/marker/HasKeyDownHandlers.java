/*
 * Declares adding and removing key-down handlers on an object that also exposes its
 * HandlerManager.
 */
package com.calberia.event.handler.marker;

import com.calberia.event.handler.KeyDownHandler;

public interface HasKeyDownHandlers extends HasHandlers {

    void addKeyDownHandler(KeyDownHandler handler);

    void removeKeyDownHandler(KeyDownHandler handler);
}
