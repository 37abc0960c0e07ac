package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * LineStyle class.
 * </p>
 *
 */
public class LineStyle extends RenderInstruction {
  /**
   * <p>
   * Main Version info of this instruction. Do not change!
   * </p>
   */
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  /**
   * Names are compared after lowercasing. "round" is valid for both joins and caps.
   */
  private static final List<String> JOIN_STYLES = Arrays.asList("round", "bevel", "miter");
  private static final List<String> CAP_STYLES = Arrays.asList("butt", "round", "square");
  private StringExpression join;
  private NumericExpression miterLimit;
  private StringExpression cap;

  /**
   * <p>
   * Constructor for LineStyle.
   * </p>
   *
   * @param theme a {@link com.calberia.themes.ThemeImpl} object.
   */
  public LineStyle(ThemeImpl theme) {
    super(theme);
  }

  /** {@inheritDoc} */
  @Override
  public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
    if (join != null) {
      // The expression must yield a non-null string. Input is lowercased first, so "BEVEL" is
      // accepted and passed on as "bevel".
      String str = join.evaluateToString(params, element, chart, canvas, false).toLowerCase();
      if (JOIN_STYLES.contains(str)) {
        canvas.setLineJoin(str);
      } else {
        // An unknown name aborts the instruction, and the settings below it are not applied.
        throw new IllegalArgumentException("Unknown join-style '" + str + "'!");
      }
    }
    // Settings are applied in the order join, cap, miter limit, so a failure here leaves the join
    // already set on the canvas.
    if (cap != null) {
      String str = cap.evaluateToString(params, element, chart, canvas, false).toLowerCase();
      if (CAP_STYLES.contains(str)) {
        canvas.setLineCap(str);
      } else {
        throw new IllegalArgumentException("Unknown cap-style '" + str + "'!");
      }
    }
    if (miterLimit != null) {
      double d = miterLimit.evaluateToDouble(params, element, chart, canvas);
      // Zero and negative limits are rejected; 0.5 is accepted.
      if (d <= 0) {
        throw new IllegalArgumentException("Illegal miter limit " + d + " - value must be greater than zero!");
      }
      canvas.setMiterLimit(d);
    }
    // Unlike the other instructions here, this always returns false, even when no property is set.
    return false;
  }

  /**
   * <p>
   * Returns the join.
   * </p>
   *
   * @return a {@link com.calberia.themes.StringExpression} object.
   */
  public StringExpression getJoin() {
    return join;
  }

  /**
   * <p>
   * Sets the join.
   * </p>
   *
   * @param join a {@link com.calberia.themes.StringExpression} object.
   */
  public void setJoin(StringExpression join) {
    this.join = join;
  }

  /**
   * <p>
   * Returns the miterLimit.
   * </p>
   *
   * @return a {@link com.calberia.themes.NumericExpression} object.
   */
  public NumericExpression getMiterLimit() {
    return miterLimit;
  }

  /**
   * <p>
   * Sets the miterLimit.
   * </p>
   *
   * @param miterLimit a {@link com.calberia.themes.NumericExpression} object.
   */
  public void setMiterLimit(NumericExpression miterLimit) {
    this.miterLimit = miterLimit;
  }

  /**
   * <p>
   * Returns the cap.
   * </p>
   *
   * @return a {@link com.calberia.themes.StringExpression} object.
   */
  public StringExpression getCap() {
    return cap;
  }

  /**
   * <p>
   * Sets the cap.
   * </p>
   *
   * @param cap a {@link com.calberia.themes.StringExpression} object.
   */
  public void setCap(StringExpression cap) {
    this.cap = cap;
  }
}
