package com.calberia.context;

/**
 * Element, das die gesamte ContentArea darstellt.
 * Enthält alle Inhaltselemente (Header, Title, Legende, Chart, Footer).
 */
public class ContentAreaElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * @param padding Abstand zum Rand
     */
    public ContentAreaElement(Spacer padding) {
        // The origin is the padding's top-left corner, and the size is the space the padding
        // leaves over.
        setX(padding.getLeft());
        setY(padding.getTop());
        setWidth(padding.getHorizontalRemainder());
        setHeight(padding.getVerticalRemainder());
    }

}
