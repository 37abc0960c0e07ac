package gwt.canvas.client;

/**
 * Interface to encapsulate the W3C gradient object.
 */
public interface Gradient {

    /**
     * Adds a new stop, defined by an offset and a color, to the gradient.
     * 
     * @param offset the position of the color crossing the gradient.
     * @param color of the stop as HTML/CSS color-value (can be a #-string, "rgb()" or a
     *            color constant like "red").
     * 
     * @throws IndexSizeException if offset is not in the range 0.0 .. 1.0
     * @throws SyntaxError if not given in valid CSS color
     */
    public void addColorStop(double offset, String color);

}
