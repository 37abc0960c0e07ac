package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * <p>
 * QuadraticCurveTo class.
 * </p>
 *
 */
public class QuadraticCurveTo extends RenderInstruction {
  /**
   * <p>
   * Main Version info of this instruction. Do not change!
   * </p>
   */
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  /**
   * All four expressions must be set and none is checked, so a missing one fails with a
   * NullPointerException during execution. Only setters exist, so the expressions cannot be read
   * back.
   */
  private NumericExpression cpx;
  private NumericExpression cpy;
  private NumericExpression x;
  private NumericExpression y;

  /**
   * <p>
   * Constructor for QuadraticCurveTo.
   * </p>
   *
   * @param theme a {@link com.calberia.themes.ThemeImpl} object.
   */
  public QuadraticCurveTo(ThemeImpl theme) {
    super(theme);
  }

  /** {@inheritDoc} */
  @Override
  public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
    // Arguments are evaluated in the order cpx, cpy, x, y. The first pair is the control point and
    // the second is the end point.
    canvas.quadraticCurveTo(cpx.evaluateToDouble(params, element, chart, canvas), cpy.evaluateToDouble(params, element, chart, canvas),
        x.evaluateToDouble(params, element, chart, canvas), y.evaluateToDouble(params, element, chart, canvas));
    return true;
  }

  /**
   * <p>
   * Setter for the field <code>cpx</code>.
   * </p>
   *
   * @param cpx a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setCpx(NumericExpression cpx) {
    this.cpx = cpx;
  }

  /**
   * <p>
   * Setter for the field <code>cpy</code>.
   * </p>
   *
   * @param cpy a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setCpy(NumericExpression cpy) {
    this.cpy = cpy;
  }

  /**
   * <p>
   * Setter for the field <code>x</code>.
   * </p>
   *
   * @param x a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setX(NumericExpression x) {
    this.x = x;
  }

  /**
   * <p>
   * Setter for the field <code>y</code>.
   * </p>
   *
   * @param y a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setY(NumericExpression y) {
    this.y = y;
  }
}
