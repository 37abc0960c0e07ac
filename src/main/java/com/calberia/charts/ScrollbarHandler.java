/*
 * Forwards a mouse press on a scrollbar to the scrollbar itself, converting the event's absolute
 * coordinates into coordinates relative to the scrollbar's own position.
 */
package com.calberia.charts;

import com.calberia.context.ScrollbarElement;
import com.calberia.event.MouseDownEvent;
import com.calberia.event.handler.MouseDownHandler;

public class ScrollbarHandler implements MouseDownHandler {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	public void onMouseDown(MouseDownEvent event) {
		ScrollbarElement scrollbar = (ScrollbarElement) event.getSource();
		scrollbar.handleClick(event.getX() - scrollbar.getAbsoluteX(),
		  event.getY() - scrollbar.getAbsoluteY(), true);
	}

}
