package com.calberia.context.piechart;

import com.calberia.context.Point2D;
import com.calberia.context.PolygonElement;
import com.calberia.context.RichTextElement;
import com.calberia.util.AbstractLoggerFactory;

/**
 * Various algorithms allowing to get biggest rectangle in polygon (used for
 * supplemental value positioning).
 */
public class PolygonAlgorithms {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private static final boolean DEBUG = false;

	/**
	 * Used only to turn relative coordinates (0..1) into pixel text for debug output. Example: 0.5
	 * x 0.25 prints "320x120".
	 */
	private static final int DEBUG_CHART_WIDTH = 640;
	private static final int DEBUG_CHART_HEIGHT = 480;
	/**
	 * Rectangles taller than wide have their area score halved, so wide rectangles win.
	 */
	private static final double ASPECT_RATIO_FACTOR = 0.5;

	/**
	 * This is a shared mutable static. Every call of decreaseResolution raises it for all callers,
	 * and nothing here resets it.
	 */
	public static double EXPLORATION_STEP = 0.01;
	private static final double DECREASE_RESOLUTION_STEP = 0.005;

	/**
	 * Converts relative point to absolute for debug output.
	 * 
	 * @param point
	 *            the relative point to be converted
	 * @return string representation of debug point
	 */
	private static String debugPoint(final Point2D point) {
		return Math.round(point.x * DEBUG_CHART_WIDTH) + "x"
				+ Math.round(point.y * DEBUG_CHART_HEIGHT);
	}

	/**
	 * Converts relative point to absolute for debug output.
	 * 
	 * @param x
	 *            relative point X coordinate
	 * @param y
	 *            relative point Y coordinate
	 * @return string representation of debug point
	 */
	private static String debugPoint(final double x, final double y) {
		return Math.round(x * DEBUG_CHART_WIDTH) + "x"
				+ Math.round(y * DEBUG_CHART_HEIGHT);
	}

	/**
	 * Finds nearest polygon edge intersection in selected direction.
	 * 
	 * @param polygonPointsX
	 *            polygon point X coordinates
	 * @param polygonPointsY
	 *            polygon point Y coordinates
	 * @param x
	 *            X coordinate to explore from
	 * @param y
	 *            Y coordinate to explore from
	 * @param left
	 *            explore to the left flag
	 * @param right
	 *            explore to the right flag
	 * @param up
	 *            explore to the up flag
	 * @param down
	 *            explore to the down flag
	 * @param minDist
	 *            minimum distance for nearest polygon edge to be accepted
	 * @return coordinate of nearest edge intersection if any, <b>null</b> otherwise
	 */
	private static Double explore(final double[] polygonPointsX,
			final double[] polygonPointsY, final double x, final double y,
			final boolean left, final boolean right, final boolean up,
			final boolean down, final double minDist) {
		Double newX = null;
		double shortestX = 0D;
		// The two arrays must have the same length. Edges run from each point to the next, and the
		// last point wraps to the first.
		final int pointCount = polygonPointsX.length;
		// horizontal exploration (choose correct axis)
		final boolean horizontal = left || right;
		// count of intersections with positive offset from the start point
		int crossingsAfter = 0;
		// count of intersections with negative offset from the start point
		int crossingsBefore = 0;
		// for each polygon edge
		for (int i = 0; i < pointCount; ++i) {
			// current polygon point coordinates
			final double currentPointX = polygonPointsX[i];
			final double currentPointY = polygonPointsY[i];

			// next polygon point coordinates
			final double nextPointX = (i < pointCount - 1) ? polygonPointsX[i + 1]
					: polygonPointsX[0];
			final double nextPointY = (i < pointCount - 1) ? polygonPointsY[i + 1]
					: polygonPointsY[0];

			// if horizontal exploration
			if (horizontal) {
				// if both points under test lie on one side of Y, exclude this edge (a point at Y
				// counts as below, so a ray through a vertex crosses one of its two edges only)
				if ((currentPointY > y) == (nextPointY > y)) {
					continue;
				}
				// if not exploring left and both points under test have smaller X coordinate
				else if (!left && (currentPointX < x) && (nextPointX < x)) {
					// exclude this edge
					continue;
				}
				// if not exploring right and both points under test have larger X coordinate
				else if (!right && (currentPointX > x) && (nextPointX > x)) {
					// exclude this edge
					continue;
				}
				// if Y difference is not zero
				else if ((nextPointY - currentPointY) != 0) {
					// X intersection with edge on Y coordinate
					final double testedX = currentPointX + (nextPointX - currentPointX)
							/ (nextPointY - currentPointY) * (y - currentPointY);
					// if exploring left or intersection is right of point under test
					if (left || (testedX >= x)) {
						// if exploring right or intersection is left of point under test
						if (right || (testedX <= x)) {
							// An intersection exactly at the start coordinate is ignored and is
							// counted on neither side.
							if ((x - testedX) != 0) {
								// if edge intersection is right
								if ((x - testedX) < 0) {
									// In both modes crossingsAfter counts crossings at a larger
									// coordinate (right or below) and crossingsBefore those at a
									// smaller one.
									++crossingsAfter;
								}
								// edge intersection is left
								else {
									++crossingsBefore;
								}
								// distance to left or right edge
								final double distX = Math.abs(x - testedX);
								if (distX >= minDist) {
									// if it is first matching point or smaller distance
									if ((newX == null) || (distX < shortestX)) {
										// remember distance
										shortestX = distX;
										// remember point
										newX = testedX;
									}
								}
								// edge is too close, no suitable place
								else {
									// One crossing closer than minDist rejects the whole start
									// point, not just this edge.
									return null;
								}
							}
						}
					}
				}
			}
			// if vertical exploration
			else {
				// if both points under test lie on one side of X, exclude this edge (as above)
				if ((currentPointX > x) == (nextPointX > x)) {
					continue;
				}
				// if not exploring up and both points under test have smaller Y coordinate
				else if (!up && (currentPointY < y) && (nextPointY < y)) {
					// exclude this edge
					continue;
				}
				// if not exploring down and both points under test have larger Y coordinate
				else if (!down && (currentPointY > y) && (nextPointY > y)) {
					// exclude this edge
					continue;
				}
				// if X difference is not zero
				else if ((nextPointX - currentPointX) != 0) {
					// In vertical mode the Y intersection is kept in the same variables as the
					// horizontal result.
					final double testedY = currentPointY + (nextPointY - currentPointY)
							/ (nextPointX - currentPointX) * (x - currentPointX);
					// if exploring up or intersection is below point under test
					if (up || (testedY >= y)) {
						// if exploring down or intersection is above point under test
						if (down || (testedY <= y)) {
							if ((y - testedY) != 0) {
								// if edge intersection is below
								if ((y - testedY) < 0) {
									++crossingsAfter;
								}
								// intersection is above
								else {
									++crossingsBefore;
								}
								// distance to top or bottom edge
								final double distY = Math.abs(y - testedY);
								if (distY >= minDist) {
									// if it is first matching point or smaller distance
									if ((newX == null) || (distY < shortestX)) {
										// remember distance
										shortestX = distY;
										// remember point
										newX = testedY;
									}
								}
								// edge is too close, no suitable place
								else {
									return null;
								}
							}
						}
					}
				}
			}
		}
		// internal test of possible polygon self intersection
		if ((crossingsAfter > 0) && ((crossingsAfter % 2) == 0)) {
			// A ray from an inside point crosses a simple outline an odd number of times, so a
			// positive even count on either side is rejected.
			return null;
		} else if ((crossingsBefore > 0) && ((crossingsBefore % 2) == 0)) {
			return null;
		}
		// return nearest point position
		return newX;
	}

	/**
	 * Crappy algorithm for finding of biggest rectangle in polygon.
	 * 
	 * @param polygon
	 *            the polygon to search the biggest rectangle in
	 * @param textElement
	 *            rich text element used to get displayed text size
	 * @param minDist
	 *            minimum distance for nearest polygon edge to be accepted
	 * @return biggest rectangle in polygon
	 */
	public static PolygonElement getBiggestRectangleForPolygonBruteForce(
			final PolygonElement polygon, final RichTextElement textElement,
			final double minDist) {
		// biggest rectangle area
		double biggestRectangleArea = Double.NEGATIVE_INFINITY;
		// The corners stay null until some candidate passes the text size checks. If none does,
		// the method returns null.
		Point2D rectanglePointLeftTop = null;
		Point2D rectanglePointRightTop = null;
		Point2D rectanglePointRightBottom = null;
		Point2D rectanglePointLeftBottom = null;
		// get polygon point coordinates
		final double[] polygonPointsX = polygon.getPointsX();
		final double[] polygonPointsY = polygon.getPointsY();

		// for each polygon point
		for (Point2D currentPoint : polygon.getPoints()) {
			final double currentPointX = currentPoint.x;
			final double currentPointY = currentPoint.y;

			// first point is current
			Point2D point0;
			point0 = new Point2D(currentPointX, currentPointY);
			// second point is current
			Point2D point1;
			point1 = new Point2D(currentPointX, currentPointY);
			// get nearest edge in horizontal direction
			Double nearestX = explore(polygonPointsX, polygonPointsY,
					currentPointX, currentPointY, true, true, false, false,
					minDist);
			// if it is awful luck - there is no suitable place to put a rectangle
			if (nearestX == null) {
				// The vertex is skipped when no edge in that axis is at least minDist away.
				continue;
			}
			// set X coordinate of first point
			point0.x = nearestX;
			// get nearest edge in vertical direction
			Double nearestYDown = explore(polygonPointsX, polygonPointsY,
					currentPointX, currentPointY, false, false, true, true,
					minDist);
			// if unbelievable but possible that polygon is to thin
			if (nearestYDown == null) {
				continue;
			}
			// set Y coordinate of second point
			point1.y = nearestYDown;

			Point2D point2;
			point2 = new Point2D(point0.x, point0.y);
			// get nearest vertical edge from first point
			Double nearestYTop = explore(polygonPointsX, polygonPointsY, point0.x,
					point0.y, false, false, !(point1.y > currentPointY),
					point1.y > currentPointY, minDist);
			// The far side is searched from point0 and from the midpoint, in the direction point1
			// lay. The closest of the three limits is kept so that both probes fit. If either
			// search fails, point2 keeps point0's Y and the height is zero.
			if (nearestYTop != null) {
				// get nearest edge from the middle between current point and
				// point0
				Double nearestYTopFromMiddle = explore(polygonPointsX, polygonPointsY,
						(currentPointX + point0.x) / 2, currentPointY, false, false,
						!(point1.y > currentPointY), point1.y > currentPointY, minDist);
				if (nearestYTopFromMiddle != null) {
					point2.y = (point1.y > currentPointY) ?
							Math.min(Math.min(point1.y, nearestYTop), nearestYTopFromMiddle) :
							Math.max(Math.max(point1.y, nearestYTop), nearestYTopFromMiddle);
				}
			}

			Point2D point3;
			point3 = new Point2D(point1.x, point2.y);

			// rectangle width
			double width = Math.abs(currentPointX - point0.x);
			// rectangle height
			double height = Math.abs(currentPointY - point2.y);
			// When either side is zero, the text element keeps the size set by the previous
			// candidate.
			if ((width > 0) && (height > 0)) {
				textElement.setWidth(width);
				textElement.setHeight(height);
			}

			// area of rectangle
			double rectangleArea = width * height;
			// Example: a 10 x 20 rectangle scores 200 * 0.5 = 100.
			if (width / height < 1) {
				rectangleArea *= ASPECT_RATIO_FACTOR;
			}
			// if it is valid area   	   
			if (!textElement.isTooSmallForArea() && (width >= textElement
					.getDisplayWidth()) && (height >= textElement.getDisplayHeight())) {
				// if rectangle is bigger than it was before
				if (rectangleArea > biggestRectangleArea) {
					// remember current big rectangle
					biggestRectangleArea = rectangleArea;
					rectanglePointLeftTop = currentPoint;
					rectanglePointRightTop = point0;
					rectanglePointRightBottom = point2;
					rectanglePointLeftBottom = point3;
				}
			}

			// This is the mirrored candidate: it starts from point1 and grows horizontally,
			// bounded like the first candidate.
			Point2D point4;
			point4 = new Point2D(point1.x, point1.y);
			// get nearest horizontal edge from second point
			Double nearestX2 = explore(polygonPointsX, polygonPointsY,
					point1.x, point1.y, !(point0.x > currentPointX),
					point0.x > currentPointX, false, false, minDist);
			if (nearestX2 != null) {
				Double nearestXFromMiddle2 = explore(polygonPointsX, polygonPointsY,
						currentPointX, (currentPointY + point1.y) / 2,
						!(point0.x > currentPointX), point0.x > currentPointX, false,
						false, minDist);
				if (nearestXFromMiddle2 != null) {
					point4.x = (point0.x > currentPointX) ?
							Math.min(Math.min(point0.x, nearestX2),
									nearestXFromMiddle2) :
							Math.max(Math.max(point0.x, nearestX2),
									nearestXFromMiddle2);
				}
			}

			Point2D point5;
			point5 = new Point2D(point4.x, point0.y);

			// rectangle width
			double width2 = Math.abs(currentPointX - point4.x);
			// rectangle height
			double height2 = Math.abs(currentPointY - point1.y);
			if ((width2 > 0) && (height2 > 0)) {
				textElement.setWidth(width2);
				textElement.setHeight(height2);
			}
			// area of rectangle
			double rectangleArea2 = width2 * height2;
			if (width2 / height2 < 1) {
				rectangleArea2 *= ASPECT_RATIO_FACTOR;
			}
			if (!textElement.isTooSmallForArea() && (width2 >= textElement
					.getDisplayWidth()) && (height2 >= textElement.getDisplayHeight())) {
				// if rectangle is bigger than it was before
				if (rectangleArea2 > biggestRectangleArea) {
					// remember current big rectangle
					biggestRectangleArea = rectangleArea2;
					rectanglePointLeftTop = currentPoint;
					rectanglePointRightTop = point5;
					rectanglePointRightBottom = point4;
					rectanglePointLeftBottom = point1;
				}
			}
		}

		if ((rectanglePointLeftTop != null) && (rectanglePointRightTop != null)
				&& (rectanglePointRightBottom != null)
				&& (rectanglePointLeftBottom != null)) {
			PolygonElement poly = new PolygonElement();
			poly.addPoint(rectanglePointLeftTop.x, rectanglePointLeftTop.y);
			poly.addPoint(rectanglePointRightTop.x, rectanglePointRightTop.y);
			poly.addPoint(rectanglePointRightBottom.x, rectanglePointRightBottom.y);
			poly.addPoint(rectanglePointLeftBottom.x, rectanglePointLeftBottom.y);

			// The bounding box is taken from the min and max of two opposite corners, so it does
			// not matter which corner is actually leftmost or topmost.
			poly.setX(Math
					.min(rectanglePointLeftTop.x, rectanglePointRightBottom.x));
			poly.setY(Math
					.min(rectanglePointLeftTop.y, rectanglePointRightBottom.y));
			poly.setWidth(
					Math.max(rectanglePointLeftTop.x, rectanglePointRightBottom.x)
							- poly.getX());
			poly.setHeight(
					Math.max(rectanglePointLeftTop.y, rectanglePointRightBottom.y)
							- poly.getY());

			return poly;
		}
		return null;
	}

	public static void decreaseResolution () {
		// Example: 0.01 becomes 0.015 after one call. Each call also logs a warning.
		EXPLORATION_STEP += DECREASE_RESOLUTION_STEP;
		AbstractLoggerFactory.get().create(PolygonAlgorithms.class).warn(
				"Decreasing polygon algorithm resolution to " + EXPLORATION_STEP);
	}
}
