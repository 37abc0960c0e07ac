/*
 * Declares adding and removing mouse-wheel handlers on an object that also exposes its
 * HandlerManager.
 */
package com.calberia.event.handler.marker;

import com.calberia.event.handler.MouseWheelHandler;

public interface HasMouseWheelHandlers extends HasHandlers {

    void addMouseWheelHandler(MouseWheelHandler handler);

    void removeMouseWheelHandler(MouseWheelHandler handler);
}
