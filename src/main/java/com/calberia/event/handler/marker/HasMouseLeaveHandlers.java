/*
 * Declares adding and removing mouse-leave handlers on an object that also exposes its
 * HandlerManager.
 */
package com.calberia.event.handler.marker;

import com.calberia.event.handler.MouseLeaveHandler;

public interface HasMouseLeaveHandlers extends HasHandlers {

    void addMouseLeaveHandler(MouseLeaveHandler handler);

    void removeMouseLeaveHandler(MouseLeaveHandler handler);
}
