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
 * A Line-Width render instruction. Stroke around contents pixel width.
 * </p>
 *
 */
public class LineWidth extends RenderInstruction {
  /**
   * <p>
   * Main Version info of this instruction. Do not change!
   * </p>
   */
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  /**
   * Evaluated anew on every execution, so the width can depend on the current params.
   */
  private NumericExpression lineWidth;

  /**
   * <p>Constructor for LineWidth.</p>
   *
   * @param theme main theme context
   */
  public LineWidth(ThemeImpl theme) {
    super(theme);
  }

  /** {@inheritDoc} */
  @Override
  public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
    // lineWidth must be set; a missing expression fails here with a NullPointerException.
    double d = lineWidth.evaluateToDouble(params, element, chart, canvas);
    // Checked only with assertions enabled; otherwise zero or negative widths reach the canvas
    // unchanged.
    assert d > 0;
    canvas.setLineWidth(d);
    return true;
  }

  /**
   * <p>Getter for the field <code>lineWidth</code>.</p>
   *
   * @return a {@link com.calberia.themes.NumericExpression} object.
   */
  public NumericExpression getLineWidth() {
    return lineWidth;
  }

  /**
   * <p>Setter for the field <code>lineWidth</code>.</p>
   *
   * @param lineWidth a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setLineWidth(NumericExpression lineWidth) {
    this.lineWidth = lineWidth;
  }
}
