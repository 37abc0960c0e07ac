package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

/**
 * <p>
 * Stores a value for later use in the rendering process.
 * </p>
 *
 */
public class Set extends RenderInstruction {
  /**
   * <p>
   * Main Version info of this instruction. Do not change!
   * </p>
   */
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";
  private StringExpression name;
  private StringExpression value;
  private StringExpression sinVal;
  private StringExpression cosVal;

  /**
   * <p>Constructor for Set.</p>
   *
   * @param theme main theme context
   */
  public Set(ThemeImpl theme) {
    super(theme);
  }

  /** {@inheritDoc} */
  @Override
  public boolean executeOn(Map<String, String> params, ElementImpl element, AbstractChart chart, Canvas canvas) {
    // name and value must both be set. value is evaluated even when sinVal or cosVal overrides it.
    String mName = name.evaluateToString(params, element, chart, canvas, false);
    String mValue = value.evaluateToString(params, element, chart, canvas, true);
    String mSin = null;
    if (sinVal != null) {
      mSin = sinVal.evaluateToString(params, element, chart, canvas, true);
    }
    String mCos = null;
    if (cosVal != null) {
      mCos = cosVal.evaluateToString(params, element, chart, canvas, true);
    }
    // sinVal wins over cosVal, and either wins over value. The argument must parse as a double, or
    // a NumberFormatException is thrown, and Math.sin/Math.cos take it in radians. Example: cosVal
    // "0" stores "1.0".
    if (mSin != null) {
      mValue = "" + Math.sin(Double.parseDouble(mSin));
    } else if (mCos != null) {
      mValue = "" + Math.cos(Double.parseDouble(mCos));
    } else if (mValue == null) {
      mValue = "";
    }
    // This overwrites any existing entry with the same name, so later instructions sharing this
    // params map see the new value.
    params.put(mName, mValue);
    return true;
  }

  /**
   * <p>
   * Returns the name.
   * </p>
   *
   * @return a {@link com.calberia.themes.StringExpression} object.
   */
  public StringExpression getName() {
    return name;
  }

  /**
   * <p>
   * Sets the name.
   * </p>
   *
   * @param name a {@link com.calberia.themes.StringExpression} object.
   */
  public void setName(StringExpression name) {
    this.name = name;
  }

  /**
   * <p>
   * Returns the value.
   * </p>
   *
   * @return a {@link com.calberia.themes.StringExpression} object.
   */
  public StringExpression getValue() {
    return value;
  }

  /**
   * <p>
   * Sets the value.
   * </p>
   *
   * @param value a {@link com.calberia.themes.StringExpression} object.
   */
  public void setValue(StringExpression value) {
    this.value = value;
  }

  /**
   * <p>
   * Returns the sinVal.
   * </p>
   *
   * @return a {@link com.calberia.themes.StringExpression} object.
   */
  public StringExpression getSinVal() {
    return sinVal;
  }

  /**
   * <p>
   * Sets the sinVal.
   * </p>
   *
   * @param sinVal a {@link com.calberia.themes.StringExpression} object.
   */
  public void setSinVal(StringExpression sinVal) {
    this.sinVal = sinVal;
  }

  /**
   * <p>
   * Returns the cosVal.
   * </p>
   *
   * @return a {@link com.calberia.themes.StringExpression} object.
   */
  public StringExpression getCosVal() {
    return cosVal;
  }

  /**
   * <p>
   * Sets the cosVal.
   * </p>
   *
   * @param cosVal a {@link com.calberia.themes.StringExpression} object.
   */
  public void setCosVal(StringExpression cosVal) {
    this.cosVal = cosVal;
  }
}
