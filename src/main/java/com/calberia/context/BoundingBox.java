/*
 * Holds four side values as doubles, zero by default, and sums opposite sides for the horizontal
 * and vertical totals. Fields are protected, so subclasses can change them directly.
 */
package com.calberia.context;

/**
 * The four sides of a box: left, top, right and bottom.
 */
public class BoundingBox {

	protected double left;
	protected double top;
	protected double right;
	protected double bottom;

	public BoundingBox() {
	}

	public BoundingBox(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public double getLeft() {
		return left;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public double getTop() {
		return top;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public double getRight() {
		return right;
	}

	public void setRight(double right) {
		this.right = right;
	}

	public double getBottom() {
		return bottom;
	}

	public void setBottom(double bottom) {
		this.bottom = bottom;
	}

	/**
	 * @return left plus right.
	 */
	public double getHorizontalSpacing() {
		// For left 5 and right 3 this gives 8.
		return left + right;
	}

	/**
	 * @return top plus bottom.
	 */
	public double getVerticalSpacing() {
		return top + bottom;
	}

	/**
	 * Returns a separate box with the same four values, so changing the copy leaves this box as it
	 * was.
	 */
	public BoundingBox clone() {
		return new BoundingBox(left, top, right, bottom);
	}
}
