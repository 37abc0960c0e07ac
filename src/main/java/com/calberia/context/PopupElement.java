package com.calberia.context;

import com.calberia.util.AbstractLoggerFactory;

/**
 * A popup element with an anchor and connectors.
 */
public class PopupElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private Point2D anchor;
    /**
     * Connectors are computed lazily and cached until setAnchor changes the anchor.
     */
    private boolean mustRecalculateAnchors = true;
    private Point2D connectors[] = new Point2D[3];
    private AbstractValueElement reference;

    /**
     * Recalculates the connectors on the element. The connectors are points around which
     * connectors should connect into the popup.
     */
    private void recalculateAnchors() {
        // Needs an anchor to be set first. The offset is anchor.y·height·width/4: anchor.y 1,
        // height 0.2 and width 0.5 give 0.025, so the connectors sit at x 0.475 and 0.525, y 1.
        if (!mustRecalculateAnchors) {
            return;
        }

        // Offset of the two connectors from the horizontal center
        double connectorOffset = this.anchor.y * this.getHeight() / 2 / 2 * this.getWidth();

        // Set the first connector
        this.connectors[0] = new Point2D(0.5 - connectorOffset, 1);

        // Set the second connector
        this.connectors[1] = new Point2D(0.5 + connectorOffset, 1);

        mustRecalculateAnchors = false;
    }

    /**
     * Gets the value to a property, defined by the key. A property can
     * be a style, dynamic, x, y, width, height, image or text.
     *
     * @param key The key of the property.
     * @return The value of the property
     */
    @Override
    public String getProperty(String key) {
        String returnValue = super.getProperty(key);
        if (returnValue == null){
            // Anchor keys are checked only after the superclass finds nothing; other unknown keys
            // fall back to the reference element when one is set.
            if ("anchorX".equals(key)) {
                returnValue = "" + this.anchor.x;
            } else if ("anchorY".equals(key)) {
                returnValue = "" + this.anchor.y;
            } else if (reference != null) {
                returnValue = reference.getProperty(key);
            }
        }
        return returnValue;
    }

    /**
     * Gets the value to a port in the popup element. Ports are used when
     * drawing connectors.
     *
     * @param key  The key of the property.
     * @param port The port to get data from.
     * @return The value of the property for the port.
     */
    @Override
    public String getProperty(String key, int port) {
        String returnValue = super.getProperty(key, port);
        if (returnValue == null){
            if ("connectorX".equals(key)) {
                recalculateAnchors();
                // recalculateAnchors fills only ports 0 and 1.
                returnValue = "" + this.connectors[port].x;
            } else if ("connectorY".equals(key)) {
                recalculateAnchors();
                returnValue = "" + this.connectors[port].y;
            } else if (reference != null) {
                returnValue = reference.getProperty(key, port);
            }
        }
        return returnValue;

    }

    /**
     * Sets the anchor point of the popup. This is the point around which
     * connectors will be drawn.
     *
     * @param x The x-coordinate of the anchor, relative to the size of the popup
     * @param y The y-coordinate of the anchor, relative to the size of the popup
     */
    public void setAnchor(double x, double y) {
        // NaN coordinates are logged at debug level and ignored, which keeps the previous anchor.
        if (Double.isNaN(x) || Double.isNaN(y)) {
            AbstractLoggerFactory.get().create(getClass()).debug("Failed to set anchor! x = " + x + ", y = " + y);
        } else {
            this.anchor = new Point2D(x, y);
            this.mustRecalculateAnchors = true;
        }
    }

    public AbstractValueElement getReference() {
        return reference;
    }

    public void setReference(AbstractValueElement reference) {
        this.reference = reference;
    }
}
