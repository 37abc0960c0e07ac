package com.calberia.context;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.Chart;
import com.calberia.charts.Image;

/**
 * A label backed by a {@link CompositeElement}.
 */
public class LabelImpl implements Label {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * All label state lives in this CompositeElement; every method below forwards to it and keeps
     * nothing of its own.
     */
    private CompositeElement internalElement;

    /**
     * Initializes a new instance of the {@code Label} class with the specified {@code AbstractChart}.
     *
     * @param chart The chart to base the label on.
     */
    public LabelImpl(Chart chart){
        // The chart must be an AbstractChart; any other Chart implementation fails this cast with
        // a ClassCastException.
        this.internalElement = new CompositeElement((AbstractChart)chart);
    }

    /**
     * Adds an image to this text.
     * @param image Adds an image to this text.
     */
    @Override
    public void addImage(Image image) {
        // Forwards to setImage, so how an earlier image is treated depends entirely on
        // CompositeElement.setImage.
        this.internalElement.setImage(image);
    }

    /**
     * Sets the text of this element.
     * @param text The text for this element.
     */
    @Override
    public void setText(String text) {
        this.internalElement.setText(text);
    }

    /**
     * Sets the bounding box of the label, relative to the total size of the chart.
     * @param x The x-coordinate of the upper-left corner of the bounding box, relative to the total size of the chart
     * @param y The y-coordinate of the upper-left corner of the bounding box, relative to the total size of the chart
     * @param width The width of the bounding box, relative to the total size of the chart
     * @param height The height of the bounding box, relative to the total size of the chart
     */
    @Override
    public void setXYWH(double x, double y, double width, double height){
        // Values are fractions of the chart size, so a width of 0.5 means half the chart's width.
        this.internalElement.setXYWH(x, y, width, height);
    }

    /**
     * Sets the style class of this element.
     * @param style The style class.
     */
    @Override
    public void setStyle(String style) {
        this.internalElement.setStyle(style);
    }


    /**
     * Sets the rotation angle of the element around its center.
     * @param angle The rotation angle
     */
    @Override
    public void setRotationAngle(double angle) {
        this.internalElement.setRotationAngle(angle);
    }

    /**
     * Gets the entity this label represents.
     * @return The current label element.
     */
    @Override
    public Element getElement() {
        // Returns the wrapped element itself, not a copy, so changes made through it show in this
        // label.
        return internalElement;
    }

    /**
     * Sets the rotation center location relative to the upper-left corner
     * of the containing element of the element being rotated. In other words, a
     * rotation center of 0, 0 means that the element is rotated
     * around its upper-left corner.
     *
     * @param x The x-coordinate of the rotation center
     * @param y The y-coordinate of the rotation center
     */
    @Override
    public void setRotationCenter(double x, double y) {
        this.internalElement.setRotationCenter(x, y);
    }

}
