/*
 * Turns the theme's value-bar options into theme settings and draws each value bar of a bar chart
 * on the canvas. setOptions reads a string map into a z-index, layer, style, color and
 * value-set-index expression, and copies bar sizing and spacing options into numeric theme
 * properties. It also switches the theme into 3D mode when the chosen value style is a 3D style.
 * executeOption turns each ValueBarElement's relative position and size into snapped pixel values
 * and picks a color. It then hands off to one of four private painters, which draw on the
 * inherited canvas field and read the inherited chart field.
 */
package com.calberia.themes.chartoptions;

import com.calberia.axis.AxisOrientation;
import com.calberia.canvas.Canvas;
import com.calberia.canvas.Gradient;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.BarChart2D;
import com.calberia.charts.BarSubtype;
import com.calberia.charts.SRIStyle;
import com.calberia.charts.barchart.BarChart2DImpl;
import com.calberia.charts.styles.ValueStyle;
import com.calberia.context.ElementImpl;
import com.calberia.context.Point2D;
import com.calberia.context.barchart.ValueBarElement;
import com.calberia.layout.AbstractLayouter;
import com.calberia.layout.barchart.AbstractBarChart2DLayouter;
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
 * transfers the 'value' related styling definitions from the
 * theme to the bar chart elements
 * 
 * styles used:
 * - ValueStyle (BEVELED, GLASS, THREE_D, otherwise plain)
 */
public class ValueBarOption extends ChartOption {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Fully qualified name of the element class this option draws, returned by getElementName.
	 */
	public static final String ELEMENT_NAME = "com.calberia.context.barchart.ValueBarElement";
	
	/**
	 * Layer and z-index returned by getDefaultLayer and getDefaultZIndex; setOptions also uses
	 * DEFAULT_ZINDEX, as a string, when the map has no "zindex" key.
	 */
	private static final Layer DEFAULT_LAYER = Layer.CHART;
	private static final int DEFAULT_ZINDEX = 60;

	/**
	 * Resolved through getCurrentStyle with SRIStyle.VALUE; any resolved style other than GLASS,
	 * BEVELED or THREE_D, including null, is drawn plain.
	 */
	private StringExpression style = null;
	/**
	 * When null, executeOption takes the color from the theme's value-set palette; otherwise this
	 * expression is resolved through getColor.
	 */
	private ColorExpression color = null;
	/**
	 * Starts as the expression "0"; setValueSetIndex ignores null, so this default survives a
	 * missing option. Drawing uses the element's own value-set index, not this field.
	 */
	private NumericExpression valueSetIndex = NumericExpression.create("0");

	/**
	 * Overwritten from the element on every executeOption call, so it holds the orientation of the
	 * element drawn last.
	 */
	private AxisOrientation orientation;


	public ValueBarOption(ThemeImpl theme) {
		super(theme);
	}
	
	@Override
	public boolean applicableForChart() {
		// Only BarChart2DImpl charts qualify; every other chart type, and a null chart, gets
		// false.
		if (!(chart instanceof BarChart2DImpl))
			return false;
		return true;
	}
	
	/**
	 * reads the value bar options from the given map
	 */
	@Override
	public void setOptions(HashMap<String, String> options) {
		// A null or empty map returns at once, so no z-index is set, not even the default, and no
		// theme property changes.
		if (options==null || options.size()==0) {
			return;
		}
		
		// Z-index
		String zIndex = String.valueOf(DEFAULT_ZINDEX);
		if (options.containsKey("zindex")) {
			zIndex = options.get("zindex");
		}
		// The z-index goes to setZ as a string, either the map's raw "zindex" value or "60" from
		// DEFAULT_ZINDEX.
		setZ(zIndex);

		// layer
		setLayer(options.get("layer"));

		// valueSetIndex
		setValueSetIndex(NumericExpression.create(options.get("valuesetindex")));

		// style
		setStyle(StringExpression.create(options.get("style")));

		// color
		setColor(ColorExpression.create(options.get("color")));

		// sizePercentage (overrides theme)
		setThemeProperty(ThemePropertyType.NUMBER, "BAR_SIZE_PERCENTAGE", options.get("sizepercentage"));
		
		// Each numeric option goes to the theme property of the same meaning, "spacingratio" to
		// BAR_SPACING_RATIO and so on. When a key is absent, null is passed as the value.
		setThemeProperty(ThemePropertyType.NUMBER, "BAR_SPACING_RATIO", options.get("spacingratio"));
		
		setThemeProperty(ThemePropertyType.NUMBER, "AXIS_SPACING_START", options.get("axisspacingstart"));
		setThemeProperty(ThemePropertyType.NUMBER, "AXIS_SPACING_END", options.get("axisspacingend"));
		
		// a 3D value style switches the theme into 3D mode
		if (style!=null) {
			// Must run after setStyle above, because getStyle returns the field just set. This
			// block can only turn 3D_MODE on; a non-3D style never sets it back to false.
			ValueStyle styleProperty = (ValueStyle) getCurrentStyle(SRIStyle.VALUE, getStyle());
			if ((styleProperty!=null) && (styleProperty.is3dStyle())) {
				setThemeProperty(ThemePropertyType.BOOLEAN, "3D_MODE", Boolean.TRUE.toString());
			}	
		}
	}
	
	/**
	 * handle the different 'value' related styles here
	 */
	@Override
	public void executeOption(ElementImpl element, AbstractChart chart, Canvas canvas) {
		// Elements of any other type are ignored, so this option draws nothing for them.
		if (!(element instanceof ValueBarElement))
			return;
		ValueBarElement valueBarElement = (ValueBarElement) element;
		double posX, posY;
		double width, height;
		
		int valueSetIndex = valueBarElement.getValueSetIndex();
		int colorIndex    = valueBarElement.getColorIndex();
		int maxValueSets  = valueBarElement.getMaxValueSetIndex();
		this.orientation  = valueBarElement.getOrientation();
		
		ValueStyle style = (ValueStyle) getCurrentStyle(SRIStyle.VALUE, getStyle());
		boolean isClustered;
		
		// get coordinates
		posX = element.getAbsoluteX() * canvas.getWidth();
		// posY is floored here, while posX stays unrounded until the orientation branch below
		// rounds it.
		posY = Math.floor(element.getAbsoluteY() * canvas.getHeight());
		
		isClustered = chart instanceof BarChart2D;
		// The && short-circuits, so the cast to BarChart2D runs only when the instanceof test
		// passed. Only the CLUSTERED subtype counts as clustered.
		isClustered = isClustered && (BarSubtype.CLUSTERED.equals(((BarChart2D) chart).getSubType()));
		
		// Compares the element's "orientation" property with the enum name, ignoring case; a
		// missing property gives false, which selects the vertical branch.
		boolean isHorizontalOrientation = AxisOrientation.HORIZONTAL.toString().equalsIgnoreCase(element.getProperty("orientation"));
		// Rounding the far edge instead of taking its ceiling applies to clustered charts and to
		// the element whose "valueSetIndex" property is exactly "0".
		boolean autoRound = isClustered || "0".equals(element.getProperty("valueSetIndex"));

		// Horizontal bars snap the left edge up. Example with canvas width 400, absoluteX 0.1 and
		// clientWidth 0.25075: the left edge is 40 and the right edge is 140.3. With autoRound the
		// width is 140 - 40 = 100; without it, it is 141 - 40 = 101. Height is the floored bottom
		// edge minus the floored top edge.
		if (isHorizontalOrientation) { // horizontal bar chart, height is equal on y axis, width depends on valueSet index
			posX = Math.ceil(posX);
			if (autoRound) {
				width = Math.round(
							((element.getAbsoluteX() + element.getClientWidth()) * canvas.getWidth())
						) - Math.ceil(element.getAbsoluteX() * canvas.getWidth());
			} else {
				width = Math.ceil(
							((element.getAbsoluteX() + element.getClientWidth()) * canvas.getWidth())
						) - Math.ceil(element.getAbsoluteX() * canvas.getWidth());
			}
			height = Math.floor(
						((element.getAbsoluteY() + element.getClientHeight()) * canvas.getHeight())
					) - Math.floor(element.getAbsoluteY() * canvas.getHeight());
		} else {
			// Vertical bars snap the left edge down. Example with canvas height 300, absoluteY 0.5
			// and clientHeight 0.2015: the top is 150 and the bottom is 210.45. The height is 60
			// when rounded and 61 with ceil.
			posX = Math.floor(posX);
			if (autoRound) {
				height = Math.round(
							((element.getAbsoluteY() + element.getClientHeight()) * canvas.getHeight())
						) - Math.floor(element.getAbsoluteY() * canvas.getHeight());
			} else {
				height = Math.ceil(
							((element.getAbsoluteY() + element.getClientHeight()) * canvas.getHeight())
						) - Math.floor(element.getAbsoluteY() * canvas.getHeight());
			}
			// Both edges are floored, so the width is the difference of the snapped edges. A bar
			// whose right edge equals the next bar's left edge ends at exactly the pixel where
			// that bar starts.
			width = Math.floor(
						((element.getAbsoluteX() + element.getClientWidth()) * canvas.getWidth())
					) - Math.floor(element.getAbsoluteX() * canvas.getWidth());

		}
		
		
		/**
		 * first determine the appropriate color for the specific value
		 */
		ThemeColor color;

		// Whether the value area's backgrounds count as dark is passed to the palette lookup,
		// which can then pick different colors.
		boolean darkBackground = Util.determineDarkBackground(getValueBackgrounds(chart.getTheme()));

		if (this.color==null) {	// no user defined color
			// Palette color chosen by the element's color index, within the element's count of
			// value sets.
			color = theme.getValueSetColor(colorIndex, maxValueSets, darkBackground);
		} else { // use user definied color
			color = getColor(this.color);
		}
		
		// The style is compared with equals on the constants, so a null style fails every test and
		// ends in usePlainStyle.
		if (ValueStyle.GLASS.equals(style)) {
			useGlassStyle(posX, posY, width, height, valueSetIndex, maxValueSets, color);
		} else if (ValueStyle.BEVELED.equals(style)) {
			useBeveledStyle(posX, posY, width, height, valueSetIndex, maxValueSets, color);
		} else if (ValueStyle.THREE_D.equals(style)) {
			boolean firstValueSetInverted = valueBarElement.isAxisInverted() && valueBarElement.isFirstValueSetIndex();
			boolean lastNonInvertedValueSet  = (!valueBarElement.isAxisInverted()) && valueBarElement.isLastValueSetIndex();
			// The top face is forced for clustered charts, for the first value set on an inverted
			// axis and for the last value set on a non-inverted axis. use3DStyle otherwise decides
			// by orientation alone.
			use3DStyle(posX, posY, width, height, valueSetIndex, maxValueSets, isHorizontalOrientation, isClustered || firstValueSetInverted || lastNonInvertedValueSet, color);
		} else { // unknown style definition
			usePlainStyle(posX, posY, width, height, valueSetIndex, maxValueSets, color);
		}
	}

	/**
	 * Draws the bar as translucent layers: a base body, edge strokes, then one gradient face after
	 * another, each blended over the earlier ones, so reordering the steps changes the look. In 3D
	 * mode the bar moves left by the depth's x and down by its y, and the x part is used as depth
	 * in both directions. Outside 3D mode depth is 0, and the side and top polygons collapse to
	 * zero area.
	 */
	private void useGlassStyle(double posX, double posY, double width, double height, int valueSetIndex, int maxValueSets, ThemeColor color) {
		Gradient gradient;
		double depth = 0;
		
		if (AbstractLayouter.is3dMode(chart.getTheme())) {
			Point2D barDepth = AbstractBarChart2DLayouter.getBarDepthAbsolute(chart);
			posX -= barDepth.x;
			posY += barDepth.y;
			depth = barDepth.x;
		}
		
		// Outline of the whole extruded box, front plus top and right faces, filled once at 0.7
		// alpha as the base that later layers tint.
		canvas.beginPath();
		canvas.setFillStyle(color.addLightness(-10).toStringDifferentAlpha(0.7));
		canvas.moveTo(posX, posY);
		canvas.lineTo(posX, posY + height);
		canvas.lineTo(posX + width, posY + height);
		canvas.lineTo(posX + width + depth, posY + height - depth);
		canvas.lineTo(posX + width + depth, posY - depth);
		canvas.lineTo(posX + depth, posY - depth);
		canvas.lineTo(posX, posY);
		canvas.fill();
		
		canvas.setStrokeStyle(color.clone().addLightness(-50).toStringDifferentAlpha(0.5));
		canvas.beginPath();
		canvas.setLineWidth(1);
		// Half-pixel offsets put the 1-pixel strokes on pixel centers, which keeps canvas lines
		// from spreading over two pixels.
		canvas.moveTo(posX+0.5, posY + 0.5 + height);
		canvas.lineTo(posX+depth + 0.5, posY + height - depth - 0.5);
		canvas.lineTo(posX+depth - 0.5 + width, posY + height - depth - 0.5);
		canvas.moveTo(posX+depth + 0.5, posY + height - depth - 0.5);
		canvas.lineTo(posX+depth + 0.5, posY - 0.5);
		canvas.stroke();
		
		
		// fillrect - front
		canvas.beginPath();
		canvas.moveTo(posX + 0.5, posY+height - 0.5);
		canvas.lineTo(posX + depth - 0.5, posY+height - depth-0.5);
		canvas.lineTo(posX + width + depth - 0.5, posY+height - depth-0.5);
		canvas.lineTo(posX + width - 0.5, posY+height - 0.5);
		canvas.setFillStyle(color.clone().addLightness(-10).toString());
		canvas.fill();
		
		// right side
		gradient = canvas.createLinearGradient(posX+width, posY, posX+width + 5, posY);
		gradient.addColorStop(0, color.clone().addBrightness(-20).toStringDifferentAlpha(0.6));
		gradient.addColorStop(1, color.clone().addBrightness(-20).toStringDifferentAlpha(0));
		canvas.setFillStyle(gradient);
		canvas.beginPath();
		canvas.moveTo(posX+width, posY);
		canvas.lineTo(posX+width, posY+height);
		canvas.lineTo(posX+width + depth, posY+height - depth);
		canvas.lineTo(posX+width + depth, posY - depth);
		canvas.lineTo(posX+width, posY);
		canvas.fill();
		
		
		// top
		gradient = canvas.createLinearGradient(posX, posY, posX, posY - depth);
		gradient.addColorStop(0, color.clone().addBrightness(20).addSaturation(-20).toStringDifferentAlpha(0.15));
		gradient.addColorStop(0.9, color.clone().addBrightness(20).addSaturation(-20).toStringDifferentAlpha(0));
		canvas.setFillStyle(gradient);
		canvas.beginPath();
		canvas.moveTo(posX, posY);
		canvas.lineTo(posX + width, posY);
		canvas.lineTo(posX + width + depth, posY - depth);
		canvas.lineTo(posX + depth, posY - depth);
		canvas.lineTo(posX, posY);
		canvas.fill();
		
		
		// top side
		canvas.beginPath();
		canvas.moveTo(posX + depth, posY - depth);
		canvas.lineTo(posX + depth, posY + height - depth);
		canvas.lineTo(posX + width + depth, posY + height - depth);
		canvas.lineTo(posX + width + depth, posY - depth);
		canvas.lineTo(posX + depth, posY - depth);
		gradient = canvas.createLinearGradient(posX + depth, posY + depth, posX + width + depth, posY + depth);
		gradient.addColorStop(0, color.clone().toStringDifferentAlpha(0.6));
		gradient.addColorStop(0.8, color.clone().toStringDifferentAlpha(0));
		canvas.setFillStyle(gradient);
		canvas.fill();
		
		// top side gradient 2
		gradient = canvas.createLinearGradient(posX + depth, posY - depth, posX + depth, posY + height - depth);
		gradient.addColorStop(1, color.clone().toStringDifferentAlpha(0.6));
		gradient.addColorStop(0.3, color.clone().toStringDifferentAlpha(0));
		canvas.setFillStyle(gradient);
		canvas.fill();
		
		// left bottom side highlights
		canvas.beginPath();
		canvas.moveTo(posX, posY);
		canvas.lineTo(posX, posY+height);
		canvas.lineTo(posX + depth, posY+height - depth);
		canvas.lineTo(posX + depth, posY - depth);
		canvas.lineTo(posX, posY);
		gradient = canvas.createLinearGradient(posX + depth, posY, posX, posY);
		gradient.addColorStop(0, color.clone().addBrightness(-10).toStringDifferentAlpha(0.45));
		gradient.addColorStop(0.8, color.clone().addBrightness(-10).toStringDifferentAlpha(0));
		canvas.setFillStyle(gradient);
		canvas.fill();
		
		// The diagonal gradient's end point depends on half the bar height, so the fade along the
		// left side scales with the bar. It refills the same left-side path.
		gradient = canvas.createLinearGradient(posX + depth, posY + height - depth, posX + depth - (height / 2), posY - depth + (height / 2));
		gradient.addColorStop(0, color.clone().addBrightness(-10).toStringDifferentAlpha(0.3));
		gradient.addColorStop(0.8, color.clone().addBrightness(-10).toStringDifferentAlpha(0));
		canvas.setFillStyle(gradient);
		canvas.fill();
		
		// bottom
		canvas.beginPath();
		canvas.moveTo(posX, posY + height);
		canvas.lineTo(posX + width, posY + height);
		canvas.lineTo(posX + width + depth, posY + height - depth);
		canvas.lineTo(posX + depth, posY + height - depth);
		canvas.lineTo(posX, posY + height);
		// The diagonal fade reaches half the width below and to the right of the bottom-left
		// corner, so wide bars fade more slowly.
		gradient = canvas.createLinearGradient(posX, posY + height, posX + (width / 2), posY + height + (width / 2));
		gradient.addColorStop(0, color.clone().toStringDifferentAlpha(0.6));
		gradient.addColorStop(0.6, color.clone().toStringDifferentAlpha(0));
		canvas.setFillStyle(gradient);
		canvas.fill();
		
		gradient = canvas.createLinearGradient(posX, posY + height, posX, posY + height + depth);
		gradient.addColorStop(0, color.clone().toStringDifferentAlpha(0.6));
		gradient.addColorStop(1, color.clone().toStringDifferentAlpha(0));
		canvas.setFillStyle(gradient);
		canvas.fill();
		
		// small line on top right
		canvas.setLineWidth(1);
		canvas.beginPath();
		canvas.setStrokeStyle(color.clone().setBrightness(90).setSaturation(30).toStringDifferentAlpha(0.7));
		canvas.moveTo(posX + width + 0.5, posY);
		canvas.lineTo(posX + width + depth, posY - depth);
		canvas.stroke();
		
		// highlight line on top
		gradient = canvas.createLinearGradient(posX, posY, posX + width, posY);
		gradient.addColorStop(0, color.clone().setBrightness(90).setSaturation(50).toStringDifferentAlpha(0.3));
		gradient.addColorStop(1, color.clone().setBrightness(90).setSaturation(20).toStringDifferentAlpha(0.8));
		canvas.setFillStyle(gradient);
		// A 1-pixel highlight strip across the top edge of the front face, fading brighter to the
		// right.
		canvas.fillRect(posX, posY, width, 1);
		
		// line on the right very subtle
		gradient = canvas.createLinearGradient(posX+width, posY, posX+width, posY+height);
		gradient.addColorStop(0, color.clone().setBrightness(90).setSaturation(30).toStringDifferentAlpha(0.7));
		gradient.addColorStop(1, color.clone().addBrightness(20).addSaturation(-20).toStringDifferentAlpha(0.5));
		canvas.setFillStyle(gradient);
		// A 1-pixel strip just right of the front face, fading down from a bright, weakly
		// saturated tint.
		canvas.fillRect(posX + width, posY, 1, height);
		
		gradient = canvas.createLinearGradient(posX+width, posY, posX+width, posY+(height/2));
		gradient.addColorStop(0, color.clone().setBrightness(100).setSaturation(40).toStringDifferentAlpha(0.4));
		gradient.addColorStop(1, color.clone().addBrightness(40).addSaturation(-40).toStringDifferentAlpha(0.25));
		canvas.setFillStyle(gradient);
		canvas.beginPath();
		canvas.moveTo(posX, posY);
		// The cubic curve runs from the top-left corner to the middle of the right edge. Closing
		// along the right and top edges fills the region above the curve as a gloss.
		canvas.cubicCurveTo(posX, posY + (0.6 * height), posX + (0.8*width), posY + (0.33 * height), posX + width, posY + (height/2));
		canvas.lineTo(posX + width, posY);
		canvas.lineTo(posX, posY);
		canvas.fill();
		
		gradient = canvas.createLinearGradient(posX+width, posY, posX+width + (height / 2), posY + (height / 2));
		gradient.addColorStop(0, color.clone().setBrightness(100).setSaturation(10).toStringDifferentAlpha(0.45));
		gradient.addColorStop(1, color.clone().setBrightness(100).setSaturation(10).toStringDifferentAlpha(0));
		canvas.setFillStyle(gradient);
		canvas.beginPath();
		canvas.moveTo(posX+width, posY);
		canvas.lineTo(posX+width, posY+height);
		canvas.lineTo(posX+width + depth, posY+height - depth);
		canvas.lineTo(posX+width + depth, posY - depth);
		canvas.fill();	
		
		gradient = canvas.createLinearGradient(posX, posY, posX, posY - depth);
		gradient.addColorStop(0, color.clone().setBrightness(100).setSaturation(10).toStringDifferentAlpha(0.4));
		gradient.addColorStop(1, color.clone().setBrightness(100).setSaturation(10).toStringDifferentAlpha(0.2));
		canvas.setFillStyle(gradient);
		canvas.beginPath();
		canvas.moveTo(posX, posY);
		canvas.lineTo(posX + depth, posY - depth);
		canvas.lineTo(posX + width + depth, posY - depth);
		canvas.lineTo(posX+width, posY);
		canvas.fill();
	}
	
	/**
	 * Fills the bar with a diagonal gradient, outlines it and adds a light bevel strip on the left
	 * and top. Any exception from creating or filling the gradient is logged, and the border and
	 * bevel are still drawn.
	 */
	private void useBeveledStyle(double posX, double posY, double width, double height, int valueSetIndex, int maxValueSets, ThemeColor color) {
		Gradient grad = null;

		// fill, gradient
		try {
			grad = canvas.createLinearGradient(posX, posY, posX + width, posY + height);
			grad.addColorStop(0, color.clone().addBrightness( 30).addSaturation(-20).toString());
			grad.addColorStop(1, color.clone().addBrightness(-10).addSaturation( 20).toString());
			canvas.beginPath();
			canvas.setFillStyle(grad);
			canvas.fillRect(posX, posY, width, height);
		} catch (Exception e) {
			logger.error("Error creating a linear gradient for a ValueBar: "+e.getClass().getName()+" - "+e.getMessage());
		}

		// border, subtle grey line stroke
		canvas.beginPath();
		canvas.setStrokeStyle("rgba(0,0,0,0.35)");
		// Inset by half a pixel and shrunk by 1, so the 1-pixel stroke lies inside the bar's pixel
		// area.
		canvas.strokeRect(posX+0.5, posY+0.5, width-1, height-1);		
		
		// beveled region, 2 pixels wide
		if (height>=2) {
			grad = canvas.createLinearGradient(posX, posY, posX + width, posY + height);
			grad.addColorStop(0, color.clone().addLightness( 30).toString());
			grad.addColorStop(1, color.clone().toString());
			canvas.beginPath();
			
			// draw it
			canvas.moveTo(posX+1, posY+height-1);
			canvas.lineTo(posX+1, posY+1);
			canvas.lineTo(posX+width-1, posY+1);
			canvas.lineTo(posX+width-1, posY+2);
			canvas.lineTo(posX+2, posY+2);
			canvas.lineTo(posX+2, posY+height-2);

			// and fill
			canvas.setFillStyle(grad);
			canvas.fill();
		}
	}
	
	/**
	 * Draws the front face, then a top face and a right face at half the 3D depth, and a thin
	 * light line on the front's last column. It uses the same 3D-mode shift as the glass style.
	 * The top face appears for horizontal bars or when fillTop is set; the right face appears for
	 * vertical bars or when fillTop is set.
	 */
	private void use3DStyle(double posX, double posY, double width, double height, int valueSetIndex, int maxValueSets, boolean isHorizontalOrientation, boolean fillTop, ThemeColor color) {		
		// front part of the bar
		Gradient gradient;
		double depth = 0;
		
		if (AbstractLayouter.is3dMode(chart.getTheme())) {
			Point2D barDepth = AbstractBarChart2DLayouter.getBarDepthAbsolute(chart);
			posX -= barDepth.x;
			posY += barDepth.y;
			depth = barDepth.x;
		}

		gradient = canvas.createLinearGradient(posX, posY, posX + width, posY); 
		gradient.addColorStop(0, color.toString());
		gradient.addColorStop(1, color.clone().addLightness(10).toString());
		canvas.beginPath();
		canvas.rect(posX, posY, width, height);
		canvas.setFillStyle(gradient);
		canvas.fill();
		
		
		// top side
		if (isHorizontalOrientation||fillTop) {	
			canvas.setFillStyle(color.clone().addBrightness(30).addSaturation(-40).toString());
			canvas.beginPath();
			canvas.moveTo(posX, posY);
			canvas.lineTo(posX + width, posY);
			canvas.lineTo(posX + width + (depth / 2), posY - (depth / 2));
			canvas.lineTo(posX + (depth / 2), posY - (depth / 2));
			canvas.lineTo(posX, posY);
			canvas.fill();
		}
		
		// right side		
		gradient = canvas.createLinearGradient(posX + width, posY, posX + width + (width / 2), posY);
		gradient.addColorStop(0, color.clone().addBrightness(-15).toString());
		gradient.addColorStop(1, color.clone().addBrightness(-30).toString());
		if (!isHorizontalOrientation||fillTop) {
			canvas.setFillStyle(gradient);
			canvas.beginPath();
			canvas.moveTo(posX + width, posY);
			canvas.lineTo(posX + width, posY + height);
			canvas.lineTo(posX + width + (depth / 2), posY + height - (depth / 2));
			canvas.lineTo(posX + width + (depth / 2), posY - (depth / 2));
			canvas.lineTo(posX + width, posY);
			canvas.fill();
		}
		
		// very light thin line on the right side
		canvas.setLineWidth(1);
		gradient = canvas.createLinearGradient(posX+width, posY, posX+width, posY+height);
		gradient.addColorStop(0, color.clone().addLightness(35).toStringDifferentAlpha(0.6));
		gradient.addColorStop(1, color.clone().addLightness(35).toStringDifferentAlpha(0.2));
		canvas.setFillStyle(gradient);
		// Drawn in the bar's last pixel column (posX + width - 1), inside the front face.
		canvas.fillRect(posX+width-1, posY, 1, height);
	}
	
	/**
	 * One solid fillRect in the resolved color with no depth shift; this is the fallback for any
	 * style not matched in executeOption.
	 */
	private void usePlainStyle(double posX, double posY, double width, double height, int valueSetIndex, int maxValueSets, ThemeColor color) {
		// simply fill with the color
		canvas.beginPath();
		canvas.setFillStyle(color.toString());
		canvas.fillRect(posX, posY, width, height);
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

	public StringExpression getStyle() {
		return style;
	}

	public void setStyle(StringExpression style) {
		this.style = style;
	}

	public ColorExpression getColor() {
		return color;
	}

	public void setColor(ColorExpression color) {
		this.color = color;
	}

	public NumericExpression getValueSetIndex() {
		return valueSetIndex;
	}

	public void setValueSetIndex(NumericExpression valueSetIndex) {
		// A null argument is ignored, keeping the current expression, which starts as "0".
		if (valueSetIndex!=null)
			this.valueSetIndex = valueSetIndex;
	}

}
