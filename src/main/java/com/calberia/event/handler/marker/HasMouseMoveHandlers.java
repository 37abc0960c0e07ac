/*
 * Declares adding and removing mouse-move handlers on an object that also exposes its
 * HandlerManager.
 */
package com.calberia.event.handler.marker;

import com.calberia.event.handler.MouseMoveHandler;

public interface HasMouseMoveHandlers extends HasHandlers {

    void addMouseMoveHandler(MouseMoveHandler handler);

    void removeMouseMoveHandler(MouseMoveHandler handler);
}
