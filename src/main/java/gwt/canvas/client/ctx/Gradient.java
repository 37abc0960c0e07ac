package gwt.canvas.client.ctx;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * JSO encapsulation of the W3C gradient object.
 * 
 * @version 1.0.5-null
 */
public class Gradient extends JavaScriptObject {

  /**
   * Folded into one compile-time constant. The "null" part is literal text, so Version is never
   * null.
   */
  public static final String Version = "1.0.5" + "-"
      + "null";
  
  /**
   * A plain string that this class never reads.
   */
  public static final String BuildDate = "28.02.2013";


  /**
   * Lets us override JSOs as super class.
   */
  protected Gradient() {
  }

  /**
   * Adds a new stop, defined by an offset and a color, to the gradient.
   * 
   * @param offset the position of the color crossing the gradient.
   * @param color of the stop as HTML/CSS color-value (can be a #-string,
   *          "rgb()" or a color constant like "red").
   * 
   * @throws IndexSizeException if offset is not in the range 0.0 .. 1.0
   * @throws SyntaxError if not given in valid CSS color
   */
  public final native void addColorStop(double offset, String color) /*-{
                                                                     this.addColorStop(offset, color);
                                                                     }-*/;
}
