/*
 * Draws pie-chart slices for a theme in one of five looks: plain, indented, beveled, shaded 3D or
 * flat 3D. setOptions turns a string map into expressions and derives the z-index from the value
 * index. It then registers this option in the theme's render-instruction map for the slice
 * element, and for the two 3D styles it also registers a "Cover" spawn and a clone placed 50 z
 * units higher. At draw time executeOption resolves the slice, either directly or through a
 * spawned element's source, decides whether this option renders it, takes a colour from the theme
 * and dispatches by style. The 3D looks split the work: the spawned cover draws the top face and
 * front wall, and the original element draws the hole wall, side faces and lower wall, all on the
 * inherited canvas field.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.canvas.Gradient;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.RenderingPlatform;
import com.calberia.charts.SRIStyle;
import com.calberia.charts.piechart.PieChart2DImpl;
import com.calberia.charts.styles.ValueSliceStyle;
import com.calberia.context.AbstractValueElement;
import com.calberia.context.ElementImpl;
import com.calberia.context.SpawnedElement;
import com.calberia.context.piechart.ValueSliceElement;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;
import com.calberia.util.Util;

import java.util.HashMap;

/**
 * One instance holds the parsed options of one theme entry, and the inherited chart, canvas,
 * context, element and theme fields supply everything it draws with.
 */
public class ValueSliceOption extends ChartOption{

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    // defining constants
	public static final String ELEMENT_NAME = "com.calberia.context.piechart.ValueSliceElement";
	
	// Default Layer
	private static final Layer DEFAULT_LAYER = Layer.CHART;
	
	// Default Z-Index
	private static final int DEFAULT_ZINDEX = 100;

	/**
	 * Added to this option's z when the cover clone is made, so an option at z 103 produces a
	 * cover at 153.
	 */
	private static final double SPAWN_ZINDEX_OFFSET = 50;

	// defining properties
	private StringExpression style = null;
	private ColorExpression color = null;
	/**
	 * Evaluated per slice and divided by the snapped radius to get the bevel or indent fraction;
	 * setBevelWidth ignores null, so this default stays when no width expression is produced.
	 */
	private NumericExpression bevelWidth = NumericExpression.create("0.063");
	/**
	 * Only published as a theme size property in setOptions; no drawing method here reads it.
	 */
	private NumericExpression padding = NumericExpression.create("0");

    /**
     * Evaluated once in setOptions and added to the z-index; clone passes the same expression
     * object to the cover option.
     */
    private NumericExpression valueIndex = NumericExpression.create("0");
    /**
     * Compared against 0 in executeOption; setOptions also uses its evaluated value as the key
     * under which this option is stored.
     */
    private NumericExpression valueSetIndex = NumericExpression.create("0");

    /**
     * Returns true only when the inherited chart is a PieChart2DImpl.
     */
    @Override
	public boolean applicableForChart(){
		
		// needs to be explicitly set to true in all subclasses
		if(chart instanceof PieChart2DImpl){
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Finds the slice to draw, returns early when there is none or when another option owns it,
	 * then picks the slice colour and hands off to one style routine.
	 */
	@Override
	public void executeOption(ElementImpl element, AbstractChart chart, Canvas canvas){
		
		// a spawned element (like the ValueSliceElementCover) is rendered from its source slice
		ValueSliceElement e = null;
		// A spawned element is drawn from its source's geometry; if that source is not a slice, e
		// stays null and nothing is drawn.
		if(element instanceof SpawnedElement){
			ElementImpl source = ((SpawnedElement)element).getSource();
			if(source instanceof ValueSliceElement){
				e = (ValueSliceElement)source;
			}
		} else if(element instanceof ValueSliceElement){
			e = (ValueSliceElement)element;
		}
		
		if(e == null){
			return;
		}

        boolean shouldRender = false;

        // The lookup key is the slice's own value index plus one, so the first slice, index 0, is
        // looked up under key 1.
        int valueIndex = e.getValueIndex()+1;
        int valueSetIndex = getInt(getValueSetIndex());

        // This option renders when the map entry for that key is this very instance; failing that,
        // an option whose value set index evaluates to 0 renders every slice it is run for.
        if(theme.getOptionsRenderInstruction(ELEMENT_NAME).get(valueIndex) == this){
            shouldRender = true;
        } else {
            if(valueSetIndex == 0){
                shouldRender = true;
            }
        }
		
		if(!shouldRender){
			return;
		}
		
		// Resolves the style expression against the VALUE_SLICE style family; the result is
		// compared by equality below.
		ValueSliceStyle style = (ValueSliceStyle) getCurrentStyle(SRIStyle.VALUE_SLICE, getStyle());

		// Whether the value backgrounds are dark selects the colour variant, while the colour
		// index and maximum value index are read as "$" variables from the rendering context.
		boolean darkBackground = Util.determineDarkBackground(getValueBackgrounds(chart.getTheme()));
		ThemeColor color = theme.getValueSetColor(getInt("$colorIndex"), getInt("$maxValueIndex"), darkBackground);

		
		// render with style
		if(ValueSliceStyle.BEVELED.equals(style)){
			useBeveledStyle(e, color);
		} else if(ValueSliceStyle.THREE_D.equals(style)){
			use3DStyle(e, color);
		} else if(ValueSliceStyle.THREE_D_PLAIN.equals(style)){
			use3DPlainStyle(e, color);
		} else if(ValueSliceStyle.INDENT.equals(style)){
			useIndentStyle(e, color);
		} else {
			usePlainStyle(e, color);
		}
		
	}
	
	/**
	 * VML always gets the flat 3D look. Elsewhere the choice between cover and sides tests the
	 * inherited element field rather than e, because e is already the source slice even when a
	 * cover is being drawn.
	 */
	private void use3DStyle(ValueSliceElement e, ThemeColor color){
		
		if(RenderingPlatform.VML.equals(chart.getCurrentRenderingPlatform())){
			use3DPlainStyle(e, color);
		} else {
			if(this.element instanceof SpawnedElement){
				use3DStyleCover(e, color);
			} else {
				use3DStyleSides(e, color);
			}
		}
		
	}
	
	/**
	 * Same cover-or-sides split as use3DStyle, without any platform check.
	 */
	private void use3DPlainStyle(ValueSliceElement e, ThemeColor color){
		
		// choose which part of the 3d handle and call that specific function
		if(this.element instanceof SpawnedElement){
			use3DPlainStyleCover(e, color);
		} else {
			use3DPlainStyleSides(e, color);
		}
		
	}

	/**
	 * Draws in three passes: a black outline of the whole slice, a gradient ring along the outer
	 * rim, then an inset that fills the rest with reversed shading.
	 */
	private void useIndentStyle(ValueSliceElement e, ThemeColor color){
		
		// Snapping to a half pixel puts 1-pixel strokes on pixel centres; for example 120.7
		// becomes 120.5 and 120.0 becomes 120.5.
		double centerX = Math.floor(e.getCenterX())+.5;
		double centerY = Math.floor(e.getCenterY())+.5;
		double radius = Math.floor(e.getRadius())+.5;
		double startAngle = e.getStartAngle();
		double endAngle = e.getEndAngle();
		double donutRadius = e.getDonutRadius();
		boolean isDonut = donutRadius > 0;
		
		// calculate a few things
		double borderWidth = bevelWidth.evaluateToDouble(context, e, chart, canvas) / radius;
		// draw external border
		canvas.beginPath();
		canvas.setStrokeStyle(ColorExpression.BLACK.evaluateToColor(chart.getTheme()).toString());
		canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
		if(isDonut){
			canvas.arc(centerX, centerY, donutRadius, endAngle, startAngle, true);
		}else {
			// Without a hole the path runs to the centre, which makes a wedge; with a hole the
			// inner arc goes backwards so the shape is an annular sector.
			canvas.lineTo(centerX, centerY);
		}
		canvas.closePath();
		canvas.stroke();

		
		// draw bevel border
		canvas.beginPath();
		canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
		// The outer arc runs forwards and the inner arc backwards, so the fill covers only the
		// band between the two radii.
		canvas.arc(centerX, centerY, radius * (1 - borderWidth), endAngle, startAngle, true);
		canvas.closePath();
		Gradient gradient;
		// The gradient spans the slice's bounding square from upper-left to lower-right, so the
		// band is lighter toward the upper-left and darker toward the lower-right.
		gradient = canvas.createLinearGradient(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		gradient.addColorStop(0.0, color.clone().addLightness(30).toString());
		gradient.addColorStop(0.55, color.toString());
		gradient.addColorStop(1.0, color.clone().addBrightness(-30).toString());
		canvas.setFillStyle(gradient);
		canvas.fill();
		

		// draw inset
		canvas.beginPath();
		// The 0.01 makes the inset reach slightly past the ring's inner edge, so the two fills
		// overlap.
		canvas.arc(centerX, centerY, radius * (1 - borderWidth) + 0.01, startAngle, endAngle, false);
		if(isDonut){
			canvas.arc(centerX, centerY, donutRadius, endAngle, startAngle, true);
		} else {
			canvas.lineTo(centerX, centerY);
		}
		canvas.closePath();
		
		// The colour stops are reversed relative to the ring, darker at the upper-left and lighter
		// and less saturated at the lower-right.
		gradient = canvas.createLinearGradient(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		gradient.addColorStop(0.0, color.clone().addBrightness(-20).toString());
		gradient.addColorStop(0.45, color.toString());
		gradient.addColorStop(1.0, color.clone().addBrightness(40).addSaturation(-30).toString());
		canvas.setFillStyle(gradient);
		canvas.fill();
		
	}
	
	/**
	 * Paints in layers, with later layers over earlier ones: base fill, bevel band at the rim, a
	 * matching band around the donut hole, a white highlight on the inset, a translucent outline,
	 * thin shading strips along both straight edges, and a dark wash over the rim band.
	 */
	private void useBeveledStyle(ValueSliceElement e, ThemeColor color){
		
		
		double centerX = Math.floor(e.getCenterX())+.5;
		double centerY = Math.floor(e.getCenterY())+.5;
		double radius = Math.floor(e.getRadius())+.5;
		double startAngle = e.getStartAngle();
		double endAngle = e.getEndAngle();
		double donutRadius = e.getDonutRadius();
		boolean isDonut = donutRadius > 0;

		
		// config variables
		double innerRadiusMultiplier = 1 - bevelWidth.evaluateToDouble(context, e, chart, canvas) / radius;
		// At 1 the inset's outer radius equals the bevel's inner radius exactly.
		double expand = 1;

		// Both values are in canvas units and set the thickness of the edge shading strips and the
		// small inner offset used for them.
		double shadowWidth = 1;
		double shadowRandomness = 1;
		
		// draw main circle
		canvas.beginPath();
		canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
		if(isDonut){
			canvas.arc(centerX, centerY, donutRadius, endAngle, startAngle, true);
		} else {
			canvas.lineTo(centerX, centerY);
		}
		canvas.closePath();
		canvas.setFillStyle(color.toString());
		canvas.fill();

		
		// draw bevel background
		canvas.beginPath();
		canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
		canvas.arc(centerX, centerY, radius * innerRadiusMultiplier, endAngle, startAngle, true);
		canvas.closePath();
		// VML gets a flat fill 20 brightness darker; other platforms get a radial gradient running
		// from the outer rim in to the bevel's inner radius.
		if(RenderingPlatform.VML.equals(chart.getCurrentRenderingPlatform())){
			canvas.setFillStyle(color.clone().addBrightness(-20).toString());	
			canvas.fill();
		} else {
			Gradient gradient = canvas.createRadialGradient(centerX, centerY, radius, centerX, centerY, radius * innerRadiusMultiplier);
			gradient.addColorStop(0, color.addBrightness(-25).toString());
			gradient.addColorStop(1, color.toString());
			canvas.setFillStyle(gradient);
			canvas.fill();
		}
		
		
		// draw donut border
		if(isDonut){
			canvas.beginPath();
			canvas.arc(centerX, centerY, donutRadius, endAngle, startAngle, true);
			canvas.arc(centerX, centerY, donutRadius + radius * (1 - innerRadiusMultiplier), startAngle, endAngle, false);
			canvas.closePath();
			// IE9 and VML both get the flat darker fill here; only the remaining platforms get the
			// radial gradient.
			if(RenderingPlatform.IE9.equals(chart.getCurrentRenderingPlatform()) || RenderingPlatform.VML.equals(chart.getCurrentRenderingPlatform())){
				canvas.setFillStyle(color.clone().addBrightness(-20).toString());	
				canvas.fill();
				
			} else {
				Gradient gradient = canvas.createRadialGradient(centerX, centerY, donutRadius, centerX, centerY, donutRadius + radius * (1 - innerRadiusMultiplier));
				gradient.addColorStop(0, color.addBrightness(-25).toString());
				gradient.addColorStop(1, color.toString());
				canvas.setFillStyle(gradient);
				canvas.fill();
			}
		}
		
		
		// draw inset
		canvas.beginPath();
		// The inset is bounded outside by the bevel's inner radius and, for a donut, inside by the
		// outer edge of the hole band.
		canvas.arc(centerX, centerY, radius * (innerRadiusMultiplier * expand), startAngle, endAngle, false);
		if(isDonut){
			canvas.arc(centerX, centerY, donutRadius + radius * (1 - innerRadiusMultiplier), endAngle, startAngle, true);
		} else {
			canvas.lineTo(centerX, centerY);
		}
		canvas.closePath();

		
		// The angle 11π/6 has sine -0.5 and cosine about 0.866, so the gradient runs from a point
		// up and to the left of centre, at inset radius, to the opposite point down and to the
		// right. VML fades the white over the whole length.
		if(RenderingPlatform.VML.equals(chart.getCurrentRenderingPlatform())){
			
			Gradient gradient = canvas.createLinearGradient(
					centerX + radius * Math.sin(11.0 * Math.PI / 6.0) * (innerRadiusMultiplier * expand),
					centerY - radius * Math.cos(11.0 * Math.PI / 6.0) * (innerRadiusMultiplier * expand),
					centerX - radius * Math.sin(11.0 * Math.PI / 6.0) * (innerRadiusMultiplier * expand),
					centerY + radius * Math.cos(11.0 * Math.PI / 6.0) * (innerRadiusMultiplier * expand)
					);
			gradient.addColorStop(0, "rgba(255,255,255,0.35)");
			gradient.addColorStop(1, "rgba(255,255,255,0)");
			canvas.setFillStyle(gradient);
			canvas.fill();
			
		} else {
			
			// Off VML the highlight fades out by three quarters of the way across instead of at
			// the end.
			Gradient gradient = canvas.createLinearGradient(
				centerX + radius * Math.sin(11.0 * Math.PI / 6.0) * (innerRadiusMultiplier * expand),
				centerY - radius * Math.cos(11.0 * Math.PI / 6.0) * (innerRadiusMultiplier * expand),
				centerX - radius * Math.sin(11.0 * Math.PI / 6.0) * (innerRadiusMultiplier * expand),
				centerY + radius * Math.cos(11.0 * Math.PI / 6.0) * (innerRadiusMultiplier * expand)
			);
			gradient.addColorStop(0, "rgba(255,255,255,0.35)");
			gradient.addColorStop(0.75, "rgba(255,255,255,0)");
			canvas.setFillStyle(gradient);
			canvas.fill();
			
			// A second, sharper highlight runs from the same upper-left point to the centre and
			// fades within its first 5 percent.
			gradient = canvas.createLinearGradient(
					centerX + radius * Math.sin(11.0 * Math.PI / 6.0) * (innerRadiusMultiplier * expand),
					centerY - radius * Math.cos(11.0 * Math.PI / 6.0) * (innerRadiusMultiplier * expand),
					centerX,
					centerY
				);
			gradient.addColorStop(0, "rgba(255,255,255,0.55)");
			gradient.addColorStop(0.05, "rgba(255,255,255,0)");
			canvas.setFillStyle(gradient);
			canvas.fill();
			
		}
		
		
		
		// draw outer border
		
		canvas.beginPath();
		// After the path comes back to the centre or the hole, the tiny arc at startAngle draws
		// the starting straight edge out to the rim, so both straight edges and the curved edges
		// are stroked.
		if(isDonut){
			canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
			canvas.arc(centerX, centerY, donutRadius, endAngle, startAngle, true);
			canvas.arc(centerX, centerY, radius, startAngle, startAngle + 0.0001, false);
		} else {
			canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
			canvas.lineTo(centerX, centerY);
			canvas.arc(centerX, centerY, radius, startAngle, startAngle + 0.0001, false);
		}
		canvas.closePath();
		canvas.setStrokeStyle("rgba(0,0,0,0.30)");
		canvas.stroke();
	
		
		
		
		// ------------------------ shadows --------------------
		
		
		ThemeColor col;
		Gradient gradient;
		
		// shadow start
		canvas.beginPath();
		if(isDonut){
			// The inner corner is offset from the edge by atan(1/(hole radius + 1)), capped at
			// half the slice, so strips on narrow slices never cross the middle; a hole of radius
			// 40 gives about 0.0244 rad.
			canvas.arc(
					centerX,
					centerY,
					(donutRadius + shadowWidth),
					Math.min(startAngle + (endAngle - startAngle) / 2, startAngle + Math.atan(shadowWidth / (donutRadius + shadowWidth))),
					Math.min(startAngle + (endAngle - startAngle) / 2, startAngle + Math.atan(shadowWidth / (donutRadius + shadowWidth))) + 0.001,
					false
			);
			canvas.arc(centerX, centerY, donutRadius, startAngle, startAngle + 0.001, false);
		} else {
			// For slices up to 1.75π the inner corner sits one unit from the centre at the slice's
			// mid angle; wider slices place it a quarter turn past the start instead.
			if(endAngle - startAngle <= 1.75 * Math.PI){
				canvas.arc(centerX, centerY, shadowRandomness, startAngle + (endAngle - startAngle) / 2, startAngle + (endAngle-startAngle) / 2 + 0.001, false);
				canvas.lineTo(centerX, centerY);
			} else {
				canvas.arc(centerX, centerY, shadowWidth, startAngle + Math.PI / 2, startAngle + Math.PI / 2 + 0.001, false);
				canvas.lineTo(centerX, centerY);
			}
		}
		// Outer corner at the start angle on the rim, then a corner one unit inside the rim offset
		// by atan(1/(r-1)); a radius of 100.5 gives about 0.01005 rad.
		canvas.arc(centerX, centerY, radius, startAngle, startAngle + 0.001, false);
		canvas.arc(
				centerX,
				centerY,
				(radius - shadowWidth),
				Math.min(startAngle + (endAngle - startAngle) / 2, startAngle + Math.atan(shadowWidth / (radius - shadowWidth))),
				Math.min(startAngle + (endAngle - startAngle) / 2, startAngle + Math.atan(shadowWidth / (radius - shadowWidth))) + 0.001,
				false
		);
		canvas.closePath();
		// Brightness rises and saturation falls with the cosine of the start angle. Start 0: cos
		// 0.3 ≈ 0.955, (int)28.66 = 28, so +38 brightness and −38 saturation. Start π/2 gives +2
		// and −2.
		col = color.clone().addBrightness((int)(Math.cos(startAngle + 0.3) * 30) + 10).addSaturation((int)-(Math.cos(startAngle + 0.3) * 30) - 10);
		gradient = canvas.createLinearGradient(
				centerX,
				centerY,
				centerX - Math.sin(startAngle) * shadowWidth,
				centerY + Math.cos(startAngle) * shadowWidth
		);
		gradient.addColorStop(1.0, col.toString());
		gradient.addColorStop(0, col.addLightness(-15).toString());
		// The strip is filled with the shaded colour at half alpha.
		canvas.setFillStyle(col.toStringDifferentAlpha(.5));
		canvas.fill();
		
		// shadow end
		canvas.beginPath();
		if(isDonut){
			canvas.arc(
					centerX,
					centerY,
					(donutRadius + shadowWidth),
					Math.max(endAngle - (endAngle - startAngle) / 2, endAngle - Math.atan(shadowWidth / (donutRadius + shadowWidth))),
					Math.max(endAngle - (endAngle - startAngle) / 2, endAngle - Math.atan(shadowWidth / (donutRadius + shadowWidth))) + 0.001,
					false
			);
			canvas.arc(centerX, centerY, donutRadius, endAngle, endAngle + 0.00001, false);
		} else {
			if(endAngle - startAngle <= 1.75 * Math.PI){
				canvas.arc(centerX, centerY, shadowRandomness, startAngle + (endAngle - startAngle) / 2, startAngle + (endAngle-startAngle) / 2 + 0.001, false);
				canvas.lineTo(centerX, centerY);
			} else {
				canvas.arc(centerX, centerY, shadowWidth, endAngle - Math.PI / 2, endAngle - Math.PI / 2 + 0.001, false);
				canvas.lineTo(centerX, centerY);
			}
		}
		if(isDonut){
			canvas.arc(
					centerX,
					centerY,
					(donutRadius + shadowWidth),
					Math.max(endAngle - (endAngle - startAngle) / 2, endAngle - Math.atan(shadowWidth / (donutRadius + shadowWidth))),
					Math.max(endAngle - (endAngle - startAngle) / 2, endAngle - Math.atan(shadowWidth / (donutRadius + shadowWidth))) + 0.001,
					false
			);
			canvas.arc(centerX, centerY, donutRadius, endAngle, endAngle + 0.00001, false);
		}else {
			if(endAngle - startAngle <= 1.75 * Math.PI){
				canvas.arc(centerX, centerY, shadowRandomness, startAngle + (endAngle - startAngle) / 2, startAngle + (endAngle-startAngle) / 2 + 0.001, false);
				canvas.lineTo(centerX, centerY);
			} else {
				canvas.arc(centerX, centerY, shadowWidth, endAngle - Math.PI / 2, endAngle - Math.PI / 2 + 0.001, false);
				canvas.lineTo(centerX, centerY);
			}
		}
		canvas.arc(centerX, centerY, radius, endAngle, endAngle + 0.001, false);
		canvas.arc(
				centerX,
				centerY,
				(radius - shadowWidth),
				Math.max(endAngle - (endAngle - startAngle) / 2, endAngle - Math.atan(shadowWidth / (radius - shadowWidth))),
				Math.max(endAngle - (endAngle - startAngle) / 2, endAngle - Math.atan(shadowWidth / (radius - shadowWidth))) + 0.001,
				false
		);
		canvas.closePath();
		// Signs are opposite to the start strip and the phase shift is 0.2. End π: cos 3.3416 ≈
		// −0.978, giving brightness (int)29.35 + 10 = 39 and saturation (int)−29.35 + 10 = −19.
		col = color.clone().addBrightness((int)-(Math.cos(endAngle + 0.2) * 30) + 10).addSaturation((int)(Math.cos(endAngle + 0.2) * 30) + 10);
		gradient = canvas.createLinearGradient(
				centerX,
				centerY,
				centerX + Math.sin(endAngle) * shadowWidth,
				centerY - Math.cos(endAngle) * shadowWidth
		);
		gradient.addColorStop(1.0, col.toString());
		gradient.addColorStop(0, col.clone().addLightness(-15).toString());
		canvas.setFillStyle(col.toStringDifferentAlpha(.5));
		canvas.fill();


		// shadow top
		canvas.beginPath();
		canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
		canvas.arc(centerX, centerY, radius * innerRadiusMultiplier, endAngle, startAngle, true);
		canvas.closePath();
		
		if(RenderingPlatform.VML.equals(chart.getCurrentRenderingPlatform())){
			
			gradient = canvas.createLinearGradient(
				centerX,
				centerY,
				centerX + radius * Math.sin(11.0 * Math.PI / 6.0) * (1 - innerRadiusMultiplier),
				centerY - radius * Math.cos(11.0 * Math.PI / 6.0) * (1 - innerRadiusMultiplier)
			);
			
		} else {
			
			// create gradient and add color stops
			gradient = canvas.createRadialGradient(
					centerX,
					centerY,
					radius,
					centerX + radius * Math.sin(11.0 * Math.PI / 6.0) * (1 - innerRadiusMultiplier),
					centerY - radius * Math.cos(11.0 * Math.PI / 6.0) * (1 - innerRadiusMultiplier),
					radius
				);	
			
		}
		gradient.addColorStop(0.0,"rgba(0,0,0,0.4)");
		gradient.addColorStop(1.0,"rgba(0,0,0,0.03)");

		
		canvas.setFillStyle(gradient);
		canvas.fill();
		
	}
	
	/**
	 * Draws the top face and the visible front wall of a tilted slice. The scale call below
	 * squashes y by 0.6, so centerY 100 lands at 60 and the wall, 50 units deep, shows as 30
	 * pixels.
	 */
	private void use3DStyleCover(ValueSliceElement e, ThemeColor color){
	
		double centerX = Math.floor(e.getCenterX())+.5;
		double centerY = Math.floor(e.getCenterY())+.5;
		double radius = Math.floor(e.getRadius())+.5;
		double startAngle = e.getStartAngle();
		double endAngle = e.getEndAngle();
		double donutRadius = e.getDonutRadius();
		boolean isDonut = donutRadius > 0;
		
		// scale context. 0.6 is kinda 3/5 y slant
		canvas.scale(1,0.6);

		// draw top of pie chart
		canvas.beginPath();
		
		// create gradient and add color stops
		Gradient gradient = canvas.createRadialGradient(
			centerX,
			centerY,
			0,
			centerX,
			centerY,
			radius
		);
		// The top face is darker and more saturated at the centre and brighter toward the rim.
		gradient.addColorStop(0.0, color.clone().addBrightness(-20).addSaturation(10).toString());
		gradient.addColorStop(1.0, color.clone().addBrightness(10).addSaturation(-5).toString());

		
		canvas.setFillStyle(gradient);
		canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
		
		if(isDonut){
			canvas.arc(centerX, centerY, donutRadius, endAngle, startAngle, true);
		}else {
			canvas.lineTo(centerX, centerY);
		}
		// No closePath is needed before fill, because filling closes the open subpath.
		canvas.fill();
		
		// draw surface (the cylinder)
		// calculate gradient for this surface
		gradient = canvas.createLinearGradient(
			centerX - radius,
			centerY, 
			centerX + radius,
			centerY
		);
		// The wall gradient runs horizontally across the full diameter, dark at the left,
		// brightest around 70–80 percent, and darker again at the right.
		gradient.addColorStop(0.0, color.clone().addBrightness(-50).toString());
		gradient.addColorStop(0.7, color.clone().addBrightness(20).addSaturation(-10).toString());
		gradient.addColorStop(0.8, color.clone().addBrightness(20).addSaturation(-10).toString());
		gradient.addColorStop(1.0, color.clone().addBrightness(-20).toString());
		
		// top and bottom of surface
		canvas.beginPath();
		// Only the arc between 0 and π, the lower half of the circle where the wall faces the
		// viewer, gets a wall. This first case is a slice that lies wholly inside that half.
		if(startAngle >= 0 && startAngle < Math.PI && endAngle > 0 && endAngle <= Math.PI){
			canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
			// The lower edge is the same arc traced backwards, 50 units further down.
			canvas.arc(centerX, centerY + 50, radius, endAngle, startAngle, true);
			canvas.closePath();
			canvas.setFillStyle(gradient);
			canvas.fill();
		}
		
		// The slice starts before 0 and ends inside the front half; for example start −0.5 and end
		// 2.0 give a wall from 0 to 2.0.
		if(startAngle < 0 && endAngle > 0 && endAngle <= Math.PI){
			canvas.arc(centerX, centerY, radius, 0, endAngle, false);
			canvas.arc(centerX, centerY + 50, radius, endAngle, 0, true);
			canvas.closePath();
			canvas.setFillStyle(gradient);
			canvas.fill();
		}
		
		// The slice starts in the front half and runs past π; for example start 2.5 and end 4.0
		// give a wall from 2.5 to π.
		if(startAngle >= 0 && startAngle <= Math.PI && endAngle > Math.PI){
			canvas.arc(centerX, centerY, radius, startAngle, Math.PI, false);
			canvas.arc(centerX, centerY + 50, radius, Math.PI, startAngle, true);
			canvas.closePath();
			canvas.setFillStyle(gradient);
			canvas.fill();
		}
		
		// The slice starts at or before 0 and ends at or after π, covering more than π; for
		// example start −0.3 and end 3.5 give the whole front wall from 0 to π.
		if(startAngle <= 0 && endAngle >= Math.PI && endAngle-startAngle > Math.PI){
			canvas.arc(centerX, centerY, radius, 0, Math.PI, false);
			canvas.arc(centerX, centerY + 50, radius, Math.PI, 0, true);
			canvas.closePath();
			canvas.setFillStyle(gradient);
			canvas.fill();
		}
		
	}
	
	/**
	 * Draws the parts of a tilted slice that sit under the cover: the hole's inner wall, the
	 * straight side faces where they show, and the lower outer wall.
	 */
	private void use3DStyleSides(ValueSliceElement e, ThemeColor color){
	
		double centerX = Math.floor(e.getCenterX())+.5;
		double centerY = Math.floor(e.getCenterY())+.5;
		double radius = Math.floor(e.getRadius())+.5;
		double startAngle = e.getStartAngle();
		double endAngle = e.getEndAngle();
		double donutRadius = e.getDonutRadius();
		boolean isDonut = donutRadius > 0;
		
		// The slice's position comes from the "$valueIndex" variable; the explode offsets of the
		// slice and of its neighbours decide which side faces are exposed.
		int valueIndex = getInt("$valueIndex");

		double sliceOffset = ((PieChart2DImpl) chart).getSliceOffset(valueIndex);
		boolean first = valueIndex == 0;
		// last compares against the size of the value set named by the inherited element, which is
		// cast to AbstractValueElement here.
		boolean last = valueIndex == chart.getValueSet(((AbstractValueElement)this.element).getValueSetIndex()).size() - 1;
	
		double offset = 0;
		// The first slice has no previous neighbour, so its offset stays 0; likewise the last
		// slice has no next one.
		if(!first){
			offset = ((PieChart2DImpl) chart).getSliceOffset(valueIndex - 1);
		}
		double offset2 = 0;
		if(!last){
			offset2 = ((PieChart2DImpl) chart).getSliceOffset(valueIndex + 1);
		}
		
		// gradient
		Gradient gradient;
		
		// scale context. 0.6 is kinda 3/5 y slant
		canvas.scale(1,0.6);
	
		// surface gradient
		gradient = canvas.createLinearGradient(
			centerX - donutRadius,
			centerY,
			centerX + donutRadius,
			centerY
		);
		// This gradient spans the hole's diameter and shades only the hole wall.
		gradient.addColorStop(0, color.clone().addBrightness(-20).toString());
		gradient.addColorStop(0.2, color.clone().addBrightness(10).addSaturation(-5).toString());
		gradient.addColorStop(0.3, color.clone().addBrightness(10).addSaturation(-5).toString());
		gradient.addColorStop(0.8, color.clone().addBrightness(-50).toString());
		gradient.addColorStop(1, color.clone().addBrightness(-60).toString());
		
		// draw surface (the cylinder)
	
		// donut hole
		if(isDonut){
			canvas.beginPath();
			canvas.arc(centerX, centerY, donutRadius, startAngle, endAngle, false);
			canvas.arc(centerX, centerY + 50, donutRadius, endAngle, startAngle, true);
			canvas.setFillStyle(gradient);
			canvas.fill();
		}
	
		// front left side
		if((startAngle > 0.5 * Math.PI && startAngle < 1.5 * Math.PI) || (startAngle > -1.5 * Math.PI && startAngle < -0.5 * Math.PI)){
			// A side face shows only when no neighbour covers it: this is the first slice, the
			// previous slice is exploded, or this slice is.
			if(first || offset != 0 || sliceOffset != 0){
				canvas.beginPath();
	
				// Each tiny arc acts as a move to the point at startAngle on that circle, tracing
				// a quad from the top rim down to the bottom rim and back in to the centre or hole
				// edge.
				canvas.arc(centerX, centerY, radius, startAngle, startAngle + 0.00001, false);
				canvas.arc(centerX, centerY + 50, radius, startAngle, startAngle + 0.00001, false);
				
				if(isDonut){
					canvas.arc(centerX, centerY + 50, donutRadius, startAngle, startAngle + 0.00001, false);
					canvas.arc(centerX, centerY, donutRadius, startAngle, startAngle + 0.00001, false);
				} else {
					canvas.lineTo(centerX, centerY + 50);
					canvas.lineTo(centerX, centerY);
				}
				
				gradient = canvas.createLinearGradient(
					centerX,
					centerY,
					centerX + Math.cos(startAngle) * radius,
					centerY + Math.sin(startAngle) * radius
				);
				gradient.addColorStop(0, color.clone().addBrightness(-10).addSaturation(10).toString());
				gradient.addColorStop(1, color.clone().addBrightness(30).addSaturation(-15).toString());
				canvas.setFillStyle(gradient);
				canvas.fill();
				
				// A second overlay darkens the face from 0.2 to 0.6 alpha along a direction taken
				// from the start angle.
				gradient = canvas.createLinearGradient(
					centerX,
					centerY,
					centerX - Math.sin(startAngle) * Math.cos(startAngle) * 50,
					centerY + Math.cos(startAngle) * Math.cos(startAngle) * 50
				);
				gradient.addColorStop(0, color.clone().addBrightness(-60).toStringDifferentAlpha(.2));
				gradient.addColorStop(1, color.clone().addBrightness(-60).toStringDifferentAlpha(.6));
				canvas.setFillStyle(gradient);
				canvas.fill();
			}
		}
	
	
		// front right side
		if((startAngle > 0.5 * Math.PI && startAngle < 1.5 * Math.PI) || (startAngle > -1.5 * Math.PI && startAngle < -0.5 * Math.PI)){
			// The end-edge face uses the last slice or the next neighbour's offset, and is gated
			// by the same start-angle test as the start face above it.
			if(last || offset2 != 0 || sliceOffset != 0){
				canvas.beginPath();
	
				// The arcs run backwards from endAngle, so each yields the point at endAngle on
				// its circle.
				canvas.arc(centerX, centerY, radius, endAngle, endAngle - 0.00001, true);
				canvas.arc(centerX, centerY + 50, radius, endAngle, endAngle - 0.00001, true);
				
				if(isDonut){
					canvas.arc(centerX, centerY + 50, donutRadius, endAngle, endAngle - 0.00001, true);
					canvas.arc(centerX, centerY, donutRadius, endAngle, endAngle - 0.00001, true);
				} else {
					canvas.lineTo(centerX, centerY + 50);
					canvas.lineTo(centerX, centerY);
				}
				
				
				gradient = canvas.createLinearGradient(
					centerX,
					centerY,
					centerX + Math.cos(endAngle) * radius,
					centerY + Math.sin(endAngle) * radius
				);
				gradient.addColorStop(0, color.clone().addBrightness(-10).addSaturation(10).toString());
				gradient.addColorStop(1, color.clone().addBrightness(30).addSaturation(-15).toString());
				canvas.setFillStyle(gradient);
				canvas.fill();
				
				gradient = canvas.createLinearGradient(
						centerX,
						centerY,
						centerX - Math.sin(endAngle) * Math.cos(endAngle) * 50,
						centerY + Math.cos(endAngle) * Math.cos(endAngle) * 50
				);
				gradient.addColorStop(0.0, color.clone().addBrightness(-60).toStringDifferentAlpha(.2));
				gradient.addColorStop(1.0, color.clone().addBrightness(-60).toStringDifferentAlpha(.6));
				canvas.setFillStyle(gradient);
				canvas.fill();
			}
		}
	
		// top and bottom of surface
		canvas.beginPath();
	
		// bottom is visible
		gradient = canvas.createRadialGradient(
				centerX,
				centerY + 50,
				radius,
				centerX,
				centerY,
				radius
		);
		// Radial gradient from the lower circle to the upper one for the outer wall, filled with
		// the same four front-half cases as the cover.
		gradient.addColorStop(0, color.clone().addBrightness(-25).toString());
		gradient.addColorStop(1, color.clone().addBrightness(-10).toString());
		if(startAngle >= 0 && startAngle < Math.PI && endAngle > 0 && endAngle <= Math.PI){
			canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
	
			canvas.arc(centerX, centerY + 50, radius, endAngle, startAngle, true);
			canvas.setFillStyle(gradient);
			canvas.fill();
		}
	
		if(startAngle < 0 && endAngle > 0 && endAngle <= Math.PI){
			canvas.arc(centerX, centerY, radius, 0, endAngle, false);
			
			canvas.arc(centerX, centerY + 50, radius, endAngle, 0, true);
			canvas.setFillStyle(gradient);
			canvas.fill();
		}
	
		if(startAngle >= 0 && startAngle <= Math.PI && endAngle > Math.PI){
			canvas.arc(centerX, centerY, radius, startAngle, Math.PI, false);
			
			canvas.arc(centerX, centerY + 50, radius, Math.PI, startAngle, true);
			canvas.setFillStyle(gradient);
			canvas.fill();
		}
	
		if(startAngle <= 0 && endAngle >= Math.PI && endAngle-startAngle > Math.PI){
			canvas.arc(centerX, centerY, radius, 0, Math.PI, false);
			
			canvas.arc(centerX, centerY + 50, radius, Math.PI, 0, true);
			canvas.setFillStyle(gradient);
			canvas.fill();
		}

	}

	/**
	 * Flat-colour version of the cover: a lightened top face and a wall 10 brightness darker,
	 * limited to the front half with the same four cases as use3DStyleCover.
	 */
	private void use3DPlainStyleCover(ValueSliceElement e, ThemeColor color){

		double centerX = Math.floor(e.getCenterX())+.5;
		double centerY = Math.floor(e.getCenterY())+.5;
		double radius = Math.floor(e.getRadius())+.5;
		double startAngle = e.getStartAngle();
		double endAngle = e.getEndAngle();
		double donutRadius = e.getDonutRadius();
		boolean isDonut = donutRadius > 0;
		
		ThemeColor col;
		
		// scale context. 0.6 is kinda 3/5 y slant
		canvas.scale(1,0.6);

		// draw top of pie chart
		canvas.beginPath();
		// The top face is 15 brighter and 20 less saturated than the slice colour.
		canvas.setFillStyle(color.clone().addBrightness(15).addSaturation(-20).toString());
		canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
		
		if(isDonut){
			canvas.arc(centerX, centerY, donutRadius, endAngle, startAngle, true);
		}else {
			canvas.lineTo(centerX, centerY);
		}
		canvas.fill();

		
		// draw surface (the cylinder)
		canvas.beginPath();

		// One colour serves all four wall cases below.
		col = color.clone().addBrightness(-10);
		
		// top and bottom of surface
		if(startAngle >= 0 && startAngle < Math.PI && endAngle > 0 && endAngle <= Math.PI){
			canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
			canvas.arc(centerX, centerY + 50, radius, endAngle, startAngle, true);
			canvas.setFillStyle(col.toString());	
			canvas.fill();
		}
		
		if(startAngle < 0 && endAngle > 0 && endAngle <= Math.PI){
			canvas.arc(centerX, centerY, radius, 0, endAngle, false);
			canvas.arc(centerX, centerY + 50, radius, endAngle, 0, true);
			canvas.setFillStyle(col.toString());	
			canvas.fill();
		}
		
		if(startAngle >= 0 && startAngle <= Math.PI && endAngle > Math.PI){
			canvas.arc(centerX, centerY, radius, startAngle, Math.PI, false);
			canvas.arc(centerX, centerY + 50, radius, Math.PI, startAngle, true);
			canvas.setFillStyle(col.toString());	
			canvas.fill();
		}
		
		if(startAngle <= 0 && endAngle >= Math.PI && endAngle-startAngle > Math.PI){
			canvas.arc(centerX, centerY, radius, 0, Math.PI, false);
			canvas.arc(centerX, centerY + 50, radius, Math.PI, 0, true);
			canvas.setFillStyle(col.toString());	
			canvas.fill();
		}
		
	}
	
	/**
	 * Flat-colour version of use3DStyleSides, with the same neighbour and offset rules and the
	 * same 50-unit depth.
	 */
	private void use3DPlainStyleSides(ValueSliceElement e, ThemeColor color){

		double centerX = Math.floor(e.getCenterX())+.5;
		double centerY = Math.floor(e.getCenterY())+.5;
		double radius = Math.floor(e.getRadius())+.5;
		double startAngle = e.getStartAngle();
		double endAngle = e.getEndAngle();
		double donutRadius = e.getDonutRadius();
		boolean isDonut = donutRadius > 0;

		int valueIndex = getInt("$valueIndex");
		
		double sliceOffset = ((PieChart2DImpl) chart).getSliceOffset(valueIndex);
		boolean first = valueIndex == 0;
		boolean last = valueIndex == chart.getValueSet(((AbstractValueElement)this.element).getValueSetIndex()).size() - 1;
	
		double offset = 0;
		if(!first){
			offset = ((PieChart2DImpl) chart).getSliceOffset(valueIndex - 1);
		}
		double offset2 = 0;
		if(!last){
			offset2 = ((PieChart2DImpl) chart).getSliceOffset(valueIndex + 1);
		}
		
		// its a bit lighter
		ThemeColor col;
	
		// scale context. 0.6 is kinda 3/5 y slant
		canvas.scale(1,0.6);
	
		// draw surface (the cylinder)
	
		// donut hole
		if(isDonut){
			canvas.beginPath();
			canvas.arc(centerX, centerY, donutRadius, startAngle, endAngle, false);
			canvas.arc(centerX, centerY + 50, donutRadius, endAngle, startAngle, true);
			// The hole wall is a single flat colour, 25 darker and 5 less saturated.
			canvas.setFillStyle(color.clone().addBrightness(-25).addSaturation(-5).toString());
			canvas.fill();
		}
	
		// front, left side
		if((startAngle > 0.5 * Math.PI && startAngle < 1.5 * Math.PI) || (startAngle > -1.5 * Math.PI && startAngle < -0.5 * Math.PI)){
			if(first || offset != 0 || sliceOffset != 0){
				canvas.beginPath();
				
				canvas.arc(centerX, centerY, radius, startAngle, startAngle + 0.00001, false);
				canvas.arc(centerX, centerY + 50, radius, startAngle, startAngle + 0.00001, false);
				
				if(isDonut){
					canvas.arc(centerX, centerY + 50, donutRadius, startAngle, startAngle + 0.00001, false);
					canvas.arc(centerX, centerY, donutRadius, startAngle, startAngle + 0.00001, false);
				} else {
					canvas.lineTo(centerX, centerY + 50);
					canvas.lineTo(centerX, centerY);
				}
				
				canvas.setFillStyle(color.clone().addBrightness(-20).toString());
				canvas.fill();
			}
		}
	
		// front right side
		if((endAngle < 0.5 * Math.PI || endAngle > 1.5 * Math.PI) && (endAngle < -1.5 * Math.PI || endAngle > -0.5 * Math.PI)){
			if(last || offset2 != 0 || sliceOffset != 0){
				canvas.beginPath();
	
				// Here the backward step is 0.001 rather than 0.00001; each arc still only yields
				// the point at endAngle.
				canvas.arc(centerX, centerY, radius, endAngle, endAngle - 0.001, true);
				canvas.arc(centerX, centerY + 50, radius, endAngle, endAngle - 0.001, true);
				
				if(isDonut){
					canvas.arc(centerX, centerY + 50, donutRadius, endAngle, endAngle - 0.001, true);
					canvas.arc(centerX, centerY, donutRadius, endAngle, endAngle - 0.001, true);
				} else {
					canvas.lineTo(centerX, centerY + 50);
					canvas.lineTo(centerX, centerY);
				}
				
				canvas.setFillStyle(color.clone().addBrightness(-20).toString());
				canvas.fill();
			}
		}
	
		// top and bottom of surface
		canvas.beginPath();

		// The outer wall is filled with the slice colour raised by 100 brightness.
		col = color.clone().addBrightness(100);
		if(startAngle >= 0 && startAngle < Math.PI && endAngle > 0 && endAngle <= Math.PI){
			canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
			canvas.arc(centerX, centerY + 50, radius, endAngle, startAngle, true);
			canvas.setFillStyle(col.toString());
			canvas.fill();
		}
	
		if(startAngle < 0 && endAngle > 0 && endAngle <= Math.PI){
			canvas.arc(centerX, centerY, radius, 0, endAngle, false);
			
			canvas.arc(centerX, centerY + 50, radius, endAngle, 0, true);
			canvas.setFillStyle(col.toString());
			canvas.fill();
		}
	
		if(startAngle >= 0 && startAngle <= Math.PI && endAngle > Math.PI){
			canvas.arc(centerX, centerY, radius, startAngle, Math.PI, false);
			
			canvas.arc(centerX, centerY + 50, radius, Math.PI, startAngle, true);
			canvas.setFillStyle(col.toString());
			canvas.fill();
		}
	
		if(startAngle <= 0 && endAngle >= Math.PI && endAngle-startAngle > Math.PI){
			canvas.arc(centerX, centerY, radius, 0, Math.PI, false);
			
			canvas.arc(centerX, centerY + 50, radius, Math.PI, 0, true);
			canvas.setFillStyle(col.toString());
			canvas.fill();
		}		
	}

	/**
	 * Fills the wedge or annular sector in the slice colour, then strokes the same outline in the
	 * theme's black.
	 */
	private void usePlainStyle(ValueSliceElement e, ThemeColor color){
		
		double centerX = Math.floor(e.getCenterX())+.5;
		double centerY = Math.floor(e.getCenterY())+.5;
		double radius = Math.floor(e.getRadius())+.5;
		double startAngle = e.getStartAngle();
		double endAngle = e.getEndAngle();
		double donutRadius = e.getDonutRadius();
		boolean isDonut = donutRadius > 0;
		
		canvas.beginPath();

		canvas.setFillStyle(color.toString());
		canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
		if(isDonut){
			canvas.arc(centerX, centerY, donutRadius, endAngle, startAngle, true);
		}else {
			canvas.lineTo(centerX, centerY);
		}
		canvas.fill();
		
		// border
		canvas.beginPath();
		// The theme's black is evaluated against the chart's theme.
		canvas.setStrokeStyle(ColorExpression.BLACK.evaluateToColor(chart.getTheme()).toString());
		canvas.arc(centerX, centerY, radius, startAngle, endAngle, false);
		if(isDonut){
			canvas.arc(centerX, centerY, donutRadius, endAngle, startAngle, true);
		}else {
			canvas.lineTo(centerX, centerY);
		}
		canvas.stroke();
		
	}
	
	/**
	 * Parses one theme entry. Order matters: z is set before being offset by the value index, and
	 * the cover clone is made after style and colour are set so that it copies them.
	 */
	@Override
	public void setOptions(HashMap<String, String> options){
		
		// A null or empty map leaves the option untouched and unregistered.
		if(options == null || options.size() == 0){
			return;
		}
		
		// first set z-index
		setZ(options.containsKey("zindex") ? options.get("zindex") : String.valueOf(DEFAULT_ZINDEX));
	
		// The layer string is passed on as given, and is null when the key is absent.
		setLayer(options.get("layer"));
	
		// setValueIndex
		NumericExpression valueIndex = NumericExpression.create(options.get("valueindex"));
		setValueIndex(valueIndex);
			
		// The value index is evaluated with the options map as context. "valueindex" 3 with no
		// "zindex" gives z 100 + 3 = 103.
		int valueIndexParsed = 0;
		if(valueIndex != null){
			valueIndexParsed = (int)valueIndex.evaluateToDouble(options, element, chart, canvas);
		}
	
		// increment z-index by value-index
		setZ(getZ()+valueIndexParsed);
		
		// now set properties
		setStyle(StringExpression.create(options.get("style")));
		setColor(ColorExpression.create(options.get("color")));
		// Missing "borderwidth" or "borderpadding" keep the field defaults only if create returns
		// null, since these setters ignore null.
		setBevelWidth(NumericExpression.create(options.get("borderwidth")));
		setPadding(NumericExpression.create(options.get("borderpadding")));
	
		// spawn element
		boolean is3d = ValueSliceStyle.THREE_D.getAlias().equalsIgnoreCase(options.get("style"));
		// The style option is matched case-insensitively against the 3D aliases; an absent style
		// yields false.
		boolean is3dplain = ValueSliceStyle.THREE_D_PLAIN.getAlias().equalsIgnoreCase(options.get("style"));
		if(is3d || is3dplain){
	
			// The theme is told to spawn a cover element for each slice; the clone, raised by
			// SPAWN_ZINDEX_OFFSET, is registered under the element name plus "Cover".
			theme.addSpawn(ELEMENT_NAME, "piechart.ValueSliceElementCover");
			
			// create the rendering option
			ValueSliceOption option = this.clone();
			
			// adjust z-index
			option.setZ(getZ()+SPAWN_ZINDEX_OFFSET);
	
			// add to renderinstructions
			theme.addRenderInstruction(ELEMENT_NAME+"Cover", option);
		}
		
		// This is the key used to store this option at the end. It is 0 unless "valuesetindex" is
		// given, and that expression is evaluated against an empty map.
		int defaultValueSetIndex = 0;

        if(options.containsKey("valuesetindex")){
            NumericExpression valueSetIndex = NumericExpression.create(options.get("valuesetindex"));
            setValueSetIndex(valueSetIndex);

            defaultValueSetIndex = (int) valueSetIndex.evaluateToDouble(new HashMap<String, String>(),
                    element, chart, canvas);
        }
		
		// adjust properties that are only read for chart creations
		setThemeProperty(ThemePropertyType.SIZE, "PIE_CHART_BORDER_WIDTH", getBevelWidth().getExpression());
		// The same bevel-width and padding expressions are written to both the pie and the donut
		// size properties.
		setThemeProperty(ThemePropertyType.SIZE, "PIE_CHART_DONUT_BORDER_WIDTH", getBevelWidth().getExpression());
		setThemeProperty(ThemePropertyType.SIZE, "PIE_CHART_BORDER_PADDING", getPadding().getExpression());
		setThemeProperty(ThemePropertyType.SIZE, "PIE_CHART_DONUT_BORDER_PADDING", getPadding().getExpression());
		
		// finally store this option
		theme.getOptionsRenderInstruction(ELEMENT_NAME).put(defaultValueSetIndex, this);
		
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}
	
	@Override
	public Layer getDefaultLayer() {
		return DEFAULT_LAYER;
	}

	@Override
	public int getDefaultZIndex() {
		return DEFAULT_ZINDEX;
	}

	/**
	 * Returns the style property.
	 * @return	style
	 */
	public StringExpression getStyle() {
		return style;
	}

	/**
	 * Sets the style property.
	 * @param style
	 */
	public void setStyle(StringExpression style) {
		this.style = style;
	}

	/**
	 * Returns the color property.
	 * @return	color
	 */
	public ColorExpression getColor() {
		return color;
	}
	
	/**
	 * Sets the color property.
	 * @param color
	 */
	public void setColor(ColorExpression color) {
		this.color = color;
	}

	/**
	 * Returns the bevelWidth property.
	 * @return	bevelWidth
	 */
	public NumericExpression getBevelWidth() {
		return bevelWidth;
	}

	/**
	 * Sets the bevelWidth property.
	 * @param bevelWidth
	 */
	public void setBevelWidth(NumericExpression bevelWidth) {
		// Null is ignored, so the previous or default expression stays.
		if(bevelWidth != null){
			this.bevelWidth = bevelWidth;
		}
	}

	/**
	 * Returns the padding property.
	 * @return	padding
	 */
	public NumericExpression getPadding() {
		return padding;
	}

	/**
	 * Sets the padding property.
	 * @param padding
	 */
	public void setPadding(NumericExpression padding) {
		if(padding != null){
			this.padding = padding;
		}
	}
	
	/**
	 * Returns the value index that this slice class will be matched against
	 * @return	valueIndex
	 */
	public NumericExpression getValueIndex() {
		return valueIndex;
	}

	/**
	 * Sets the value index property.
	 * @param valueIndex
	 */
	public void setValueIndex(NumericExpression valueIndex) {
		// Null is ignored, so the default "0" expression stays.
		if(valueIndex != null){
			this.valueIndex = valueIndex;
		}
	}

	/**
	 * Returns a clone of this object (used for spawning)
	 */
	public ValueSliceOption clone(){
		// The clone shares the theme and the same color, style and valueIndex expression objects;
		// bevelWidth, padding and valueSetIndex start at their field defaults.
		ValueSliceOption o = new ValueSliceOption(theme);
		o.color = this.color;
		o.style = this.style;
		o.valueIndex = this.valueIndex;
		return o;
	}
	
	/**
	 * Constructor for ValueSliceOption.
	 * @param theme
	 */
	public ValueSliceOption(ThemeImpl theme){
		super(theme);
	}

    public NumericExpression getValueSetIndex() {
        return valueSetIndex;
    }

    public void setValueSetIndex(NumericExpression valueSetIndex) {
        // Null is ignored, so the default "0" expression stays.
        if(valueSetIndex != null){
            this.valueSetIndex = valueSetIndex;
        }
    }

}
