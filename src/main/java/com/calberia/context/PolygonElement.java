/*
 * Holds a polygon as an ordered list of points in chart-relative coordinates, plus parallel x and
 * y arrays that setPoints, addPoint and addPoints rebuild after each change. Hit testing counts
 * the edges crossed by a ray from the query point, reading those arrays, while collision testing
 * walks the list. Static helpers build the outline of a pie or donut slice and join several
 * polygons into one, dropping a repeated joining point.
 */
package com.calberia.context;

import com.calberia.context.piechart.ValueSliceElement;
import com.calberia.themes.ColorExpression;
import com.calberia.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a polygon element.
 */
public class PolygonElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * This list holds the outline; getPoints returns it as is, so points added to it directly do
     * not reach pointsX and pointsY until setPoints, addPoint or addPoints runs.
     */
    private List<Point2D> points = new ArrayList<Point2D>();

    /**
     * Copies of the x and y values of points, index for index, read by isAtPoint.
     */
    private double[] pointsX;
    private double[] pointsY;

    /**
     * Stays null until setXYWH(Element) sets it to red.
     */
    private ColorExpression borderColor = null;

    private boolean autoClose = true;

    private static final boolean DEBUG = false;

    public ColorExpression getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(ColorExpression borderColor) {
        this.borderColor = borderColor;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * @return The points of this polygon.
     */
    public List<Point2D> getPoints() {
        return points;
    }

    public double[] getPointsX() {
        return pointsX;
    }

    public double[] getPointsY() {
        return pointsY;
    }

    /**
     * The given list is kept rather than copied, and later adders append to it.
     */
    public void setPoints(List<Point2D> points) {
        this.points = points;
        reCachePoints();
    }

    /**
     * Each call allocates new arrays sized to the list, so adding n points one at a time rebuilds
     * them n times.
     */
    private void reCachePoints() {
        pointsX = new double[points.size()];
        pointsY = new double[points.size()];

        int i = 0;
        for (Point2D point2D : points) {
            pointsX[i] = point2D.x;
            pointsY[i] = point2D.y;
            i++;
        }
    }

    /**
     * Adds a point to this polygon.
     *
     * @param x The x-coordinate of the point, relative to the total size of the chart
     * @param y The y-coordinate of the point, relative to the total size of the chart
     */
    public void addPoint(double x, double y) {
        points.add(new Point2D(x, y));
        reCachePoints();
    }

    public void addPoints(List<Point2D> pointsToAdd) {
        points.addAll(pointsToAdd);
        reCachePoints();
    }


    /**
     * Specifies if this element is present at the given point.
     *
     * @param x      The x-coordinate of the point of hit testing
     * @param y      The y-coordinate of the point of hit testing
     * @param width  The width of the area to check
     * @param height The height of the area to check
     * @return {@code true} if the point lies inside the polygon
     */
    @Override
    public boolean isAtPoint(double x, double y, double width, double height) {
       // The area size is ignored; only the point is tested.
       return isAtPoint(x, y);
    }

    /**
     * Specifies if this element is present at the given point.
     *
     * @param x      The x-coordinate of the point of hit testing
     * @param y      The y-coordinate of the point of hit testing
     * @return {@code true} if the point lies inside the polygon
     */
    public boolean isAtPoint(double x, double y) {
        // Counts edges crossed by a ray from (x, y) toward larger x; an odd count means inside.
        // For the square (0,0),(0,1),(1,1),(1,0) and point (0.5,0.5), the left edge lies wholly
        // left of the point, the horizontal edges never meet the strict y test, and the right edge
        // is crossed, so the count is 1 and the result is true. An empty polygon gives 0, so
        // false.
        int kresni = 0;
        for (int i = 0; i < points.size(); i++) {
            double x1 = pointsX[i];
            double y1 = pointsY[i];

            // Wraps so the last point connects back to the first.
            int next = (i + 1) % (points.size());
            double x2 = pointsX[next];
            double y2 = pointsY[next];

            // A query point equal to either end of the edge counts as a crossing without further
            // tests.
            if ((x1 == x && y1 == y) || (x2 == x && y2 == y)) {
                kresni++;
                continue;
            }

            // For a vertical edge k is infinite, so (y - y1) / k is 0 and the test below reduces
            // to x < x1.
            double k = (y2 - y1) / (x2 - x1);
            boolean nadEdge = x > x1 && x > x2;
            boolean nadKresna = (y > y1 && y < y2) || (y > y2 && y < y1);
            boolean predKresna = x < x1 + (y - y1) / k;

            boolean nadTochka = false;
            // When the ray passes exactly through the edge's end vertex, that vertex counts only
            // if the outline keeps the same vertical direction into the next edge (y1 < y2 < y3 or
            // the reverse); a peak or valley at that height does not count.
            if (y == y2) {
                int next2 = (i + 2) % (points.size());
                double y3 = pointsY[next2];

                nadTochka = (y1 < y2 && y3 > y2) || (y1 > y2 && y3 < y2);
            }

            if (!nadEdge && (nadTochka || nadKresna) && predKresna) {
                kresni++;
            }
        }

        return kresni % 2 == 1;
    }


    /**
     * Builds the outline in this order: one point on the inner radius at the start angle, then
     * detail + 1 points along the outer arc. A donut adds one inner point at the end angle and
     * detail - 1 inner points going back toward the start. With detail 4, a donut gives 10 points
     * and a plain slice 6, whose inner point is the center. All coordinates are divided by scaleX
     * and scaleY.
     */
    public static PolygonElement createFromSlice(double scaleX, double scaleY, ValueSliceElement valueSliceElement, int detail, int shrinkOuterRadius, int shrinkInnerRadius) {
        PolygonElement polygonElement = new PolygonElement();

        double startAngle = valueSliceElement.getStartAngle();
        double endAngle = valueSliceElement.getEndAngle();

        double startRadius = valueSliceElement.getRadius() - shrinkOuterRadius;


        double endRadius = valueSliceElement.getDonutRadius();
        // A plain pie keeps inner radius 0, so its first point is the slice center; only a donut
        // hole is widened by shrinkInnerRadius.
        if (endRadius > 0) {
            endRadius += shrinkInnerRadius;
        }

        double fullCircle = 2 * Math.PI;
        double normalizedStart = (startAngle + fullCircle) % fullCircle;
        double normalizedEnd = (endAngle + fullCircle) % fullCircle;

        // Both angles are brought into 0..2π first; when they coincide there, as for a full
        // circle, the inner start point is left out.
        if (Math.abs(normalizedEnd - normalizedStart) > 0.0001) {
            polygonElement.addPoint((valueSliceElement.getCenterX() + Math.cos(valueSliceElement.getStartAngle()) * endRadius) / scaleX,
                    (valueSliceElement.getCenterY() + Math.sin(valueSliceElement.getStartAngle()) * endRadius) / scaleY);
        }

        for (int i = 0; i <= detail; ++i) {
            polygonElement.addPoint((valueSliceElement.getCenterX() + Math.cos(valueSliceElement.getStartAngle() + (valueSliceElement.getEndAngle() - valueSliceElement.getStartAngle()) * i / detail) * startRadius) / scaleX,
                    (valueSliceElement.getCenterY() + Math.sin(valueSliceElement.getStartAngle() + (valueSliceElement.getEndAngle() - valueSliceElement.getStartAngle()) * i / detail) * startRadius) / scaleY);
        }

        if (valueSliceElement.getDonutRadius() > 0) {

            polygonElement.addPoint((valueSliceElement.getCenterX() + Math.cos(valueSliceElement.getEndAngle()) * endRadius) / scaleX,
                    (valueSliceElement.getCenterY() + Math.sin(valueSliceElement.getEndAngle()) * endRadius) / scaleY);

            // Runs from detail - 1 down to 1, skipping the end angle, already added, and the start
            // angle, whose inner point opened the outline.
            for (int i = detail - 1; i > 0; --i) {
                polygonElement.addPoint((valueSliceElement.getCenterX() + Math.cos(valueSliceElement.getStartAngle() + (valueSliceElement.getEndAngle() - valueSliceElement.getStartAngle()) * i / detail) * endRadius) / scaleX,
                        (valueSliceElement.getCenterY() + Math.sin(valueSliceElement.getStartAngle() + (valueSliceElement.getEndAngle() - valueSliceElement.getStartAngle()) * i / detail) * endRadius) / scaleY);
            }
        }
        return polygonElement;
    }

    /**
     * Appends each polygon's points in order to a new polygon, working on a copy so the source
     * polygons keep their points.
     */
    public static PolygonElement merge(ArrayList<PolygonElement> polygonElements) {
        PolygonElement polygonElement = new PolygonElement();
        for (PolygonElement element : polygonElements) {
            List<Point2D> points = new ArrayList<Point2D>();
            points.addAll(element.getPoints());


            if (!polygonElement.getPoints().isEmpty()) {
                Point2D lastPoint = polygonElement.getPoints().get(polygonElement.getPoints().size() - 1);

                // If the next polygon starts where the merged outline ends, its first point is
                // dropped; if its second point matches instead, its first two are dropped. Each
                // polygon after the first needs a first point and, when that differs, a second
                // one, or the list access throws.
                if (lastPoint.x == points.get(0).x && lastPoint.y == points.get(0).y) {
                    points.remove(0);
                } else if (lastPoint.x == points.get(1).x && lastPoint.y == points.get(1).y) {
                    points.remove(0);
                    points.remove(0);
                }
            }
            polygonElement.addPoints(points);
        }
        return polygonElement;
    }

    /**
     * Tests each segment between consecutive list entries against the segment (x1,y1)-(x2,y2) and
     * returns on the first hit; the edge from the last point back to the first is not tested.
     */
    public boolean checkCollisionWithLine(double x1, double y1, double x2, double y2) {
        Point2D oldPoint = null;
        for (Point2D point2D : points) {
            if (oldPoint == null) {
                oldPoint = point2D;
            } else {
                // Skips repeated consecutive points, which would form a zero-length segment.
                if (oldPoint.x == point2D.x && oldPoint.y == point2D.y) {
                    oldPoint = point2D;
                    continue;
                }

                if (Util.linesIntersect(oldPoint.x, oldPoint.y, point2D.x, point2D.y, x1, y1, x2, y2)) {
                    return true;
                }
                oldPoint = point2D;
            }
        }
        return false;
    }


    @Override
    public void setXYWH(Element element) {
        // Appends the element's four absolute corners, (x,y), (x,y+h), (x+w,y+h), (x+w,y), after
        // any points already present, then sets the box itself.
        if (borderColor == null) {
            borderColor = ColorExpression.RED;
        }

        addPoint(element.getAbsoluteX(), element.getAbsoluteY());

        addPoint(element.getAbsoluteX(), element.getAbsoluteY() + element.getHeight());

        addPoint(element.getAbsoluteX() + element.getWidth(), element.getAbsoluteY() + element.getHeight());

        addPoint(element.getAbsoluteX() + element.getWidth(), element.getAbsoluteY());

        super.setXYWH(element);
    }
}
