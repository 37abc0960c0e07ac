/*
 * Declares adding and removing mouse-down handlers on an object that also exposes its
 * HandlerManager.
 */
package com.calberia.event.handler.marker;

import com.calberia.event.handler.MouseDownHandler;

public interface HasMouseDownHandlers extends HasHandlers {

    void addMouseDownHandler(MouseDownHandler handler);

    void removeMouseDownHandler(MouseDownHandler handler);
}
