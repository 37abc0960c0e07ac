/*
 * Drags a scrollbar marker: a press on the marker starts the drag and records its position, and
 * moves feed scrollbar-relative coordinates to handleClick. If the pointer leaves the marker
 * mid-drag, the handler registers itself on the root for move and up events so the drag continues
 * outside the marker. On release it removes those root registrations and re-renders the chart only
 * if the marker moved.
 */
package com.calberia.charts;

import com.calberia.context.ElementImpl;
import com.calberia.context.ScrollbarElement;
import com.calberia.context.ScrollbarMarkerElement;
import com.calberia.event.MouseDownEvent;
import com.calberia.event.MouseLeaveEvent;
import com.calberia.event.MouseMoveEvent;
import com.calberia.event.MouseUpEvent;
import com.calberia.event.handler.MouseDownHandler;
import com.calberia.event.handler.MouseLeaveHandler;
import com.calberia.event.handler.MouseMoveHandler;
import com.calberia.event.handler.MouseUpHandler;
import com.calberia.util.Util;

public class ScrollbarMarkerHandler implements MouseDownHandler, MouseUpHandler,
	MouseLeaveHandler, MouseMoveHandler {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private final ScrollbarElement scrollbarElement;
	/**
	 * True from a press on the marker until the next release; move and leave events do nothing
	 * while false.
	 */
	private boolean dragging;
	/**
	 * Marker position at press time, compared on release to decide whether the chart is
	 * re-rendered.
	 */
	private double originalX;
	private double originalY;

	public ScrollbarMarkerHandler(ScrollbarElement scrollbarElement) {
		this.scrollbarElement = scrollbarElement;
	}

	public void onMouseDown(MouseDownEvent event) {
		dragging = true;
		ScrollbarMarkerElement marker = (ScrollbarMarkerElement) event.getSource();
		originalX = marker.getX();
		originalY = marker.getY();
		event.swallow();
	}

	public void onMouseUp(MouseUpEvent event) {
		if (dragging) {
			// deregister from root
			ElementImpl root = (ElementImpl) ((ElementImpl) event.getSource()).getRoot();
			root.removeMouseUpHandler(this);
			root.removeMouseMoveHandler(this);
			ScrollbarMarkerElement scrollbarMarkerElement = scrollbarElement.getScrollbarMarkerElement();
			if (!Util.equals(originalX, scrollbarMarkerElement.getX())
			  || !Util.equals(originalY, scrollbarMarkerElement.getY())) {
				// position changed
				scrollbarElement.renderChart();
			}
		} // no else here
		dragging = false;
		event.swallow();
	}

	public void onMouseLeave(MouseLeaveEvent event) {
		if (dragging) {
			ElementImpl source = (ElementImpl) event.getSource();
			// Registration happens only for a leave from a non-root source, and the same handler
			// object is added, so onMouseUp can remove exactly it later.
			if (!source.isRoot()) {
				// away from marker - further dragging
				ElementImpl root = (ElementImpl) source.getRoot();
				root.addMouseMoveHandler(this);
				root.addMouseUpHandler(this);
			}
		}
	}

	public void onMouseMove(MouseMoveEvent event) {
		if (dragging) {
			double x, y;
			// drag position changed
			if (((ElementImpl) event.getSource()).isRoot()) {
				// Root events carry absolute coordinates, so they are made scrollbar-relative and
				// clamped; for example x = -5 becomes 0, pinning the marker at the edge.
				x = event.getX() - scrollbarElement.getAbsoluteX();
				y = event.getY() - scrollbarElement.getAbsoluteY();
				// clamp to scrollbar bounds
				if (x < 0)
					x = 0;
				else if (x > scrollbarElement.getWidth())
					x = scrollbarElement.getWidth();
				if (y < 0)
					y = 0;
				else if (y > scrollbarElement.getHeight())
					y = scrollbarElement.getHeight();
			} else {
				// marker moved
				ScrollbarMarkerElement marker = (ScrollbarMarkerElement) event.getSource();
				double relativeX = event.getX() - marker.getAbsoluteX();
				double relativeY = event.getY() - marker.getAbsoluteY();
				double markerX = marker.getAbsoluteX() - scrollbarElement.getAbsoluteX();
				double markerY = marker.getAbsoluteY() - scrollbarElement.getAbsoluteY();
				// This sum equals the event position relative to the scrollbar; no clamping is
				// applied in this branch.
				x = markerX + relativeX;
				y = markerY + relativeY;
			}
			scrollbarElement.handleClick(x, y, false);
		}
	}

}
