package com.calberia.charts;

import com.calberia.context.AbstractValueElement;
import com.calberia.context.Point2D;
import com.calberia.context.PopupElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.Spacer;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.context.piechart.ValueSliceElement;
import com.calberia.event.MouseEnterEvent;
import com.calberia.event.MouseLeaveEvent;
import com.calberia.event.handler.MouseEnterHandler;
import com.calberia.event.handler.MouseLeaveHandler;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.util.Util;

import java.util.Collections;
import java.util.HashMap;

/**
 * Class handling the popup of a chart element like ValueBars or ValueSlices<br>
 * Extend this class to adjust positioning of popup
 *
 * @param <C>  Chart class
 * @param <V>  Class of the chart element the popup belongs to like ValueBarElement or ValueSliceElement
 * @see PopupOnLineHandler
 */
public class PopupHandler<C extends AbstractChart, V extends AbstractValueElement>
  implements MouseEnterHandler, MouseLeaveHandler {

  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  protected C chart;
  protected PopupElement popupElement;

  public PopupHandler(C chart, PopupElement popupElement) {
    this.chart = chart;
    this.popupElement = popupElement;
  }

  /**
   * Evaluates the popup text expression for the chart element the popup belongs to
   * @param element Element of the chart like ValueBarElement or ValueSliceElement
   * @return Popup text RichText markup
   */
  protected String getPopupText(V element) {
    // Uses the value set's own popup text, or else the theming default. The cast means
    // getTheming() must return a ThemingImpl, or a ClassCastException is thrown here.
    String text = chart.getValueSet(element.getValueSetIndex()).getPopupText();
    if (text == null)
      text = ((ThemingImpl) chart.getTheming()).getDefaultPopupText();
    assert (text != null);
    return StringExpression.create(text).evaluateToString(
      Collections.<String, String> emptyMap(), popupElement, chart, chart.getCanvas(), false);
  }

  /**
   * Determine the position of the popup
   * @param element Element of the chart like ValueBarElement or ValueSliceElement
   * @param popupLabel {@link RichTextElement} containing the popup text
   * @return Position as {@link Point2D}
   */
  protected Point2D determinePopupPosition(V element, RichTextElement popupLabel) {
    // position is determined by getPopupAnchorX/Y
    double x = element.getPopupAnchorX() - 0.5 * popupLabel.getWidth(); // 50% left of anchor
    double y = element.getPopupAnchorY() - 1.5 * popupLabel.getHeight(); // 1.5 label heights above anchor
    return new Point2D(x, y);
  }

  /**
   * Determine the position of the popup anchor
   * @param element Element of the chart like ValueBarElement or ValueSliceElement
   * @return Position as {@link Point2D}
   */
  protected Point2D determineAnchorPosition(V element) {
    return new Point2D(element.getPopupAnchorX(), element.getPopupAnchorY());
  }

  /**
   * @see MouseEnterHandler#onMouseEnter(MouseEnterEvent)
   */
  @Override
  public void onMouseEnter(MouseEnterEvent event) {
    if (!(event.getSource() instanceof AbstractValueElement))
      assert (false);
    @SuppressWarnings("unchecked")
    V element = (V) event.getSource();

    // The reference must be set before getPopupText, because the text expression is evaluated
    // against popupElement and reads its values through this reference.
    popupElement.setReference(element);

    // The following section determines the fill color used for the popup based on the color theme.
    ThemeColor fillColor = ColorExpression.create("$POPUP_COLOR").evaluateToColor(chart.getTheme());
    // Without a theme-wide $POPUP_COLOR, the value set color is used. Bars are colored by
    // $colorIndex, slices by $valueIndex and $maxValueIndex, and anything else by $valueSetIndex.
    // A maxIndex of -1 means no maximum could be evaluated.
    if (fillColor == null) {
      // no color expression found, use default color for value set
      String valueSetIndex = "$valueSetIndex";
      String maxValueSetIndex = "$maxValueSetIndex";
      if (element instanceof ValueBarElement) {
        valueSetIndex = "$colorIndex";
      } else if (element instanceof ValueSliceElement) {
        valueSetIndex = "$valueIndex";
        maxValueSetIndex = "$maxValueIndex";
      }
      NumericExpression vix = NumericExpression.create(valueSetIndex);
      NumericExpression mvix = NumericExpression.create(maxValueSetIndex);
      if (vix != null) {
        int index = (int) vix.evaluateToDouble(new HashMap<String, String>(), element, chart, chart.getCanvas());
        int maxIndex = -1;
        if (mvix != null)
          maxIndex = (int) mvix.evaluateToDouble(new HashMap<String, String>(), element, chart, chart.getCanvas());
        fillColor = chart.getTheme().getValueSetColor(index, maxIndex);
      }
    }

    String text = getPopupText(element);
    String fontColorHexValue = null;
    // A contrasting text color is chosen only when the fill color is known. Otherwise the label
    // keeps the color of the POPUP style.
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
    // Text is set after the provisional 0.75 width, so the display size is measured with that
    // width. The next step shrinks the box to it: a display width of 0.2 and a horizontal spacing
    // of 0.02 give 0.2 + 0.0202 = 0.2202.
    popupLabel.setText(text);
    // correct width/height: add margin on both sides
    popupLabel.setXYWH(0, 0,
      popupLabel.getDisplayWidth() + popupLabel.getMargin().getHorizontalSpacing() * 1.01,
      popupLabel.getDisplayHeight() + popupLabel.getMargin().getVerticalSpacing() * 1.01);

    // For an anchor at (0.5, 0.5) and a label 0.2 wide and 0.1 high, the top left is (0.4, 0.35),
    // so the popup is centered above the anchor.
    Point2D p = determinePopupPosition(element, popupLabel); // top left
    Point2D anchor = determineAnchorPosition(element);
    // Subclass overrides may return null to suppress the popup.
    if (p == null || anchor == null)
      return;

    // guard: move back into chart if out of chart
    if (p.x < 0.01)
      p.x = 0.01;
    else if (p.x + popupLabel.getWidth() > 0.99)
      p.x = 0.99 - popupLabel.getWidth();
    // This keeps the popup inside 0.01..0.99 of the chart. Because of the else-if, a label wider
    // than 0.98 ends up with x below 0.01, and the same holds for height.
    if (p.y < 0.01)
      p.y = 0.01;
    else if (p.y + popupLabel.getHeight() > 0.99)
      p.y = 0.99 - popupLabel.getHeight();

    popupElement.setXYWH(p.x, p.y, popupLabel.getWidth(), popupLabel.getHeight());
    popupElement.setVisible(true);
    popupElement.setAnchor(anchor.x, anchor.y);
    // Children are replaced on every enter, so only the current label is shown.
    popupElement.removeAllChildren();
    popupElement.addChild(popupLabel);

    // Only the popup layer is redrawn.
    chart.render(Layer.setOf(Layer.POPUP));
  }

  /**
   * @see MouseLeaveHandler#onMouseLeave(MouseLeaveEvent)
   */
  @Override
  public void onMouseLeave(MouseLeaveEvent event) {
    // The reference is cleared so the popup no longer points at the element that was left.
    popupElement.setVisible(false);
    popupElement.setReference(null);
    chart.render(Layer.setOf(Layer.POPUP));
  }

}
