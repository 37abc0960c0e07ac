/*
 * Declares adding and removing mouse-up handlers on an object that also exposes its
 * HandlerManager.
 */
package com.calberia.event.handler.marker;

import com.calberia.event.handler.MouseUpHandler;

public interface HasMouseUpHandlers extends HasHandlers {

    void addMouseUpHandler(MouseUpHandler handler);

    void removeMouseUpHandler(MouseUpHandler handler);
}
