package com.calberia.context;

/**
 * Represents the scrollbar marker.
 */
public class ScrollbarMarkerElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Back reference to the owning scrollbar, fixed at construction; the scrollbar's updateMarker
     * sets this marker's box.
     */
    private final ScrollbarElement scrollbarElement;

    /**
     * Initializes a new instance of the {@link ScrollbarMarkerElement} class.
     *
     * @param scrollbarElement The base scrollbar element for this object.
     */
    public ScrollbarMarkerElement(ScrollbarElement scrollbarElement) {
        this.scrollbarElement = scrollbarElement;
    }

    public ScrollbarElement getScrollbarElement() {
        return scrollbarElement;
    }

}
