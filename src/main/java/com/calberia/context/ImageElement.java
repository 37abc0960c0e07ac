package com.calberia.context;

import com.calberia.charts.Image;

/**
 * An element holding an image.
 */
public class ImageElement extends ElementImpl {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /** the image to be drawn */
    private Image image;

    /**
     * @param image the image
     */
    public ImageElement(Image image) {
        // The image is kept as given, null included. The name stays unset, so getName reports the
        // class name.
        this.image = image;
    }

    /**
     * @return the image
     */
    public Image getImage() {
        return image;
    }
    
}
