/*
 * Builds an element from an optional image child and a RichTextElement child, laid out inside its
 * own box in fractions of the chart size. setImage converts the image's size to chart fractions,
 * adds an ImageElement and moves startX right by its width plus padding; setText(String) then
 * places the text child from startX to the right edge. The chart (set by the constructor) and the
 * size from setWH are needed before setImage, and setImage must come before setText for the text
 * offset to apply. Alignment changes reach existing text children at once; style, color and
 * rotation are applied only when setText runs.
 */
package com.calberia.context;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.HorizontalAlignment;
import com.calberia.charts.Image;
import com.calberia.charts.VerticalAlignment;
import com.calberia.layout.LayoutHelper;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

public class CompositeElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private Logger logger = AbstractLoggerFactory.get().create(CompositeElement.class);
    private AbstractChart chart;
    /**
     * Grows with every setImage call, so two images shift the text by both widths.
     */
    private double startX = 0; // X-Position, ab der der Text angezeigt wird
    private Image image = null;
    /**
     * Offset of the image inside this element; setImage reads imageX and imageY, so set them
     * before calling it.
     */
    private double imageX = 0;
    private double imageY = 0;

    private String text = null;
    private String style;
    private String color;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;
    private VerticalAlignment verticalAlignment = VerticalAlignment.TOP;

    public CompositeElement setXY(double X, double Y) {
        super.setX(X);
        super.setY(Y);
        return this;
    }

    public CompositeElement setWH(double Width, double Height) {
        super.setWidth(Width);
        super.setHeight(Height);
        return this;
    }

    public CompositeElement setChart(AbstractChart chart) {
        this.chart = chart;
        return this;
    }

    public AbstractChart getChart() {
        return chart;
    }

    public CompositeElement setImage(Image image) {
        // Left and top of this padding offset the image; its right side separates the image from
        // the text.
        Spacer padding = LayoutHelper.createSpacer(chart, "TITLE_IMAGE_PADDING", 0);
        this.image = image;
        // A null image is stored, but image children already added and startX stay as they were.
        if (image == null) {
            return this;
        }

        // Image size divided by chart size gives fractions, e.g. an image width of 40 on a chart
        // width of 400 gives 0.1.
        double imageWidth = (double) image.getWidth() / chart.getWidth();
        double imageHeight = (double) image.getHeight() / chart.getHeight();

        // An oversized image is only logged and is still added at full size.
        if (imageWidth > getWidth() || imageHeight > getHeight()) {
            logger.warn("Title image is bigger than TitleElement!");
        }

        ImageElement imageElement = new ImageElement(image);
        imageElement.setWidth(imageWidth);
        imageElement.setHeight(imageHeight);
        imageElement.setX(imageX + padding.left);
        imageElement.setY(imageY + padding.top);

        addChild(imageElement);
        // E.g. image width 0.1 plus right padding 0.02 moves startX to 0.12 for text placed later.
        startX += imageWidth + padding.right;

        return this;
    }

    public Image getImage() {
        return image;
    }

    public void setImageX(double imageX) {
        this.imageX = imageX;
    }

    public double getImageX() {
        return imageX;
    }

    public void setImageY(double imageY) {
        this.imageY = imageY;
    }

    public double getImageY() {
        return imageY;
    }

    public CompositeElement setImageCentered() {
        ImageElement imageElement = null;
        // Only the first ImageElement child is moved.
        for (Element child : this.getChildren()) {
            if (child instanceof ImageElement) {
                imageElement = (ImageElement) child;
                break;
            }
        }
        if (imageElement == null) {
            logger.info("Could not center image for CompositeElement, you need to use setImage() first!");
            return this;
        }

        // Centers within a square of the smaller side, so on a wide element the image stays near
        // the left: width 1, height 0.4 and a 0.2 by 0.2 image give x = y = 0.1; negative results
        // clamp to 0, and padding is ignored.
        double max = Math.min(getWidth(), getHeight());

        double imageWidth = (double) image.getWidth() / chart.getWidth();
        double imageHeight = (double) image.getHeight() / chart.getHeight();
        imageElement.setX(Math.max(0, 0.5 * (max - imageWidth)));
        imageElement.setY(Math.max(0, 0.5 * (max - imageHeight)));

        return this;
    }

    public CompositeElement setStyle(String style) {
        this.style = style;
        return this;
    }

    public String getStyle() {
        return style;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public CompositeElement setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;

        // Only RichTextElement children already present are updated; setText(String) applies the
        // alignment to text children it creates later.
        if (getChildren().size() > 0) {
            for (Element child : getChildren()) {
                if (child instanceof RichTextElement) {
                    ((RichTextElement) child).setHorizontalAlignment(getHorizontalAlignment());
                }
            }
        }
        return this;
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public CompositeElement setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;

        if (getChildren().size() > 0) {
            for (Element child : getChildren()) {
                if (child instanceof RichTextElement) {
                    ((RichTextElement) child).setVerticalAlignment(getVerticalAlignment());
                }
            }
        }
        return this;
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Null or empty text stores the value and returns. Any existing text child keeps its old
     * content. Reuses the first RichTextElement child, otherwise appends a new one.
     */
    public CompositeElement setText(String text) {
        this.text = text;

        if (this.text == null || this.text.length() <= 0) {
            return this;
        }

        RichTextElement rte = null;
        for (Element child : getChildren()) {
            if (child instanceof RichTextElement) {
                rte = (RichTextElement) child;
                break;
            }
        }
        if (rte == null) {
            rte = new RichTextElement(chart);
            addChild(rte);
        }

        if (this.style != null) {
            rte.setStyle(this.style);
        }
        // The text box starts after any image: width 0.8 and startX 0.12 give x 0.12 and width
        // 0.68.
        rte.setXYWH(startX, 0, getWidth() - startX, getHeight());
        rte.setHorizontalAlignment(getHorizontalAlignment());
        rte.setVerticalAlignment(getVerticalAlignment());
        rte.setRotationAngle(getRotationAngle());
        rte.setRotationCenter(getRotationCenterX(), getRotationCenterY());
        if (this.color != null) {
            rte.setColor(this.color);
        }
        rte.setText(this.text);
        return this;
    }

    /**
     * Neither the text field nor the position is set here: the element keeps its own bounds,
     * getText still returns the earlier string, and it is appended even when another text child
     * exists, so a later setText(String) reuses the first text child instead.
     */
    public CompositeElement setText(RichTextElement ret) {
        if (this.style != null) {
            ret.setStyle(this.style);
        }
        ret.setHorizontalAlignment(getHorizontalAlignment());
        ret.setVerticalAlignment(getVerticalAlignment());
        ret.setText(ret.getText());
        addChild(ret);
        return this;
    }

    public String getText() {
        return text;
    }

    /**
     * The chart is stored first because setImage and the text child created in setText(String)
     * both use it.
     */
    public CompositeElement(AbstractChart chartArg) {
        setChart(chartArg);
    }

    /**
     * Falls back to the style only for the exact, case-sensitive key "style", and only when the
     * superclass returns null.
     */
    @Override
    public String getProperty(String key) {
        String value = super.getProperty(key);
        if (null == value) {
            if ("style".equals(key)) {
                value = getStyle();
            }
        }
        return value;
    }
}
