package com.calberia.charts;

import com.calberia.axis.AxisOrientation;
import com.calberia.context.Point2D;
import com.calberia.context.PopupElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.Spacer;
import com.calberia.context.linechart.LinePopupElement;
import com.calberia.context.linechart.ValuePointElement;
import com.calberia.event.MouseLeaveEvent;
import com.calberia.event.MouseMoveEvent;
import com.calberia.event.handler.MouseLeaveHandler;
import com.calberia.event.handler.MouseMoveHandler;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.Util;

import java.util.Collections;
import java.util.HashMap;

/**
 * Shows the popup for the line point nearest the mouse, updated on every move. Line elements are
 * too long for a single enter event to pick a point.
 */
public class PopupOnLineHandler implements MouseMoveHandler, MouseLeaveHandler {

  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  private static final Logger logger = AbstractLoggerFactory.get().create(PopupOnLineHandler.class);

  protected AbstractChart chart;
  protected PopupElement popupElement;

  public <C extends AbstractChart> PopupOnLineHandler(C chart, PopupElement popupElement) {
    this.chart = chart;
    this.popupElement = popupElement;
  }

  /**
   * Evaluates the popup text expression for the value set the popup belongs to
   * @param valueSetIndex Index of the value set
   * @return Popup text RichText markup
   */
  protected String getPopupText(int valueSetIndex) {
    String text = chart.getValueSet(valueSetIndex).getPopupText();
    if (text == null)
      text = ((ThemingImpl) chart.getTheming()).getDefaultPopupText();
    assert (text != null);
    return StringExpression.create(text).evaluateToString(
      Collections.<String, String> emptyMap(), popupElement, chart, chart.getCanvas(), false);
  }

  /**
   * Determine the position of the popup
   * @param px Absolute x position of the point the popup belongs to
   * @param py Absolute y position of the point the popup belongs to
   * @param popupLabel {@link RichTextElement} containing the popup text
   * @return Position as {@link Point2D}
   */
  protected Point2D determinePopupPosition(double px, double py, RichTextElement popupLabel) {
    double x = px - 0.5 * popupLabel.getWidth(); // 50% left of anchor
    double y = py - 1.5 * popupLabel.getHeight(); // 1.5 label heights above anchor
    return new Point2D(x, y);
  }

  /**
   * Determine the position of the popup anchor
   * @param element Line popup element of the chart
   * @return Position as {@link Point2D}
   */
  protected Point2D determineAnchorPosition(LinePopupElement element) {
    return new Point2D(element.getPopupAnchorX(), element.getPopupAnchorY());
  }

  /**
   * @see MouseMoveHandler#onMouseMove(MouseMoveEvent)
   */
  @Override
  public void onMouseMove(MouseMoveEvent event) {
    // Events from any other source are logged and ignored.
    if (!(event.getSource() instanceof LinePopupElement)) {
      logger.error(this.getClass().getName() + " can only process events from source "
        + LinePopupElement.class.getName());
      return;
    }
    LinePopupElement element = (LinePopupElement) event.getSource();
    boolean isX = true;
    // Matching runs along x, except when the horizontal primary axis of a LineChart2D is a value
    // axis; then it runs along y. Charts that are not LineChart2D always match on x.
    if (chart instanceof LineChart2D) {
      // determines orientation
      isX = !((LineChart2D) chart).getPrimaryAxis(AxisOrientation.HORIZONTAL).isValueAxisType();
    }
    Point2D bestPoint = null;
    int bestOne = 0;
    double match = (isX ? event.getX() : event.getY());
    double lastDiff = 0;
    // Finds the first pair of consecutive points where the mouse lies between them, where diff
    // changes sign or hits zero. For points at 0.1 and 0.3 with the mouse at 0.25, the diffs are
    // 0.15 and -0.05, so the pair at index 1 is chosen.
    for (int i = 0; i < element.getPoints().size(); i++) {
      double p = (isX ? element.getAbsoluteX() + element.getPoints().get(i).x
        : element.getAbsoluteY() + element.getPoints().get(i).y);
      double diff = match - p;
      if (i > 0) {
        if (diff <= 0 && lastDiff >= 0 || diff >= 0 && lastDiff <= 0) {
          // Prefers the closer point when it has a value point, then the previous point. Otherwise
          // it keeps i, which then finds no value point below and shows no popup.
          if (Math.abs(diff) <= Math.abs(lastDiff) && element.getReferencingValuePoints().containsKey(i)) {
            bestOne = i; // maybe we have a value point directly at this location
          } else if (element.getReferencingValuePoints().containsKey(i - 1))
            bestOne = i - 1; // we can only handle points with reference to a value point
          else
            bestOne = i;

          bestPoint = element.getPoints().get(bestOne);
          break;
        }
      }
      lastDiff = diff;
    }
    // With fewer than two points or the mouse outside all points, nothing is found. The popup is
    // then left unchanged rather than hidden.
    if (bestPoint == null)
      return;

    ValuePointElement referencePoint = element.getReferencingValuePoints().get(bestOne);
    if (referencePoint == null) // no popup possible for point
      return;

    // Set before getPopupText, because the text expression reads values through this reference.
    popupElement.setReference(referencePoint);
    String text = getPopupText(element.getValueSetIndex());
    if (text == null) // no popup for value set
      return;

    // The following section determines the fill color used for the popup based on the color theme.
    ThemeColor fillColor = ColorExpression.create("$POPUP_COLOR").evaluateToColor(chart.getTheme());
    // The fallback color is indexed by $valueSetIndex, evaluated against the line element.
    if (fillColor == null) {
      // no color expression found, use default color for value set
      NumericExpression vix = NumericExpression.create("$valueSetIndex");
      NumericExpression mvix = NumericExpression.create("$maxValueSetIndex");
      if (vix != null) {
        int index = (int) vix.evaluateToDouble(new HashMap<String, String>(), element, chart, chart.getCanvas());
        int maxIndex = -1;
        if (mvix != null)
          maxIndex = (int) mvix.evaluateToDouble(new HashMap<String, String>(), element, chart, chart.getCanvas());
        fillColor = chart.getTheme().getValueSetColor(index, maxIndex);
      }
    }

    String fontColorHexValue = null;
    if (fillColor != null)
      fontColorHexValue = Util.determineTextColor(fillColor);

    RichTextElement popupLabel = new RichTextElement(chart, "PopupLabelElement");
    popupLabel.setStyle(RichTextElement.Style.POPUP);
    popupLabel.setXYWH(0, 0, 0.75, 0.5); // width is important here for determination of automatic height
    popupLabel.setMargin(new Spacer(0.01));
    popupLabel.setVerticalAlignment(VerticalAlignment.MIDDLE);
    popupLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
    if (fontColorHexValue != null)
      popupLabel.setColor(fontColorHexValue);
    popupLabel.setText(text);
    // correct width/height: add margin on both sides
    popupLabel.setXYWH(0, 0,
      popupLabel.getDisplayWidth() + popupLabel.getMargin().getHorizontalSpacing() * 1.01,
      popupLabel.getDisplayHeight() + popupLabel.getMargin().getVerticalSpacing() * 1.01);

    // Points are relative to the line element, so its absolute position is added. The popup is
    // then placed half its width left of the point and 1.5 label heights above it.
    Point2D p = determinePopupPosition(element.getAbsoluteX() + bestPoint.x, element.getAbsoluteY() + bestPoint.y,
      popupLabel); // top left
    Point2D anchor = bestPoint;

    // guard: move back into chart if out of chart
    if (p.x < 0.01)
      p.x = 0.01;
    else if (p.x + popupLabel.getWidth() > 0.99)
      p.x = 0.99 - popupLabel.getWidth();
    // This keeps the popup inside 0.01..0.99. A label larger than 0.98 can still pass 0.01 through
    // the else-if branch.
    if (p.y < 0.01)
      p.y = 0.01;
    else if (p.y + popupLabel.getHeight() > 0.99)
      p.y = 0.99 - popupLabel.getHeight();

    popupElement.setXYWH(p.x, p.y, popupLabel.getWidth(), popupLabel.getHeight());
    popupElement.setVisible(true);
    // The anchor is made absolute in the same way as the position.
    popupElement.setAnchor(element.getAbsoluteX() + anchor.x, element.getAbsoluteY() + anchor.y);
    popupElement.removeAllChildren();
    popupElement.addChild(popupLabel);

    chart.render(Layer.setOf(Layer.POPUP));
  }

  @Override
  public void onMouseLeave(MouseLeaveEvent event) {
    popupElement.setVisible(false);
    popupElement.setReference(null);
    chart.render(Layer.setOf(Layer.POPUP));
  }

}
