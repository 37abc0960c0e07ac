/*
 * Draws one image for a chart element, placed by optional expressions that setOptions or the
 * individual setters fill in. executeOn evaluates the image and copies the incoming context with
 * the image size added. It stores that copy in the inherited context field, then takes the corner
 * from x/y or $x/$y. Finally it centres the image in a box when asked, adds padding, rounds, and
 * draws the image at its natural size.
 */
package com.calberia.themes.sri;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.Image;
import com.calberia.context.ElementImpl;
import com.calberia.themes.ImageExpression;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.SimplifiedRenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;

import java.util.HashMap;
import java.util.Map;

public class RichImage extends SimplifiedRenderInstruction{public static final String Version="1.0.5-null";public static final String BuildDate="28.02.2013";
	private NumericExpression paddingTopExpression = null;
	private NumericExpression paddingLeftExpression = null;
	private StringExpression positionExpression = null;
	private NumericExpression xExpression;
	public void setxExpression(NumericExpression xExpression) {
		this.xExpression = xExpression;
	}
	public NumericExpression getxExpression() {
		return xExpression;
	}
	
	private NumericExpression yExpression;
	public void setyExpression(NumericExpression yExpression) {
		this.yExpression = yExpression;
	}
	public NumericExpression getyExpression() {
		return yExpression;
	}
	
	private NumericExpression widthExpression;
	public void setWidthExpression(NumericExpression widthExpression) {
		this.widthExpression = widthExpression;
	}
	public NumericExpression getWidthExpression() {
		return widthExpression;
	}
	
	
	private NumericExpression heigthExpression;
	public void setHeigthExpression(NumericExpression heigthExpression) {
		this.heigthExpression = heigthExpression;
	}
	public NumericExpression getHeigthExpression() {
		return heigthExpression;
	}
	
	public void setPositionExpression(StringExpression positionExpression) {
		this.positionExpression = positionExpression;
	}
	public StringExpression getPositionExpression() {
		return positionExpression;
	}
	public void setPaddingLeftExpression(NumericExpression paddingLeftExpression) {
		this.paddingLeftExpression = paddingLeftExpression;
	}
	public NumericExpression getPaddingLeftExpression() {
		return paddingLeftExpression;
	}
	public void setPaddingTopExpression(NumericExpression paddingTopExpression) {
		this.paddingTopExpression = paddingTopExpression;
	}
	public NumericExpression getPaddingTopExpression() {
		return paddingTopExpression;
	}
	
	public RichImage(ThemeImpl ownerTheme) {
		super(ownerTheme);
	}
	
	private ImageExpression imageExpression;
		
	public void setImageExpression(ImageExpression imageExpression) {
		this.imageExpression = imageExpression;
	}
	public ImageExpression getImageExpression() {
		return imageExpression;
	}
	
	/**
	 * Returns the map stored by the latest executeOn, which includes imageWidth and imageHeight,
	 * not the map that was passed in.
	 */
	public Map<String, String> getContext(){
		return context;
	}
	
	@Override
	public boolean executeOn(Map<String, String> context, ElementImpl element, AbstractChart usingChart, Canvas caps){
		// With no image expression the call counts as successful without drawing and without
		// running prepareExpressions; only a null image from evaluation returns false.
		if (imageExpression == null) return true;
		prepareExpressions(context, element, usingChart, caps);
		Image image = imageExpression.evaluateToImage(context, element, usingChart, caps);
		if (image == null) return false;
		// expose the image size to the expressions evaluated below
		Map<String, String> mImgContext = new HashMap<String, String>();
		// A null context is allowed; the copy then holds only the two size entries.
		if (context != null) mImgContext.putAll(context);
		mImgContext.put("imageWidth", image.getWidth()+"");
		mImgContext.put("imageHeight", image.getHeight()+"");
		this.context = mImgContext;
		// An explicit x or y expression takes precedence over the element's $x or $y value.
		double x = getxExpression() != null ? this.getDouble(getxExpression()) : getDouble("$x");
		double y =  getyExpression() != null ? this.getDouble(getyExpression()) : getDouble("$y");
		
		
		double width = image.getWidth();
		double height = image.getHeight();
		
		// Only the case-insensitive string auto enables centring; any other value, or no position
		// expression, leaves the image at x, y.
		if (getPositionExpression() != null && "auto".equalsIgnoreCase(getString(getPositionExpression()))){
			height = getHeigthExpression() != null ? this.getDouble(getHeigthExpression()) : image.getHeight();
			width = getWidthExpression() != null ? this.getDouble(getWidthExpression()) : image.getWidth();
			
			// Centring shifts by half the spare room: a box 100 wide holding an image 60 wide
			// moves x right by (100 - 60) / 2 = 20, and a box smaller than the image gives a
			// negative shift.
			y = y + (height - image.getHeight()) / 2;
			x = x + (width - image.getWidth()) / 2;
		
		}
		
		// Padding defaults to 0.0 and moves the corner right and down, so x = 10 with paddingleft
		// 5 draws at 15.
		Double xPadding = getValue(paddingLeftExpression, 0.0);
		if (xPadding != null) {
			x += xPadding;
			width -= xPadding;
		}
		Double yPadding = getValue(paddingTopExpression, 0.0);
		if (yPadding != null) {
			y += yPadding;
			height -= yPadding;
		}
		
		
		// Math.round rounds halves upward, so 12.5 becomes 13 and -12.5 becomes -12, placing the
		// image on whole pixels.
		x = Math.round(x);
		y = Math.round(y);
		try{
			// Source and destination rectangles both use the image's own size, so it is drawn
			// unscaled; a drawing exception is only logged at debug level and the method still
			// returns true.
			caps.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), x, y, image.getWidth(), image.getHeight());
		} catch (Exception e){
			this.logger.debug("Failed to draw image: "+e.getMessage());
		}
		return true;
	}
	
	public void setOptions(HashMap<String, String> options){
		// Each call replaces all eight expressions from the lowercase keys imageurl, x, y, width,
		// height, paddingtop, paddingleft and position; an absent key passes null to the matching
		// create method.
		this.setImageExpression(ImageExpression.create(options.get("imageurl")));
		this.setxExpression(NumericExpression.create(options.get("x")));
		this.setyExpression(NumericExpression.create(options.get("y")));
		this.setWidthExpression(NumericExpression.create(options.get("width")));
		this.setHeigthExpression(NumericExpression.create(options.get("height")));
		this.setPaddingTopExpression(NumericExpression.create(options.get("paddingtop")));
		this.setPaddingLeftExpression(NumericExpression.create(options.get("paddingleft")));
		this.setPositionExpression(StringExpression.create(options.get("position")));
	}
}
