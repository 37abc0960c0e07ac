/*
 * Turns a line into a hit area for popups: the polyline is widened on both sides by half of
 * lineWidth into a closed outline, and a point counts as on the line when a ray-crossing test puts
 * it inside that outline. isAtPoint first checks the bounding box, then builds the outline once
 * and counts crossings. drawDebugBorder rebuilds the outline for its canvas and strokes it. The
 * value points that refer to this line are kept in an integer-keyed map for callers.
 */
package com.calberia.context.linechart;

import com.calberia.canvas.Canvas;
import com.calberia.context.Point2D;
import com.calberia.util.Util;

import java.util.List;
import java.util.TreeMap;

public class LinePopupElement extends LineElement {
	
	static public final String Version = "1.0.5-null";
	static public final String BuildDate = "28.02.2013";

	public static final String LINE_POPUP_WIDTH = "TRIGGER_POPUP_DISTANCE";
	public static final int LINE_POPUP_WIDTH_DEFAULT = 15;

	private double lineWidth;
	/**
	 * Each array has 2n entries for n points. Index i holds the vertex offset to one side for
	 * point i, and index 2n-1-i holds the other side's vertex, so walking 0 to 2n-1 goes out along
	 * one side and back along the other.
	 */
	private Double[] xpoints = null;
	private Double[] ypoints = null;
	private TreeMap<Integer, ValuePointElement> referencingValuePoints;

	public LinePopupElement(int valueSetIndex, int maxValueSetIndex, double lineWidth, TreeMap<Integer, ValuePointElement> referencingValuePoints, List<Point2D> points) {
		super(valueSetIndex, maxValueSetIndex);
		this.lineWidth = lineWidth;
		setReferencingValuePoints(referencingValuePoints);
		setPoints(points);
	}
	
	@Override
	public boolean isAtPoint(double x, double y, double canvasWidth, double canvasHeight) {
		// Fewer than two points never hit, because there is no segment to widen.
		if (getPoints().size() > 1 && containsInRect(x, y)) {
			// The outline is built once, from the first canvas height, and reused after that.
			// drawDebugBorder replaces it with one built from its canvas height.
			if (xpoints == null) {
				calculatePoints(canvasHeight);
			}
			//Strahltest: ungerade Anzahl Schnittpunkte der Waagrechten durch den Punkt mit dem Umriss => Punkt liegt innen
			int n = xpoints.length;
			double lastX = xpoints[n - 1];
			double lastY = ypoints[n - 1];
			int hits = 0;
			// Each pass tests the edge from the previous vertex to the current one, starting with
			// the edge that closes the outline. Horizontal edges are skipped, and the half-open y
			// range counts a vertex shared by two edges only once.
			for (int k=0; k<n; k++) {
				double curX = xpoints[k];
				double curY = ypoints[k];
				if (curY != lastY) {
					double leftX = (curX < lastX) ? curX : lastX;
					double rightX = (curX < lastX) ? lastX : curX;
					if (x < rightX) {
						if (curY < lastY) {
							if (y >= curY && y < lastY) {
								if (x < leftX || x - curX < (y - curY) / (lastY - curY) * (lastX - curX)) {
									hits++;
								}
							}
						} else if (y >= lastY && y < curY) {
							if (x < leftX || x - lastX < (y - lastY) / (lastY - curY) * (lastX - curX)) {
								hits++;
							}
						}
					}
				}
				lastX = curX;
				lastY = curY;
			}
			// An odd crossing count means inside, for example 1 gives true and 2 gives false.
			return ((hits & 1) != 0);
		} else {
			return false;
		}

	}
	
	private void calculatePoints(double height) {
		// The pixel width is made relative to the canvas height and halved for each side, for
		// example lineWidth 4 on a 400-pixel canvas gives 0.005.
		double halfwidth = (lineWidth / height) / 2;
		xpoints = new Double[getPoints().size() * 2];
		ypoints = new Double[getPoints().size() * 2];
		for (int i=0; i<getPoints().size(); i++) {
			// The first point uses the start of its outgoing segment shifted both ways, and the
			// last point uses the end of its incoming segment. Each interior point uses the
			// crossing of its two adjacent shifted segments, falling back to the end of the
			// incoming shifted segment when getIntersection returns null.
			if (i == 0) {
				//Berechne zwei neue Point für nur den ersten Punkt
				Point2D a1 = getPoints().get(i);
				Point2D a2 = getPoints().get(i+1);
				double[] points = tranform(a1.x, a1.y, a2.x, a2.y, halfwidth);
				// Points are relative to this element, so its absolute position is added to place
				// the outline in canvas-relative coordinates.
				xpoints[i] = getAbsoluteX() + points[0];
				ypoints[i] = getAbsoluteY() + points[1];
				double[] points2 = tranform(a1.x, a1.y, a2.x, a2.y, -halfwidth);
				xpoints[xpoints.length-i-1] = getAbsoluteX() + points2[0];
				ypoints[xpoints.length-i-1] = getAbsoluteY() + points2[1];
			}
			else if (i >= getPoints().size() - 1) {
				//Berechne zwei neue Point für nur den letzten Punkt
				Point2D a1 = getPoints().get(i-1);
				Point2D a2 = getPoints().get(i);
				double[] points1 = tranform(a1.x, a1.y, a2.x, a2.y, halfwidth);
				xpoints[i] = getAbsoluteX() + points1[2];
				ypoints[i] = getAbsoluteY() + points1[3];
				double[] points2 = tranform(a1.x, a1.y, a2.x, a2.y, -halfwidth);
				xpoints[xpoints.length-i-1] = getAbsoluteX() + points2[2];
				ypoints[xpoints.length-i-1] = getAbsoluteY() + points2[3];
			} else {
				//Berechne zwei neue Point für alle anderen
				Point2D a1 = getPoints().get(i-1);
				Point2D a2 = getPoints().get(i);
				Point2D a3 = getPoints().get(i+1);
				double[] points1 = tranform(a1.x, a1.y, a2.x, a2.y, halfwidth);
				double[] points1n = tranform(a2.x, a2.y, a3.x, a3.y, halfwidth);
				double[] mittelpunkt1 = Util.getIntersection(true, points1[0], points1[1], points1[2], points1[3], points1n[0], points1n[1], points1n[2], points1n[3]);
				if (mittelpunkt1 == null) {
					xpoints[i] = getAbsoluteX() + points1[2];
					ypoints[i] = getAbsoluteY() + points1[3];
				} else {
					xpoints[i] = getAbsoluteX() + mittelpunkt1[0];
					ypoints[i] = getAbsoluteY() + mittelpunkt1[1];
				}
				double[] points2 = tranform(a1.x, a1.y, a2.x, a2.y, -halfwidth);
				double[] points2n = tranform(a2.x, a2.y, a3.x, a3.y, -halfwidth);
				double[] mittelpunkt2 = Util.getIntersection(true, points2[0], points2[1], points2[2], points2[3], points2n[0], points2n[1], points2n[2], points2n[3]);
				if (mittelpunkt2 == null) {
					xpoints[xpoints.length-i-1] = getAbsoluteX() + points2[2];
					ypoints[xpoints.length-i-1] = getAbsoluteY() + points2[3];
				} else {
					xpoints[xpoints.length-i-1] = getAbsoluteX() + mittelpunkt2[0];
					ypoints[xpoints.length-i-1] = getAbsoluteY() + mittelpunkt2[1];
				}
			}
		}
	}

	/**
	 * Uses a bounding box with inclusive edges as a quick filter before the ray test.
	 */
	private boolean containsInRect(double x, double y) {
		double minX = getAbsoluteX();
		double minY = getAbsoluteY();
		double maxX = minX + getWidth();
		double maxY = minY + getHeight();
		return ((x >= minX) && (y >= minY)
				&& (x <= maxX) && (y <= maxY));
	}

	@Override
	public void drawDebugBorder(Canvas canvas) {
		drawDebugBorder(canvas, "#ff0000");
	}

	@Override
	public void drawDebugBorder(Canvas canvas, String borderColor) {
		double canvasWidth = canvas.getWidth();
		double canvasHeight = canvas.getHeight();
		// Always rebuilt with this canvas's height, which replaces the outline that isAtPoint
		// cached.
		calculatePoints(canvasHeight);
		canvas.setLineWidth(1);
		canvas.setStrokeStyle(borderColor);
		canvas.beginPath();
		// Outline coordinates are relative, so they are scaled by the canvas size to pixels, and
		// the path is closed by returning to vertex 0.
		canvas.moveTo(xpoints[0] * canvasWidth, ypoints[0] * canvasHeight);
		for (int i=1; i < xpoints.length; i++) {
			canvas.lineTo(xpoints[i] * canvasWidth, ypoints[i] * canvasHeight);
		}
		canvas.lineTo(xpoints[0] * canvasWidth, ypoints[0] * canvasHeight);
		canvas.stroke();
	}

	/**
	 * Shifts the segment sideways by delta along (y1-y2, x2-x1), which is perpendicular to the
	 * segment, and returns both new endpoints as x1, y1, x2, y2. For example, (0,0)-(1,0) with
	 * delta 0.005 becomes (0,0.005)-(1,0.005). A zero-length segment gets no shift, since both
	 * components are 0.
	 */
	private double[] tranform(double x1, double y1, double x2, double y2, double delta) {
		double vy = y1 - y2;
        double vx = x2 - x1;
        double len = Math.sqrt(vx*vx + vy*vy);
        double ux,uy;
        if (len != 0) {
         	ux = vy / len * delta;
         	uy = vx / len * delta;
        } else {
        	ux = vy * delta;
        	uy = vx * delta;
        }
        return new double[] { x1+ux,y1+uy, x2+ux, y2+uy };
	}

	public void setReferencingValuePoints(TreeMap<Integer, ValuePointElement> referencingValuePoints) {
		this.referencingValuePoints = referencingValuePoints;
	}
	
	public TreeMap<Integer, ValuePointElement> getReferencingValuePoints() {
		return referencingValuePoints;
	}

	
}
