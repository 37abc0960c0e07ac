package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * <p>RoundedRect class.</p>
 *
 */
public class RoundedRect extends RenderInstruction {
  /**
   * <p>
   * Main Version info of this instruction. Do not change!
   * </p>
   */
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  private NumericExpression x;
  private NumericExpression y;
  private NumericExpression width;
  private NumericExpression height;
  private NumericExpression radius;

  /**
   * <p>Constructor for RoundedRect.</p>
   *
   * @param theme main theme context
   */
  public RoundedRect(ThemeImpl theme) {
    super(theme);
  }

  /** {@inheritDoc} */
  @Override
  public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
    // All five expressions are evaluated before any path call, and none is checked for null.
    double xx = x.evaluateToDouble(params, element, chart, canvas);
    double yy = y.evaluateToDouble(params, element, chart, canvas);
    double ww = width.evaluateToDouble(params, element, chart, canvas);
    double hh = height.evaluateToDouble(params, element, chart, canvas);
    // r is not clamped. If r exceeds half the width or height (for example h=10, r=8), the left
    // edge runs from y+8 to y+2 and the edges cross. r=0 gives a plain rectangle.
    double r = radius.evaluateToDouble(params, element, chart, canvas);

    // This only builds a closed path; nothing is filled or stroked here, so a later instruction
    // must do that.
    canvas.beginPath();
    // The trace starts on the left edge r below the top, then runs down, across the bottom, up the
    // right side and back along the top. Each corner is a quadratic curve whose control point is
    // the exact corner. Example: x=0, y=0, w=100, h=50, r=10 starts at (0,10), lines to (0,40),
    // then curves via (0,50) to (10,50).
    canvas.moveTo(xx, yy + r);
    canvas.lineTo(xx, yy + hh - r);
    canvas.quadraticCurveTo(xx, yy + hh, xx + r, yy + hh);
    canvas.lineTo(xx + ww - r, yy + hh);
    canvas.quadraticCurveTo(xx + ww, yy + hh, xx + ww, yy + hh - r);
    canvas.lineTo(xx + ww, yy + r);
    canvas.quadraticCurveTo(xx + ww, yy, xx + ww - r, yy);
    canvas.lineTo(xx + r, yy);
    canvas.quadraticCurveTo(xx, yy, xx, yy + r);
    canvas.closePath();
    return true;
  }

  /**
   * <p>Getter for the field <code>x</code>.</p>
   *
   * @return a {@link com.calberia.themes.NumericExpression} object.
   */
  public NumericExpression getX() {
    return x;
  }

  /**
   * <p>Setter for the field <code>x</code>.</p>
   *
   * @param x a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setX(NumericExpression x) {
    this.x = x;
  }

  /**
   * <p>Getter for the field <code>y</code>.</p>
   *
   * @return a {@link com.calberia.themes.NumericExpression} object.
   */
  public NumericExpression getY() {
    return y;
  }

  /**
   * <p>Setter for the field <code>y</code>.</p>
   *
   * @param y a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setY(NumericExpression y) {
    this.y = y;
  }

  /**
   * <p>Getter for the field <code>width</code>.</p>
   *
   * @return a {@link com.calberia.themes.NumericExpression} object.
   */
  public NumericExpression getWidth() {
    return width;
  }

  /**
   * <p>Setter for the field <code>width</code>.</p>
   *
   * @param width a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setWidth(NumericExpression width) {
    this.width = width;
  }

  /**
   * <p>Getter for the field <code>height</code>.</p>
   *
   * @return a {@link com.calberia.themes.NumericExpression} object.
   */
  public NumericExpression getHeight() {
    return height;
  }

  /**
   * <p>Setter for the field <code>height</code>.</p>
   *
   * @param height a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setHeight(NumericExpression height) {
    this.height = height;
  }

  /**
   * <p>Getter for the field <code>radius</code>.</p>
   *
   * @return a {@link com.calberia.themes.NumericExpression} object.
   */
  public NumericExpression getRadius() {
    return radius;
  }

  /**
   * <p>Setter for the field <code>radius</code>.</p>
   *
   * @param radius a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setRadius(NumericExpression radius) {
    this.radius = radius;
  }
}
