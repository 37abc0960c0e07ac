/*
 * Draws an image onto the canvas as a theme render step. executeOn first resolves the image
 * expression. It then builds a bindings map from the caller's context plus the image's width and
 * height, so the position and size expressions can be written relative to the image. The canvas
 * overload used depends on which of the eight numeric expressions are set, and any exception
 * during evaluation or drawing is logged and swallowed.
 */
package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.Image;
import com.calberia.context.ElementImpl;
import com.calberia.themes.ImageExpression;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DrawImage extends RenderInstruction {
	public static final String Version = "1.0.5-null";
	
	public static final String BuildDate = "28.02.2013";
	
	private Logger logger = AbstractLoggerFactory.get().create(DrawImage.class);
	
	/**
	 * When null, executeOn returns true without drawing.
	 */
	private ImageExpression image;
	
	// source starting point
	private NumericExpression sx;
	private NumericExpression sy;
	
	// source width and height
	private NumericExpression sw;
	private NumericExpression sh;
	
	// destination starting point
	private NumericExpression dx;
	private NumericExpression dy;
	
	// destination width and height
	private NumericExpression dw;
	private NumericExpression dh;

	public DrawImage(ThemeImpl theme) {
		super(theme);
	}
	
	@Override
	public boolean executeOn(Map<String, String> context, ElementImpl e, AbstractChart c, Canvas canvas) {
		if (image == null) {
			// no image configured, the drawing part is skipped
			return true;
		}
		
		try {
			// The image expression is evaluated with an empty map, not the caller's context or the
			// image bindings, so it cannot refer to imageWidth or imageHeight.
			Image i = image.evaluateToImage(Collections.EMPTY_MAP, e, c, canvas);
			
			if (i == null) {
				// A null image is the only path that returns false.
				return false;
			}
			
			// prepare a context with imageWidth and imageHeight that the position expressions can refer to
			Map<String, String> bindings = new HashMap<>();
			
			if (context != null) {
				bindings.putAll(context);
			}
			
			// Stored as strings because the bindings map holds strings; a 200 by 100 image gives
			// imageWidth=200 and imageHeight=100. These puts come after putAll, so they replace
			// any keys of the same name from the caller's context.
			bindings.put("imageWidth", i.getWidth() + "");
			bindings.put("imageHeight", i.getHeight() + "");
			
			// Full form: all four source and all four destination expressions are set, so a source
			// rectangle is copied into a destination rectangle.
			if (sx != null && sy != null && sw != null && sh != null && dx != null && dy != null && dw != null && dh != null) {
				canvas.drawImage(i, sx.evaluateToDouble(bindings, e, c, canvas), sy.evaluateToDouble(bindings, e, c, canvas), sw.evaluateToDouble(bindings, e, c, canvas),
					sh.evaluateToDouble(bindings, e, c, canvas), dx.evaluateToDouble(bindings, e, c, canvas), dy.evaluateToDouble(bindings, e, c, canvas),
					dw.evaluateToDouble(bindings, e, c, canvas), dh.evaluateToDouble(bindings, e, c, canvas));
			} else if (dx != null && dy != null && dw != null && dh != null) {
				// Destination rectangle only, used when any source expression is missing but dx,
				// dy, dw and dh are all set.
				canvas.drawImage(i, dx.evaluateToDouble(bindings, e, c, canvas), dy.evaluateToDouble(bindings, e, c, canvas), dw.evaluateToDouble(bindings, e, c, canvas),
						dh.evaluateToDouble(bindings, e, c, canvas));
			} else {
				// The remaining case uses only dx and dy; if either is null, the evaluate call
				// throws and the catch below logs it.
				canvas.drawImage(i, dx.evaluateToDouble(bindings, e, c, canvas), dy.evaluateToDouble(bindings, e, c, canvas));
			}
		} catch (Exception ex) {
			// Only the message is logged and the method still returns true, so a failed draw does
			// not stop the caller.
			logger.error("Error drawing image: " + ex.getMessage());
		}
		
		return true;
	}

	public ImageExpression getImage() {
		return image;
	}

	public void setImage(ImageExpression image) {
		this.image = image;
	}

	public NumericExpression getSx() {
		return sx;
	}

	public void setSx(NumericExpression sx) {
		this.sx = sx;
	}

	public NumericExpression getSy() {
		return sy;
	}

	public void setSy(NumericExpression sy) {
		this.sy = sy;
	}

	public NumericExpression getSw() {
		return sw;
	}

	public void setSw(NumericExpression sw) {
		this.sw = sw;
	}

	public NumericExpression getSh() {
		return sh;
	}

	public void setSh(NumericExpression sh) {
		this.sh = sh;
	}

	public NumericExpression getDx() {
		return dx;
	}

	public void setDx(NumericExpression dx) {
		this.dx = dx;
	}

	public NumericExpression getDy() {
		return dy;
	}

	public void setDy(NumericExpression dy) {
		this.dy = dy;
	}

	public NumericExpression getDw() {
		return dw;
	}

	public void setDw(NumericExpression dw) {
		this.dw = dw;
	}

	public NumericExpression getDh() {
		return dh;
	}

	public void setDh(NumericExpression dh) {
		this.dh = dh;
	}
}
