package com.calberia.fonts;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Definition of bounding box as JSNI Overlay type.
 * <p/>
 *
 * See
 * <ul>
 * <li>{@link com.calberia.fonts.TypefaceFont}</li>
 * </ul>
 *
 */
public final class TypefaceBoundingBox extends JavaScriptObject {
    
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Overlay types need a protected no-argument constructor; instances come only from JavaScript.
     */
    protected TypefaceBoundingBox() {
        super();
    }

    /**
     * @return minimum x value of bounding box.
     */
    public native double getMinX() /*-{
        return this.xMin;
    }-*/;

    /**
     * @return minimum y value of bounding box.
     */
    public native double getMinY() /*-{
        return this.yMin;
    }-*/;

    /**
     * @return maximum x value of bounding box.
     */
    public native double getMaxX() /*-{
        return this.xMax;
    }-*/;

    /**
     * @return maximum y value of bounding box.
     */
    public native double getMaxY() /*-{
        return this.yMax;
    }-*/;

}
