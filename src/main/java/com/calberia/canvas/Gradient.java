package com.calberia.canvas;

/**
 * An interface for a canvas gradient.
 */
public interface Gradient
{
	/**
	 * Adds a new color stop, defined by an offset and a color, to a given
	 * canvas gradient.
	 *
	 * @param offset - A position on the gradient.
	 * @param color - A color
	 */
	void addColorStop(double offset, String color);
}
