/*
 * Draws one chart value as a diamond symbol on the canvas. executeOn evaluates the size, resolves
 * the value style and a theme color for the value set, then dispatches to a drawing routine per
 * style, with a separate routine for sizes of 10 or less. Each routine takes half the diagonal as
 * 0.6 or 0.55 of the size, may paint a soft shadow when isShadow says so, and then layers fills,
 * gradients and strokes on the inherited canvas field. Style, size and shadow are expressions set
 * through the setters and evaluated at draw time.
 */
package com.calberia.themes.sri;

import com.calberia.canvas.Canvas;
import com.calberia.canvas.Gradient;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.SRIStyle;
import com.calberia.charts.styles.ValueStyle;
import com.calberia.context.ElementImpl;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.chartoptions.ChartOption;
import com.calberia.util.Util;

import java.util.Map;

/**
 * This renderer is responsible for the values which are rendered via the
 * diamond symbol.
 */
public class ValueDiamond extends ValuePointSri {

    public final static String Version = "1.0.5-null";
    public final static String BuildDate = "28.02.2013";
    
    /** The style, i.e. what visual style should be used. */
    private StringExpression style = null;
    
    /** The size controls the size of the symbol being displayed. */
    private NumericExpression size = NumericExpression.create("11");
    
    /** The shadow controls whether a shadow should be displayed or not. */
    private StringExpression shadow = null;
    
	/**
	 * Returns true whether it draws or skips the symbol. Expressions are prepared first; the
	 * drawing helpers and isShadow read the inherited canvas, context, element and chart fields
	 * rather than these parameters.
	 */
	@Override
	public boolean executeOn(Map<String, String> drillDownContext, ElementImpl element, AbstractChart chart, Canvas canvas) {
		// prepare
		this.prepareExpressions(drillDownContext, element, chart, canvas);
		
		// null or invalid size?
		if (getDouble(this.getSize()) == 0){ 
		    // A size evaluating to 0 draws nothing and still reports success.
		    return true;			
		}		
		// determine the current style
		ValueStyle currentStyle = (ValueStyle) this.getCurrentStyle(SRIStyle.VALUE, this.getStyle());
		
		// calculate the coordinates and the colors
		double x = this.calculateX();
		double y = this.calculateY();
		// The size is evaluated again here as the scale passed to each routine. With the default
		// expression 11 the large routines run, since only sizes of 10 or less take the small
		// branch.
		double size = this.size.evaluateToDouble(drillDownContext, element, chart, canvas);
        // The dark-background flag from the theme's value backgrounds goes into the color lookup
        // together with this value set's index and the highest index.
        boolean darkBackground = Util.determineDarkBackground(ChartOption
                .getValueBackgrounds(chart.getTheme()));
		ThemeColor color = chart.getTheme().getValueSetColor(
		        this.getInt("$valueSetIndex"),
		        this.getInt("$maxValueSetIndex"),
		        darkBackground);
		
		// pick the drawing routine for the style and size
		if (ValueStyle.GLASS.equals(currentStyle)){
			// Each style has a small and a large routine; the cutoff is inclusive, so size 10 uses
			// the small one and 10.5 the large one.
			if (size <= 10){
				this.useGlassStyleSmall(x,y,size,color);
			} else {
				this.useGlassStyle(x,y,size,color);	
			}
		} else if (ValueStyle.BEVELED.equals(currentStyle)){
			if (size <= 10){
				this.useBeveledStyleSmall(x,y,size,color);
			} else {
				this.useBeveledStyle(x,y,size,color);
			}
		} else if (ValueStyle.THREE_D.equals(currentStyle)){
			if (size <= 10){
				this.use3DStyleSmall(x,y,size,color);
			} else {
				this.use3DStyle(x,y,size,color);
			}		
		} else if (ValueStyle.HOLLOW.equals(currentStyle)){
			if (size <= 10){
				this.useHollowStyleSmall(x,y,size,color);
			} else {
				this.useHollowStyle(x,y,size,color);
			}
		} else {
			// Any style not matched above, including a null one, falls back to the plain diamond.
			if (size <= 10){
				this.usePlainStyleSmall(x,y,size,color);
			} else {
				this.usePlainStyle(x,y,size,color);
			}
		}
		return true;
	}
	
	/**
	 * Fills a diamond whose four tips lie base = 0.6 × scale from the centre along the axes; for
	 * scale 10 the tips sit 6 units out. usePlainStyle draws the same shape.
	 */
	private void usePlainStyleSmall(double x, double y, double scale, ThemeColor color){
		double base = 0.6 * scale;
		if (isShadow()){
			// this uses a simple shadow simulation
			for (int i = 0; i <= 5; i++){
				double offset = i * 0.7;
				canvas.beginPath();
				canvas.moveTo(x+1+offset,y+2-(base+offset));
				canvas.lineTo(x+1+(base+offset),y+2-offset);
				canvas.quadraticCurveTo(x+1+(base + 2*offset),y+2,x+1+(base+offset),y+2+offset);
				// The bottom tip grows by 1.3 × i − 2 instead of by offset, so early passes reach
				// less far down than the other tips and later passes reach further.
				canvas.lineTo(x+1+offset,y+2+(base+(i*1.3-2)));
				canvas.quadraticCurveTo(x+1,y+2+(base+2*offset),x+1-offset,y+2+(base+offset));
				canvas.lineTo(x+1-(base+offset),y+2+offset);
				canvas.quadraticCurveTo(x+1-(base+2*offset),y+2,x+1-(base+offset),y+2-offset);
				canvas.lineTo(x+1-offset,y+2-(base+offset));
				canvas.quadraticCurveTo(x+1,y+2-(base+2*offset),x+1+offset,y+2-(base+offset));
				canvas.setFillStyle("rgba( 0, 0, 0, "+(0.015-0.003*i)+" )");
				canvas.fill();
			}
		}
		canvas.beginPath();
		// The outline returns to the top tip explicitly rather than closing the path.
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		canvas.setFillStyle(color.toString());		
		canvas.fill();
	}
	
	/**
	 * Draws the same optional shadow and flat diamond as usePlainStyleSmall.
	 */
	private void usePlainStyle(double x, double y, double scale, ThemeColor color){
		double base = 0.6 * scale;
		if (isShadow()){
			// this uses a simple shadow simulation
			for (int i = 0; i <= 5; i++){
				double offset = i * 0.7;
				canvas.beginPath();
				canvas.moveTo(x+1+offset,y+2-(base+offset));
				canvas.lineTo(x+1+(base+offset),y+2-offset);
				canvas.quadraticCurveTo(x+1+(base + 2*offset),y+2,x+1+(base+offset),y+2+offset);
				canvas.lineTo(x+1+offset,y+2+(base+(i*1.3-2)));
				canvas.quadraticCurveTo(x+1,y+2+(base+2*offset),x+1-offset,y+2+(base+offset));
				canvas.lineTo(x+1-(base+offset),y+2+offset);
				canvas.quadraticCurveTo(x+1-(base+2*offset),y+2,x+1-(base+offset),y+2-offset);
				canvas.lineTo(x+1-offset,y+2-(base+offset));
				canvas.quadraticCurveTo(x+1,y+2-(base+2*offset),x+1+offset,y+2-(base+offset));
				canvas.setFillStyle("rgba( 0, 0, 0, "+(0.015-0.003*i)+" )");
				canvas.fill();
			}
		}
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		canvas.setFillStyle(color.toString());		
		canvas.fill();
	}
	
	/**
	 * White-filled diamond outlined in the value color, using whatever line width the canvas
	 * currently has.
	 */
	private void useHollowStyleSmall(double x, double y, double scale, ThemeColor color){
		double base = 0.6 * scale;
		if (isShadow()){
			// this uses a simple shadow simulation
			for (int i = 0; i <= 5; i++){
				double offset = i * 0.7;
				canvas.beginPath();
				canvas.moveTo(x+1+offset,y+2-(base+offset));
				canvas.lineTo(x+1+(base+offset),y+2-offset);
				canvas.quadraticCurveTo(x+1+(base + 2*offset),y+2,x+1+(base+offset),y+2+offset);
				canvas.lineTo(x+1+offset,y+2+(base+(i*1.3-2)));
				canvas.quadraticCurveTo(x+1,y+2+(base+2*offset),x+1-offset,y+2+(base+offset));
				canvas.lineTo(x+1-(base+offset),y+2+offset);
				canvas.quadraticCurveTo(x+1-(base+2*offset),y+2,x+1-(base+offset),y+2-offset);
				canvas.lineTo(x+1-offset,y+2-(base+offset));
				canvas.quadraticCurveTo(x+1,y+2-(base+2*offset),x+1+offset,y+2-(base+offset));
				canvas.setFillStyle("rgba( 0, 0, 0, "+(0.015-0.003*i)+" )");
				canvas.fill();
			}
		}
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		canvas.setFillStyle("rgba(255,255,255,1)");		
		canvas.fill();
		canvas.setStrokeStyle(color.toString());
		canvas.stroke();
	}
	
	/**
	 * Like useHollowStyleSmall, but sets the outline width to 2 before stroking.
	 */
	private void useHollowStyle(double x, double y, double scale, ThemeColor color){
		double base = 0.6 * scale;
		if (isShadow()){
			// this uses a simple shadow simulation
			for (int i = 0; i <= 5; i++){
				double offset = i * 0.7;
				canvas.beginPath();
				canvas.moveTo(x+1+offset,y+2-(base+offset));
				canvas.lineTo(x+1+(base+offset),y+2-offset);
				canvas.quadraticCurveTo(x+1+(base + 2*offset),y+2,x+1+(base+offset),y+2+offset);
				canvas.lineTo(x+1+offset,y+2+(base+(i*1.3-2)));
				canvas.quadraticCurveTo(x+1,y+2+(base+2*offset),x+1-offset,y+2+(base+offset));
				canvas.lineTo(x+1-(base+offset),y+2+offset);
				canvas.quadraticCurveTo(x+1-(base+2*offset),y+2,x+1-(base+offset),y+2-offset);
				canvas.lineTo(x+1-offset,y+2-(base+offset));
				canvas.quadraticCurveTo(x+1,y+2-(base+2*offset),x+1+offset,y+2-(base+offset));
				canvas.setFillStyle("rgba( 0, 0, 0, "+(0.015-0.003*i)+" )");
				canvas.fill();
			}
		}
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		canvas.setFillStyle("rgba(255,255,255,1)");		
		canvas.fill();
		canvas.setStrokeStyle(color.toString());
		canvas.setLineWidth(2);
		canvas.stroke();
	}
	
	/**
	 * Flat-shaded 3D look: a base fill, a lighter top-left quarter, a darker bottom-right quarter,
	 * a faint cross through the centre and a dark translucent outline.
	 */
	private void use3DStyleSmall(double x, double y, double scale, ThemeColor color){
		double base = 0.6 * scale;
		if (isShadow()){
			// this uses a simple shadow simulation
			for (int i = 0; i <= 5; i++){
				double offset = i * 0.7;
				canvas.beginPath();
				canvas.moveTo(x+1+offset,y+2-(base+offset));
				canvas.lineTo(x+1+(base+offset),y+2-offset);
				canvas.quadraticCurveTo(x+1+(base + 2*offset),y+2,x+1+(base+offset),y+2+offset);
				canvas.lineTo(x+1+offset,y+2+(base+(i*1.3-2)));
				canvas.quadraticCurveTo(x+1,y+2+(base+2*offset),x+1-offset,y+2+(base+offset));
				canvas.lineTo(x+1-(base+offset),y+2+offset);
				canvas.quadraticCurveTo(x+1-(base+2*offset),y+2,x+1-(base+offset),y+2-offset);
				canvas.lineTo(x+1-offset,y+2-(base+offset));
				canvas.quadraticCurveTo(x+1,y+2-(base+2*offset),x+1+offset,y+2-(base+offset));
				canvas.setFillStyle("rgba( 0, 0, 0, "+(0.015-0.003*i)+" )");
				canvas.fill();
			}
		}
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		// color fill
		canvas.setFillStyle(color.toString());		
		canvas.fill();
		// area one - top left
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y);
		canvas.lineTo(x,y-base);
		canvas.setFillStyle(color.clone().addBrightness(30).addSaturation(-50).toString());		
		canvas.fill();
		// area two - bottom right
		canvas.beginPath();
		canvas.moveTo(x,y+base);
		canvas.lineTo(x,y);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.setFillStyle(color.clone().addBrightness(-25).addSaturation(20).toString());		
		canvas.fill();
		// lines
		canvas.beginPath();
		// The cross stops 1 unit short of each tip so it stays inside the border stroked next.
		canvas.moveTo(x-(base-1),y);
		canvas.lineTo(x+(base-1),y);
		canvas.moveTo(x,y-(base-1));
		canvas.lineTo(x,y+(base-1));
		canvas.setLineWidth(1);
		canvas.setStrokeStyle( color.clone().toStringDifferentAlpha(0.45));
		canvas.stroke();
		// border
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		canvas.setStrokeStyle(color.addBrightness(-50).setSaturation(100).toStringDifferentAlpha(0.5));
		canvas.stroke();
	}
	
	/**
	 * Gradient version of the 3D look. Each quarter of the diamond gets its own linear gradient,
	 * and the bottom-right quarter is painted after the cross so it covers that part of it.
	 */
	private void use3DStyle(double x, double y, double scale, ThemeColor color){
		double base = 0.6 * scale;
		if (isShadow()){
			// this uses a simple shadow simulation
			for (int i = 0; i <= 5; i++){
				double offset = i * 0.7;
				canvas.beginPath();
				canvas.moveTo(x+1+offset,y+2-(base+offset));
				canvas.lineTo(x+1+(base+offset),y+2-offset);
				canvas.quadraticCurveTo(x+1+(base + 2*offset),y+2,x+1+(base+offset),y+2+offset);
				canvas.lineTo(x+1+offset,y+2+(base+(i*1.3-2)));
				canvas.quadraticCurveTo(x+1,y+2+(base+2*offset),x+1-offset,y+2+(base+offset));
				canvas.lineTo(x+1-(base+offset),y+2+offset);
				canvas.quadraticCurveTo(x+1-(base+2*offset),y+2,x+1-(base+offset),y+2-offset);
				canvas.lineTo(x+1-offset,y+2-(base+offset));
				canvas.quadraticCurveTo(x+1,y+2-(base+2*offset),x+1+offset,y+2-(base+offset));
				canvas.setFillStyle("rgba( 0, 0, 0, "+(0.015-0.003*i)+" )");
				canvas.fill();
			}
		}
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		// color fill
		canvas.setFillStyle(color.clone().addBrightness(30).toString());		
		canvas.fill();
		canvas.setStrokeStyle(color.addBrightness(-15).toString());
		canvas.stroke();
		// area one - top left
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y);
		canvas.lineTo(x,y-base);
		// The gradient runs from the bounding square's top-left corner (x − base, y − base) to the
		// centre and ends in a pale tone at stop 1.
		Gradient gradient = canvas.createLinearGradient(x-base,y-base,x,y);
		gradient.addColorStop(0,color.clone().addBrightness(30).addSaturation(-30).toString());
		gradient.addColorStop(0.6,color.clone().addBrightness(50).addSaturation(-50).toString());
		gradient.addColorStop(1,color.clone().setBrightness(100).setSaturation(10).toString());
		canvas.setFillStyle(gradient);		
		canvas.fill();
		// area two - top right
		canvas.beginPath();
		// This path has only three points; fill closes it back to the top tip.
		canvas.moveTo(x,y-base);
		canvas.lineTo(x,y);
		canvas.lineTo(x+base,y);
		gradient = canvas.createLinearGradient(x,y-base,x+base,y);
		gradient.addColorStop(0,color.clone().toString());
		gradient.addColorStop(1,color.clone().addBrightness(40).addSaturation(-40).toString());
		canvas.setFillStyle(gradient);		
		canvas.fill();
		// area three - bottom left
		canvas.beginPath();
		canvas.moveTo(x-base,y);
		canvas.lineTo(x,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		// The gradient line runs from (x − base − 1, y) to (x, y + base + 1); past stop 0.7 the
		// last color holds.
		gradient = canvas.createLinearGradient(x-(base+1),y,x,y+(base+1));
		gradient.addColorStop(0,color.clone().addBrightness(-10).toString());
		gradient.addColorStop(0.7,color.clone().addBrightness(20).addSaturation(-20).toString());
		canvas.setFillStyle(gradient);
		canvas.fill();
		// lines
		canvas.beginPath();
		canvas.moveTo(x-(base-1),y);
		canvas.lineTo(x+(base-1),y);
		canvas.moveTo(x,y-(base-1));
		canvas.lineTo(x,y+(base-1));
		// Width 2 here, against 1 in the small variant.
		canvas.setLineWidth(2);
		canvas.setStrokeStyle(color.clone().addBrightness(25).toStringDifferentAlpha(0.45));
		canvas.stroke();
		// area four - bottom right, drawn over the lines
		canvas.beginPath();
		canvas.moveTo(x,y+base);
		canvas.lineTo(x,y);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		// The gradient spans only half a base along the diagonal, so the darkest tone sits at the
		// centre and everything past stop 0.7 keeps the last color.
		gradient = canvas.createLinearGradient(x,y,x+base/2,y+base/2);
		gradient.addColorStop(0,color.clone().addBrightness(-30).toString());
		gradient.addColorStop(0.7,color.clone().addBrightness(0).addSaturation(0).toString());
		canvas.setFillStyle(gradient);
		canvas.fill();
	}
	
	/**
	 * Small bevel: the diamond is filled white, then with a gradient that goes from a lighter tone
	 * at the top to a darker one at the bottom, then outlined.
	 */
	private void useBeveledStyleSmall(double x, double y, double scale, ThemeColor color){
		// base
		double base = 0.6 * scale;
		if (isShadow()){
			// this uses a simple shadow simulation
			for (int i = 0; i <= 5; i++){
				double offset = i * 0.7;
				canvas.beginPath();
				canvas.moveTo(x+1+offset,y+2-(base+offset));
				canvas.lineTo(x+1+(base+offset),y+2-offset);
				canvas.quadraticCurveTo(x+1+(base + 2*offset),y+2,x+1+(base+offset),y+2+offset);
				canvas.lineTo(x+1+offset,y+2+(base+(i*1.3-2)));
				canvas.quadraticCurveTo(x+1,y+2+(base+2*offset),x+1-offset,y+2+(base+offset));
				canvas.lineTo(x+1-(base+offset),y+2+offset);
				canvas.quadraticCurveTo(x+1-(base+2*offset),y+2,x+1-(base+offset),y+2-offset);
				canvas.lineTo(x+1-offset,y+2-(base+offset));
				canvas.quadraticCurveTo(x+1,y+2-(base+2*offset),x+1+offset,y+2-(base+offset));
				canvas.setFillStyle("rgba( 0, 0, 0, "+(0.015-0.003*i)+" )");
				canvas.fill();
			}
		}
		// big diamond, dark tones
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		// "Überflächentönung"
		Gradient gradient = canvas.createLinearGradient(x-base/4,y-base*0.8,x,y+base);
		gradient.addColorStop(0,color.clone().addBrightness(30).addSaturation(-20).toString());
		gradient.addColorStop(1,color.clone().addBrightness(-10).addSaturation(20).toString());
		// white underlay
			// repeat outline
		canvas.beginPath();
		// The outline is rebuilt here because beginPath discards the one traced above.
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		canvas.setFillStyle("rgba(255,255,255,1)");
		canvas.fill();
		// fill big diamond
		canvas.setFillStyle(gradient);
		// Filling the same path a second time lays the gradient over the white.
		canvas.fill();
		// dark borders
		canvas.setStrokeStyle(color.addBrightness(-50).setSaturation(100).toStringDifferentAlpha(0.3));
		// No new path is begun, so the stroke outlines the diamond just filled.
		canvas.stroke();
	}

	/**
	 * Uses 0.55 × scale, so a size-11 symbol has tips at 6.05 rather than 6.6. After the white
	 * underlay, gradient fill and dark border, a 1.5-unit ring along the edge gets a tone gradient
	 * and a white highlight that fades out within the first quarter of its gradient line.
	 */
	private void useBeveledStyle(double x, double y, double scale, ThemeColor color){
		// base
		double base = 0.55 * scale;
		if (isShadow()){
			// this uses a simple shadow simulation
			for (int i = 0; i <= 5; i++){
				double offset = i * 0.7;
				canvas.beginPath();
				canvas.moveTo(x+1+offset,y+2-(base+offset));
				canvas.lineTo(x+1+(base+offset),y+2-offset);
				canvas.quadraticCurveTo(x+1+(base + 2*offset),y+2,x+1+(base+offset),y+2+offset);
				canvas.lineTo(x+1+offset,y+2+(base+(i*1.3-2)));
				canvas.quadraticCurveTo(x+1,y+2+(base+2*offset),x+1-offset,y+2+(base+offset));
				canvas.lineTo(x+1-(base+offset),y+2+offset);
				canvas.quadraticCurveTo(x+1-(base+2*offset),y+2,x+1-(base+offset),y+2-offset);
				canvas.lineTo(x+1-offset,y+2-(base+offset));
				canvas.quadraticCurveTo(x+1,y+2-(base+2*offset),x+1+offset,y+2-(base+offset));
				canvas.setFillStyle("rgba( 0, 0, 0, "+(0.015-0.003*i)+" )");
				canvas.fill();
			}
		}
		// big diamond, dark tones
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		// "Überflächentönung"
		Gradient gradient = canvas.createLinearGradient(x-base/4,y-base*0.8,x,y+base);
		gradient.addColorStop(0,color.clone().addBrightness(30).addSaturation(-20).toString());
		gradient.addColorStop(1,color.clone().addBrightness(-10).addSaturation(20).toString());
		// white underlay
			canvas.beginPath();
			canvas.moveTo(x,y-base);
			canvas.lineTo(x+base,y);
			canvas.lineTo(x,y+base);
			canvas.lineTo(x-base,y);
			canvas.lineTo(x,y-base);
			canvas.setFillStyle("rgba(255,255,255,1)");
			canvas.fill();
		// fill big diamond
		canvas.setFillStyle(gradient);
		canvas.fill();
		// dark borders
		canvas.beginPath();
		canvas.moveTo(x,y-base);
		canvas.lineTo(x+base,y);
		canvas.lineTo(x,y+base);
		canvas.lineTo(x-base,y);
		canvas.lineTo(x,y-base);
		canvas.setStrokeStyle(color.addBrightness(-50).setSaturation(100).toStringDifferentAlpha(0.5));
		canvas.stroke();
		// bevel gradients: color tones and white highlight
		Gradient toneGradient = canvas.createLinearGradient(x-base/4,y-base,x+base/4,y+base);
		toneGradient.addColorStop(0.1,color.clone().addBrightness(50).addSaturation(-50).toString());
		toneGradient.addColorStop(0.9,color.clone().addBrightness(-20).addSaturation(30).toString());
		Gradient highlightGradient = canvas.createLinearGradient(x-base/4,y-base,x+base/4,y+base);
		highlightGradient.addColorStop(0.05,"rgba(255,255,255,1)");
		highlightGradient.addColorStop(0.25,"rgba(255,255,255,0)");
			// bevel ring between the inner and the outer outline
			canvas.beginPath();
			// The inner outline, inset by 1.5, is traced top, right, bottom, left, and the outer
			// one top, left, bottom, right. The opposite windings leave the inner area unfilled,
			// so only the ring is painted.
			canvas.moveTo(x,y-(base-1.5));
			canvas.lineTo(x+(base-1.5),y);
			canvas.lineTo(x,y+(base-1.5));
			canvas.lineTo(x-(base-1.5),y);
			canvas.lineTo(x,y-(base-1.5));
			canvas.lineTo(x,y-(base));
			canvas.lineTo(x-base,y);
			canvas.lineTo(x,y+base);
			canvas.lineTo(x+base,y);
			canvas.lineTo(x,y-base);
			canvas.setFillStyle(toneGradient);
			canvas.fill();
			// The highlight is filled over the tone gradient on the same ring path.
			canvas.setFillStyle(highlightGradient);
			canvas.fill();
	}
	
	/**
	 * Glass has no separate small drawing; it delegates with the same scale.
	 */
	private void useGlassStyleSmall(double x, double y, double scale, ThemeColor color){
		// this will use the normal version
		this.useGlassStyle(x,y,scale,color);
	}
	
	/**
	 * Layers four things: a filled diamond enlarged by 2 units, an inner diamond enlarged by 1
	 * with a radial gradient, a white radial inlay near the top, and a translucent dark stroke.
	 */
	private void useGlassStyle(double x, double y, double scale, ThemeColor color){
		double base = 0.55 * scale;
		// no shadow is drawn for this style
		if (isShadow()){
		}
		// big diamond, dark tones
		canvas.beginPath();
		canvas.setFillStyle(color.toString());
		canvas.moveTo(x,y-base-2);
		canvas.lineTo(x+base+2,y);
		canvas.lineTo(x,y+base+2);
		canvas.lineTo(x-base-2,y);
		canvas.lineTo(x,y-base-2);
		canvas.setFillStyle(color.toString());
		canvas.fill();
		// the inner fill
		Gradient gradient = canvas.createRadialGradient(x,y+base/2,0,x,y,base*1.2);
		gradient.addColorStop(0,color.addLightness(15).toString());
		gradient.addColorStop(0.6,color.toString());
		gradient.addColorStop(1,color.toString());
		canvas.beginPath();
		canvas.setFillStyle(color.toString());
		canvas.moveTo(x,y-base-1);
		canvas.lineTo(x+base+1,y);
		canvas.lineTo(x,y+base+1);
		canvas.lineTo(x-base-1,y);
		canvas.lineTo(x,y-base-1);
		canvas.setFillStyle(gradient);
		canvas.fill();
		// white inlay
		gradient = canvas.createRadialGradient(x,y-base,0,x,y,base*3);
		// inside totally white
		gradient.addColorStop(0,"rgba(255,255,255,1.0)");
		// The inlay is fully white up to stop 0.1, fades to 0.2 alpha at 0.25, and is cut to
		// transparent at 0.251, which gives the highlight a hard edge.
		gradient.addColorStop(0.1,"rgba(255,255,255,1.0)");
		gradient.addColorStop(0.25,"rgba(255,255,255,0.2)");
		gradient.addColorStop(0.251,"rgba(255,255,255,0.0)");
			gradient.addColorStop(1,"rgba(255,255,255,0.0)");
		canvas.setFillStyle(gradient);
		// Fills the inner diamond path again, since no new path was begun.
		canvas.fill();
		// border
		canvas.setStrokeStyle(color.addBrightness(-50).setSaturation(100).toStringDifferentAlpha(0.5));
		// Strokes the inner diamond outline, the one enlarged by 1.
		canvas.stroke();
	}
	
	/**
	 * Creates a new value diamond, which then can be used by the system.
	 * @param theme the theme to which this diamond belongs
	 */
	public ValueDiamond(ThemeImpl theme) {
		// Passes the owning theme to the parent renderer; the style and shadow start null and the
		// size starts as the expression 11.
		super(theme);
	}

	/** @see #style */
	public StringExpression getStyle() {
		return this.style;
	}

	public void setStyle(StringExpression style) {
		this.style = style;
	}

	@Override
	public NumericExpression getSize() {
		return size;
	}

	/**
	 * A null size is ignored, so the size expression never becomes null and executeOn evaluates it
	 * without a check.
	 */
	public void setSize(NumericExpression size) {
		if (size != null)
			this.size = size;
	}

	public StringExpression getShadow() {
		return shadow;
	}
	
	/**
	 * The shadow is on only when the expression is set and evaluates to "true", ignoring case; any
	 * other text, such as "yes" or "1", turns it off. Each drawing routine except glass calls it
	 * after preparation has set the fields it reads.
	 */
	private boolean isShadow(){
		if (this.shadow == null){
			return false;
		}
		return "true".equalsIgnoreCase(shadow.evaluateToString(this.context, this.element, this.chart, this.canvas, true));
	}

	/**
	 * Setting null turns the shadow off.
	 */
	public void setShadow(StringExpression shadow) {
		this.shadow = shadow;
	}
	
}
