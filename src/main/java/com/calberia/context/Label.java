package com.calberia.context;

import com.calberia.charts.Image;

/**
 * Provide basic operations that allow to access the current styling and size of a label.
 */
public interface Label {

	public void setText(String text);

	/**
	 * ElementImpl already provides public setXYWH, setRotationAngle and setRotationCenter with
	 * these signatures.
	 */
	public void setXYWH(double x, double y, double width, double height);
	
	public void setRotationAngle(double angle);

	public void setRotationCenter(double x, double y);
 
	/**
	 * Set all styling properties of the element using the given style string.
	 */
	public void setStyle(String style);
	
	/**
	 * Adds a new image to the label.
	 * 
	 * @param image the image
	 */
	public void addImage(Image image);

	/**
	 * The raw {@link Element} behind this label.
	 * 
	 * @return The current element.
	 */
	public Element getElement();
    
}
