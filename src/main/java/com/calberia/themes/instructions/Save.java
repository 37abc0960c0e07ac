package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * <p>
 * Save class.
 * </p>
 *
 * @see Restore
 */
public class Save extends RenderInstruction {
  /**
   * <p>
   * Main Version info of this instruction. Do not change!
   * </p>
   */
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  /**
   * <p>Constructor for Save.</p>
   *
   * @param theme main theme context
   */
  public Save(ThemeImpl theme) {
    super(theme);
  }

  /** {@inheritDoc} */
  @Override
  public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
    // Each execution should be balanced by one later Restore, so nested Save/Restore pairs unwind
    // in reverse order.
    canvas.save();
    return true;
  }
}
