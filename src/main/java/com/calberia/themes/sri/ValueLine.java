/*
 * Draws a horizontal value line that is centered on the element's position and spans the element's
 * width as a share of the canvas width. executeOn reads the expressions, computes the pixel
 * geometry and picks the color. It then paints the optional shadow and hands off to the 3D,
 * beveled, glass or flat painter according to the ValueStyle. The painters draw on the inherited
 * canvas field and build each look from stacked strokes that differ in width, vertical offset and
 * brightness. Several setters ignore null, so fields with defaults keep them.
 */
package com.calberia.themes.sri;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.SRIStyle;
import com.calberia.charts.styles.ValueStyle;
import com.calberia.context.ElementImpl;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.SimplifiedRenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;

import java.util.Map;

public class ValueLine extends SimplifiedRenderInstruction{
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	private StringExpression style;
	/**
	 * Stroke width in pixels. It defaults to 3, and setLineWidth ignores null, so a width is
	 * always present.
	 */
	private NumericExpression lineWidth = NumericExpression.create("3");
	/**
	 * When this is null, executeOn uses the theme's value-set color instead. setColor ignores
	 * null, so the setter cannot clear it once it is set.
	 */
	private ColorExpression color;
	private ColorExpression shadowColor;
	/**
	 * The outline is drawn only in the flat style, and only when this is non-null.
	 */
	private ColorExpression outlineColor;
	private ColorExpression areaColor;
	private ColorExpression gradientColor;
	private StringExpression hideLine;
	/**
	 * When this is null, the outline is lineWidth + 2 and the shadow halo is also lineWidth + 2.
	 * When it is set, both use this value in place of lineWidth.
	 */
	private NumericExpression outlineWidth;
	private NumericExpression valueSetIndex = NumericExpression.create("0");
	
	@Override
	public boolean executeOn(Map<String, String> contexts, ElementImpl e, AbstractChart c, Canvas canvas) {
		// Runs before any expression is read here. The draw helpers paint on the inherited canvas
		// field, not on the canvas parameter.
		this.prepareExpressions(contexts, e, c, canvas);
		
		double lineWidth = getDouble(this.lineWidth);
		// Example: canvas width 400, element width 0.1 and absolute X 0.5 give a length of 40 and
		// startX 200 - 20 = 180, so the line runs from 180 to 220.
		double lineLength = e.getWidth() * canvas.getWidth();
		double startX = e.getAbsoluteX() * canvas.getWidth() - lineLength / 2;
		// Example: absolute Y 0.25 on a canvas 200 high with lineWidth 3 gives 50 - floor(1.5) =
		// 49, and rounding keeps 49.
		double y = e.getAbsoluteY() * canvas.getHeight() - Math.floor(lineWidth / 2);
		y = Math.round(y);
		double startY = y;
		
		// Labeled block: each non-flat style breaks out after painting, so the flat outline and
		// inner line below are drawn only when no other style matched.
		drawStyle: {
		ThemeColor color;
		
		if(this.color == null){
			// Uses the theme color for the current value set out of the total count, both read
			// from the $valueSetIndex and $maxValueSetIndex values.
			int index = this.getInt("$valueSetIndex");
			int valueSetCount = this.getInt("$maxValueSetIndex");
			color = c.getTheme().getValueSetColor(index, valueSetCount);
		}
		else{
			color = getColor(this.color);	
		}
		
		ValueStyle style = (ValueStyle)getCurrentStyle(SRIStyle.VALUE, this.getStyle());
		
		// The shadow is painted before the style, so every style, glass included, draws on top of
		// it.
		if(this.shadowColor != null) {
			drawShadow(startX, startY, lineLength, lineWidth);
		}
		
		if(ValueStyle.GLASS.equals(style)){
			useGlassStyle(color, startX, startY, lineLength, lineWidth);
			break drawStyle;
		}
			
		if(ValueStyle.BEVELED.equals(style)){
			useBeveledStyle(color, startX, startY, lineLength, lineWidth);
			break drawStyle;
		}
		
		if(ValueStyle.THREE_D.equals(style)){
			use3DStyle(color, startX, startY, lineLength, lineWidth);
			break drawStyle;
		}
		//FLAT:
		if(this.outlineColor != null) {
			// The outline goes first and is wider, by default lineWidth + 2, so the inner line
			// covers its middle and leaves a 1 px rim on each side. For example, width 3 gives a 5
			// px outline under a 3 px line.
			drawOuterLine(startX, startY, lineLength);
		}
		drawInnerLine(color, startX, startY, lineLength, lineWidth);
		}
		// Returns true on every path.
		return true;
	}


	/**
	 * Paints the shadow 2 px right of and 2 px below the line, ending 1 px past the line's end. It
	 * draws a solid stroke at lineWidth - 0.5, then a wider stroke at half the color's alpha for a
	 * soft edge. With width 3 and no outline width, that is 2.5 px solid under a 5 px halo.
	 */
	private void drawShadow(double startX, double startY, double lineLength,
			double lineWidth) {
		double shadowWidth;
		ThemeColor col = this.getColor(this.getShadowColor());
		canvas.beginPath();
		canvas.setStrokeStyle(col.toString());
		canvas.setLineWidth(lineWidth-0.5);
		canvas.moveTo(startX+2, startY+2);
		canvas.lineTo(startX + lineLength +1, startY+2);
		canvas.stroke();
		shadowWidth = 2+lineWidth;
		if(this.outlineWidth!=null){
			shadowWidth = 2+this.getDouble(outlineWidth);
		}
		canvas.beginPath();
		String shadowColor=col.toStringDifferentAlpha(col.getAlphaValue()/2);
		canvas.setStrokeStyle(shadowColor);
		canvas.setLineWidth(shadowWidth);
		canvas.moveTo(startX+2, startY+2);
		canvas.lineTo(startX + lineLength +1, startY+2);
		canvas.stroke();
	}

	private void drawInnerLine(ThemeColor col, double startX, double startY,
			double lineLength, double lineWidth) {
		canvas.beginPath();
		canvas.setStrokeStyle(col.toString());
		canvas.setLineWidth(lineWidth);
		canvas.moveTo(startX, startY);
		canvas.lineTo(startX + lineLength, startY);
		canvas.stroke();
	}

	/**
	 * Reads the lineWidth field directly rather than the width computed in executeOn; both come
	 * from the same expression.
	 */
	private void drawOuterLine(double startX, double startY, double lineLength) {
		double outlineWidth;
		if(this.outlineWidth==null)
		{
			outlineWidth = this.getDouble(lineWidth) + 2;
		}
		else{
			outlineWidth = this.getDouble(this.outlineWidth);
		}
		canvas.beginPath();
		canvas.setStrokeStyle(this.getColor(this.outlineColor).toString());
		canvas.setLineWidth(outlineWidth);
		
		canvas.moveTo(startX, startY);
		canvas.lineTo(startX+lineLength, startY);
		canvas.stroke();
	}

	/**
	 * Stacks four strokes, each one higher and narrower: a darker, more saturated base, a slightly
	 * darker band 1 px up, the plain color 2 px up, and a 1.5 px bright highlight on the same row.
	 * With lineWidth 8 the widths are 7.5, 6.5, 4.5 and 1.5.
	 */
	private void use3DStyle(ThemeColor col, double startX, double startY,
			double lineLength, double lineWidth) {
		canvas.beginPath();
		canvas.setStrokeStyle(col.clone().addBrightness(-30).addSaturation(15).toString());
		canvas.setLineWidth(lineWidth-0.5);
		canvas.moveTo(startX, startY);
		canvas.lineTo(startX + lineLength, startY);
		canvas.stroke();
		canvas.beginPath();
		canvas.setStrokeStyle(col.clone().addBrightness(-10).addSaturation(5).toString());
		canvas.setLineWidth(lineWidth-1.5);
		canvas.moveTo(startX, startY-1);
		canvas.lineTo(startX + lineLength, startY-1);
		canvas.stroke();
		canvas.beginPath();
		canvas.setStrokeStyle(col.toString());
		canvas.setLineWidth(lineWidth-3.5);
		canvas.moveTo(startX, startY-2);
		canvas.lineTo(startX + lineLength, startY-2);
		canvas.stroke();
		canvas.beginPath();
		canvas.setStrokeStyle(col.clone().addBrightness(20).addSaturation(5).toString());
		canvas.setLineWidth(1.5);
		canvas.moveTo(startX, startY-2);
		canvas.lineTo(startX + lineLength, startY-2);
		canvas.stroke();
	}

	/**
	 * Stacks three strokes: a darker base at lineWidth - 0.5, the plain color 1 px up at lineWidth
	 * - 1.5, and a lighter top 2 px up at lineWidth - 3.5. The narrowing widths leave the dark
	 * edge showing below.
	 */
	private void useBeveledStyle(ThemeColor col, double startX, double startY,
			double lineLength, double lineWidth) {
		canvas.beginPath();
		canvas.setStrokeStyle(col.clone().addBrightness(-20).toString());
		canvas.setLineWidth(lineWidth-0.5);
		canvas.moveTo(startX, startY);
		canvas.lineTo(startX + lineLength, startY);
		canvas.stroke();
		canvas.beginPath();
		canvas.setStrokeStyle(col.toString());
		canvas.setLineWidth(lineWidth-1.5);
		canvas.moveTo(startX, startY-1);
		canvas.lineTo(startX + lineLength, startY-1);
		canvas.stroke();
		canvas.beginPath();
		canvas.setStrokeStyle(col.clone().addBrightness(10).toString());
		canvas.setLineWidth(lineWidth-3.5);
		canvas.moveTo(startX, startY-2);
		canvas.lineTo(startX + lineLength, startY-2);
		canvas.stroke();
	}

	private void useGlassStyle(ThemeColor color, double startX, double startY,
			double lineLength, double lineWidth) {
		// the glass style draws nothing
		
	}

	public ValueLine(ThemeImpl t) {
		super(t);
	}
	
	public StringExpression getStyle() {
		return style;
	}

	public void setStyle(StringExpression style) {
		this.style = style;
	}
	
	public NumericExpression getSize(){
		return this.lineWidth;
	}
	
	/**
	 * Null is ignored and the current width, 3 by default, is kept.
	 */
	public void setLineWidth(NumericExpression size){
		if(size!=null){
			this.lineWidth=size;
		}
	}
	

	public ColorExpression getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(ColorExpression shadowColor) {
		this.shadowColor = shadowColor;
	}

	public ColorExpression getColor() {
		return color;
	}

	public void setColor(ColorExpression color) {
		if(color!=null){
			this.color = color;
		}
	}

	public ColorExpression getOutlineColor() {
		return outlineColor;
	}

	public void setOutlineColor(ColorExpression outlineColor) {
		this.outlineColor = outlineColor;
	}

	public ColorExpression getAreaColor() {
		return areaColor;
	}

	public void setAreaColor(ColorExpression areaColor) {
		this.areaColor = areaColor;
	}

	public ColorExpression getGradientColor() {
		return gradientColor;
	}

	public void setGradientColor(ColorExpression gradientColor) {
		this.gradientColor = gradientColor;
	}

	public StringExpression getHideLine() {
		return hideLine;
	}

	public void setHideLine(StringExpression hideLine) {
		this.hideLine = hideLine;
	}

	public NumericExpression getOutlineWidth() {
		return outlineWidth;
	}

	public void setOutlineWidth(NumericExpression outlineWidth) {
		this.outlineWidth = outlineWidth;
	}

	public NumericExpression getValueSetIndex() {
		return valueSetIndex;
	}

	public void setValueSetIndex(NumericExpression valueSetIndex) {
		// Null is ignored and the previous index, 0 by default, is kept.
		if(valueSetIndex!=null){
			this.valueSetIndex = valueSetIndex;
		}
	}

}
