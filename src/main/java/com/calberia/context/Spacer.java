package com.calberia.context;

/**
 * Represents a spacer of a chart.
 */
public class Spacer extends BoundingBox {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    // The default spacer is empty. That is why every border will be set to 0
    public Spacer() {
        this.left = 0.0;
        this.top = 0.0;
        this.right = 0.0;
        this.bottom = 0.0;
    }

    /**
     * Initializes a new instance of the {@link Spacer} class.
     *
     * @param left   The size of the left border of the spacer.
     * @param top    The size of the top border of the spacer.
     * @param right  The size of the right border of the spacer.
     * @param bottom The size of the bottom border of the spacer.
     */
    public Spacer(double left, double top, double right, double bottom) {
        super(left, top, right, bottom);
    }

    /**
     * Initializes a new instance of the {@link Spacer} class.
     *
     * @param spacing The spacing on each side of the spacer.
     */
    public Spacer(double spacing) {
        // Same fraction on all four sides; 0.05 leaves a horizontal remainder of 0.9.
        this.left = spacing;
        this.top = spacing;
        this.right = spacing;
        this.bottom = spacing;
    }

    @Override
    public Spacer clone() {
        // A new, separate Spacer with the same four borders.
        return new Spacer(this.left, this.top, this.right, this.bottom);
    }


    /**
     * @return The horizontal space available inside the spacer.
     * Returns 1 if all the space is remaining or 0 if there
     * is no room left.
     */
    public double getHorizontalRemainder() {
        // Borders are fractions of the total size: a left of 0.1 and a right of 0.2 leave 0.7.
        // Borders that sum past 1 give a negative result.
        return (1 - this.left - this.right);
    }


    /**
     * @return The vertical space available inside the spacer.
     * Returns 1 if all the space is remaining or 0 if there
     * is no room left.
     */
    public double getVerticalRemainder() {
        return (1 - this.top - this.bottom);
    }

    /**
     * Index order is left, top, right, bottom, matching the four-argument constructor; any other
     * index throws IllegalArgumentException.
     */
    public double get(int index) {
        switch (index) {
            case 0:
                return this.left;
            case 1:
                return this.top;
            case 2:
                return this.right;
            case 3:
                return this.bottom;
            default:
                throw new IllegalArgumentException("index must be within 0..3!");
        }
    }

    /**
     * Uses the same index order as get.
     */
    public void set(int index, double value) {
        switch (index) {
            case 0:
                this.left = value;
                break;
            case 1:
                this.top = value;
                break;
            case 2:
                this.right = value;
                break;
            case 3:
                this.bottom = value;
                break;
            default:
                throw new IllegalArgumentException("index must be within 0..3!");
        }
    }

    /**
     * Adds the properties of a specified spacer to the current spacer.
     *
     * @param spacer The spacer to add to the current spacer.
     * @return A reference to the current spacer.
     */
    public Spacer add(Spacer spacer) {
        // Changes this spacer in place and returns it for chaining; clone it first to keep the
        // original.
        this.top += spacer.top;
        this.right += spacer.right;
        this.bottom += spacer.bottom;
        this.left += spacer.left;

        return this;
    }

    /**
     * Returns a {@link String} that represents the current {@link Spacer}.
     *
     * @param xSize The width of the total area, in which the spacer will be inserted.
     * @param ySize The height of the total area, in which the spacer will be inserted.
     * @return A {@link String} that represents the current {@link Spacer}.
     */
    public String toString(int xSize, int ySize) {
        // Borders are scaled to pixels: a left of 0.1 with an xSize of 800 prints left=80.0.
        return "Spacer["
                + "left=" + this.left * xSize
                + ", top=" + this.top * ySize
                + ", right=" + this.right * xSize
                + ", bottom=" + this.bottom * ySize
                + "]";
    }
}
