/*
 * Declares adding and removing mouse-enter handlers on an object that also exposes its
 * HandlerManager.
 */
package com.calberia.event.handler.marker;

import com.calberia.event.handler.MouseEnterHandler;

public interface HasMouseEnterHandlers extends HasHandlers {

    void addMouseEnterHandler(MouseEnterHandler handler);

    void removeMouseEnterHandler(MouseEnterHandler handler);
}
