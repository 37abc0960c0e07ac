package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * <p>
 * Restore class.
 * </p>
 *
 * @see com.calberia.themes.instructions.Save
 */
public class Restore extends RenderInstruction {
  /**
   * <p>
   * Main Version info of this instruction. Do not change!
   * </p>
   */
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  /**
   * <p>Constructor for Restore.</p>
   *
   * @param theme main theme context
   */
  public Restore(ThemeImpl theme) {
    super(theme);
  }

  /** {@inheritDoc} */
  @Override
  public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
    // Meant to pair with an earlier Save in the same instruction sequence. What an unmatched call
    // does is left to the canvas.
    canvas.restore();
    return true;
  }
}
