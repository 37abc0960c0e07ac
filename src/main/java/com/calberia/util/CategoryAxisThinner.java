package com.calberia.util;

import com.calberia.axis.AxisOrientation;
import com.calberia.charts.AbstractChart;
import com.calberia.context.Element;
import com.calberia.context.RichTextElement;
import com.calberia.context.linechart.AxisElement;
import com.calberia.context.linechart.AxisTickElement;
import com.calberia.layout.Dimension;
import com.calberia.layout.LayoutHelper;
import com.calberia.layout.linechart.DefaultLineChart2DLayouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Thins the tick labels of a category axis so that the labels left on it do not overlap. Ticks
 * whose labels are not placed lose all their child elements, but the tick elements themselves stay
 * in the list.
 */
public class CategoryAxisThinner {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private static final Logger logger = AbstractLoggerFactory.get().create(
            DefaultLineChart2DLayouter.class
    );

    private AbstractChart chart;
    private final AxisElement axis;
    private Boolean isAxisHorizontal;
    private List<AxisTickElement> ticks;
    private List<HandledTickElement> handledTickElements;
    private List<HandledTickElement> positionedTicks;
    private Boundary xBoundary;
    private Boundary yBoundary;

    /**
     * The caller's tick list is kept, not copied, and labels are removed from its elements in
     * place. The orientation is read once here, so later changes to the axis are not seen.
     */
    public CategoryAxisThinner(AbstractChart chart, AxisElement axis,
                               List<AxisTickElement> ticks) {


        this.chart = chart;
        this.axis = axis;
        this.isAxisHorizontal = AxisOrientation.HORIZONTAL.equals(
                axis.getOrientation()
        );

        this.ticks = ticks;
        this.handledTickElements = new ArrayList<HandledTickElement>();
        this.positionedTicks = new ArrayList<HandledTickElement>();
    }

    /**
     * Returns the texts of removed labels. The list is empty when there are no ticks, when the
     * first tick has no children, or when an IllegalArgumentException was caught. Order matters:
     * positionLast and positionInBetween read the first placed tick at index 0 of positionedTicks.
     */
    public ArrayList<String> thinOutLabelsDivideAndConquer() {
        ArrayList<String> removedLabels = new ArrayList<String>();

        try {
            if (calculateBoundary()) {
                positionFirst();
                positionLast();
                positionInBetween();

                removedLabels = removeTickLabelsThatDontFit();
            }
        } catch (IllegalArgumentException e) {
            logger.error("Could not thin out category axis! " + e.getMessage());
        }

        return removedLabels;
    }

    /**
     * Thin category axis label a fashion that drawn labels have the same
     * distance to one another. First label on position <code>0</code>,
     * second label on position <code>first_removed_label + 1</code> and so on.
     *
     * Might remove too many labels.
     *
     * @return The number of <code>n</code> in <code>nth_label</code> if not
     * all labels but only every nth label is placed
     */
    public int thinOutLabelsEqualDistances() {
        // Ticks without a RichTextElement as first child are skipped and so never placed, and
        // their labels are removed at the end. Ticks whose label crosses the chart border or
        // shadow are dropped here with the same result.
        for (AxisTickElement tick : this.ticks) {
            HandledTickElement existingTick = new HandledTickElement(tick);

            if (existingTick.rte == null) {
                logger.warn("No label for tick " + tick.getX() + "/"
                        + tick.getY());

                continue;
            }

            existingTick.expandTick(this.axis.getOrientation());

            if (AxisOrientation.HORIZONTAL.equals(this.axis.getOrientation())) {
                existingTick.centerText();
            }

            if (checkTickBoundary(existingTick)) {
                this.handledTickElements.add(existingTick);
            } else {
                logger.info("Removed out-of-bounds tick label "
                        + existingTick.rte.getText()
                );
            }
        }

        try {
            if (calculateBoundary()) {
                // set starting point for tick label thinning to 1
                int nth_label = 1;

                // This loop always ends. Once nth_label reaches the number of handled ticks, only
                // index 0 is checked, and a single label cannot collide. With no handled ticks the
                // first call already succeeds.
                while (!placeEveryNthTick(nth_label)) {
                    // continuously increase the step until all placed
                    // labels fit
                    nth_label++;
                }

                removeTickLabelsThatDontFit();

                return nth_label;
            }
        } catch (IllegalArgumentException e) {
            logger.error("Could not thin out category axis! " + e.getMessage());
        }

        // 0 means no thinning ran: there were no ticks, the first tick had no children, or an
        // IllegalArgumentException was caught.
        return 0;
    }

    /**
     * Calculate boundary of the tick labels.
     * <p>
     * The boundary starts at the label of the first tick and ends at the
     * end of the last tick.
     *
     * @return bounds can be calculated
     */
    private boolean calculateBoundary() {
        if (this.ticks.isEmpty()) {
            logger.info("Category axis can only be thinned "
                    + "if there is at least one tick.");
            return false;
        } else {
            this.xBoundary = new Boundary();
            this.yBoundary = new Boundary();

            // set boundary minimum at the label of the first tick
            Element firstTick = this.ticks.get(0);
            if(firstTick.getChildren().size() == 0) {
                return false;
            }
            // The absolute label start is the tick's absolute position plus the label's offset
            // inside the tick.
            this.xBoundary.min = firstTick.getAbsoluteX()
                    + firstTick.getChildren()
                    .get(0).getX();
            this.yBoundary.min = firstTick.getAbsoluteY()
                    + firstTick.getChildren()
                    .get(0).getY();

            // set boundary maximum at the end of the last tick
            Element lastTick = this.ticks.get(this.ticks.size() - 1);
            this.xBoundary.max = lastTick.getAbsoluteX() + lastTick.getWidth();
            this.yBoundary.max = lastTick.getAbsoluteY() + lastTick.getHeight();

            return true;
        }
    }

    /**
     * Make sure that first label is contained within boundaries.
     */
    private void positionFirst() {
        if (this.ticks.isEmpty()) {
            return;
        }

        AxisTickElement tick = this.ticks.get(0);
        HandledTickElement existingTick = new HandledTickElement(tick);
        existingTick.expandTick(this.axis.getOrientation());

        if (this.isAxisHorizontal) {
            existingTick.centerText();
        }

        if (this.isAxisHorizontal) {
            // A label that overflows only on the far side is not placed at all.
            if (this.xBoundary.canContain(existingTick.getXBoundary())) {
                // first tick has enough space
                this.positionedTicks.add(existingTick);
            } else if (existingTick.getMinX() < this.xBoundary.min) {
                // first tick is too far outside
                existingTick.rte.setX(this.xBoundary.min - existingTick.tick.getAbsoluteX());

                if (this.xBoundary.canContain(existingTick.getXBoundary())) {
                    // first tick fits after correction
                    this.positionedTicks.add(existingTick);
                }
            }
        } else {
            if (this.yBoundary.canContain(existingTick.getYBoundary())) {
                // first tick has enough space
                this.positionedTicks.add(existingTick);
            } else if (existingTick.getMinY() < this.yBoundary.min) {
                // first tick is too far outside
                existingTick.rte.setY(this.yBoundary.min - existingTick.tick.getAbsoluteY());

                if (this.yBoundary.canContain(existingTick.getYBoundary())) {
                    // first tick fits after correction
                    this.positionedTicks.add(existingTick);
                }
            }
        }
    }

    /**
     * Make sure that last label is also contained within boundaries.
     */
    private void positionLast() {
        if (this.ticks.size() < 2) {
            return;
        }

        AxisTickElement tick = this.ticks.get(this.ticks.size() - 1);
        HandledTickElement existingTick = new HandledTickElement(tick);
        existingTick.expandTick(this.axis.getOrientation());

        if (this.isAxisHorizontal) {
            existingTick.centerText();
        }

        if (this.isAxisHorizontal) {
            // The copy leaves xBoundary unchanged. Raising its minimum to the right edge of the
            // first placed label keeps the last label from overlapping the first.
            Boundary rightHalf = this.xBoundary.clone();

            if (!this.positionedTicks.isEmpty()) {
                rightHalf.min = this.positionedTicks.get(0).getXBoundary().max;
            }

            if (rightHalf.canContain(existingTick.getXBoundary())) {
                // last tick has enough space
                this.positionedTicks.add(existingTick);
            } else if (existingTick.getMaxX() > this.xBoundary.max) {
                // last tick is too far outside
                existingTick.rte.setX(this.xBoundary.max - tick.getAbsoluteX() - tick.getWidth());

                if (rightHalf.canContain(existingTick.getXBoundary())) {
                    // last tick fits after correction
                    this.positionedTicks.add(existingTick);
                }
            }
        } else {
            Boundary bottomHalf = this.yBoundary.clone();

            if (!this.positionedTicks.isEmpty()) {
                bottomHalf.min = this.positionedTicks.get(0).getYBoundary().max;
            }

            if (bottomHalf.canContain(existingTick.getYBoundary())) {
                // last tick has enough space
                this.positionedTicks.add(existingTick);
            } else if (existingTick.getMaxY() > this.yBoundary.max) {
                // last tick is too far outside
                existingTick.rte.setY(this.yBoundary.max - tick.getAbsoluteY() - tick.getHeight());

                if (bottomHalf.canContain(existingTick.getYBoundary())) {
                    // last tick fits after correction
                    this.positionedTicks.add(existingTick);
                }
            }
        }
    }

    /**
     * Start recursive algorithm for position tick labels between first and
     * last label.
     */
    private void positionInBetween() {
        // Needs both first and last labels placed (indexes 0 and 1 of positionedTicks) and at
        // least one tick between them.
        if (this.positionedTicks.size() < 2
                || this.ticks.size() < 3) {
            return;
        }

        // Indexes 1 to size-2 are the ticks strictly between the first and the last.
        positionInBetween(
                this.positionedTicks.get(0),
                this.positionedTicks.get(1),
                1,
                this.ticks.size() - 2
        );
    }

    /**
     * Places the middle tick of startPosition..endPosition if its label fits between the right
     * edge of leftTick and the left edge of rightTick, then recurses on both halves. Example:
     * range 1..8 gives position 4, then 1..3 and 5..8. Both halves are bounded by this tick even
     * when it was not placed. A sub tickmark ends the branch, so neither half below it is visited.
     */
    private void positionInBetween(HandledTickElement leftTick, HandledTickElement rightTick,
                                   int startPosition, int endPosition) {
        // do nothing as soon as indexes met
        if (startPosition > endPosition) {
            return;
        }

        // calculate position of new tick
        int position = ((endPosition - startPosition) / 2) + startPosition;

        if (position <= 0) {
            return;
        }

        // it only makes sense to place main tick labels of category axis
        AxisTickElement rawTickElement = this.ticks.get(position);
        if (rawTickElement.isSubTickmark()) {
            return;
        }

        HandledTickElement existingTick = new HandledTickElement(rawTickElement);
        existingTick.expandTick(this.axis.getOrientation());

        Boundary betweenBoundaries = new Boundary();

        if (this.isAxisHorizontal) {
            betweenBoundaries.min = leftTick.getMaxX();
            betweenBoundaries.max = rightTick.getMinX();
        } else {
            betweenBoundaries.min = leftTick.getMaxY();
            betweenBoundaries.max = rightTick.getMinY();
        }

        // Here the label is centered on every orientation, while positionFirst and positionLast
        // center it only on horizontal axes.
        existingTick.centerText();
        Boundary tickBoundary = this.isAxisHorizontal
                ? existingTick.getXBoundary() : existingTick.getYBoundary();
        if (betweenBoundaries.canContain(tickBoundary)) {
            // ticks label fits between boundaries
            this.positionedTicks.add(existingTick);
        }

        positionInBetween(leftTick, existingTick, startPosition, position - 1);
        positionInBetween(existingTick, rightTick, position + 1, endPosition);
    }

    /**
     * Place every n-th tick and check if labels overlap.
     *
     * @param nth_label step between the indexes of placed ticks
     * @return <code>true</code> if all labels could be placed, <code>false</code>
     * otherwise.
     */
    private boolean placeEveryNthTick(int nth_label) {
        // Each checked label is compared only with the previous checked one. Labels are added to
        // positionedTicks only after all of them pass, so a failed step leaves it unchanged.
        // Example: step 3 over 10 ticks checks indexes 0, 3, 6 and 9.
        HandledTickElement lastPlacedTickLabel = null;

        for (int i = 0; i < this.handledTickElements.size(); i += nth_label) {
            HandledTickElement existingTickLabel = this.handledTickElements.get(i);

            existingTickLabel.expandTick(this.axis.getOrientation());

            if (AxisOrientation.HORIZONTAL.equals(this.axis.getOrientation())) {
                existingTickLabel.centerText();
            }

            if (checkTickCollision(lastPlacedTickLabel, existingTickLabel)) {
                // collision between two ticks has been found!
                return false;
            }

            lastPlacedTickLabel = existingTickLabel;
        }

        // if all labels fit, then place them
        for (int i = 0; i < this.handledTickElements.size(); i += nth_label) {
            this.positionedTicks.add(this.handledTickElements.get(i));
        }

        return true;
    }

    /**
     * Checks if the given tick is completely within boundaries of plot area.
     *
     * @param tick technical class to manage the {@link AxisTickElement}
     * @return <code>true</code> if the tick is completely within the plot area,
     * <code>false</code> once the tick overlaps plot boundaries
     */
    private boolean checkTickBoundary(HandledTickElement tick) {
        // Positions are fractions of the chart size, so border and shadow are turned into
        // fractions too. The tick must lie within border+shadow and 1-border-shadow on both axes.
        // Example: a border of 0.01 and a shadow of 0.02 allow x from 0.03 to 0.97.
        double relBorderWidth =LayoutHelper.getRelativeSize(chart,0.0,
                chart.getWidth(), new String[]{"BORDER_WIDTH"}
        );
        double relBorderHeight = LayoutHelper.getRelativeSize(chart,0.0,
                chart.getHeight(), new String[]{"BORDER_WIDTH"}
        );
        double relShadowSizeHorz = LayoutHelper.getRelativeSize(chart,0.0,
                chart.getWidth(), new String[]{"SHADOW_SIZE"}
        );
        double relShadowSizeVert = LayoutHelper.getRelativeSize(chart,0.0,
                chart.getHeight(), new String[]{"SHADOW_SIZE"}
        );

        boolean isWithinHorizontalBounds = tick.getMinX()
                >= relBorderWidth + relShadowSizeHorz
                && tick.getMaxX() <= 1 - relBorderWidth - relShadowSizeHorz;

        boolean isWithinVerticalBounds = tick.getMinY()
                >= relBorderHeight + relShadowSizeVert
                && tick.getMaxY() <= 1 - relBorderHeight - relShadowSizeVert;

        if (!isWithinHorizontalBounds || !isWithinVerticalBounds) {
            if (!isWithinHorizontalBounds) {
                logger.debug("Tick label " + tick.rte.getText()
                        + " out of bounds horizontally: minX "
                        + tick.getMinX() * this.chart.getWidth() + " < "
                        + (relBorderWidth * this.chart.getWidth())
                        + " (border) + "
                        + (relShadowSizeHorz * this.chart.getWidth())
                        + " (shadow) or maxX "
                        + tick.getMaxX() * this.chart.getWidth() + " > "
                        + this.chart.getWidth() + " (chart width) - "
                        + (relBorderWidth * this.chart.getWidth())
                        + " (border) + "
                        + (relShadowSizeHorz * this.chart.getWidth())
                        + " (shadow)");
            } else {
                logger.debug("Tick label " + tick.rte.getText()
                        + " out of bounds vertically: minY "
                        + tick.getMinY() * this.chart.getHeight() + " < "
                        + (relBorderHeight * this.chart.getHeight())
                        + " (border) + "
                        + (relShadowSizeVert * this.chart.getHeight())
                        + " (shadow) or maxX "
                        + tick.getMaxX() * this.chart.getHeight() + " > "
                        + this.chart.getHeight() + " (chart width) - "
                        + (relBorderHeight * this.chart.getHeight())
                        + " (border) + "
                        + (relShadowSizeVert * this.chart.getHeight())
                        + " (shadow)");
            }

            return false;
        }

        return true;
    }

    /**
     * Checks if two ticks collide with one another and cannot be drawn at the
     * same configuration.
     *
     * @param t1 first tick
     * @param t2 second tick
     * @return <code>true</code> if ticks overlap, <code>false</code> if not
     */
    private boolean checkTickCollision(HandledTickElement t1, HandledTickElement t2) {
        // A null tick means nothing was placed before, so there is no collision.
        if (t1 == null || t2 == null) {
            // calls with null will result in false
            return false;
        } else {
            boolean minTickInMax, maxTickInMin;

            // compare horizontal or vertical
            if (this.isAxisHorizontal) {
                // Overlap means one label starts inside the other. Touching edges do not count
                // because the comparison is strict. Example: [0,2] and [2,3] do not collide, while
                // [0,2] and [1,3] do.
                minTickInMax = t1.getMaxX() > t2.getMinX()
                        && t1.getMinX() <= t2.getMinX();
                maxTickInMin = t2.getMaxX() > t1.getMinX()
                        && t2.getMinX() <= t1.getMinX();

                return minTickInMax || maxTickInMin;
            } else {
                minTickInMax = t1.getMaxY() > t2.getMinY()
                        && t1.getMinY() <= t2.getMinY();
                maxTickInMin = t2.getMaxY() > t1.getMinY()
                        && t2.getMinY() <= t1.getMinY();

                return minTickInMax || maxTickInMin;
            }
        }
    }

    private ArrayList<String> removeTickLabelsThatDontFit() {
        ArrayList<String> removedLabels = new ArrayList<String>();
        ArrayList<Element> removable = new ArrayList<Element>();

        for (Element tick : this.ticks) {
            // Only RichTextElement children are reported, but every child of an unplaced tick is
            // removed.
            if (!isTickPositioned(tick)) {
                List<Element> tickChildren = tick.getChildrenWithName(
                        RichTextElement.class.getName()
                );

                for (Element child : tickChildren) {
                    RichTextElement label = (RichTextElement) child;

                    removedLabels.add(label.getText());
                }

                tick.removeAllChildren();
            }
        }

        this.ticks.removeAll(removable);

        return removedLabels;
    }

    private boolean isTickPositioned(Element tick) {
        for (HandledTickElement handled : this.positionedTicks) {
            // Matches by equals on the underlying tick, so a tick added twice still counts once.
            if (handled.tick.equals(tick)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Wraps a tick with its label and text size. rte and textDimension are null when the tick has
     * no children or its first child is not a RichTextElement. The min/max getters and centerText
     * need both to be set.
     */
    private static class HandledTickElement {
        private final AxisTickElement tick;
        private final RichTextElement rte;
        private final Dimension textDimension;

        private HandledTickElement(AxisTickElement tick) {
            this.tick = tick;

            if (tick.getChildren().size() == 0
                || !(tick.getChildren().get(0) instanceof RichTextElement)) {

                this.rte = null;
                this.textDimension = null;
            } else {
                this.rte = (RichTextElement) tick.getChildren().get(0);
                this.textDimension = this.rte.getTextDimensions();
            }
        }

        /**
         * Only horizontal axes are resized: tick and label both get the text width. Vertical axes
         * keep their sizes.
         */
        private HandledTickElement expandTick(AxisOrientation orientation) {
            if (this.textDimension == null) {
                return this;
            }

            if (AxisOrientation.HORIZONTAL.equals(orientation)) {
                this.tick.setWidth(this.textDimension.getWidth());
                this.rte.setWidth(this.textDimension.getWidth());
            }

            return this;
        }

        private double getMinX() {
            return this.rte.getAbsoluteX();
        }

        private double getMinY() {
            return this.rte.getAbsoluteY();
        }

        private double getMaxX() {
            return getMinX() + this.textDimension.getWidth();
        }

        private double getMaxY() {
            return getMinY() + this.textDimension.getHeight();
        }

        private Boundary getXBoundary() {
            return new Boundary(getMinX(), getMaxX());
        }

        private Boundary getYBoundary() {
            return new Boundary(getMinY(), getMaxY());
        }

        /**
         * Puts the label's left edge at minus half the text width, so a label 40 wide sits at -20
         * and is centered on the tick's origin.
         */
        private HandledTickElement centerText() {
            this.rte.setX(this.textDimension.getWidth() * (-0.5));

            return this;
        }
    }

    private static class Boundary implements Cloneable {
        private double min;
        private double max;

        public Boundary() {
        }

        public Boundary(double min, double max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Inclusive at both ends, so a range equal to this one fits.
         */
        private boolean canContain(Boundary b) {
            return this.min <= b.min && this.max >= b.max;
        }

        /**
         * Returns an independent copy, so changing its min leaves the original untouched.
         */
        public Boundary clone() {
            return new Boundary(this.min, this.max);
        }
    }
}
