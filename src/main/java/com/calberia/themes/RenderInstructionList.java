/*
 * Holds the instructions that draw one element on its layer, with a z value kept both as a number
 * and as a NumericExpression. executeOn selects the layer and saves the canvas state. It then
 * applies the element's rotation, evaluates z into a shared variable map and runs the instructions
 * in insertion order before restoring the state.
 */
package com.calberia.themes;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenderInstructionList {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    private double z;
    private NumericExpression zExpression;

    private Layer layer;

    private List<RenderInstruction> renderInstructions = new ArrayList<RenderInstruction>();

    /**
     * Needs zExpression set first, through setZ or a non-null setZExpression, or this call throws
     * a NullPointerException.
     */
    public void initializeFor(final AbstractChart chart, final ElementImpl element) {
        this.z = zExpression.evaluateToDouble(Collections.EMPTY_MAP, element, chart, chart.getCanvas());
    }

    public double getZ() {
        return z;
    }

    public void setZ(final double z) {
        this.z = z;
        // Keeps the expression in step with the number: for example, 2.5 becomes the expression
        // "2.5".
        this.zExpression = NumericExpression.create(z + "");
    }

    public NumericExpression getZExpression() {
        return zExpression;
    }

    public void setZExpression(final NumericExpression zExpression) {
        if (zExpression != null) {
            this.zExpression = zExpression;
        }
    }

    public void addRenderInstruction(final RenderInstruction renderInstruction) {
        renderInstructions.add(renderInstruction);
    }

    public void executeOn(final ElementImpl element, final AbstractChart chart, final Canvas context) {

        context.setRenderTarget(layer);
        context.save();

        // Position and rotation centre are fractions of the canvas size, so they are scaled to
        // pixels. The canvas is moved to the centre, rotated, then moved back, so the element
        // turns about that point.
        if (element.isRotated()) {
            double width = chart.getCanvas().getWidth();
            double height = chart.getCanvas().getHeight();
            double x = (element.getAbsoluteX() + element.getRotationCenterX()) * width;
            double y = (element.getAbsoluteY() + element.getRotationCenterY()) * height;
            context.translate(x, y);
            context.rotate(element.getRotationAngleRadians());
            context.translate(-element.getRotationCenterX() * width, -element.getRotationCenterY() * height);

        }
        Map<String, String> variableValues = new HashMap<String, String>();

        // z is evaluated again on each call and handed to every instruction as text under the key
        // "z".
        variableValues.put("z", "" + zExpression.evaluateToDouble(variableValues, element, chart, context));
        for (RenderInstruction renderInstruction : renderInstructions) {
            renderInstruction.executeOn(variableValues, element, chart, context);
        }

        context.restore();
    }

    /**
     * @return the layer
     */
    public Layer getLayer() {
        return layer;
    }

    /**
     * @param layer the layer to set
     */
    public void setLayer(Layer layer) {
        this.layer = layer;
    }

}
