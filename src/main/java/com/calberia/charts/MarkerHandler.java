/*
 * Shows a data marker on a line chart while the mouse moves over the plot element. Each move finds
 * the point of the chart's first value set nearest the mouse along the description axis. It then
 * draws a vertical line through that point and fills two marker elements with formatted labels:
 * one below the plot for the description value and one beside the point for its y value. The three
 * marker elements are supplied by the caller and reused on every move, and only the MARKER layer
 * is re-rendered. Leaving the element hides all three.
 */
package com.calberia.charts;

import com.calberia.axis.AxisOrientation;
import com.calberia.charts.linechart.LineChart2DImpl;
import com.calberia.context.Element;
import com.calberia.context.MarkerElement;
import com.calberia.context.MarkerLineElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.Spacer;
import com.calberia.context.linechart.ValuePointElement;
import com.calberia.event.MouseLeaveEvent;
import com.calberia.event.MouseMoveEvent;
import com.calberia.event.handler.MouseLeaveHandler;
import com.calberia.event.handler.MouseMoveHandler;
import com.calberia.model.axis.Axis;
import com.calberia.model.values.Value;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeColor;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Util;

import java.util.HashMap;

/**
 * This is the default handler for data markers in line charts.
 */
public class MarkerHandler implements MouseMoveHandler, MouseLeaveHandler {
  
  public static final String Version = "1.0.5-null";

  public static final String BuildDate = "28.02.2013"; 

  private LineChart2DImpl chart;

  /**
   * Reused containers for the description label and the value label; each move replaces their
   * single child.
   */
  private MarkerElement markerAxisElement, markerValuePointElement;

  private MarkerLineElement markerLineElement;

  public MarkerHandler(LineChart2DImpl chart, MarkerElement markerAxisElement,
      MarkerElement markerValuePointElement, MarkerLineElement markerLineElement) {
    this.chart = chart;
    this.markerAxisElement = markerAxisElement;
    this.markerValuePointElement = markerValuePointElement;
    this.markerLineElement = markerLineElement;
  }

  @Override
  public void onMouseMove(MouseMoveEvent event) {
    Element divElement = event.getSource();

    // The description axis is the primary axis whose attribute is DESCRIPTION_AXIS_ATTRIBUTE,
    // checking the horizontal axis first; the value axis is chosen by testing the vertical axis,
    // so it is the other one.
    Axis horizontalAxis = chart.getPrimaryAxis(AxisOrientation.HORIZONTAL),
        verticalAxis = chart.getPrimaryAxis(AxisOrientation.VERTICAL),
        descriptionAxis = horizontalAxis.getAttribute() == Chart2D.DESCRIPTION_AXIS_ATTRIBUTE ? horizontalAxis : verticalAxis,
            valueAxis = verticalAxis.getAttribute() == Chart2D.DESCRIPTION_AXIS_ATTRIBUTE ? horizontalAxis : verticalAxis;

    // Only the first value set is searched, and its values are cast to Value2D below, so they must
    // be 2D values.
    ValueSet valueSet = chart.getValueSet(0);

    HashMap<Object, ValuePointElement> elements = new HashMap<Object,ValuePointElement>();

    for (Element e : divElement.getChildren()) {
      if (!(e instanceof ValuePointElement)) {
        continue;
      }
      ValuePointElement element = (ValuePointElement) e;
      elements.put(element.getProperty("valueX"), element);
    }

    // The start and end spacing, counted in tick distances, widens the tick span. With ticks from
    // 0 to 4, a distance of 1 and spacings of 0.5 each: mappedTickGap is 1, gap is 5, gapRel is
    // 0.2, and a div 0.8 wide gives spacedWidth 0.8 - 1 * 0.16 = 0.64.
    double mappedTickGap = (descriptionAxis.getSpacingStart() + descriptionAxis.getSpacingEnd()) *
        descriptionAxis.getAxisConfiguration().getTickDistance();

    double gap = descriptionAxis.getAxisConfiguration().getTickEnd()
        - descriptionAxis.getAxisConfiguration().getTickStart() + mappedTickGap;

    double gapRel = descriptionAxis.getAxisConfiguration().getTickDistance() / gap;

    double spacedWidth = divElement.getWidth() - (descriptionAxis.getSpacingStart()
        + descriptionAxis.getSpacingEnd()) * (divElement.getWidth() * gapRel);

    // The mouse x relative to the div, as a fraction of the spaced width: with absoluteX 0.1 and a
    // mouse x of 0.42, this gives 0.32 / 0.64 = 0.5.
    double actualMarkerXPercent = (event.getX() - divElement.getAbsoluteX()) / spacedWidth;

    // find the value closest to the mouse position on the description axis

    Value2D value = null;
    double closestElementMiddleX = 0.0, closestElementMiddleY = 0.0, smallestDistance = Double.MAX_VALUE;

    int index = -1;

    for (int i = 0; i < valueSet.size(); ++i) {
      Value v = valueSet.get(i);

      double elementXRel =
          descriptionAxis.mapValueOnAxis(i, v) / descriptionAxis.getRange();

      double score = Math.abs(actualMarkerXPercent - elementXRel);

      // Strict less-than keeps the earliest value when two are equally close.
      if (score < smallestDistance) {
        smallestDistance = score;

        closestElementMiddleX = elementXRel * spacedWidth;

        value = (Value2D) v;

        index = i;

        // The internal maximum maps to the top of the div: a y equal to that maximum gives 0, and
        // a y half the range below it gives half the div height.
        closestElementMiddleY = (valueAxis.getInternalMaximum().getValue()
            - value.getY().getValue()) / valueAxis.getRange() * divElement.getHeight();
      }
    }

    // Reached only when the value set is empty; the markers keep their previous state and nothing
    // is rendered.
    if (value == null) {
      AbstractLoggerFactory.get().create(
          getClass()).debug("Value mapped to " + value);
      return;
    }

    // x line

    markerLineElement.setXYWH(closestElementMiddleX, 0.0, 1.0, divElement.getHeight());
    markerLineElement.setVisible(true);

    String labelTextColor = null;

    // When the theme has no marker color, labelTextColor stays null and the description label
    // keeps the color of its style.
    ThemeColor markerC = ColorExpression.create("$MARKER_COLOR").evaluateToColor(chart.getTheme());

    // derive the label text color from the marker color
    if (markerC != null) {
      labelTextColor = Util.determineTextColor(markerC);
    }

    // used for description axis

    RichTextElement textElement = new RichTextElement(this.chart, "MarkerLabelElement");

    textElement.setStyle(RichTextElement.Style.MARKER_X);

    // A provisional size, so the text can be set and measured before the final size below.
    textElement.setXYWH(0.0, 0.0, 0.75, 0.5);
    textElement.setMargin(new Spacer(0.01));
    textElement.setVerticalAlignment(VerticalAlignment.MIDDLE);
    textElement.setHorizontalAlignment(HorizontalAlignment.CENTER);

    String text = descriptionAxis.getFormattedMarkerValue(index, value);

    if (labelTextColor != null) {
      textElement.setColor(labelTextColor);
    }

    textElement.setText(text);

    // The final size is the measured text plus its margins, enlarged by 1 percent.
    textElement.setXYWH(0.0, 0.0,
        textElement.getDisplayWidth() + textElement.getMargin().getHorizontalSpacing() * 1.01,
        textElement.getDisplayHeight() + textElement.getMargin().getVerticalSpacing() * 1.01);

    // keep the label inside the chart horizontally

    double actualXInDivElementStartX = closestElementMiddleX - (textElement.getWidth()) / 2.0;
    double actualXAbsoluteDivElementStartX = actualXInDivElementStartX + divElement.getAbsoluteX();
    // The label is centred on the point, then moved right if its absolute start falls below 0.01.
    // For example, with absoluteX 0, a point at 0.05 and a width of 0.2, the start -0.05 is raised
    // to 0.01.
    if (actualXAbsoluteDivElementStartX  < 0.01) {
      actualXInDivElementStartX += 0.01 - actualXAbsoluteDivElementStartX;
    }

    double actualXAbsoluteDivElementEndX = actualXInDivElementStartX + divElement.getAbsoluteX() + textElement.getWidth();
    // This check runs after the left one, so a label wider than 0.98 ends up aligned to the right
    // bound.
    if (actualXAbsoluteDivElementEndX > 0.99) {
      actualXInDivElementStartX -= actualXAbsoluteDivElementEndX - 0.99;
    }

    // A y equal to the div height places the description label directly below the plot element.
    markerAxisElement.setXYWH(actualXInDivElementStartX,
        divElement.getHeight(), textElement.getWidth(), textElement.getHeight());
    // Clearing the children first keeps exactly one label in the marker across repeated moves.
    markerAxisElement.removeAllChildren();
    markerAxisElement.setVisible(true);
    markerAxisElement.addChild(textElement);

    // used for value axis

    RichTextElement valueTextElement = new RichTextElement(chart, "MarkerLabelElement");

    valueTextElement.setStyle(RichTextElement.Style.MARKER_Y);

    valueTextElement.setXYWH(0.0, 0.0, 0.75, 0.5);
    valueTextElement.setMargin(new Spacer(0.01));
    valueTextElement.setVerticalAlignment(VerticalAlignment.MIDDLE);
    valueTextElement.setHorizontalAlignment(HorizontalAlignment.CENTER);

    String text2 = valueAxis.getFormattedMarkerValue(index, value);

    valueTextElement.setColor(labelTextColor);

    valueTextElement.setText(text2);

    valueTextElement
        .setXYWH(
            0.0,
            0.0,
            valueTextElement.getDisplayWidth() + valueTextElement.getMargin().getHorizontalSpacing() * 1.01,
            valueTextElement.getDisplayHeight() + valueTextElement.getMargin().getVerticalSpacing() * 1.01);

    // place the label left of the value point if it would exceed the right border

    double actualYInDivElementStartX = closestElementMiddleX;

    double actualXAbsoluteDivElementEndX2 = closestElementMiddleX + divElement.getAbsoluteX() + valueTextElement.getWidth();
    // The value label starts at the point, but it is moved to the left of the point when its
    // absolute right edge would reach 1.
    if (actualXAbsoluteDivElementEndX2 >= 1) {
      actualYInDivElementStartX -= valueTextElement.getWidth();
    }

    // The value label is vertically centred on the point's y position.
    double actualYInDivElementStartY = closestElementMiddleY - (valueTextElement.getHeight() / 2.0);

    markerValuePointElement.setXYWH(actualYInDivElementStartX, actualYInDivElementStartY, valueTextElement.getWidth(), valueTextElement.getHeight());
    markerValuePointElement.removeAllChildren();
    markerValuePointElement.setVisible(true);
    markerValuePointElement.addChild(valueTextElement);

    // Only the marker layer is redrawn, so the rest of the chart is not rendered again on each
    // move.
    chart.render(Layer.setOf(Layer.MARKER));
  }

  @Override
  public void onMouseLeave(MouseLeaveEvent event) {
    // Hiding the three elements and re-rendering the marker layer removes the marker without
    // touching the other layers.
    markerAxisElement.setVisible(false);
    markerValuePointElement.setVisible(false);
    markerLineElement.setVisible(false);
    chart.render(Layer.setOf(Layer.MARKER));
  }
}
