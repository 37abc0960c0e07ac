/*
 * Draws a line chart onto a GWT canvas. sortElements walks the chart's element tree and returns
 * the sprites in paint order, and render is then called for each sprite to draw it according to
 * its element name. All drawing goes through the one shared canvas field, so fill, stroke and line
 * width carry over between sprites, and each branch sets what it needs before drawing. Sprite
 * geometry is held as fractions of the canvas size and turned into pixels at the top of render.
 * Colors for each value set are string theme properties registered in the constructor and looked
 * up by adding the value-set index to a key prefix.
 */
package com.calberia.themes;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.ImageImpl;
import com.calberia.charts.ThemingImpl;
import com.calberia.context.Context;
import com.calberia.context.Element;
import com.calberia.context.ElementImpl;
import com.calberia.context.ElementNames;
import com.calberia.context.ImageElement;
import com.calberia.context.LabelElement;
import com.calberia.context.Point2D;
import com.calberia.context.RootElement;
import com.calberia.context.linechart.AxisElement;
import com.calberia.context.linechart.AxisTickElement;
import com.calberia.context.linechart.ChartAreaElement;
import com.calberia.context.linechart.HorizontalGridLineElement;
import com.calberia.context.linechart.LineElement;
import com.calberia.context.linechart.PlotAreaElement;
import com.calberia.context.linechart.ValuePointElement;
import com.calberia.context.linechart.VerticalGridLineElement;
import com.calberia.themes.properties.StringThemeProperty;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import gwt.canvas.client.Canvas;
import gwt.canvas.client.Gradient;
import gwt.canvas.client.Image;
import gwt.canvas.client.ImageListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Theme with fixed colors for value sets 0 and 1, a rounded and shadowed background frame, beveled
 * axis corners, and gradient-lit chart-area edges.
 */
@Deprecated
public class TestThemeImpl extends ThemeImpl {

    /**
     * Public identifying strings; no code in this class reads them.
     */
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Single drawing target for every sprite; render changes its fill, stroke and line width
     * without restoring them, except in the label branch.
     */
    private Canvas canvas;
    /**
     * Image scaled into the background sprite; it comes from the chart's theming when that has
     * one, otherwise it is loaded from the host page.
     */
    private Image backgroundImage;
    /**
     * Panel stacked under the canvas; sortElements removes its Label children before each paint.
     */
    private AbsolutePanel absolutePanel;

    /**
     * Stores the panel and canvas, stacks them, resolves the background image and registers the
     * default colors; the imageListener is used only when the fallback image is created.
     */
    public TestThemeImpl(AbstractChart chart, AbsolutePanel absolutePanel, Canvas canvas, ImageListener imageListener) {
        super(chart);

        this.absolutePanel = absolutePanel;

        this.canvas = canvas;
        // z-index 1 on the canvas over 0 on the panel puts canvas drawing above the panel's
        // widgets.
        DOM.setStyleAttribute(this.canvas.getElement(), "zIndex", "1");
        DOM.setStyleAttribute(absolutePanel.getElement(), "zIndex", "0");

        // The cast requires the chart's theming to be a ThemingImpl; any other implementation
        // throws ClassCastException here.
        ThemingImpl theming = (ThemingImpl)chart.getTheming();
        if (theming.getBackgroundImage() != null) {
            backgroundImage = ((ImageImpl)theming.getBackgroundImage()).getImage();
        }
        else {
            // Fallback image: chart-background.png resolved against the host page base URL, with
            // the listener passed to the canvas library's Image constructor.
            backgroundImage = new Image(GWT.getHostPageBaseURL() + "chart-background.png", imageListener);
        }

        // Colors for value set 0; render builds these keys from a prefix plus the index, so
        // renaming a key here means changing the matching prefix in render. The area gradient
        // fades from alpha 1.0 at the start to 0.3 at the end.
        addProperty(new StringThemeProperty("POINT_FILL_COLOR_0", "rgba( 255, 255, 255, 255 )"));
        addProperty(new StringThemeProperty("POINT_OUTLINE_COLOR_0", "rgba( 3, 41, 90, 255 )"));
        addProperty(new StringThemeProperty("AREA_FILL_GRADIENT_START_0", "rgba(78,104,139,1.0)"));
        addProperty(new StringThemeProperty("AREA_FILL_GRADIENT_END_0", "rgba(78,104,139,0.3)"));
        addProperty(new StringThemeProperty("LINE_BACKGROUND_COLOR_0", "rgba( 1, 38, 90, 255 )"));
        addProperty(new StringThemeProperty("LINE_FOREGROUND_COLOR_0", "rgba( 79, 105, 140, 255 )"));

        // The same six keys for value set 1; another value set needs its own six keys with the
        // next index.
        addProperty(new StringThemeProperty("POINT_FILL_COLOR_1", "rgba( 231, 134, 134, 255 )"));
        addProperty(new StringThemeProperty("POINT_OUTLINE_COLOR_1", "rgba( 204, 0, 0, 255 )"));
        addProperty(new StringThemeProperty("AREA_FILL_GRADIENT_START_1", "rgba( 199, 41, 43, 1.0 )"));
        addProperty(new StringThemeProperty("AREA_FILL_GRADIENT_END_1", "rgba( 199, 41, 43, 0.3 )"));
        addProperty(new StringThemeProperty("LINE_BACKGROUND_COLOR_1", "rgba( 204, 0, 0, 255 )"));
        addProperty(new StringThemeProperty("LINE_FOREGROUND_COLOR_1", "rgba( 222, 91, 91, 255 )"));

    }

    /**
     * Builds a closed rounded-rectangle path on the canvas without drawing it; the caller then
     * fills or strokes it. Each corner is a quadratic curve from one edge end to the next, with
     * its control point at the corner pulled inward by mirw and mirh. When alt is false both are
     * 0, so the control point is the exact corner and the result is a plain round corner; every
     * call in this file passes false.
     */
    public void applyForm(double x,
                          double y,
                          double width,
                          double height,
                          double borderRadius,
                          boolean alt,
                          double borderThickness) {

        // Styled rendering of the rounded background shape
        double mirh = 0D; // Mirrored Radius Height
        double mirw = 0D; // Mirrored Radius Width
        // With alt set, the inset is round(radius * 0.25 * thickness). For example, radius 10 and
        // thickness 2 give round(5.0) = 5, which moves each control point 5 px toward the inside
        // of the shape.
        if (alt) {
            mirh = Math.round((borderRadius * 0.25) * borderThickness);
            mirw = Math.round((borderRadius * 0.25) * borderThickness);
        }
        // beginPath discards any earlier path, so only this outline is filled or stroked next.
        canvas.beginPath();
        // The outline starts on the left edge just below the top-left corner and runs down, along
        // the bottom, up the right side and back along the top.
        canvas.moveTo(x, y + borderRadius);
        canvas.lineTo(x, y + height - borderRadius);
        canvas.quadraticCurveTo(x + mirw, y + height - mirh, x + borderRadius, y + height);
        canvas.lineTo(x + width - borderRadius, y + height);
        canvas.quadraticCurveTo(x + width - mirw, y + height - mirh, x + width, y + height - borderRadius);
        canvas.lineTo(x + width, y + borderRadius);
        canvas.quadraticCurveTo(x + width - mirw, y + mirh, x + width - borderRadius, y);
        canvas.lineTo(x + borderRadius, y);
        canvas.quadraticCurveTo(x + mirw, y + mirh, x, y + borderRadius);
        canvas.closePath();

    }

    /**
     * Builds one path from the rounded rectangle (x2, y2, width2, height2) followed by the plain
     * outer rectangle (x1, y1, width1, height1); filling it paints the frame between them. The
     * inner outline turns counter-clockwise on screen and the outer one clockwise. Under canvas's
     * default nonzero fill rule their windings cancel, so the inner shape stays unpainted.
     */
    public void stampForm(double x1,
                          double y1,
                          double width1,
                          double height1,
                          double x2,
                          double y2,
                          double width2,
                          double height2,
                          double borderRadius,
                          boolean alt,
                          double borderThickness) {

        // Outer rectangle with a rounded shape cut out of it
        double mirh = 0D; // Mirrored Radius Height
        double mirw = 0D; // Mirrored Radius Width
        if (alt) {
            mirh = Math.round((borderRadius * 0.25) * borderThickness);
            mirw = Math.round((borderRadius * 0.25) * borderThickness);
        }
        canvas.beginPath();
        // Inner rounded outline, traced in the same order as applyForm.
        canvas.moveTo(x2, y2 + borderRadius);
        canvas.lineTo(x2, y2 + height2 - borderRadius);
        canvas.quadraticCurveTo(x2 + mirw, y2 + height2 - mirh, x2 + borderRadius, y2 + height2);
        canvas.lineTo(x2 + width2 - borderRadius, y2 + height2);
        canvas.quadraticCurveTo(x2 + width2 - mirw, y2 + height2 - mirh, x2 + width2, y2 + height2 - borderRadius);
        canvas.lineTo(x2 + width2, y2 + borderRadius);
        canvas.quadraticCurveTo(x2 + width2 - mirw, y2 + mirh, x2 + width2 - borderRadius, y2);
        canvas.lineTo(x2 + borderRadius, y2);
        canvas.quadraticCurveTo(x2 + mirw, y2 + mirh, x2, y2 + borderRadius);

        // Joins the end of the inner outline to the outer rectangle's left edge, so both outlines
        // form one subpath.
        canvas.lineTo(x1, y2 + height2 - borderRadius);

        // Outer rectangle, walked top-left, top-right, bottom-right, bottom-left, which turns
        // opposite to the inner outline.
        canvas.lineTo(x1, y1);
        canvas.lineTo(x1 + width1, y1);
        canvas.lineTo(x1 + width1, y1 + height1);
        canvas.lineTo(x1, y1 + height1);
        canvas.lineTo(x1, y2 + borderRadius);

        canvas.closePath();

    }

    /**
     * Paints a 1-px-tall strip from x to x + w, filled with a left-to-right gradient whose stop
     * offsets are fractions 0 to 1 of w. The gradient stays set as the canvas fill style
     * afterwards.
     */
    public void drawHorizontalGradientLine(double x, double y, double w, ColorStop... stops) {
        Gradient gradient = canvas.createLinearGradient(x, y, x + w, y);
        for (ColorStop colorStop: stops) {
            gradient.addColorStop(colorStop.offset, colorStop.color);
        }
        canvas.setFillStyle(gradient);
        canvas.fillRect(x, y, w, 1);
    }

    /**
     * Vertical counterpart: a 1-px-wide strip from y to y + h, with the gradient running downward.
     */
    public void drawVerticalGradientLine(double x, double y, double h, ColorStop... stops) {
        Gradient gradient = canvas.createLinearGradient(x, y, x, y + h);
        for (ColorStop colorStop: stops) {
            gradient.addColorStop(colorStop.offset, colorStop.color);
        }
        canvas.setFillStyle(gradient);
        canvas.fillRect(x, y, 1, h);
    }

    /**
     * One gradient stop: an offset between 0 and 1 along the gradient, and a CSS color string.
     */
    private class ColorStop {
        public double offset;
        public String color;

        public ColorStop(double offset, String color) {
            this.offset = offset;
            this.color = color;
        }
    }

    /**
     * Returns the sprites in paint order, so earlier entries are drawn first and later ones cover
     * them. The order is background, plot area, grid and zero lines, chart area, axes, the four
     * corners, ticks, tick labels, and finally lines and points for each value set.
     */
    @Override
    public List<Element> sortElements(AbstractChart chart, Context context, EnumSet<Layer> layers) {
        // Remove all label widgets from the panel
        int widgetCount = absolutePanel.getWidgetCount();
        // Labels are collected first and removed afterwards, because removing them inside the
        // index loop would shift later widgets down and skip the widget after each removed label.
        List<Label> labels = new ArrayList<Label>();
        for (int i = 0; i < widgetCount; i++) {
            Widget widget = absolutePanel.getWidget(i);
            if (widget instanceof Label) {
                labels.add((Label) widget);
            }
        }
        for (Label label: labels) {
            label.removeFromParent();
        }

        List<Element> spriteList = new ArrayList<Element>();

        RootElement root = (RootElement)context.getRoot();
        ChartAreaElement chartArea = (ChartAreaElement)root.getFirstChildWithName(ChartAreaElement.class.getName());
        // The background goes first so the image and its frame lie under all chart content.
        spriteList.add(root.spawn("Background"));

        PlotAreaElement plotArea = (PlotAreaElement) chartArea.getFirstChildWithName(PlotAreaElement.class.getName());
        spriteList.add(plotArea);

        List<Element> children;
        // Grid and zero lines come before the chart area, so the chart-area border and edge
        // gradients are painted over their ends.
        children = plotArea.getChildrenWithName(VerticalGridLineElement.class.getName());
        spriteList.addAll(children);
        children = plotArea.getChildrenWithName(HorizontalGridLineElement.class.getName());
        spriteList.addAll(children);
        children = plotArea.getChildrenWithName(ElementNames.makeName("VerticalZeroLine"));
        spriteList.addAll(children);
        children = plotArea.getChildrenWithName(ElementNames.makeName("HorizontalZeroLine"));
        spriteList.addAll(children);

        spriteList.add(chartArea);

        // children now holds the axes; the tick and label loops below iterate over this list.
        children = root.getChildrenWithName(AxisElement.class.getName());
        spriteList.addAll(children);

        // Corners follow the axes so their beveled fills cover the places where axis frames meet.
        spriteList.add(root.getFirstChildWithName(ElementNames.makeName("TopLeftCorner")));
        spriteList.add(root.getFirstChildWithName(ElementNames.makeName("BottomLeftCorner")));
        spriteList.add(root.getFirstChildWithName(ElementNames.makeName("TopRightCorner")));
        spriteList.add(root.getFirstChildWithName(ElementNames.makeName("BottomRightCorner")));

        // Add ticks and labels so they are drawn on top of the corners

        // Add the ticks
        for (Element axisElement:children) {
            // Every axis's ticks are added before any label, so no tick covers a label.
            spriteList.addAll(axisElement.getChildrenWithName(AxisTickElement.class.getName()));
        }
        // Add the labels
        for (Element axisElement:children) {
            // Reassigning children here does not affect the outer loop, which keeps the iterator
            // it took from the axis list.
            children = axisElement.getChildrenWithName(AxisTickElement.class.getName());
            for (Element axisTickElement : children) {
                // One label per tick, taken as the tick's first LabelElement child.
                spriteList.add(axisTickElement.getFirstChildWithName(LabelElement.class.getName()));
            }
        }

        // Sort line elements
        List<Element> lineElements = plotArea.getChildrenWithName(LineElement.class.getName());
        List<Element> pointElements = plotArea.getChildrenWithName(ValuePointElement.class.getName());

        // Value sets in reverse order
        for (int valueSetIndex = chart.getValueSets().size() - 1; valueSetIndex >= 0; --valueSetIndex) {

            // first lines
            for (Element element: lineElements) {
                // The cast requires every child listed under the LineElement name to be a
                // LineElement.
                LineElement lineElement = (LineElement) element;
                if (lineElement.getValueSetIndex() == valueSetIndex) {
                    spriteList.add(lineElement);
                }
            }

            // then points on top of lines
            for (Element element: pointElements) {
                ValuePointElement pointElement = (ValuePointElement) element;
                if (pointElement.getValueSetIndex() == valueSetIndex) {
                    spriteList.add(pointElement);
                }
            }
        }

        // Remove all nulls
        while (spriteList.remove(null)) {}

        return spriteList;
    }



    /**
     * Converts the sprite's fractional position and size to pixels, then dispatches on its name;
     * the first match wins, and a sprite with no matching branch draws nothing. Many strokes are
     * offset by 0.5 px so that 1-px lines sit on pixel centers and fill one pixel row or column
     * instead of blurring across two.
     */
    @Override
    public void render(AbstractChart chart, ElementImpl sprite, EnumSet<Layer> layers) {

        double canvasWidth = canvas.getWidth();
        double canvasHeight = canvas.getHeight();

        // The casts truncate. For example, absolute x 0.25 on an 800-px canvas gives 200, and
        // width 0.1 on 805 px gives 80.5, which becomes 80.
        int x = (int)(sprite.getAbsoluteX() * canvasWidth);
        int y = (int)(sprite.getAbsoluteY() * canvasHeight);
        int spriteWidth = (int)(sprite.getWidth() * canvasWidth);
        int spriteHeight = (int)(sprite.getHeight() * canvasHeight);

        // Bottom-left corner: a notched fill in the axis color, a dark outline along the left and
        // bottom, and a light line one pixel inside it.
        if (sprite.getName().equals(ElementNames.makeName("BottomLeftCorner"))) {

            // The fill polygon reaches 2 px above the sprite and 2 px past its right edge, with a
            // notch cut at the top right, so it overlaps beyond the sprite's own box.
            canvas.beginPath();
            canvas.setFillStyle("rgba( 71, 92, 109, 255 )");
            canvas.setLineWidth(1.);
            canvas.moveTo(x + 2, y - 2);
            canvas.lineTo(x + spriteWidth - 1, y - 2);
            canvas.lineTo(x + spriteWidth - 1, y);
            canvas.lineTo(x + spriteWidth + 2, y);
            canvas.lineTo(x + spriteWidth + 2, y + spriteHeight - 1);
            canvas.lineTo(x + 2, y + spriteHeight - 1);
            canvas.lineTo(x + 2, y - 2);
            canvas.fill();

            // Border lines
            canvas.beginPath();
            canvas.setLineWidth(1.);
            canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
            canvas.moveTo(x + 0.5, y + 0.5 - 1.0d);
            canvas.lineTo(x + 0.5, y + 0.5 + spriteHeight);
            canvas.lineTo(x + 0.5 + spriteWidth, y + 0.5 + spriteHeight);
            canvas.stroke();
            // second half
            canvas.beginPath();
            // A 1-px dark stub at the top right closes the outline where the notch meets the
            // sprite's top edge.
            canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
            canvas.moveTo(x + 0.5 + spriteWidth, y + 0.5);
            canvas.lineTo(x + 0.5 + spriteWidth + 1.0d, y + 0.5);
            canvas.stroke();

            // Light inner lines run one pixel inside the dark outline, giving a bevel.
            canvas.beginPath();
            canvas.setStrokeStyle("rgba( 102, 120, 134, 255 )");
            canvas.moveTo(x + 0.5 + 1.0d, y + 0.5 - 2.0d);
            canvas.lineTo(x + 0.5 + 1.0d, y + 0.5 + spriteHeight - 1.0d);
            canvas.lineTo(x + 0.5 + spriteWidth + 1.0d, y + 0.5 + spriteHeight - 1.0d);
            canvas.stroke();
            canvas.beginPath();
            canvas.moveTo(x + 0.5 + spriteWidth - 1.0d, y + 0.5 - 2.0d);
            canvas.lineTo(x + 0.5 + spriteWidth - 1.0d, y + 0.5 + 1.0d);
            canvas.lineTo(x + 0.5 + spriteWidth + 2.0d, y + 0.5 + 1.0d);
            canvas.stroke();

        }

        else
        if (sprite.getName().equals(ElementNames.makeName("TopLeftCorner"))) {

            // Fill
            canvas.beginPath();
            canvas.setFillStyle("rgba( 71, 92, 109, 255 )");
            canvas.setLineWidth(1.);
            canvas.moveTo(x + 2, y + 2);
            canvas.lineTo(x + spriteWidth + 2, y + 2);
            canvas.lineTo(x + spriteWidth + 2, y + spriteHeight - 1);
            canvas.lineTo(x + spriteWidth - 1, y + spriteHeight - 1);
            canvas.lineTo(x + spriteWidth - 1, y + spriteHeight + 2);
            canvas.lineTo(x + 2, y + spriteHeight + 2);
            canvas.fill();

            // Border lines
            canvas.beginPath();
            canvas.setLineWidth(1.);
            canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
            canvas.moveTo(x + 0.5, y + 0.5 + spriteHeight + 1.0d);
            canvas.lineTo(x + 0.5, y + 0.5);
            canvas.lineTo(x + 0.5 + spriteWidth + 1.0d, y + 0.5);
            canvas.stroke();
            // second part
            canvas.beginPath();
            canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
            canvas.moveTo(x + 0.5 + spriteWidth, y + 0.5 + spriteHeight);
            canvas.lineTo(x + 0.5 + spriteWidth + 1.0d, y + 0.5 + spriteHeight);
            canvas.stroke();

            canvas.beginPath();
            canvas.setStrokeStyle("rgba( 102, 120, 134, 255 )");
            canvas.moveTo(x + 0.5 + 1.0d, y + 0.5 + spriteHeight + 1);
            canvas.lineTo(x + 0.5 + 1.0d, y + 0.5 + 1.0d);
            canvas.lineTo(x + 0.5 + spriteWidth + 1.0d, y + 0.5 + 1.0d);
            canvas.stroke();
            canvas.beginPath();
            canvas.moveTo(x + 0.5 + spriteWidth - 1.0d, y + 0.5 + spriteHeight + 1);
            canvas.lineTo(x + 0.5 + spriteWidth - 1.0d, y + 0.5 + spriteHeight - 1.0d);
            canvas.lineTo(x + 0.5 + spriteWidth + 2.0d, y + 0.5 + spriteHeight - 1.0d);
            canvas.stroke();

        }

        else
            if (sprite.getName().equals(ElementNames.makeName("TopRightCorner"))) {

            // Fill
            canvas.beginPath();
            canvas.setFillStyle("rgba( 71, 92, 109, 255 )");
            canvas.setLineWidth(1.);
            canvas.moveTo(x - 1, y + 2);
            canvas.lineTo(x + spriteWidth - 1, y + 2);
            canvas.lineTo(x + spriteWidth - 1, y + spriteHeight + 2);
            canvas.lineTo(x + 2, y + spriteHeight + 2);
            canvas.lineTo(x + 2, y + spriteHeight - 1);
            canvas.lineTo(x - 1, y + spriteHeight - 1);
            canvas.fill();

            // Border lines
            canvas.beginPath();
            canvas.setLineWidth(1.);
            canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
            canvas.moveTo(x + 0.5, y + 0.5);
            canvas.lineTo(x + 0.5 + spriteWidth, y + 0.5);
            canvas.lineTo(x + 0.5 + spriteWidth, y + 0.5 + spriteHeight);
            canvas.stroke();
            // second part
            canvas.beginPath();
            canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
            canvas.moveTo(x + 0.5, y + 0.5 + spriteHeight);
            canvas.lineTo(x + 0.5 + 1.0d, y + 0.5 + spriteHeight);
            canvas.stroke();

            canvas.beginPath();
            canvas.setStrokeStyle("rgba( 102, 120, 134, 255 )");
            canvas.moveTo(x + 0.5 - 1.0d, y + 0.5 + 1.0d);
            canvas.lineTo(x + 0.5 + spriteWidth - 1.0d, y + 0.5 + 1.0d);
            canvas.lineTo(x + 0.5 + spriteWidth - 1.0d, y + 0.5 + spriteHeight + 1.0d);
            canvas.stroke();
            canvas.beginPath();
            canvas.moveTo(x + 0.5 - 1.0d, y + 0.5 + spriteHeight - 1.0d);
            canvas.lineTo(x + 0.5 + 1.0d, y + 0.5 + spriteHeight - 1.0d);
            canvas.lineTo(x + 0.5 + 1.0d, y + 0.5 + spriteHeight + 1.0d);
            canvas.stroke();

        }

            else
            if (sprite.getName().equals(ElementNames.makeName("BottomRightCorner"))) {

            // Fill
            canvas.beginPath();
            canvas.setFillStyle("rgba( 71, 92, 109, 255 )");
            canvas.setLineWidth(1.);
            canvas.moveTo(x + 2, y - 2);
            canvas.lineTo(x + spriteWidth - 1, y - 2);
            canvas.lineTo(x + spriteWidth - 1, y + spriteHeight - 1);
            canvas.lineTo(x - 1, y + spriteHeight - 1);
            canvas.lineTo(x - 1, y + 1);
            canvas.lineTo(x + 2, y + 1);
            canvas.fill();

            // Border lines
            canvas.beginPath();
            canvas.setLineWidth(1.);
            canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
            canvas.moveTo(x + 0.5 + spriteWidth, y + 0.5 - 1.0d);
            canvas.lineTo(x + 0.5 + spriteWidth, y + 0.5 + spriteHeight);
            canvas.lineTo(x + 0.5, y + 0.5 + spriteHeight);
            canvas.stroke();
            // second part
            canvas.beginPath();
            canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
            canvas.moveTo(x + 0.5 - 1.0d, y + 0.5);
            canvas.lineTo(x + 0.5, y + 0.5);
            canvas.stroke();

            canvas.beginPath();
            canvas.setStrokeStyle("rgba( 102, 120, 134, 255 )");
            canvas.moveTo(x + 0.5 + spriteWidth - 1.0d, y + 0.5 - 2.0d);
            canvas.lineTo(x + 0.5 + spriteWidth - 1.0d, y + 0.5 + spriteHeight - 1.0d);
            canvas.lineTo(x + 0.5 - 1.0d, y + 0.5 + spriteHeight - 1.0d);
            canvas.stroke();
            canvas.beginPath();
            canvas.moveTo(x + 0.5 - 2.0d, y + 0.5 + 1.0d);
            canvas.lineTo(x + 0.5 + 1.0d, y + 0.5 + 1.0d);
            canvas.lineTo(x + 0.5 + 1.0d, y + 0.5 - 2.0d);
            canvas.stroke();

        }

            else if (sprite.getName().equals(AxisElement.class.getName())) {

            // Fills the axis box, draws a dark outline on its pixel edge, then a light outline 1
            // px inside and 2 px smaller so it fits within the first. Both orientations draw the
            // same frame; any other orientation value gets only the fill.
            AxisElement axisSprite = (AxisElement)sprite;

            canvas.setFillStyle("rgba( 71, 92, 109, 255 )");
            canvas.fillRect(x, y, spriteWidth, spriteHeight);

            // Border
            if (axisSprite.getOrientation() == AxisOrientation.HORIZONTAL) {
                canvas.setLineWidth(1.0);
                canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
                canvas.strokeRect(0.5 + x, 0.5 + y, spriteWidth, spriteHeight);
                canvas.setStrokeStyle("rgba( 102, 120, 134, 255 )");
                canvas.strokeRect(1.5 + x, 1.5 + y, spriteWidth - 2, spriteHeight - 2);

            } else if (axisSprite.getOrientation() == AxisOrientation.VERTICAL) {
                canvas.setLineWidth(1.0);
                canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
                canvas.strokeRect(0.5 + x, 0.5 + y, spriteWidth, spriteHeight);
                canvas.setStrokeStyle("rgba( 102, 120, 134, 255 )");
                canvas.strokeRect(1.5 + x, 1.5 + y, spriteWidth - 2, spriteHeight - 2);
            }

        } else if (sprite.getName().equals(ValuePointElement.class.getName())) {

            ValuePointElement pointElement = (ValuePointElement)sprite;

            // Per-set color lookup: the key prefix plus the value-set index, with the index-0 key
            // read instead when the property's value is null. For example, a point of set 1 reads
            // POINT_FILL_COLOR_1.
            ThemeProperty themePropertyImpl = getProperty("POINT_FILL_COLOR_" + pointElement.getValueSetIndex());
            String pointFill = (String)themePropertyImpl.getValue();
            if (pointFill == null) {
                themePropertyImpl = getProperty("POINT_FILL_COLOR_0");
            }
            pointFill = (String)themePropertyImpl.getValue();

            // Fill
            canvas.beginPath();
            canvas.setFillStyle(pointFill);
            // The sprite's pixel width is used as the circle radius and (x, y) as its center, so
            // the sprite's position marks the point itself rather than a box corner.
            canvas.arc(x, y, spriteWidth, 0, Math.PI * 2, false);
            canvas.fill();

            themePropertyImpl = getProperty("POINT_OUTLINE_COLOR_" + pointElement.getValueSetIndex());
            String pointOutline = (String)themePropertyImpl.getValue();
            if (pointOutline == null) {
                themePropertyImpl = getProperty("POINT_OUTLINE_COLOR_0");
            }
            pointOutline = (String)themePropertyImpl.getValue();

            // Border lines
            canvas.beginPath();
            // The outline width is stored as a fraction of the canvas width; for example, 0.005 on
            // an 800-px canvas gives a 4-px outline.
            canvas.setLineWidth(pointElement.getLineWidth() * canvas.getWidth());
            canvas.setStrokeStyle(pointOutline);
            canvas.arc(x, y, spriteWidth, 0, Math.PI * 2, false);
            canvas.stroke();

        } else if (sprite.getName().equals(LineElement.class.getName())) {

            LineElement lineElement = (LineElement)sprite;
            List<Point2D> points = lineElement.getPoints();

            // The area fill under the line is drawn before the strokes, so the line lies over it.
            if (lineElement.isFillArea()) {

                ThemeProperty themePropertyImpl = getProperty("AREA_FILL_GRADIENT_START_" + lineElement.getValueSetIndex());
                String areaFillGradientStart = (String)themePropertyImpl.getValue();
                if (areaFillGradientStart == null) {
                    themePropertyImpl = getProperty("AREA_FILL_GRADIENT_START_0");
                }
                areaFillGradientStart = (String)themePropertyImpl.getValue();
                themePropertyImpl = getProperty("AREA_FILL_GRADIENT_END_" + lineElement.getValueSetIndex());
                String areaFillGradientEnd = (String)themePropertyImpl.getValue();
                if (areaFillGradientEnd == null) {
                    themePropertyImpl = getProperty("AREA_FILL_GRADIENT_END_0");
                }
                areaFillGradientEnd = (String)themePropertyImpl.getValue();

                // The gradient runs from canvas y 0 to spriteHeight, with the start color at the
                // top and the end color at the bottom.
                Gradient gradient = canvas.createLinearGradient(0, 0, 0, spriteHeight);
                gradient.addColorStop(0.0D, areaFillGradientStart);
                gradient.addColorStop(1.0D, areaFillGradientEnd);

                canvas.beginPath();
                canvas.setFillStyle(gradient);

                // The polygon starts 1 px below the sprite's bottom-left, passes through every
                // data point and ends 1 px below the bottom-right; fill closes it. Point
                // coordinates are canvas fractions added to the sprite origin, for example x 50,
                // point.x 0.1 and canvas width 800 give px 130.
                canvas.moveTo(x, y + spriteHeight + 1);

                for (Point2D point: points) {

                    double px = x + point.x * canvasWidth;
                    double py = y + point.y * canvasHeight;
                    canvas.lineTo(px, py);

                }
                canvas.lineTo(x + spriteWidth, y + spriteHeight + 1);
                canvas.fill();

            }


            // Two passes give an outlined line: a 5-px stroke in the background color, then a
            // 2.5-px stroke in the foreground color on top of it.
            ThemeProperty themePropertyImpl = getProperty("LINE_BACKGROUND_COLOR_" + lineElement.getValueSetIndex());
            String lineBackgroundColor = (String)themePropertyImpl.getValue();
            if (lineBackgroundColor == null) {
                themePropertyImpl = getProperty("LINE_BACKGROUND_COLOR_0");
            }
            lineBackgroundColor = (String)themePropertyImpl.getValue();

            canvas.beginPath();
            canvas.setFillStyle("");
            // A miter join with limit 1 makes any corner whose miter would extend past the line
            // width fall back to a bevel.
            canvas.setLineJoin("miter");
            canvas.setMiterLimit(1);
            canvas.setStrokeStyle(lineBackgroundColor);
            canvas.setLineWidth(5.);
            // The first point starts the subpath and the rest extend it; an empty point list
            // builds no path, so the stroke draws nothing.
            int i = 0;
            for (Point2D point: points) {
                double px = x + point.x * canvasWidth;
                double py = y + point.y * canvasHeight;
                if (i == 0) {
                    canvas.moveTo(px, py);
                } else {
                    canvas.lineTo(px, py);
                }
                ++i;
            }
            canvas.stroke();



            themePropertyImpl = getProperty("LINE_FOREGROUND_COLOR_" + lineElement.getValueSetIndex());
            String lineForegroundColor = (String)themePropertyImpl.getValue();
            if (lineForegroundColor == null) {
                themePropertyImpl = getProperty("LINE_FOREGROUND_COLOR_0");
            }
            lineForegroundColor = (String)themePropertyImpl.getValue();

            canvas.beginPath();
            canvas.setStrokeStyle(lineForegroundColor);
            canvas.setLineWidth(2.5);
            i = 0;
            for (Point2D point: points) {
                double px = x + point.x * canvasWidth;
                // The foreground stroke is raised 1 px, so more of the wider background stroke
                // shows below the line than above it.
                double py = y + point.y * canvasHeight - 1;
                if (i == 0) {
                    canvas.moveTo(px, py);
                } else {
                    canvas.lineTo(px, py);
                }
                ++i;
            }
            canvas.stroke();

        }

        else if (sprite.getName().equals(AxisTickElement.class.getName())) {

            // The tick's parent must be an AxisElement. Its orientation and position choose the
            // edge the mark grows from, and the mark is always 15% of the sprite's height or
            // width; for example, a 20-px-tall tick gets a 3-px mark.
            AxisElement axisSprite = (AxisElement)sprite.getParent();
            if (axisSprite.getOrientation() == AxisOrientation.HORIZONTAL) {
                if (axisSprite.getPosition() == AxisPosition.TOP) {
                    canvas.beginPath();
                    canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
                    canvas.moveTo(x + 0.5, y + 0.5 + spriteHeight);
                    canvas.lineTo(x + 0.5, y + 0.5 + spriteHeight - spriteHeight * 0.15);
                    canvas.stroke();
                    canvas.beginPath();
                    canvas.setStrokeStyle("rgba( 102, 120, 134, 255 )");
                    canvas.moveTo(x + 0.5 + 1.0d, y + 0.5 + spriteHeight - 1.0d);
                    canvas.lineTo(x + 0.5 + 1.0d, y + 0.5 + spriteHeight - spriteHeight * 0.15);
                    canvas.stroke();

                } else
                {
                    canvas.beginPath();
                    canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
                    canvas.moveTo(x + 0.5, y + 0.5);
                    canvas.lineTo(x + 0.5, y + spriteHeight * 0.15);
                    canvas.stroke();
                    canvas.beginPath();
                    canvas.setStrokeStyle("rgba( 102, 120, 134, 255 )");
                    canvas.moveTo(x + 0.5 + 1.0d, y + 0.5 + 1.0d);
                    canvas.lineTo(x + 0.5 + 1.0d, y + spriteHeight * 0.15);
                    canvas.stroke();
                }

            } else {
                if (axisSprite.getPosition() == AxisPosition.LEFT) {

                    // Right hand highlight
                    canvas.beginPath();
                    canvas.setStrokeStyle("rgba( 102, 120, 134, 255 )");
                    canvas.moveTo(x + spriteWidth + 0.5 - spriteWidth * 0.15, y + spriteHeight + 0.5 + 1.0d);
                    canvas.lineTo(x + spriteWidth + 0.5 - 1.0d, y + spriteHeight + 0.5 + 1.0d);
                    canvas.stroke();

                    // Right hand shadow
                    canvas.beginPath();
                    canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
                    canvas.moveTo(x + spriteWidth + 0.5 - spriteWidth * 0.15, y + spriteHeight + 0.5);
                    canvas.lineTo(x + spriteWidth + 0.5, y + spriteHeight + 0.5);
                    canvas.stroke();

                } else {

                    // Bottom left highlight
                    canvas.beginPath();
                    canvas.setStrokeStyle("rgba( 102, 120, 134, 255 )");
                    canvas.moveTo(x + 0.5 + 1.0d, y + spriteHeight + 0.5 + 1.0d);
                    canvas.lineTo(x + 0.5 + spriteWidth * 0.15, y + spriteHeight + 0.5 + 1.0d);
                    canvas.stroke();

                    // Bottom left shadow
                    canvas.beginPath();
                    canvas.setStrokeStyle("rgba( 43, 64, 83, 255 )");
                    canvas.moveTo(x + 0.5 + 1.0d, y + spriteHeight + 0.5);
                    canvas.lineTo(x + 0.5 + spriteWidth * 0.15, y + spriteHeight + 0.5);
                    canvas.stroke();

                }
            }

        }

        else if (sprite.getName().equals(LabelElement.class.getName())) {

            // save and restore limit the green stroke and the half-pixel translate to this
            // outline, so later sprites do not inherit the shift. Only the label's bounds are
            // outlined here.
            canvas.save();

            canvas.setStrokeStyle("#0f0");
            canvas.translate(0.5, 0.5);
            canvas.strokeRect(x, y, spriteWidth, spriteHeight);

            canvas.restore();

        }

        else if (sprite.getName().equals(ImageElement.class.getName())) {

            // The image is scaled to fill the sprite's box.
            Image image = ((ImageImpl)((ImageElement)sprite).getImage()).getImage();
            canvas.drawImage(image, x, y, spriteWidth, spriteHeight);

        }

        else if (sprite.getName().equals(VerticalGridLineElement.class.getName())) {

            boolean zeroLine = ((VerticalGridLineElement)sprite).isZeroLine();

            canvas.beginPath();
            canvas.setLineWidth(1.0);

            canvas.setStrokeStyle(zeroLine? "rgba( 255, 0, 0, 255 )" : "rgba( 138, 178, 204, 255 )");
            canvas.moveTo(x + 0.5, y + 0.5);
            canvas.lineTo(x + 0.5, y + 0.5 + spriteHeight);
            canvas.stroke();
            canvas.beginPath();
            canvas.setStrokeStyle("rgba( 208, 226, 236, 255 )");
            canvas.moveTo(x + 0.5 + 1.0d, y + 0.5);
            canvas.lineTo(x + 0.5 + 1.0d, y + 0.5 + spriteHeight);
            canvas.stroke();

        }

        else if (sprite.getName().equals(HorizontalGridLineElement.class.getName())) {

            // The colored line sits 1 px above y and the pale line at y; both start 1 px to the
            // right of x.
            boolean zeroLine = ((HorizontalGridLineElement)sprite).isZeroLine();

            canvas.beginPath();
            canvas.setLineWidth(1.0);

            canvas.setStrokeStyle(zeroLine? "rgba( 255, 0, 0, 255 )" : "rgba( 138, 178, 204, 255 )");
            canvas.moveTo(x + 0.5 + 1.0d, y + 0.5 - 1.0d);
            canvas.lineTo(x + 0.5 + spriteWidth, y + 0.5 - 1.0d);
            canvas.stroke();
            canvas.beginPath();

            canvas.setStrokeStyle("rgba( 208, 226, 236, 255 )");
            canvas.moveTo(x + 0.5 + 1.0d, y + 0.5);
            canvas.lineTo(x + 0.5 + spriteWidth, y + 0.5);
            canvas.stroke();

        }

        else if (sprite.getName().equals(ElementNames.makeName("VerticalZeroLine"))) {

            // Separate zero-line elements are drawn as a single 1-px red line.
            canvas.beginPath();
            canvas.setLineWidth(1.0);

            canvas.setStrokeStyle("rgba( 255, 0, 0, 255 )");
            canvas.moveTo(x + 0.5, y + 0.5);
            canvas.lineTo(x + 0.5, y + 0.5 + spriteHeight);
            canvas.stroke();

        }

        else if (sprite.getName().equals(ElementNames.makeName("HorizontalZeroLine"))) {

            canvas.beginPath();
            canvas.setLineWidth(1.0);

            canvas.setStrokeStyle("rgba( 255, 0, 0, 255 )");
            canvas.moveTo(x + 0.5, y + 0.5);
            canvas.lineTo(x + 0.5 + spriteWidth, y + 0.5);
            canvas.stroke();

        }

        else if (sprite.getName().equals(ChartAreaElement.class.getName())) {

            // Render border
            canvas.setLineWidth(1.);
            // After the 1-px border, each corner gets two 1-px gradient strips, one horizontal and
            // one vertical, each 15% of that side's length. A dark shadow sits 1 px outside the
            // border and a white highlight 2 px outside, both solid at the corner and fading
            // toward the middle. For example, a 400×200 sprite gets strips 60 px and 30 px long.
            canvas.setStrokeStyle("rgba( 100, 141, 169, 255 )");
            canvas.strokeRect(x + 0.5, y + 0.5, spriteWidth, spriteHeight);

            double gradientWidth = 0.15 * spriteWidth;

            double gradientHeight = 0.15 * spriteHeight;

            // Left shadow
            // Top border
            String shadowOpaque = "rgba( 93, 100, 108, 1.0 )";
            String shadowTransparent = "rgba( 93, 100, 108, 0.0 )";
            // Stops 0, 0.6 and 1 keep a strip solid for 60% of its length before it fades. Strips
            // that end at a corner use the reversed stops 0, 0.4 and 1, so their solid part sits
            // at the corner end.
            drawHorizontalGradientLine(x - 1, y - 1, gradientWidth,
                                       new ColorStop(0.0, shadowOpaque),
                                       new ColorStop(0.6, shadowOpaque),
                                       new ColorStop(1.0, shadowTransparent)
                                       );
            drawVerticalGradientLine(x - 1, y - 1, gradientHeight,
                                       new ColorStop(0.0, shadowOpaque),
                                       new ColorStop(0.6, shadowOpaque),
                                       new ColorStop(1.0, shadowTransparent)
                                       );
            // Bottom border
            drawHorizontalGradientLine(x - 1, y + spriteHeight + 2, gradientWidth,
                                       new ColorStop(0.0, shadowOpaque),
                                       new ColorStop(0.6, shadowOpaque),
                                       new ColorStop(1.0, shadowTransparent)
                                       );
            // Bottom vertical strips start gradientHeight above the bottom edge, so they end at
            // the corner.
            drawVerticalGradientLine(x - 1, y + spriteHeight + 2 - gradientHeight, gradientHeight,
                                       new ColorStop(0.0, shadowTransparent),
                                       new ColorStop(0.4, shadowOpaque),
                                       new ColorStop(1.0, shadowOpaque)
                                       );

            // Right shadow
            // Top border
            drawHorizontalGradientLine(x + spriteWidth + 1 - gradientWidth, y - 1, gradientWidth,
                                       new ColorStop(0.0, shadowTransparent),
                                       new ColorStop(0.4, shadowOpaque),
                                       new ColorStop(1.0, shadowOpaque)
                                       );
            drawVerticalGradientLine(x + spriteWidth + 1, y - 1, gradientHeight,
                                       new ColorStop(0.0, shadowOpaque),
                                       new ColorStop(0.6, shadowOpaque),
                                       new ColorStop(1.0, shadowTransparent)
                                       );
            // Bottom border
            drawHorizontalGradientLine(x + spriteWidth + 1 - gradientWidth, y + spriteHeight + 2, gradientWidth,
                                       new ColorStop(0.0, shadowTransparent),
                                       new ColorStop(0.4, shadowOpaque),
                                       new ColorStop(1.0, shadowOpaque)
                                       );
            drawVerticalGradientLine(x + spriteWidth + 1, y + spriteHeight + 3 - gradientHeight, gradientHeight,
                                       new ColorStop(0.0, shadowTransparent),
                                       new ColorStop(0.4, shadowOpaque),
                                       new ColorStop(1.0, shadowOpaque)
                                       );

            String highlightOpaque = "rgba( 255, 255, 255, 1.0 )";
            String highlightTransparent = "rgba( 255, 255, 255, 0.0 )";

            // Highlight
            // Left top
            drawHorizontalGradientLine(x - 2, y - 2, gradientWidth,
                                       new ColorStop(0.0, highlightOpaque),
                                       new ColorStop(0.6, highlightOpaque),
                                       new ColorStop(1.0, highlightTransparent)
                                       );
            drawVerticalGradientLine(x - 2, y - 2, gradientHeight,
                                       new ColorStop(0.0, highlightOpaque),
                                       new ColorStop(0.6, highlightOpaque),
                                       new ColorStop(1.0, highlightTransparent)
                                       );
            // Left bottom
            drawHorizontalGradientLine(x - 2, y + spriteHeight + 3, gradientWidth,
                                       new ColorStop(0.0, highlightOpaque),
                                       new ColorStop(0.6, highlightOpaque),
                                       new ColorStop(1.0, highlightTransparent)
                                       );
            drawVerticalGradientLine(x - 2, y + spriteHeight + 3 - gradientHeight, gradientHeight,
                                       new ColorStop(0.0, highlightTransparent),
                                       new ColorStop(0.4, highlightOpaque),
                                       new ColorStop(1.0, highlightOpaque)
                                       );

            // Right top
            drawHorizontalGradientLine(x + spriteWidth + 2 - gradientWidth, y - 2, gradientWidth,
                                       new ColorStop(0.0, highlightTransparent),
                                       new ColorStop(0.4, highlightOpaque),
                                       new ColorStop(1.0, highlightOpaque)
                                       );
            drawVerticalGradientLine(x + spriteWidth + 2, y - 2, gradientHeight,
                                       new ColorStop(0.0, highlightOpaque),
                                       new ColorStop(0.6, highlightOpaque),
                                       new ColorStop(1.0, highlightTransparent)
                                       );
            // Right bottom
            drawHorizontalGradientLine(x + spriteWidth + 2 - gradientWidth, y + spriteHeight + 3, gradientWidth,
                                       new ColorStop(0.0, highlightTransparent),
                                       new ColorStop(0.4, highlightOpaque),
                                       new ColorStop(1.0, highlightOpaque)
                                       );
            drawVerticalGradientLine(x + spriteWidth + 2, y + spriteHeight + 4 - gradientHeight, gradientHeight,
                                       new ColorStop(0.0, highlightTransparent),
                                       new ColorStop(0.4, highlightOpaque),
                                       new ColorStop(1.0, highlightOpaque)
                                       );

            // Horisontal highlights
            drawHorizontalGradientLine(x + spriteWidth * 0.25, y - 1, spriteWidth * 0.5,
                                       new ColorStop(0.0, highlightTransparent),
                                       new ColorStop(0.25, highlightOpaque),
                                       new ColorStop(0.75, highlightOpaque),
                                       new ColorStop(1.0, highlightTransparent)
                                       );


        } else if (sprite.getName().equals(ElementNames.makeName("Background"))) {

            // The whole background image is scaled into the sprite inset by 5 px; the frame,
            // shadow rings, drop shadow and outlines are then painted over it in that order.
            canvas.drawImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), x + 5, y + 5, spriteWidth - 10, spriteHeight - 10);

            // White fill for stampForm: it covers the image outside a rounded window inset 5.5 px
            // with radius 10, so the image shows with rounded corners.
            canvas.setFillStyle("rgba( 255, 255, 255, 1.0 )");

            // Create top layer form shape
            stampForm(
                    x,
                    y,
                    spriteWidth,
                    spriteHeight,
                    5.5,
                    5.5,
                    spriteWidth - 11.,
                    spriteHeight - 11.,
                    10.,
                    false,
                    0.);
            canvas.fill();

            // Shadow rings of increasing opacity
            for (int i = 0; i < 5; ++i) {
                // Five nested outlines measured from the canvas origin, each 1 px further in, 2 px
                // smaller and with a radius 1 smaller. The alpha is 0.05 * i, so the outermost
                // ring (i = 0) is fully transparent, and i = 2 gives inset 2.5, radius 13 and
                // alpha 0.1.
                canvas.setStrokeStyle("rgba( 0, 0, 0, " + 0.05 * i + " )");
                applyForm(
                        0.5 + i,
                        0.5 + i,
                        spriteWidth - i - i,
                        spriteHeight  - i - i,
                        15 - i,
                        false,
                        0.
                );
                canvas.stroke();
            }

            // Render drop shadow
            Gradient gradient = canvas.createLinearGradient(0., 0., spriteWidth, 6.);
            gradient.addColorStop(0.0, "rgba( 0, 0, 0, 0 )");
            gradient.addColorStop(0.1, "rgba( 0, 0, 0, 0 )");
            gradient.addColorStop(0.2, "rgba( 0, 0, 0, 0.07 )");
            gradient.addColorStop(0.8, "rgba( 0, 0, 0, 0.07 )");
            gradient.addColorStop(0.9, "rgba( 0, 0, 0, 0 )");
            gradient.addColorStop(1.0, "rgba( 0, 0, 0, 0 )");
            canvas.setFillStyle(gradient);

            canvas.fillRect(10, 7, spriteWidth, 6.);

            // A gray outline around the image window, then a translucent white one 1 px inside it,
            // both with radius 10.
            canvas.setStrokeStyle("rgba( 140, 158, 170, 1.0 )");
            applyForm(
                    5.5,
                    5.5,
                    spriteWidth - 10.,
                    spriteHeight - 10.,
                    10.,
                    false,
                    0.5
            );
            canvas.stroke();
            canvas.setStrokeStyle("rgba( 255, 255, 255, 0.7 )");
            applyForm(
                    6.5,
                    6.5,
                    spriteWidth - 12.,
                    spriteHeight - 12.,
                    10.,
                    false,
                    0.5
            );
            canvas.stroke();

        }

    }

}
