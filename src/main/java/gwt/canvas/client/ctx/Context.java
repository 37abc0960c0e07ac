package gwt.canvas.client.ctx;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.ImageElement;

/**
 * JSO encapsulation of the W3C canvas context.
 * 
 * @version 1.0.5-null
 */
public class Context extends JavaScriptObject {

  public static final String Version = "1.0.5" + "-"
      + "null";
  
  /**
   * A plain string; nothing in this class reads or parses it.
   */
  public static final String BuildDate = "28.02.2013";

  /**
   * Lets us override JSOs as superclass.
   */
  protected Context() {
  }

  /**
   * Restores path state to the last path backed up on the stack. If the stack
   * is empty, changes nothing.
   */
  public final native void restore() /*-{
                                     this.restore();
                                     }-*/;

  /**
   * Saves the current path.
   */
  public final native void save() /*-{
                                  this.save();
                                  }-*/;

  /**
   * Rotates the current path.
   * 
   * @param radians the angle in radians to rotate the path.
   */
  public final native void rotate(double radians) /*-{
                                                  this.rotate(radians);
                                                  }-*/;

  /**
   * Scales the current drawing bitmap.
   * 
   * @param x a scale factor in horizontal direction. 1.0 = unchanged.
   * @param y a scale factor in vertical direction. 1.0 = unchanged.
   */
  public final native void scale(double x, double y) /*-{
                                                     this.scale(x, y);
                                                     }-*/;

  /**
   * Shifts the current path by a given amount.
   * 
   * @param x a positive or negative offset in horizontal direction
   * @param y a positive or negative offset in vertical direction
   */
  public final native void translate(double x, double y) /*-{
                                                         this.translate(x, y);
                                                         }-*/;

  /**
   * Draws an arc.
   * 
   * @param x Coordinate for the center of the arc.
   * @param y Coordinate for the center of the arc.
   * @param radius Circular radius in pixels.
   * @param startAngle Angle in radians for where the arc should start.
   * @param endAngle Angle in radians for where the arc should stop.
   * @param anticlockwise True if the arc should be drawn anticlockwise from
   *          start to end, false for clockwise.
   * 
   * @throws IndexSizeError if radius is negative.
   */
  public final native void arc(double x, double y, double radius, double startAngle, double endAngle,
      boolean anticlockwise) /*-{
                             this.arc(x, y, radius, startAngle, endAngle, anticlockwise||false);
                             }-*/;

  /**
   * Creates a bezier curve. The two bezier points are called control points,
   * since they define a control-line from the original point. The last ending
   * point equals the target point.
   * 
   * @param cp1x Horizontal coordinate for the control point of the first ending
   *          point.
   * @param cp1y Vertical coordinate for the control point of the first ending
   *          point.
   * @param cp2x Horizontal coordinate for the control point of the second
   *          ending point.
   * @param cp2y Vertical coordinate for the control point of the second ending
   *          point.
   * @param x The target horizontal coordinate.
   * @param y The target vertical coordinate.
   */
  public final native void cubicCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y) /*-{
                                                                                                                this.bezierCurveTo(cp1x, cp1y, cp2x, cp2y, x, y);
                                                                                                                }-*/;

  /**
   * Creates a quadratic curve. The bezier point is a control point, since it
   * defines a control-line from the original point. The ending point equals the
   * target point.
   * 
   * @param cpx Horizontal coordinate for the control point.
   * @param cpy Vertical coordinate for the control point.
   * @param x The target horizontal coordinate.
   * @param y The target vertical coordinate.
   */
  public final native void quadraticCurveTo(double cpx, double cpy, double x, double y) /*-{
                                                                                        this.quadraticCurveTo(cpx, cpy, x, y);
                                                                                        }-*/;

  /**
   * Starts the construction of a path.
   */
  public final native void beginPath() /*-{
                                       this.beginPath();
                                       }-*/;

  /**
   * Closes an open path. Connects the ending point to the starting point.
   */
  public final native void closePath() /*-{
                                       this.closePath();
                                       }-*/;

  /**
   * Move the origin of the path to (x, y). If this method is used when there
   * already is a path, a new sub-path will be formed.
   * 
   * @param x target horizontal coordinate in the path.
   * @param y target vertical coordinate in the path.
   */
  public final native void moveTo(double x, double y) /*-{
                                                      this.moveTo(x, y);
                                                      }-*/;

  /**
   * Creates a straight path from the origin to (x, y).
   * 
   * @param x target horizontal coordinate in the path.
   * @param y target vertical coordinate in the path.
   */
  public final native void lineTo(double x, double y) /*-{
                                                      this.lineTo(x, y);
                                                      }-*/;

  /**
   * Adds a rectangular sub-path to the current path. To fill a rectangle with
   * a color, you could use the following code:
   * 
   * <pre>
   * int w = canvas.getWidth();
   * int h = canvas.getHeight();
   * context2d.setFillStyle("#FFFFFF");
   * context2d.fillRect(0, 0, w, h);
   * </pre>
   * 
   * @param x horizontal coordinate for the rectangles top left position.
   * @param y vertical coordinate for the rectangles top left position.
   * @param w horizontal size of the rectangle
   * @param h vertical size of the rectangle
   */
  public final native void rect(double x, double y, double w, double h) /*-{
                                                                         this.rect(x, y, w, h);
                                                                         }-*/;

  /**
   * Clears the whole canvas of this context to transparent black.
   */
  public final native void clear() /*-{
                                   this.clearRect(0, 0, this.canvas.width, this.canvas.height);
                                   }-*/;

  /**
   * Fills the current path. This will close any open and not yet closed
   * sub-path.
   */
  public final native void fill() /*-{
                                  this.fill();
                                  }-*/;

  /**
   * Strokes the current path with the current pen.
   */
  public final native void stroke() /*-{
                                    this.stroke();
                                    }-*/;

  /**
   * Creates a filled rectangular path with the current Fill state.
   * 
   * @param x horizontal coordinate for the rectangles top left position.
   * @param y vertical coordinate for the rectangles top left position.
   * @param w horizontal size of the rectangle
   * @param h vertical size of the rectangle
   */
  public final native void fillRect(double x, double y, double w, double h) /*-{
                                                                             this.fillRect(x, y, w, h);
                                                                             }-*/;

  /**
   * Creates a stroked rectangular path with the current Stroke state.
   * 
   * @param x horizontal coordinate for the rectangles top left position.
   * @param y vertical coordinate for the rectangles top left position.
   * @param w horizontal size of the rectangle
   * @param h vertical size of the rectangle
   */
  public final native void strokeRect(double x, double y, double w, double h) /*-{
                                                                               this.strokeRect(x, y, w, h);
                                                                               }-*/;

  /**
   * Permanently draws a text onto the image with the current Fill state.
   * 
   * @param text the text to fillText.
   * @param x Horizontal coordinate of the text's anchor point.
   * @param y Vertical coordinate of the text's anchor point.
   */
  public final native void fillText(String text, double x, double y) /*-{
                                                                      this.fillText(text, x, y);
                                                                      }-*/;

  /**
   * Permanently draws a text by respecting the maximum width for the text by
   * scaling it to match, onto the image with the current Fill state. A
   * maxWidth of 0 means no maximum width.
   * 
   * @param text the text to fillText.
   * @param x Horizontal coordinate of the text's anchor point.
   * @param y Vertical coordinate of the text's anchor point.
   * @param maxWidth the maximum width of the text.
   */
  public final native void fillText(String text, double x, double y, double maxWidth) /*-{
                                                                                        this.fillText(text, x, y, maxWidth || undefined);
                                                                                        }-*/;

  /**
   * Permanently draws the border of a text onto the image with the current
   * Stroke state.
   * 
   * @param text the text to strokeText.
   * @param x Horizontal coordinate of the text's anchor point.
   * @param y Vertical coordinate of the text's anchor point.
   */
  public final native void strokeText(String text, double x, double y) /*-{
                                                                        this.strokeText(text, x, y);
                                                                        }-*/;

  /**
   * Permanently draws the border of a text by respecting the maximum width for
   * the text by scaling it to match, onto the image with the current Stroke
   * state. A maxWidth of 0 means no maximum width.
   * 
   * @param text the text to strokeText.
   * @param x Horizontal coordinate of the text's anchor point.
   * @param y Vertical coordinate of the text's anchor point.
   * @param maxWidth the maximum width of the text.
   */
  public final native void strokeText(String text, double x, double y, double maxWidth) /*-{
                                                                                         this.strokeText(text, x, y, maxWidth || undefined);
                                                                                         }-*/;

  /**
   * Creates a linear gradient, defined by a starting and endpoint.
   * 
   * @param x0 first horizontal coordinate.
   * @param y0 first vertical coordinate.
   * @param x1 second horizontal coordinate.
   * @param y1 second vertical coordinate.
   */
  public final native Gradient createLinearGradient(double x0, double y0, double x1, double y1) /*-{
                                                                                                 return this.createLinearGradient(x0, y0, x1, y1);
                                                                                                 }-*/;

  /**
   * Creates a radial gradient, defined by two circles.
   * 
   * @param x0 first horizontal coordinate.
   * @param y0 first vertical coordinate.
   * @param r0 first circular radius.
   * @param x1 second horizontal coordinate.
   * @param y1 second vertical coordinate.
   * @param r1 second circular radius.
   * 
   * @throws IndexSizeError if r0 or r1 are negative.
   */
  public final native Gradient createRadialGradient(double x0, double y0, double r0, double x1, double y1, double r1) /*-{
                                                                                                                        return this.createRadialGradient(x0, y0, r0, x1, y1, r1);
                                                                                                                        }-*/;

  /**
   * Draws an image at the specified location using the original size of the
   * image.
   * 
   * @param image the image element to draw.
   * @param x the horizontal pixel coordinate where the upper left corner of the
   *          image will be placed at.
   * @param y the vertical pixel coordinate where the upper left corner of the
   *          image will be placed at.
   */
  public final native void drawImage(ImageElement image, double x, double y) /*-{
                                                                              // An image without width could not be loaded;
                                                                              // report it instead of drawing it.
                                                                              if (image.width <= 0){
                                                                              $wnd.alert("Error image: " + image.src);
                                                                              }
                                                                              else {
                                                                              this.drawImage(image, x, y);
                                                                              }
                                                                              }-*/;

  /**
   * Draws an image at the specified location with the specified size.
   * 
   * @param image the image element to draw.
   * @param x the horizontal pixel coordinate where the upper left corner of the
   *          image will be placed at.
   * @param y the vertical pixel coordinate where the upper left corner of the
   *          image will be placed at.
   * @param w the horizontal size of the image when drawn.
   * @param h the vertical size of the image when drawn.
   */
  public final native void drawImage(ImageElement image, double x, double y, double w, double h) /*-{
                                                                                                   // An image without width could not be loaded;
                                                                                                   // report it instead of drawing it.
                                                                                                   if (image.width <= 0){
                                                                                                   $wnd.alert("Error image: " + image.src);
                                                                                                   }
                                                                                                   else {
                                                                                                   this.drawImage(image, x, y, w, h);
                                                                                                   }
                                                                                                   }-*/;

  /**
   * Draws an image at the specified location with the specified size, showing
   * only a subsection of the image from coordinates (sx, sy) and with sw width
   * and sh height.
   * 
   * @param image the image element to draw.
   * @param sx left coordinate for the upper left position of the source image.
   * @param sy top coordinate for the upper left position of the source image.
   * @param sw The width of the source image.
   * @param sh The height of the source image.
   * @param dx left coordinate for the upper left position where the destination
   *          image will be placed.
   * @param dy top coordinate for the upper left position where the destination
   *          image will be placed.
   * @param dw The width of the source image scaled.
   * @param dh The height of the source image scaled.
   */
  public final native void drawImage(ImageElement image, double sx, double sy, double sw, double sh, double dx, double dy,
      double dw, double dh) /*-{
                            // An image without width could not be loaded;
                            // report it instead of drawing it.
                            if (image.width <= 0){
                            $wnd.alert("Error image: " + image.src);
                            }
                            else {
                            this.drawImage(image, sx, sy, sw, sh, dx, dy, dw, dh);
                            }
                            }-*/;

  /**
   * Sets the global alpha for everything drawn with opacity. Specify any double
   * value from 0.0 (transparent) to 1.0 (opaque) to set the level of
   * opacity.
   * 
   * @param alpha opacity in double format.
   */
  public final native void setGlobalAlpha(double alpha) /*-{
                                                        this.globalAlpha = alpha;
                                                        }-*/;

  /**
   * Returns the global opacity set for drawing operations.
   * 
   * @return opacity in double format.
   */
  public final native double getGlobalAlpha() /*-{
                                              return this.globalAlpha;
                                              }-*/;

  /**
   * Sets how incoming drawing on the canvas top layer is merged onto the bottom
   * layer. valid parameters are:
   * <ul>
   * <li>source-atop</li>
   * <li>source-in</li>
   * <li>source-out</li>
   * <li>source-over</li>
   * <li>destination-atop</li>
   * <li>destination-in</li>
   * <li>destination-out</li>
   * <li>destination-over</li>
   * <li>lighter</li>
   * <li>copy</li>
   * <li>xor</li>
   * </ul>
   * 
   * @param composition type of composition.
   */
  public final native void setGlobalCompositeOperation(String composition) /*-{
                                                                           this.globalCompositeOperation = composition;
                                                                           }-*/;

  /**
   * Returns the global composite mode for drawing operations.
   */
  public final native String getGlobalCompositeOperation() /*-{
                                                           return this.globalCompositeOperation;
                                                           }-*/;

  /**
   * Sets the current style used for drawing paths and lines.
   * 
   * @param style a color specified in CSS-format (fx:
   *          "#FF0000" or "rgba(255, 0, 0, 0.5)").
   */
  public final native void setStrokeStyle(String style) /*-{
                                                        this.strokeStyle = style;
                                                        }-*/;

  /**
   * Returns the current style used for drawing paths and lines.
   */
  public final native String getStrokeStyle() /*-{
                                              return this.strokeStyle;
                                              }-*/;

  /**
   * Sets the current style used for filling shapes.
   * 
   * @param gradient the gradient object.
   */
  public final native void setFillStyle(Gradient gradient) /*-{
                                                           this.fillStyle = gradient;
                                                           }-*/;

  /**
   * Sets the current style used for filling shapes.
   * 
   * @param style a color specified in CSS-format (fx:
   *          "#FF0000" or "rgba(255, 0, 0, 0.5)").
   */
  public final native void setFillStyle(String style) /*-{
                                                      this.fillStyle = style;
                                                      }-*/;

  /**
   * Returns the current style used for filling shapes.
   */
  public final native String getFillStyle() /*-{
                                            return this.fillStyle;
                                            }-*/;

  /**
   * Sets the width of lines.
   * 
   * @param width the width in pixels of lines drawn with the pen.
   */
  public final native void setLineWidth(double width) /*-{
                                                      this.lineWidth = width;
                                                      }-*/;

  /**
   * Returns the width of lines.
   */
  public final native double getLineWidth() /*-{
                                            return this.lineWidth;
                                            }-*/;

  /**
   * Sets the cap of of a line. Lines in Context2d are stroked centered lines
   * with a certain width. The codes between square/round/butt determine if and
   * how big round or square ends are drawn at the line's endpoints.
   * 
   * @param cap the code for which cap to use. These are:
   *          <ul>
   *          <li>butt</li>
   *          <li>round</li>
   *          <li>square</li>
   *          </ul>
   */
  public final native void setLineCap(String cap) /*-{
                                                  this.lineCap = cap;
                                                  }-*/;

  /**
   * Returns the current cap used for line ends.
   */
  public final native String getLineCap() /*-{
                                          return this.lineCap;
                                          }-*/;

  /**
   * Sets the join of lines. Lines in Canvas2D is treated as vectors in a path.
   * It is therefore possible to specify how the intersection between two
   * vectors are treated.
   * 
   * @param join the code of one of the types of joins available:
   *          <ul>
   *          <li>bevel</li>
   *          <li>round</li>
   *          <li>miter</li>
   *          </ul>
   */
  public final native void setLineJoin(String join) /*-{
                                                    this.lineJoin = join;
                                                    }-*/;

  /**
   * Returns the code for the mode of line joining which is currently set.
   * 
   * @return the code for the current line joining mode.
   */
  public final native String getLineJoin() /*-{
                                          return this.lineJoin;
                                          }-*/;

  /**
   * Sets the miter limit as a positive number.
   * 
   * @param limit the positive number.
   */
  public final native void setMiterLimit(double limit) /*-{
                                                       this.miterLimit = limit;
                                                       }-*/;

  /**
   * Returns the miter limit of a miter.
   * 
   * @return the current miter limit.
   */
  public final native double getMiterLimit() /*-{
                                             return this.miterLimit;
                                             }-*/;

  /**
   * Sets how the font is drawn. The format of the string follows CSS, where the
   * values:
   * <ul>
   * <li>font style</li>
   * <li>weight</li>
   * <li>size</li>
   * <li>family</li>
   * </ul>
   * are all divided with spaces and the size and family has to be adjacent in
   * the formatting code. The correct format is in HTML/CSS "italic bold
   * 32px/14px Helvetica". The font style is by default "normal", the weight
   * "normal", in addition CSS is notated in "size"/"line-height"-notation
   * (though the line-height is ignored by the context object) and most
   * importantly the family is specified in the same way as CSS font-family
   * attribute.
   * 
   * @param font a string specifying different features of the font.
   */
  public final native void setFont(String font) /*-{
                                                this.font = font;
                                                }-*/;

  /**
   * Retrieves the current settings for the font, e.g. "bold 12px Courier".
   */
  public final native String getFont() /*-{
                                       return this.font;
                                       }-*/;

  /**
   * Sets horizontal alignment for the text in the current context. The
   * valid values are start, end, left, right, center. Where:
   * <ul>
   * <li>start - align will be at the start edge of the text</li>
   * <li>end - align will be at the end edge of the text</li>
   * <li>left - align will be at the left edge of the text</li>
   * <li>right - align will be at the right edge of the text</li>
   * <li>center - align will be at the center of the text</li>
   * </ul>
   * 
   * @param align the horizontal alignment to use when drawing the text
   */
  public final native void setTextAlign(String align) /*-{
                                                      this.textAlign = align;
                                                      }-*/;

  /**
   * Retrieves horizontal alignment for the text in the current context
   */
  public final native String getTextAlign() /*-{
                                            return this.textAlign;
                                            }-*/;

  /**
   * Sets vertical alignment for the text in the current context. The valid
   * values are top, hanging, middle, alphabetic, ideographic and bottom.
   * Where:
   * <ul>
   * <li>top - align based on the top of the font's em square</li>
   * <li>hanging - align based on the Hanging baseline of the font</li>
   * <li>middle - align based on half way between the top and the bottom of the
   * em square</li>
   * <li>alphabetic - align based on the alphabetic baseline of the font</li>
   * <li>ideographic - align based on the bottom ideographic baseline of the font</li>
   * <li>bottom - align based on the bottom of the font's em square</li>
   * </ul>
   * 
   * @param baseLine the vertical alignment to use when drawing the text
   */
  public final native void setTextBaseline(String baseLine) /*-{
                                                            this.textBaseline = baseLine;
                                                            }-*/;

  /**
   * Retrieves the current vertical alignment for the text in the current
   * context e.g. "top", "hanging", "middle", "bottom", "alphabetic", or
   * "ideographic"
   */
  public final native String getTextBaseline() /*-{
                                               return this.textBaseline;
                                               }-*/;

}
