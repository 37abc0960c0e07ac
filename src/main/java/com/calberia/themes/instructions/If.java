package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * If class.
 * </p>
 *
 */
public class If extends RenderInstruction {
  /**
   * <p>
   * Main Version info of this instruction. Do not change!
   * </p>
   */
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  private StringExpression test;
  private StringExpression result;

  /**
   * <p>Constructor for If.</p>
   *
   * @param theme main theme context
   */
  public If(ThemeImpl theme) {
    super(theme);
  }

  /** {@inheritDoc} */
  @Override
  public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
    // This assert only fires with assertions enabled; otherwise a missing test fails with a
    // NullPointerException on the next line.
    assert test != null;
    String strTest = test.evaluateToString(params, element, chart, canvas, true);
    // A null test value counts as empty.
    if (strTest == null) {
      strTest = "";
    }
    String strResult;
    // Without a result expression, the test must be null or empty to match.
    if (result == null) {
      strResult = "";
    } else {
      strResult = result.evaluateToString(params, element, chart, canvas, true);
    }
    // The comparison ignores case, so "True" matches "true". On a mismatch nothing is drawn and
    // false is returned.
    if (!strTest.equalsIgnoreCase(strResult)) {
      return false;
    }
    List<RenderInstruction> c = getChildren();
    if (c != null) {
      // Children run in list order, and their return values are ignored.
      for (RenderInstruction in : c) {
        in.executeOn(params, element, chart, canvas);
      }
    }
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isSupportingChildren() {
    return true;
  }

  /**
   * <p>Getter for the field <code>test</code>.</p>
   *
   * @return a {@link com.calberia.themes.StringExpression} object.
   */
  public StringExpression getTest() {
    return test;
  }

  /**
   * <p>Setter for the field <code>test</code>.</p>
   *
   * @param test a {@link com.calberia.themes.StringExpression} object.
   */
  public void setTest(StringExpression test) {
    this.test = test;
  }

  /**
   * <p>Getter for the field <code>result</code>.</p>
   *
   * @return a {@link com.calberia.themes.StringExpression} object.
   */
  public StringExpression getResult() {
    return result;
  }

  /**
   * <p>Setter for the field <code>result</code>.</p>
   *
   * @param result a {@link com.calberia.themes.StringExpression} object.
   */
  public void setResult(StringExpression result) {
    this.result = result;
  }
}
