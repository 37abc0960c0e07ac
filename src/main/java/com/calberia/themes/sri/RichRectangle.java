package com.calberia.themes.sri;

import com.calberia.canvas.Canvas;
import com.calberia.canvas.Gradient;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.Image;
import com.calberia.charts.ImageFactory;
import com.calberia.charts.SRIStyle;
import com.calberia.charts.styles.BorderStyle;
import com.calberia.charts.styles.ConcreteStyle;
import com.calberia.charts.styles.GlossyEffect;
import com.calberia.charts.styles.SurfaceStyle;
import com.calberia.context.ElementImpl;
import com.calberia.context.RootElement;
import com.calberia.context.linechart.PlotAreaElement;
import com.calberia.layout.AbstractLayouter;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.ImageExpression;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.SimplifiedRenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * This renders a simple and pretty rectangle.
 * 
 */
public class RichRectangle extends SimplifiedRenderInstruction
{
	public static final String Version = "1.0.5-" + "null";
	public static final String BuildDate = "28.02.2013";

	/**
	 * Option key for the content image, read by setOptions.
	 */
	public static final String IMAGE = "imageurl";
	/**
	 * These images are used in the vignette style. The first applicable image
	 * for the lightness of the base color and the chart size is chosen.
	 */
	private static final int VEIL_LIGHTNESS_THRESHOLD_DARK = 49;
	/**
	 * Lightness up to 49 selects the dark images. Anything else up to 100 falls through to the
	 * light ones.
	 */
	private static final int VEIL_LIGHTNESS_THRESHOLD_LITE = 100;
	/**
	 * The first entry whose isApplicable accepts the color and the chart size wins, so the order
	 * matters. Dark images come before light ones, and each group runs from smallest to largest.
	 * Lightness 30 on a 600x400 chart skips the 500x500 dark image and takes the 650x650 one.
	 * Lightness 70 on the same chart takes the 650x650 light image. A chart wider than 1200 or
	 * taller than 900 matches no entry.
	 */
	private static final VeilImage[] VEIL_IMAGES =
	{
		new VeilImage( "backgrounds/vbgdark_500x500.png", 500, 500, VEIL_LIGHTNESS_THRESHOLD_DARK ),
		new VeilImage( "backgrounds/vbgdark_650x650.png", 650, 650, VEIL_LIGHTNESS_THRESHOLD_DARK ),
		new VeilImage( "backgrounds/vbgdark_1200x900.png", 1200, 900, VEIL_LIGHTNESS_THRESHOLD_DARK ),
		
		new VeilImage( "backgrounds/vbglite_500x500.png", 500, 500, VEIL_LIGHTNESS_THRESHOLD_LITE ),
		new VeilImage( "backgrounds/vbglite_650x650.png", 650, 650, VEIL_LIGHTNESS_THRESHOLD_LITE ),
		new VeilImage( "backgrounds/vbglite_1200x900.png", 1200, 900, VEIL_LIGHTNESS_THRESHOLD_LITE )
	};



	protected static Logger logger = AbstractLoggerFactory.get().create( RichRectangle.class );



	/** String expression of the style argument. */
	private StringExpression style = null;
	/** Numeric expression of the padding all around the element */
	private NumericExpression paddingExpression;
	/** Numeric expression of the padding on top of the element */
	private NumericExpression paddingTopExpression = null;
	/** Numeric expression of the padding on the right side of the element */
	private NumericExpression paddingRightExpression = null;
	/** Numeric expression of the padding on the bottom of the element */
	private NumericExpression paddingBottomExpression = null;
	/** Numeric expression of the padding on the left side of the element */
	private NumericExpression paddingLeftExpression = null;

	/** String of the padding argument */
	private String paddingString = null;

	/** Color expression of the color argument */
	private ColorExpression colorExpression = null;
	/** Numeric expression of the border roundness */
	private NumericExpression borderRoundnessExpression;
	/** Color expression of the shadow color argument */
	private ColorExpression shadowColorExpression;
	/** Numeric expression of the size of the shadow */
	private NumericExpression shadowSizeExpression;
	/** Numeric expression of the thickness of the border */
	private NumericExpression borderWidthExpression;
	/** Color expression of the border color */
	private ColorExpression borderColorExpression;
	/** String expression of the style of the border */
	private StringExpression borderStyleExpression;
	/** x coordinate of the rectangle */
	private NumericExpression xExpression;
	/** y coordinate of the rectangle */
	private NumericExpression yExpression;
	/** Width of the rectangle */
	private NumericExpression widthExpression;
	/** Height of the rectangle */
	private NumericExpression heightExpression;

	/** String expression of the glossy effect argument */
	private StringExpression glossyEffectExpression = null;
	
	/** Image expression of the background image */
	private ImageExpression imageExpression;
	/** Image expression of the dark background image */
	private ImageExpression imageDarkExpression;



	public RichRectangle( ThemeImpl theme )
	{
		super( theme );
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean executeOn( Map<String, String> xcontext, ElementImpl elementImpl,
			AbstractChart chart, Canvas canvas )
	{
		// Must run before any expression below is evaluated and before anything is drawn.
		prepareExpressions( xcontext, elementImpl, chart, canvas );

		// Style
		ConcreteStyle surfaceStyle = getCurrentStyle( SRIStyle.SURFACE, style );

		// A transparent surface returns before anything is drawn, including the shadow and the
		// border.
		if( SurfaceStyle.TRANSPARENT.equals( surfaceStyle ) )
		{
			return true;
		}

		// Padding
		Double padding = getValue( paddingExpression, 0d );

		// Geometry
		double sx, sy, sw, sh;

		// Unset geometry options fall back to the $x, $y, $w and $h variables.
		sx = xExpression != null ? getDouble( xExpression ) : getDouble( "$x" );
		sy = yExpression != null ? getDouble( yExpression ) : getDouble( "$y" );
		sw = widthExpression != null ? getDouble( widthExpression )
				: getDouble( "$w" );
		sh = heightExpression != null ? getDouble( heightExpression )
				: getDouble( "$h" );

		// Border width
		double bw = 0;
		// An explicit width always wins. A border style alone implies 5. With neither, the width
		// stays 0, which turns off every border stroke and fill below while the content is still
		// drawn.
		if( borderWidthExpression != null )
			bw = getDouble( borderWidthExpression );
		else if( borderStyleExpression != null )
			bw = 5d;
		
		// A bordered plot area is enlarged by one pixel on each side
		if ( elementImpl instanceof PlotAreaElement && bw > 0d )
		{
			// For example, 10,10,100x50 becomes 9,9,102x52.
			sx--; sy--; sw += 2d; sh += 2d;
		}
		
		
		// Padding
		Double pl = getDouble( paddingLeftExpression );
		// All four side values are evaluated, but each one only takes effect when its own
		// expression is set.
		Double pt = getDouble( paddingTopExpression );
		Double pr = getDouble( paddingRightExpression );
		Double pb = getDouble( paddingBottomExpression );

		// Left and top padding move the origin and shrink the size, while right and bottom padding
		// only shrink it. A side without its own expression uses the general padding, which
		// defaults to 0. With padding 5 and paddingleft 10, x 0 and width 200 become x 10 and
		// width 185.
		if( paddingLeftExpression != null )
		{
			sx += pl;
			sw -= pl;
		}
		else
		{
			sx += padding;
			sw -= padding;
		}

		if( paddingTopExpression != null )
		{
			sy += pt;
			sh -= pt;

		}
		else
		{
			sy += padding;
			sh -= padding;

		}

		if( paddingRightExpression != null )
		{
			sw -= pr;
		}
		else
		{
			sw -= padding;
		}

		if( paddingBottomExpression != null )
		{
			sh -= pb;
		}
		else
		{
			sh -= padding;
		}

		// Only width and height are clamped. x and y keep the full padding offset.
		if( sh < 0 )
			sh = 0;
		if( sw < 0 )
			sw = 0;

		// Border roundness
		double borderRoundness = getValue( borderRoundnessExpression, 0d );

		// Shadow size
		double shadowSize = getValue( shadowSizeExpression, 0d );
		
		// If no shadow size is set, then use this as an heuristic
		if( 
				( elementImpl instanceof RootElement ) && 
				shadowSizeExpression == null && 
				shadowColorExpression != null 
		) {
			// Only the root element gets this 5 pixel shadow, and only when a shadow color is
			// given without a size.
			shadowSize = 5d;
		}

		// Colors
		ThemeColor borderColor = getValue( borderColorExpression, "$BLACK" );
		// Border rectangle style
		ConcreteStyle borderStyle = getCurrentStyle( SRIStyle.BORDER, borderStyleExpression );
		// A null border style draws the EMBOSSED border.
		if( borderStyle == null )
			borderStyle = BorderStyle.EMBOSSED;
		
		// The $WHITE default reaches the surface styles, but the plain surface still draws nothing
		// without an explicit color option.
		ThemeColor color = getValue( colorExpression, "$WHITE" );
		
		ThemeColor shadowColor = getValue( shadowColorExpression, "$TRANSPARENT" );

		// Only a shadow color with positive alpha draws a shadow. It is drawn first so the border
		// and content cover its inner part.
		if( shadowColor != null && shadowColor.getAlphaValue() > 0 )
		{
			// A shadow will be drawn
			drawShadow( sx, sy, sw, sh, borderRoundness, shadowColor, shadowSize );
		}
		
		
		// Draw border and content according to the border style
		if( BorderStyle.EMBOSSED.equals( borderStyle ) )
		{
			// Each border method gets the padded geometry and applies the shadow inset itself. A
			// border style that matches none of these branches draws only the shadow.
			drawBorderStyle1AndContent( sx, sy, sw, sh, borderRoundness, shadowColor, shadowSize, bw, borderColor, color );
		}
		else if( BorderStyle.BOLD.equals( borderStyle ) )
		{
			drawBorderStyle2AndContent( sx, sy, sw, sh, borderRoundness, shadowColor, shadowSize, bw, borderColor, color );
		}
		else if( BorderStyle.GLOSSY.equals( borderStyle ) )
		{
			drawBorderStyle3AndContent( sx, sy, sw, sh, borderRoundness, shadowColor, shadowSize, bw, borderColor, color );
		}
		else if( BorderStyle.LIGHT3D.equals( borderStyle ) )
		{
			drawBorderStyle4AndContent( sx, sy, sw, sh, borderRoundness, shadowColor, shadowSize, bw, borderColor, color );
		}
		else if( BorderStyle.BRIGHT.equals( borderStyle ) )
		{
			drawBorderStyle5AndContent( sx, sy, sw, sh, borderRoundness, shadowColor, shadowSize, bw, borderColor, color );
		}
		else if( BorderStyle.PLAIN.equals( borderStyle ) )
		{
			drawBorderStyle6AndContent( sx, sy, sw, sh, borderRoundness, shadowColor, shadowSize, bw, borderColor, color );
		}
		else if( BorderStyle.CURVED.equals( borderStyle ) )
		{
			drawBorderStyle7AndContent( sx, sy, sw, sh, borderRoundness, shadowColor, shadowSize, bw, borderColor, color );
		}
		
		return true;
	}


	
	//
	// Shadow drawing
	//

	/**
	 * Draws the drop shadow as a number of rounded rectangles with
	 * decreasing alpha values.
	 * 
	 * @param x
	 *            The left x coordinate
	 * @param y
	 *            The top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param shadowSize
	 *            The size of the shadow
	 */
	private void drawShadow( double x, double y, double width, double height,
			double borderRoundness, ThemeColor shadowColor, double shadowSize )
	{
		// Draws one rounded rectangle per whole pixel of shadow size, from the innermost outwards.
		// A size of 2.5 loops three times, and a size of zero or less draws nothing. Ring i is
		// inset by shadowSize - i on every side, with radius borderRoundness + i and alpha
		// 0.3/(i+1). A size of 3 gives insets 3, 2 and 1 with alpha 0.3, 0.15 and 0.1. The rings
		// overlap, so the shadow is darkest towards the inside.
		for( int i = 0; i < shadowSize; i++ )
		{

			canvas.beginPath();
			canvas.setFillStyle( shadowColor.toStringDifferentAlpha( 0.3
					/ ( i + 1 ) ) );

			double sx, sy, sw, sh, sr;

			sx = x + shadowSize - i;
			sy = y + shadowSize - i;
			sw = width - shadowSize * 2d + i * 2;
			sh = height - shadowSize * 2d + i * 2;
			sr = borderRoundness + i;

			canvas.beginPath();
			canvas.moveTo( sx, sy + sr );
			canvas.lineTo( sx, ( sy + sh ) - sr );
			canvas.quadraticCurveTo( sx, sy + sh, sx + sr, sy + sh );
			canvas.lineTo( ( sx + sw ) - sr, sy + sh );
			canvas.quadraticCurveTo( sx + sw, sy + sh, sx + sw, ( sy + sh )
					- sr );
			canvas.lineTo( sx + sw, sy + sr );
			canvas.quadraticCurveTo( sx + sw, sy, ( sx + sw ) - sr, sy );
			canvas.lineTo( sx + sr, sy );
			canvas.quadraticCurveTo( sx, sy, sx, sy + sr );
			canvas.closePath();

			canvas.fill();
		}
	}


	
	//
	// *************** BORDER STYLE METHODS ****************
	// 

	//
	// Style EMBOSSED
	//
	private void drawBorderStyle1AndContent( double x, double y, double width, double height,
			double borderRoundness, ThemeColor shadowColor, double shadowSize,
			double borderWidth, ThemeColor borderColor, ThemeColor color )
	{
		// Border rectangle geometry in which we will draw colors and other effects
		double x_ = Math.floor( x ) + 0.5;
		// Snapping to a half pixel centers the 1 pixel strokes on pixels, so the embossed lines
		// stay sharp. Only this style snaps.
		double y_ = Math.floor( y ) + 0.5;
		double w = width;
		double h = height;

		double inset = 0d;

		inset = shadowSize;

		// Shrink by shadow thickness
		x_ += inset;
		y_ += inset;
		w -= inset * 2d;
		h -= inset * 2d;

		// EMBOSSED passes 0 as the border width, so the content fills the whole shadow-inset area
		// and is square only when borderRoundness is 0 or less. Here borderWidth only switches the
		// two 1 pixel strokes on, and borderColor is not used.
		double r = borderRoundness;

		// Draw content
		drawContent( x_, y_, w, h, r, borderRoundness, 0d, color );

		// Add highlights and shadow

		// Light border
		if( borderWidth > 0 )
		{
			// The light stroke sits 1 pixel inside the left, right and top edges. The dark outline
			// drawn after it covers the outer edge.
			canvas.setStrokeStyle( "rgba(255,255,255,0.7)" );
			canvas.beginPath();
			canvas.moveTo( x_ + 1, y_ + r );
			canvas.lineTo( x_ + 1, y_ + h - r );
			canvas.quadraticCurveTo( x_ + 1, y_ + h, x_ + r, y_ + h );
			canvas.lineTo( x_ + w - r, y_ + h );
			canvas.quadraticCurveTo( x_ - 1 + w, y_ + h, x_ - 1 + w, y_ + h - r );
			canvas.lineTo( x_ - 1 + w, y_ + r );
			canvas.quadraticCurveTo( x_ - 1 + w, y_ + 1, x_ + w - r, y_ + 1 );
			canvas.lineTo( x_ + r, y_ + 1 );
			canvas.quadraticCurveTo( x_ + 1, y_ + 1, x_ + 1, y_ + r );
			canvas.closePath();

			canvas.stroke();

			// Dark border
			canvas.setStrokeStyle( "rgba(0,0,0,0.4)" );
			canvas.beginPath();
			canvas.moveTo( x_, y_ + r );
			canvas.lineTo( x_, y_ + h - r );
			canvas.quadraticCurveTo( x_, y_ + h, x_ + r, y_ + h );
			canvas.lineTo( x_ + w - r, y_ + h );
			canvas.quadraticCurveTo( x_ + w, y_ + h, x_ + w, y_ + h - r );
			canvas.lineTo( x_ + w, y_ + r );
			canvas.quadraticCurveTo( x_ + w, y_, x_ + w - r, y_ );
			canvas.lineTo( x_ + r, y_ );
			canvas.quadraticCurveTo( x_, y_, x_, y_ + r );
			canvas.closePath();
			canvas.stroke();
		}
	}
	
	//
	// Style BOLD
	//
	private void drawBorderStyle2AndContent( double x, double y, double width, double height,
			double borderRoundness, ThemeColor shadowColor, double shadowSize,
			double borderWidth, ThemeColor borderColor, ThemeColor color )
	{
		// Border rectangle geometry in which we will draw colors and other effects
		double x_ = x;
		double y_ = y;
		double w = width;
		double h = height;

		double inset = 0d;

		inset = shadowSize;

		// Shrink by shadow thickness
		x_ += inset;
		y_ += inset;
		w -= inset * 2d;
		h -= inset * 2d;

		double r = 0d;

		// Draw Content
		inset += borderWidth;
		// The content rectangle is measured from the original x and y, inset by shadow size plus
		// border width. With x 0, width 200, shadow 3 and border 2, the outer border runs from 3
		// to 197 and the content from 5 to 195.
		double x_c = x + inset;
		double y_c = y + inset;
		double w_c = width - inset * 2d;
		double h_c = height - inset * 2d;
		// Inner corner radius: roundness 8 with border 2 gives 6.
		double r_c = borderRoundness - borderWidth;

		// The content is drawn before the border, so the border ring is painted over the content's
		// edge.
		drawContent( x_c, y_c, w_c, h_c, r_c, borderRoundness, borderWidth, color );

		// Draw background border like gradient etc.
		if( borderWidth > 0 )
		{

			r = borderRoundness;

			// A vertical gradient over the outer height: the border color at the top, 10 darker at
			// 15 %, and back to the border color at the bottom.
			Gradient gradient = canvas.createLinearGradient( x_, y_, x_, y_
					+ h );
			gradient.addColorStop( 0, borderColor.clone().toString() );
			gradient.addColorStop( 0.15, borderColor.clone().addLightness( -10 ).toString() );
			gradient.addColorStop( 1, borderColor.clone().toString() );

			canvas.setFillStyle( gradient );

			canvas.beginPath();
			canvas.moveTo( x_, y_ + r );
			canvas.lineTo( x_, y_ + h - r );
			canvas.quadraticCurveTo( x_, y_ + h, x_ + r, y_ + h );
			canvas.lineTo( x_ + w - r, y_ + h );
			canvas.quadraticCurveTo( x_ + w, y_ + h, x_ + w, y_ + h - r );
			canvas.lineTo( x_ + w, y_ + r );
			canvas.quadraticCurveTo( x_ + w, y_, x_ + w - r, y_ );
			canvas.lineTo( x_ + r, y_ );
			canvas.quadraticCurveTo( x_, y_, x_, y_ + r );

			// The inner contour is traced in the opposite direction to the outer one, so the fill
			// leaves the content area open. When the roundness is no larger than the border width,
			// the inner radius would be zero or negative, so the inner edge is square. drawContent
			// makes the same test and draws a square content area.
			if( borderRoundness <= borderWidth )
			{
				canvas.lineTo( x_c, y_c );
				canvas.lineTo( x_c + w_c, y_c );
				canvas.lineTo( x_c + w_c, y_c + h_c );
				canvas.lineTo( x_c, y_c + h_c );
				canvas.lineTo( x_c, y_c );
			}
			else
			{
				// y_ + r equals y_c + r_c. With shadow 3, border 2 and roundness 8, both are y +
				// 11, so the inner contour starts where the inner top-left curve begins.
				canvas.lineTo( x_c, y_ + r );
				canvas.quadraticCurveTo( x_c, y_c, x_c + r_c, y_c );
				canvas.lineTo( x_c + w_c - r_c, y_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c, x_c + w_c, y_c + r_c );
				canvas.lineTo( x_c + w_c, y_c + h_c - r_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c + h_c, x_c + w_c - r_c,
						y_c + h_c );
				canvas.lineTo( x_c + r_c, y_c + h_c );
				canvas.quadraticCurveTo( x_c, y_c + h_c, x_c, y_c + h_c - r_c );
				canvas.lineTo( x_c, y_ + r );
				canvas.lineTo( x_, y_ + r );
			}

			canvas.closePath();
			canvas.fill();
		}
	}

	//
	// Style GLOSSY
	//
	private void drawBorderStyle3AndContent( double x, double y, double width, double height,
			double borderRoundness, ThemeColor shadowColor, double shadowSize,
			double borderWidth, ThemeColor borderColor, ThemeColor color )
	{
		// Border rectangle geometry in which we will draw colors and other effects
		double x_ = x;
		double y_ = y;
		double w = width;
		double h = height;

		double inset = 0d;

		inset = shadowSize;

		// Shrink by shadow thickness
		x_ += inset;
		y_ += inset;
		w -= inset * 2d;
		h -= inset * 2d;

		double r = 0d;

		// Draw Content
		inset += borderWidth;
		double x_c = x + inset;
		double y_c = y + inset;
		double w_c = width - inset * 2d;
		double h_c = height - inset * 2d;
		double r_c = borderRoundness - borderWidth;

		drawContent( x_c, y_c, w_c, h_c, r_c, borderRoundness, borderWidth, color );

		// Draw background border like gradient etc.
		if( borderWidth > 0 )
		{
			r = borderRoundness;
			
			canvas.beginPath();
			canvas.moveTo( x_, y_ + r );
			canvas.lineTo( x_, y_ + h - r );
			canvas.quadraticCurveTo( x_, y_ + h, x_ + r, y_ + h );
			canvas.lineTo( x_ + w - r, y_ + h );
			canvas.quadraticCurveTo( x_ + w, y_ + h, x_ + w, y_ + h - r );
			canvas.lineTo( x_ + w, y_ + r );
			canvas.quadraticCurveTo( x_ + w, y_, x_ + w - r, y_ );
			canvas.lineTo( x_ + r, y_ );
			canvas.quadraticCurveTo( x_, y_, x_, y_ + r );

			if( borderRoundness <= borderWidth )
			{
				canvas.lineTo( x_c, y_c );
				canvas.lineTo( x_c + w_c, y_c );
				canvas.lineTo( x_c + w_c, y_c + h_c );
				canvas.lineTo( x_c, y_c + h_c );
				canvas.lineTo( x_c, y_c );
			}
			else
			{
				canvas.lineTo( x_c, y_ + r );
				canvas.quadraticCurveTo( x_c, y_c, x_c + r_c, y_c );
				canvas.lineTo( x_c + w_c - r_c, y_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c, x_c + w_c, y_c + r_c );
				canvas.lineTo( x_c + w_c, y_c + h_c - r_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c + h_c, x_c + w_c - r_c,
						y_c + h_c );
				canvas.lineTo( x_c + r_c, y_c + h_c );
				canvas.quadraticCurveTo( x_c, y_c + h_c, x_c, y_c + h_c - r_c );
				canvas.lineTo( x_c, y_ + r );
				canvas.lineTo( x_, y_ + r );
			}

			canvas.closePath();
		}

		Gradient gradient1 = canvas.createLinearGradient( x_, y_, x_ + w, y_
				+ h );
		
		// The glossy border takes borderColor and sets its brightness and saturation from the
		// content color. Brightness 80 and saturation 40 give 80 and round(10.76)=11 at the top
		// left, and 62 and 36 at the bottom right.
		gradient1.addColorStop( 0, borderColor.clone().setBrightness( (int)Math.round( color.getBrightness() * 0.691d + 25d ) ).setSaturation( (int)Math.round( color.getSaturation() * 0.2065d + 2.5 )).toString() );
		gradient1.addColorStop( 1, borderColor.clone().setBrightness( color.getBrightness() - 18 ).setSaturation( (int)Math.round( color.getSaturation() * 0.75d + 6d ) ).toString() );

		
		canvas.setFillStyle( gradient1 );
		
		canvas.fill();

		
		// A second ring, 1 pixel wide, hugs the content edge: first the content outline, then the
		// same outline 1 pixel further out.
		canvas.beginPath();

		if( borderRoundness <= borderWidth )
		{
			canvas.beginPath();
			canvas.moveTo( x_c, y_c );
			canvas.lineTo( x_c + w_c, y_c );
			canvas.lineTo( x_c + w_c, y_c + h_c );
			canvas.lineTo( x_c, y_c + h_c );
			canvas.lineTo( x_c, y_c );

			canvas.lineTo( x_c - 1, y_c - 1 );
			canvas.lineTo( x_c - 1, y_c + h_c + 1 );
			canvas.lineTo( x_c + w_c + 1, y_c + h_c + 1 );
			canvas.lineTo( x_c + w_c + 1, y_c - 1 );
			canvas.lineTo( x_c - 1, y_c - 1 );
			
		}
		else
		{
			canvas.beginPath();
			
			canvas.moveTo( x_c, y_ + r );
			canvas.quadraticCurveTo( x_c, y_c, x_c + r_c, y_c );
			canvas.lineTo( x_c + w_c - r_c, y_c );
			canvas.quadraticCurveTo( x_c + w_c, y_c, x_c + w_c, y_c + r_c );
			canvas.lineTo( x_c + w_c, y_c + h_c - r_c );
			canvas.quadraticCurveTo( x_c + w_c, y_c + h_c, x_c + w_c - r_c, y_c + h_c );
			canvas.lineTo( x_c + r_c, y_c + h_c );
			canvas.quadraticCurveTo( x_c, y_c + h_c, x_c, y_c + h_c - r_c );
			canvas.lineTo( x_c, y_ + r );
			canvas.lineTo( x_c - 1, y_ + r );
			
			canvas.lineTo( x_c - 1, y_c + h_c - r_c );
			canvas.quadraticCurveTo( x_c - 1, y_c + h_c + 1, x_c + r_c, y_c + h_c + 1 );
			canvas.lineTo( x_c + w_c - r_c, y_c + h_c + 1 );
			canvas.quadraticCurveTo( x_c + w_c + 1, y_c + h_c + 1, x_c + w_c + 1, y_c + h_c - r_c );
			
			canvas.lineTo( x_c + w_c + 1, y_c + r_c );
			canvas.quadraticCurveTo( x_c + w_c + 1, y_c - 1, x_c + w_c - r_c, y_c - 1 );
			canvas.lineTo( x_c + r_c, y_c - 1 );
			canvas.quadraticCurveTo( x_c - 1, y_c - 1, x_c - 1, y_ + r );
		}

		canvas.closePath();
		
		
		
		Gradient gradient11 = canvas.createLinearGradient( x_, y_, x_ + w, y_ + h );
		
		// The brightness cast truncates rather than rounds, and the result is floored at 0.
		// Brightness 80 and saturation 40 give 64 and 25 at the top left, and 79 and 15 at the
		// bottom right.
		gradient11.addColorStop( 0, borderColor.clone().setBrightness( (int)Math.max( color.getBrightness() * 0.873d - 5d, 0 ) ).setSaturation( (int)Math.round( color.getSaturation() * 0.2935d + 13d )).toString() );
		gradient11.addColorStop( 1, borderColor.clone().setBrightness( (int)Math.round( color.getBrightness() * 0.891d + 8d ) ).setSaturation( (int)Math.round( color.getSaturation() * 0.2065d + 7d ) ).toString() );

		canvas.setFillStyle( gradient11 );
		
		canvas.fill();

	}
	
	//
	// Style LIGHT3D
	//
	private void drawBorderStyle4AndContent( double x, double y, double width, double height,
			double borderRoundness, ThemeColor shadowColor, double shadowSize,
			double borderWidth, ThemeColor borderColor, ThemeColor color )
	{
		// Border rectangle geometry in which we will draw colors and other effects
		double x_ = x;
		double y_ = y;
		double w = width;
		double h = height;

		double inset = 0d;

		inset = shadowSize;

		// Shrink by shadow thickness
		x_ += inset;
		y_ += inset;
		w -= inset * 2d;
		h -= inset * 2d;

		double r = 0d;

		// Draw Content
		inset += borderWidth;
		double x_c = x + inset;
		double y_c = y + inset;
		double w_c = width - inset * 2d;
		double h_c = height - inset * 2d;
		double r_c = borderRoundness - borderWidth;

		drawContent( x_c, y_c, w_c, h_c, r_c, borderRoundness, borderWidth, color );

		
		// Draw background border like gradient etc.
		if( borderWidth > 0 )
		{
			r = borderRoundness;
			
			// Brightness 50 and saturation 65 are fixed, so only the rest of borderColor carries
			// over.
			canvas.setFillStyle( borderColor.clone().setBrightness( 50 ).setSaturation( 65 ).toString() );

			canvas.beginPath();
			canvas.moveTo( x_, y_ + r );
			canvas.lineTo( x_, y_ + h - r );
			canvas.quadraticCurveTo( x_, y_ + h, x_ + r, y_ + h );
			canvas.lineTo( x_ + w - r, y_ + h );
			canvas.quadraticCurveTo( x_ + w, y_ + h, x_ + w, y_ + h - r );
			canvas.lineTo( x_ + w, y_ + r );
			canvas.quadraticCurveTo( x_ + w, y_, x_ + w - r, y_ );
			canvas.lineTo( x_ + r, y_ );
			canvas.quadraticCurveTo( x_, y_, x_, y_ + r );

			if( borderRoundness <= borderWidth )
			{
				canvas.lineTo( x_c, y_c );
				canvas.lineTo( x_c + w_c, y_c );
				canvas.lineTo( x_c + w_c, y_c + h_c );
				canvas.lineTo( x_c, y_c + h_c );
				canvas.lineTo( x_c, y_c );
			}
			else
			{
				canvas.lineTo( x_c, y_ + r );
				canvas.quadraticCurveTo( x_c, y_c, x_c + r_c, y_c );
				canvas.lineTo( x_c + w_c - r_c, y_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c, x_c + w_c, y_c + r_c );
				canvas.lineTo( x_c + w_c, y_c + h_c - r_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c + h_c, x_c + w_c - r_c, y_c + h_c );
				canvas.lineTo( x_c + r_c, y_c + h_c );
				canvas.quadraticCurveTo( x_c, y_c + h_c, x_c, y_c + h_c - r_c );
				canvas.lineTo( x_c, y_ + r );
				canvas.lineTo( x_, y_ + r );
			}
			
			canvas.closePath();
			canvas.fill();
			
			
			canvas.setStrokeStyle( borderColor.clone().setBrightness( 60 ).setSaturation( 10 ).toString() );
			
			canvas.beginPath();
			// A light line 1.5 pixels inside the outer right, top and left edges, left open at the
			// bottom.
			canvas.moveTo( x_ - 1.5 + w, y_ + h - r );
			canvas.lineTo( x_ - 1.5 + w, y_ + r );
			canvas.quadraticCurveTo( x_ - 1.5 + w, y_ + 1.5, x_ + w - r, y_ + 1.5 );
			canvas.lineTo( x_ + r, y_ + 1.5 );
			canvas.quadraticCurveTo( x_ + 1.5, y_ + 1.5, x_ + 1.5, y_ + r );
			canvas.lineTo( x_ + 1.5, y_ + h - r );
			
			canvas.stroke();

			
			
			canvas.beginPath();
			
			if( borderRoundness <= borderWidth )
			{
				// A light line 1.5 pixels below the content, along its bottom edge.
				canvas.moveTo( x_c, y_c + 1.5 +h_c );
				canvas.lineTo( x_c + w_c, y_c + 1.5 +h_c );
			}
			else
			{
				canvas.moveTo( x_c + 1.5 +w_c, y_c + h_c - r_c );
				canvas.quadraticCurveTo( x_c + 1.5 +w_c, y_c + h_c + 1.5, x_c + w_c - r_c, y_c + h_c + 1.5 );
				canvas.lineTo( x_c + r_c, y_c + h_c + 1.5  );
				canvas.quadraticCurveTo( x_c - 1.5, y_c + h_c + 1.5 , x_c - 1.5, y_c + h_c - r_c );
			}
			
			
			canvas.stroke();

			
			
			// Darker strokes follow: the outer bottom edge, then the content's left, top and right
			// edges half a pixel outside the content.
			canvas.setStrokeStyle( borderColor.clone().setBrightness( 35 ).setSaturation( 20 ).toString() );
			
			canvas.beginPath();
			canvas.moveTo( x_ + r, y_ - 0.5 + h );
			canvas.lineTo( x_ + w - r, y_ - 0.5 + h );
			
			canvas.stroke();

			
			canvas.beginPath();
			
			if( borderRoundness <= borderWidth )
			{
				canvas.moveTo( x_c - 0.5, y_c + h_c );
				canvas.lineTo( x_c - 0.5, y_c - 0.5 );
				canvas.lineTo( x_c + 0.5 + w_c, y_c - 0.5 );
				canvas.lineTo( x_c + 0.5 +w_c, y_c + 0.5 +h_c );
			}
			else
			{
				canvas.moveTo( x_c - 0.5, y_c + h_c - r_c );
				canvas.lineTo( x_c - 0.5, y_c + r_c );
				canvas.quadraticCurveTo( x_c - 0.5, y_c - 0.5, x_c + r_c, y_c - 0.5 );
				canvas.lineTo( x_c + w_c - r_c, y_c - 0.5 );
				canvas.quadraticCurveTo( x_c + 0.5 +w_c, y_c - 0.5, x_c + 0.5 + w_c, y_c + r_c );
				canvas.lineTo( x_c + 0.5 + w_c, y_c + h_c - r_c );
			}
			
			canvas.stroke();
			
		}
	}
	
	//
	// Style BRIGHT border
	//
	private void drawBorderStyle5AndContent( double x, double y, double width, double height,
			double borderRoundness, ThemeColor shadowColor, double shadowSize,
			double borderWidth, ThemeColor borderColor, ThemeColor color )
	{
		// Border rectangle geometry in which we will draw colors and other effects
		double x_ = x;
		double y_ = y;
		double w = width;
		double h = height;

		double inset = 0d;

		inset = shadowSize;

		// Shrink by shadow thickness
		x_ += inset;
		y_ += inset;
		w -= inset * 2d;
		h -= inset * 2d;

		double r = 0d;

		// Draw Content
		inset += borderWidth;
		double x_c = x + inset;
		double y_c = y + inset;
		double w_c = width - inset * 2d;
		double h_c = height - inset * 2d;
		double r_c = borderRoundness - borderWidth;

		drawContent( x_c, y_c, w_c, h_c, r_c, borderRoundness, borderWidth, color );

		
		// Draw background border like gradient etc.
		if( borderWidth > 0 )
		{
			r = borderRoundness;
			
			// A solid ring in the border color, with no gradient.
			canvas.setFillStyle( borderColor.toString() );

			canvas.beginPath();
			canvas.moveTo( x_, y_ + r );
			canvas.lineTo( x_, y_ + h - r );
			canvas.quadraticCurveTo( x_, y_ + h, x_ + r, y_ + h );
			canvas.lineTo( x_ + w - r, y_ + h );
			canvas.quadraticCurveTo( x_ + w, y_ + h, x_ + w, y_ + h - r );
			canvas.lineTo( x_ + w, y_ + r );
			canvas.quadraticCurveTo( x_ + w, y_, x_ + w - r, y_ );
			canvas.lineTo( x_ + r, y_ );
			canvas.quadraticCurveTo( x_, y_, x_, y_ + r );

			if( borderRoundness <= borderWidth )
			{
				canvas.lineTo( x_c, y_c );
				canvas.lineTo( x_c + w_c, y_c );
				canvas.lineTo( x_c + w_c, y_c + h_c );
				canvas.lineTo( x_c, y_c + h_c );
				canvas.lineTo( x_c, y_c );
			}
			else
			{
				canvas.lineTo( x_c, y_ + r );
				canvas.quadraticCurveTo( x_c, y_c, x_c + r_c, y_c );
				canvas.lineTo( x_c + w_c - r_c, y_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c, x_c + w_c, y_c + r_c );
				canvas.lineTo( x_c + w_c, y_c + h_c - r_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c + h_c, x_c + w_c - r_c, y_c + h_c );
				canvas.lineTo( x_c + r_c, y_c + h_c );
				canvas.quadraticCurveTo( x_c, y_c + h_c, x_c, y_c + h_c - r_c );
				canvas.lineTo( x_c, y_ + r );
				canvas.lineTo( x_, y_ + r );
			}
			
			canvas.closePath();
			canvas.fill();
			

			
			
			// A lighter outline half a pixel outside the content edge.
			canvas.setStrokeStyle( borderColor.clone().addLightness( 10 ).toString() );
			
			canvas.beginPath();
			
			if( borderRoundness <= borderWidth )
			{
				canvas.moveTo( x_c - 0.5, y_c - 0.5 );
				canvas.lineTo( x_c + 0.5 + w_c, y_c - 0.5 );
				canvas.lineTo( x_c + 0.5 + w_c, y_c + 0.5 +h_c );
				canvas.lineTo( x_c - 0.5, y_c + 0.5 +h_c );
				canvas.lineTo( x_c - 0.5, y_c - 0.5 );
			}
			else
			{
				canvas.moveTo( x_c - 0.5, y_ + r );
				canvas.quadraticCurveTo( x_c - 0.5, y_c - 0.5, x_c + r_c, y_c - 0.5 );
				canvas.lineTo( x_c + w_c - r_c, y_c - 0.5 );
				canvas.quadraticCurveTo( x_c + 0.5 +w_c, y_c - 0.5, x_c + 0.5 + w_c, y_c + r_c );
				canvas.lineTo( x_c + 0.5 + w_c, y_c + h_c - r_c );
				canvas.quadraticCurveTo( x_c + 0.5 +w_c, y_c + 0.5 +h_c, x_c + w_c - r_c, y_c + 0.5 + h_c );
				canvas.lineTo( x_c + 0.5 + r_c, y_c + h_c );
				canvas.quadraticCurveTo( x_c - 0.5, y_c + 0.5 +h_c, x_c - 0.5, y_c + h_c - r_c );
				canvas.lineTo( x_c - 0.5, y_ + r );
			}
			
			canvas.closePath();
			canvas.stroke();

			// A darker outline half a pixel inside the outer edge.
			canvas.setStrokeStyle( borderColor.clone().addLightness( -20 ).toString() );
			
			canvas.beginPath();
			canvas.moveTo( x_ + 0.5, y_ + r );
			canvas.lineTo( x_ + 0.5, y_ + h - r );
			canvas.quadraticCurveTo( x_ + 0.5, y_ - 0.5 + h, x_ + r, y_ + 0.5 + h );
			canvas.lineTo( x_ + w - r, y_ + 0.5 + h );
			canvas.quadraticCurveTo( x_ - 0.5 + w, y_ - 0.5 + h, x_ - 0.5 + w, y_ + h - r );
			canvas.lineTo( x_ - 0.5 + w, y_ + r );
			canvas.quadraticCurveTo( x_ - 0.5 + w, y_ + 0.5, x_ + w - r, y_ - 0.5 );
			canvas.lineTo( x_ + r, y_ - 0.5 );
			canvas.quadraticCurveTo( x_ + 0.5, y_ + 0.5, x_ + 0.5, y_ + r );
			
			canvas.closePath();
			canvas.stroke();
			
		}
	}
	
	//
	// Plain border
	//
	private void drawBorderStyle6AndContent( double x, double y, double width, double height,
			double borderRoundness, ThemeColor shadowColor, double shadowSize,
			double borderWidth, ThemeColor borderColor, ThemeColor color )
	{
		// Border rectangle geometry in which we will draw colors and other effects
		double x_ = x;
		double y_ = y;
		double w = width;
		double h = height;

		double inset = 0d;

		inset = shadowSize;

		// Shrink by shadow thickness
		x_ += inset;
		y_ += inset;
		w -= inset * 2d;
		h -= inset * 2d;

		double r = 0d;

		// Draw Content
		inset += borderWidth;
		double x_c = x + inset;
		double y_c = y + inset;
		double w_c = width - inset * 2d;
		double h_c = height - inset * 2d;
		double r_c = borderRoundness - borderWidth;

		drawContent( x_c, y_c, w_c, h_c, r_c, borderRoundness, borderWidth, color );

		// Draw background border like gradient etc.
		if( borderWidth > 0 )
		{

			r = borderRoundness;

			canvas.setFillStyle( borderColor.toString() );

			canvas.beginPath();
			canvas.moveTo( x_, y_ + r );
			canvas.lineTo( x_, y_ + h - r );
			canvas.quadraticCurveTo( x_, y_ + h, x_ + r, y_ + h );
			canvas.lineTo( x_ + w - r, y_ + h );
			canvas.quadraticCurveTo( x_ + w, y_ + h, x_ + w, y_ + h - r );
			canvas.lineTo( x_ + w, y_ + r );
			canvas.quadraticCurveTo( x_ + w, y_, x_ + w - r, y_ );
			canvas.lineTo( x_ + r, y_ );
			canvas.quadraticCurveTo( x_, y_, x_, y_ + r );

			if( borderRoundness <= borderWidth )
			{
				canvas.lineTo( x_c, y_c );
				canvas.lineTo( x_c + w_c, y_c );
				canvas.lineTo( x_c + w_c, y_c + h_c );
				canvas.lineTo( x_c, y_c + h_c );
				canvas.lineTo( x_c, y_c );
			}
			else
			{
				canvas.lineTo( x_c, y_ + r );
				canvas.quadraticCurveTo( x_c, y_c, x_c + r_c, y_c );
				canvas.lineTo( x_c + w_c - r_c, y_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c, x_c + w_c, y_c + r_c );
				canvas.lineTo( x_c + w_c, y_c + h_c - r_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c + h_c, x_c + w_c - r_c,
						y_c + h_c );
				canvas.lineTo( x_c + r_c, y_c + h_c );
				canvas.quadraticCurveTo( x_c, y_c + h_c, x_c, y_c + h_c - r_c );
				canvas.lineTo( x_c, y_ + r );
				canvas.lineTo( x_, y_ + r );
			}

			canvas.closePath();
			canvas.fill();
		}
	}
	
	//
	// Style CURVED
	//
	private void drawBorderStyle7AndContent( double x, double y, double width, double height,
			double borderRoundness, ThemeColor shadowColor, double shadowSize,
			double borderWidth, ThemeColor borderColor, ThemeColor color )
	{
		// Border rectangle geometry in which we will draw colors and other effects
		double x_ = x;
		double y_ = y;
		double w = width;
		double h = height;

		double inset = 0d;

		inset = shadowSize;

		// Shrink by shadow thickness
		x_ += inset;
		y_ += inset;
		w -= inset * 2d;
		h -= inset * 2d;

		double r = 0d;

		// Draw Content
		inset += borderWidth;
		double x_c = x + inset;
		double y_c = y + inset;
		double w_c = width - inset * 2d;
		double h_c = height - inset * 2d;
		double r_c = borderRoundness - borderWidth;

		drawContent( x_c, y_c, w_c, h_c, r_c, borderRoundness, borderWidth, color );

		// Draw background border like gradient etc.
		if( borderWidth > 0 )
		{
			r = borderRoundness;
			
			Gradient gradient = canvas.createLinearGradient( x_, y_, x_, y_
					+ h );
			// A fixed light grey gradient. This style does not use borderColor.
			gradient.addColorStop( 0, "rgba(237,237,237,1)" );
			gradient.addColorStop( 0.35, "rgba(255,255,255,1)" );
			gradient.addColorStop( 1, "rgba(210,210,210,1)" );

			canvas.setFillStyle( gradient );
			
			
			canvas.beginPath();
			canvas.moveTo( x_, y_ + r );
			canvas.lineTo( x_, y_ + h - r );
			canvas.quadraticCurveTo( x_, y_ + h, x_ + r, y_ + h );
			canvas.lineTo( x_ + w - r, y_ + h );
			canvas.quadraticCurveTo( x_ + w, y_ + h, x_ + w, y_ + h - r );
			canvas.lineTo( x_ + w, y_ + r );
			canvas.quadraticCurveTo( x_ + w, y_, x_ + w - r, y_ );
			canvas.lineTo( x_ + r, y_ );
			canvas.quadraticCurveTo( x_, y_, x_, y_ + r );

			if( borderRoundness <= borderWidth )
			{
				canvas.lineTo( x_c, y_c );
				canvas.lineTo( x_c + w_c, y_c );
				canvas.lineTo( x_c + w_c, y_c + h_c );
				canvas.lineTo( x_c, y_c + h_c );
				canvas.lineTo( x_c, y_c );
			}
			else
			{
				canvas.lineTo( x_c, y_ + r );
				canvas.quadraticCurveTo( x_c, y_c, x_c + r_c, y_c );
				canvas.lineTo( x_c + w_c - r_c, y_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c, x_c + w_c, y_c + r_c );
				canvas.lineTo( x_c + w_c, y_c + h_c - r_c );
				canvas.quadraticCurveTo( x_c + w_c, y_c + h_c, x_c + w_c - r_c, y_c + h_c );
				canvas.lineTo( x_c + r_c, y_c + h_c );
				canvas.quadraticCurveTo( x_c, y_c + h_c, x_c, y_c + h_c - r_c );
				canvas.lineTo( x_c, y_ + r );
				canvas.lineTo( x_, y_ + r );
			}

			canvas.closePath();
			canvas.fill();
		}
	}

	
	// 
	// The content area
	//
	/**
	 * Draws the content area, the glossy effect and the image. If the style is
	 * null, the plain style will be used.
	 * 
	 * @see BorderStyle
	 * @param x
	 *            The x coordinate left
	 * @param y
	 *            the y coordinate top
	 * @param width
	 *            the width of the area
	 * @param height
	 *            the height of the area
	 * @param cornerRadius
	 *            corner radius for round rectangle corners
	 */
	private void drawContent( double x, double y, double width, double height,
			double cornerRadius, double outerRadius, double borderWidth, ThemeColor color )
	{
		// The surface style is looked up again on every content draw. A null style falls back to
		// PLAIN and logs at info level each time.
		ConcreteStyle surfaceStyle = getCurrentStyle( SRIStyle.SURFACE, style );
		
		if( surfaceStyle == null )
		{
			surfaceStyle = SurfaceStyle.PLAIN;
			logger.info( "No style was defined. Using default style " + SurfaceStyle.PLAIN.toString() );
		}

		// Implemented surface styles for solid colors
		
		if( SurfaceStyle.PLAIN.equals( surfaceStyle ) )
		{
			drawContentAreaPlain( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		}
		else if( SurfaceStyle.STYLE_1.equals( surfaceStyle ) )
		{
			drawContentAreaStyle1( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		}
		else if( SurfaceStyle.STYLE_2.equals( surfaceStyle ) )
		{
			drawContentAreaStyle2( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		}
		else if( SurfaceStyle.STYLE_3.equals( surfaceStyle ) )
		{
			drawContentAreaStyle3( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		}
		else if( SurfaceStyle.STYLE_4.equals( surfaceStyle ) )
		{
			drawContentAreaStyle4( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		}
		else if( SurfaceStyle.STYLE_5.equals( surfaceStyle ) )
		{
			drawContentAreaStyle5( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		}
		else if( SurfaceStyle.STYLE_6.equals( surfaceStyle ) )
		{
			drawContentAreaStyle6( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		}
		else if( SurfaceStyle.STYLE_7.equals( surfaceStyle ) )
		{
			drawContentAreaStyle7( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		}
		else if( SurfaceStyle.STYLE_8.equals( surfaceStyle ) )
		{
			drawContentAreaStyle8( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		}
		else if( SurfaceStyle.STYLE_9.equals( surfaceStyle ) )
		{
			drawContentAreaStyle9( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		}
		
		// Draw glossy effect
		drawGlossyContentArea( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
		
		// Draw image		
		try
		{
			// The order is surface, then glossy overlay, then image, so the image covers both.
			// Image failures are logged and swallowed, so the border drawn afterwards still
			// appears.
			if( imageExpression != null )
			{
				// The image is evaluated on every draw and drawn into the content rectangle with
				// corner radius cornerRadius.
				Image image = imageExpression.evaluateToImage( context, element, chart, canvas );
				
				if( image != null )
					canvas.drawRoundedRect( x, y, width, height, image, cornerRadius );
			}
		}
		catch( Exception e )
		{
			logger.error( "Could not draw image in rounded rectangle at " + x + "x" + y + ", size " + width + "x"
					+ height + ", radius " + cornerRadius + "! " + e.getMessage() );
		}
	}

	

	// 
	// PLAIN SURFACE
	//
	/**
	 * Draws a plain flat content area in the given color.
	 * 
	 * If no color is defined, this method does not draw anything.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param borderRadius
	 *            The radius for the rounded rectangle
	 * @param color
	 *            The base color
	 */
	private void drawContentAreaPlain( double x, double y, double width,
			double height, double borderRadius, double outerRadius, double borderWidth, ThemeColor color )
	{
		// Simply create solid color and draw
		if( colorExpression == null || color == null )
		{
			// Do not draw
			return;
		}
		else
		{
			// Plain uses the style 1 fill, but only when an explicit color option is set.
			drawContentAreaStyle1( x, y, width, height, borderRadius, outerRadius, borderWidth, color );
		}
	}

	

	//
	// STYLE 1 SURFACE
	//
	/**
	 * Fills the content area with the given color.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param cornerRadius
	 *            The radius for the rounded rectangle
	 * @param fillFullColor
	 *            The fill color
	 */
	private void drawContentAreaStyle1( double x, double y, double width, double height, double cornerRadius, double outerRadius, double borderWidth,
			ThemeColor fillFullColor )
	{
		// Corners are square when the border is at least as wide as the roundness, because the
		// inner radius outerRadius - borderWidth would be zero or negative. EMBOSSED passes 0
		// here, so its content is square only for roundness 0 or less.
		if (outerRadius <= borderWidth ) {
			
			canvas.beginPath();
			canvas.moveTo( x, y );
			canvas.lineTo( x + width, y );
			canvas.lineTo( x + width, y + height );
			canvas.lineTo( x, y + height );
			canvas.lineTo( x, y );
			canvas.closePath();
			
		} else {
			
			canvas.beginPath();
			canvas.moveTo( x, y + cornerRadius );
			canvas.lineTo( x, y + height - cornerRadius );
			canvas.quadraticCurveTo( x, y + height, x + cornerRadius, y + height );
			canvas.lineTo( x + width - cornerRadius, y + height );
			canvas.quadraticCurveTo( x + width, y + height, x + width, y + height - cornerRadius );
			canvas.lineTo( x + width, y + cornerRadius );
			canvas.quadraticCurveTo( x + width, y, x + width - cornerRadius, y );
			canvas.lineTo( x + cornerRadius, y );
			canvas.quadraticCurveTo( x, y, x, y + cornerRadius );
			
			canvas.closePath();
			
		}

		// Reset the alpha value by filling the path with an opaque color first
		resetAlphaValueChromeBug();

		canvas.setFillStyle( fillFullColor.toString() );

		canvas.fill();
	}



	//
	// Surface style for matte effect style 2
	//
	/**
	 * Draws the content area with a vertical gradient of the given color and
	 * additional shades at the top and the bottom.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param cornerRadius
	 *            The radius for the rounded rectangle
	 * @param fillFullColor
	 *            The full color. Will be augmented
	 */
	private void drawContentAreaStyle2( double x, double y, double width,
			double height, double cornerRadius, double outerRadius, double borderWidth, ThemeColor fillFullColor )
	{
		if( outerRadius <= borderWidth )
		{
			canvas.beginPath();
			
			canvas.moveTo( x, y );
			canvas.lineTo( x + width, y );
			canvas.lineTo( x + width, y + height );
			canvas.lineTo( x, y + height );
			canvas.lineTo( x, y );
			
			canvas.closePath();
		}
		else
		{
			canvas.beginPath();
			
			canvas.moveTo( x, y + cornerRadius );
			canvas.lineTo( x, y + height - cornerRadius );
			canvas.quadraticCurveTo( x, y + height, x + cornerRadius, y + height );
			canvas.lineTo( x + width - cornerRadius, y + height );
			canvas.quadraticCurveTo( x + width, y + height, x + width, y + height - cornerRadius );
			canvas.lineTo( x + width, y + cornerRadius );
			canvas.quadraticCurveTo( x + width, y, x + width - cornerRadius, y );
			canvas.lineTo( x + cornerRadius, y );
			canvas.quadraticCurveTo( x, y, x, y + cornerRadius );
			
			canvas.closePath();
		}

		// Reset the alpha value by filling the path with an opaque color first
		resetAlphaValueChromeBug();
		
		// Color gradient from top (base color) to bottom (lighter)
		Gradient mainGradient = canvas.createLinearGradient( x, y, x,
				y + height );
		
		mainGradient.addColorStop( 0, fillFullColor.clone().toString() );
		mainGradient.addColorStop( 1, fillFullColor.clone().addLightness( 13 ).toString() );
		
		canvas.setFillStyle( mainGradient );
		
		canvas.fill();
		
		
		// Shade in the lower 15% of the height, fading in towards the bottom
		Gradient shadeGradient = canvas.createLinearGradient( x, y + height * 0.85, x, y + height );

		// Brings the bottom edge back to the base color over the lighter end of the main gradient.
		// With height 100 this covers y+85 to y+100.
		shadeGradient.addColorStop( 0, fillFullColor.clone().toStringDifferentAlpha( 0 ) );
		shadeGradient.addColorStop( 1, fillFullColor.clone().toStringDifferentAlpha( 1.0 ) );

		canvas.setFillStyle( shadeGradient );

		canvas.fill();

		
		// Lighter shade in the top 10% of the height
		Gradient topGradient = canvas.createLinearGradient( x, y, x, y + height / 10d );
		
		// Fades the lighter tint out over the top tenth, so the top edge starts light.
		topGradient.addColorStop( 0, fillFullColor.clone().addLightness( 13 ).toString() );
		topGradient.addColorStop( 1, fillFullColor.clone().addLightness( 13 ).toStringDifferentAlpha( 0 ) );
		
		canvas.setFillStyle( topGradient );
		canvas.fill();
	}

	//
	// Surface style 3
	//
	/**
	 * Draws the content area with a vertical gradient from the given color to
	 * a darker, more saturated color.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param cornerRadius
	 *            The radius for the rounded rectangle
	 * @param fillFullColor
	 *            The full color. Will be augmented
	 */
	private void drawContentAreaStyle3( double x, double y, double width,
			double height, double cornerRadius, double outerRadius, double borderWidth, ThemeColor fillFullColor )
	{
		if( outerRadius <= borderWidth )
		{
			canvas.beginPath();
			canvas.moveTo( x, y );
			canvas.lineTo( x + width, y );
			canvas.lineTo( x + width, y + height );
			canvas.lineTo( x, y + height );
			canvas.lineTo( x, y );
		}
		else
		{
			canvas.beginPath();
			canvas.moveTo( x, y + cornerRadius );
			canvas.lineTo( x, y + height - cornerRadius );
			canvas.quadraticCurveTo( x, y + height, x + cornerRadius, y + height );
			canvas.lineTo( x + width - cornerRadius, y + height );
			canvas.quadraticCurveTo( x + width, y + height, x + width, y + height - cornerRadius );
			canvas.lineTo( x + width, y + cornerRadius );
			canvas.quadraticCurveTo( x + width, y, x + width - cornerRadius, y );
			canvas.lineTo( x + cornerRadius, y );
			canvas.quadraticCurveTo( x, y, x, y + cornerRadius );
		}

		// Reset the alpha value by filling the path with an opaque color first
		resetAlphaValueChromeBug();
		
		// Color gradient from top (base color) to bottom (darker)
		Gradient mainGradient = canvas.createLinearGradient( x, y, x,
				y + height );
		
		// 20 darker and 30 more saturated than the base. The base color itself is cloned and not
		// changed.
		ThemeColor darkColor = fillFullColor.clone().addBrightness( -20 ).addSaturation( 30 );

		mainGradient.addColorStop( 0, fillFullColor.toString() );
		mainGradient.addColorStop( 1, darkColor.toString() );
		
		canvas.setFillStyle( mainGradient );
		canvas.fill();
	}

	//
	// Surface style for matte effect style 4
	//
	/**
	 * Draws the content area with a vertical gradient from a faint color at
	 * the top to the given color at the bottom. The given color is modified.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param cornerRadius
	 *            The radius for the rounded rectangle
	 * @param fillFullColor
	 *            The full color. Will be augmented
	 */
	private void drawContentAreaStyle4( double x, double y, double width,
			double height, double cornerRadius, double outerRadius, double borderWidth, ThemeColor fillFullColor )
	{
		canvas.beginPath();
		
		if( outerRadius <= borderWidth )
		{
			canvas.moveTo( x, y );
			canvas.lineTo( x + width, y );
			canvas.lineTo( x + width, y + height );
			canvas.lineTo( x, y + height );
			canvas.lineTo( x, y );
		}
		else
		{
			canvas.moveTo( x, y + cornerRadius );
			canvas.lineTo( x, y + height - cornerRadius );
			canvas.quadraticCurveTo( x, y + height, x + cornerRadius, y + height );
			canvas.lineTo( x + width - cornerRadius, y + height );
			canvas.quadraticCurveTo( x + width, y + height, x + width, y + height - cornerRadius );
			canvas.lineTo( x + width, y + cornerRadius );
			canvas.quadraticCurveTo( x + width, y, x + width - cornerRadius, y );
			canvas.lineTo( x + cornerRadius, y );
			canvas.quadraticCurveTo( x, y, x, y + cornerRadius );
		}

		// Reset the alpha value by filling the path with an opaque color first
		resetAlphaValueChromeBug();
		
		
		Gradient colorGradient = canvas.createLinearGradient( x, y, x,
				y + height );

		// BRIGHTNESS = 100 - 1.0445^(100 - BASE_BRIGHTNESS), SATURATION = round( BASE_SATURATION * 0.37 )
		colorGradient.addColorStop(  1, fillFullColor.toString() );

		// No clone is taken here, unlike the other surface styles, so the bottom stop above must
		// be turned into a string before this line. Brightness becomes 100 - 1.0445^(100 - B):
		// B=50 gives round(91.18)=91, B=100 gives 99 and B=0 gives 22. Saturation S=60 becomes
		// round(22.2)=22.
		ThemeColor faintColor = fillFullColor.setBrightness( (int) Math.round( 100d + -1d / Math.pow( 1.0445d, fillFullColor.getBrightness() - 100 ) ) ).setSaturation( ( (int) Math.round( (double) fillFullColor.getSaturation() * 0.37d ) ) );
		
		colorGradient.addColorStop( 0, faintColor.toString() );

		canvas.setFillStyle( colorGradient );
		canvas.fill();
	}

	//
	// Surface style for matte effect style 5
	//
	/**
	 * Draws the content area with a vertical gradient from the given color at
	 * the top to a faint color at the bottom. The given color is modified.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param cornerRadius
	 *            The radius for the rounded rectangle
	 * @param fillFullColor
	 *            The full color. Will be augmented
	 */
	private void drawContentAreaStyle5( double x, double y, double width,
			double height, double cornerRadius, double outerRadius, double borderWidth, ThemeColor fillFullColor )
	{
		canvas.beginPath();
		
		if( outerRadius <= borderWidth )
		{
			canvas.moveTo( x, y );
			canvas.lineTo( x + width, y );
			canvas.lineTo( x + width, y + height );
			canvas.lineTo( x, y + height );
			canvas.lineTo( x, y );
		}
		else
		{
			canvas.moveTo( x, y + cornerRadius );
			canvas.lineTo( x, y + height - cornerRadius );
			canvas.quadraticCurveTo( x, y + height, x + cornerRadius, y + height );
			canvas.lineTo( x + width - cornerRadius, y + height );
			canvas.quadraticCurveTo( x + width, y + height, x + width, y + height - cornerRadius );
			canvas.lineTo( x + width, y + cornerRadius );
			canvas.quadraticCurveTo( x + width, y, x + width - cornerRadius, y );
			canvas.lineTo( x + cornerRadius, y );
			canvas.quadraticCurveTo( x, y, x, y + cornerRadius );
		}

		// Reset the alpha value by filling the path with an opaque color first
		resetAlphaValueChromeBug();
		
		Gradient colorGradient = canvas.createLinearGradient( x, y, x,
				y + height );

		// BRIGHTNESS = 100 - 1.0445^(100 - BASE_BRIGHTNESS), SATURATION = round( BASE_SATURATION * 0.37 )
		colorGradient.addColorStop( 0, fillFullColor.toString() );

		// This is the same faint color as style 4 with the ends swapped. The top stop must be
		// added before this line because the color is changed without a clone.
		ThemeColor faintColor = fillFullColor.setBrightness( (int) Math.round( 100d + -1d / Math.pow( 1.0445d, fillFullColor.getBrightness() - 100 ) ) ).setSaturation( ( (int) Math.round( (double) fillFullColor.getSaturation() * 0.37d ) ) );
		
		colorGradient.addColorStop( 1, faintColor.toString() );
			
		canvas.setFillStyle( colorGradient );
		canvas.fill();
	}

	//
	// Surface style for matte effect style 6
	//
	/**
	 * Fills the content area with the given color and adds darker shades at
	 * all four edges.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param cornerRadius
	 *            The radius for the rounded rectangle
	 * @param fillFullColor
	 *            The full color. Will be augmented
	 */
	private void drawContentAreaStyle6( double x, double y, double width,
			double height, double cornerRadius, double outerRadius, double borderWidth, ThemeColor fillFullColor )
	{
		canvas.beginPath();
		
		if( outerRadius <= borderWidth )
		{
			canvas.moveTo( x, y );
			canvas.lineTo( x + width, y );
			canvas.lineTo( x + width, y + height );
			canvas.lineTo( x, y + height );
			canvas.lineTo( x, y );
		}
		else
		{
			canvas.moveTo( x, y + cornerRadius );
			canvas.lineTo( x, y + height - cornerRadius );
			canvas.quadraticCurveTo( x, y + height, x + cornerRadius, y + height );
			canvas.lineTo( x + width - cornerRadius, y + height );
			canvas.quadraticCurveTo( x + width, y + height, x + width, y + height - cornerRadius );
			canvas.lineTo( x + width, y + cornerRadius );
			canvas.quadraticCurveTo( x + width, y, x + width - cornerRadius, y );
			canvas.lineTo( x + cornerRadius, y );
			canvas.quadraticCurveTo( x, y, x, y + cornerRadius );
		}

		canvas.setFillStyle( fillFullColor.toString() );


		canvas.fill();
		//
		// Draw shadows at the borders
		//
		
		Gradient alphaGradient = canvas.createLinearGradient( x, y, x, y + height );
		// Four shades in the base color, 10 darker, each opaque at one edge and transparent 30 %
		// in: top, bottom, left and right. With height 100, the top shade covers 0 to 30 and the
		// bottom shade 70 to 100.
		alphaGradient.addColorStop( 0, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 1 ) );
		alphaGradient.addColorStop( 0.3, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 0 ) );
		alphaGradient.addColorStop( 1, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 0 ) );
		
		canvas.setFillStyle( alphaGradient );
		canvas.fill();
		
		alphaGradient = canvas.createLinearGradient( x, y, x, y + height );
		alphaGradient.addColorStop( 0, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 0 ) );
		alphaGradient.addColorStop( 0.7, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 0 ) );
		alphaGradient.addColorStop( 1, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 1 ) );
		
		canvas.setFillStyle( alphaGradient );
		canvas.fill();
		
		alphaGradient = canvas.createLinearGradient( x, y, x + width, y );
		alphaGradient.addColorStop( 0, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 1 ) );
		alphaGradient.addColorStop( 0.3, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 0 ) );
		alphaGradient.addColorStop( 1, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 0 ) );
		
		canvas.setFillStyle( alphaGradient );
		canvas.fill();
		
		alphaGradient = canvas.createLinearGradient( x, y, x + width, y );
		alphaGradient.addColorStop( 0, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 0 ) );
		alphaGradient.addColorStop( 0.7, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 0 ) );
		alphaGradient.addColorStop( 1, fillFullColor.clone().addBrightness( -10 ).toStringDifferentAlpha( 1 ) );
		
		canvas.setFillStyle( alphaGradient );
		canvas.fill();
	}

	// 
	// Surface style for curved from light to darker
	//
	/**
	 * Draws the content area with a dark background and a radial gradient
	 * from a lighter to a darker variant of the given color.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param cornerRadius
	 *            The radius for the rounded rectangle
	 * @param fillFullColor
	 *            The full color. Will be augmented
	 */
	private void drawContentAreaStyle7( double x, double y, double width, double height, double cornerRadius, double outerRadius, double borderWidth,
			ThemeColor fillFullColor )
	{
	
		if (outerRadius <= borderWidth ) {
			
			canvas.beginPath();
			canvas.moveTo( x, y );
			canvas.lineTo( x + width, y );
			canvas.lineTo( x + width, y + height );
			canvas.lineTo( x, y + height );
			canvas.lineTo( x, y );
			
		} else {
			
			canvas.beginPath();
			canvas.moveTo( x, y + cornerRadius );
			canvas.lineTo( x, y + height - cornerRadius );
			canvas.quadraticCurveTo( x, y + height, x + cornerRadius, y + height );
			canvas.lineTo( x + width - cornerRadius, y + height );
			canvas.quadraticCurveTo( x + width, y + height, x + width, y + height - cornerRadius );
			canvas.lineTo( x + width, y + cornerRadius );
			canvas.quadraticCurveTo( x + width, y, x + width - cornerRadius, y );
			canvas.lineTo( x + cornerRadius, y );
			canvas.quadraticCurveTo( x, y, x, y + cornerRadius );
			
		}
	
		// Reset the alpha value by filling the path with an opaque color first
		resetAlphaValueChromeBug();
		
		// A near-black backdrop under the radial gradient.
		canvas.setFillStyle( fillFullColor.clone().setBrightness( 7 ).setSaturation( 100 ).toString() );
		canvas.fill();
		
		
		// The radial gradient runs from a point at a third of the height to a circle with a radius
		// of half the width around the center.
		Gradient colorGradient3 = canvas.createRadialGradient( x + ( width / 2d ), y + ( height / 3d ), 0, x + ( width / 2d ), y + ( height / 2d ), ( width / 2d ) );
		
		// Brightness 60 and saturation 40 give brightness 70 at the center, and brightness 50 with
		// saturation 43 at the rim.
		colorGradient3.addColorStop( 0, fillFullColor.clone().setBrightness( (int)Math.round( fillFullColor.getBrightness() * 0.75d + 25d ) ).toString() );
		colorGradient3.addColorStop( 1, fillFullColor.clone().setBrightness( Math.round( Math.max( 0, fillFullColor.getBrightness() - 10 ) ) ).setSaturation( (int)Math.round( fillFullColor.getSaturation() + ( 100 - fillFullColor.getSaturation() ) * 0.05d ) ).toString() );
		
		canvas.setFillStyle( colorGradient3 );
		canvas.fill();
	}

	//
	// Surface style 8 with a circular gradient
	//
	/**
	 * Draws the content area with a dark background and a radial gradient
	 * from a lighter variant of the given color to the given color.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param cornerRadius
	 *            The radius for the rounded rectangle
	 * @param fillFullColor
	 *            The base color
	 */
	private void drawContentAreaStyle8( double x, double y, double width,
			double height, double cornerRadius, double outerRadius, double borderWidth, ThemeColor fillFullColor )
	{
		if (outerRadius <= borderWidth ) {
			
			canvas.beginPath();
			canvas.moveTo( x, y );
			canvas.lineTo( x + width, y );
			canvas.lineTo( x + width, y + height );
			canvas.lineTo( x, y + height );
			canvas.lineTo( x, y );
			
		} else {
			
			canvas.beginPath();
			canvas.moveTo( x, y + cornerRadius );
			canvas.lineTo( x, y + height - cornerRadius );
			canvas.quadraticCurveTo( x, y + height, x + cornerRadius, y + height );
			canvas.lineTo( x + width - cornerRadius, y + height );
			canvas.quadraticCurveTo( x + width, y + height, x + width, y + height - cornerRadius );
			canvas.lineTo( x + width, y + cornerRadius );
			canvas.quadraticCurveTo( x + width, y, x + width - cornerRadius, y );
			canvas.lineTo( x + cornerRadius, y );
			canvas.quadraticCurveTo( x, y, x, y + cornerRadius );
			
		}
		// Reset the alpha value by filling the path with an opaque color first
		resetAlphaValueChromeBug();
		
		// An almost black backdrop under the radial gradient.
		canvas.setFillStyle( fillFullColor.clone().setLightness( 5 ).toString() );
		canvas.fill();

		// Position and size of the gradient
		Gradient colorGradient4 = canvas.createRadialGradient( x + ( width / 2d ),
				y + ( height / 2d ), 0, x + ( width * 0.75d ), y + height + 0.75d,
				( width * 0.75d ) );
		
		// The center is 13 lighter and the rim is the base color. The end circle sits near the
		// bottom edge at three quarters of the width.
		colorGradient4.addColorStop( 0, fillFullColor.clone().addLightness( 13 ).toString() );
		colorGradient4.addColorStop( 1, fillFullColor.toString() );

		canvas.setFillStyle( colorGradient4 );
		canvas.fill();
	}

	//
	// Surface style 9 with vignette background image
	//
	/**
	 * Fills the content area with the given color and draws a vignette image
	 * over it. The image is chosen by the lightness of the color and the chart
	 * size.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 * @param cornerRadius
	 *            The radius for the rounded rectangle
	 * @param fillFullColor
	 *            The base color
	 */
	private void drawContentAreaStyle9( double x, double y, double width, double height, double cornerRadius, double outerRadius, double borderWidth, ThemeColor fillFullColor )
	{
		if (outerRadius <= borderWidth ) {
			
			canvas.beginPath();
			canvas.moveTo( x, y );
			canvas.lineTo( x + width, y );
			canvas.lineTo( x + width, y + height );
			canvas.lineTo( x, y + height );
			canvas.lineTo( x, y );
			
		} else {
			
			canvas.beginPath();
			canvas.moveTo( x, y + cornerRadius );
			canvas.lineTo( x, y + height - cornerRadius );
			canvas.quadraticCurveTo( x, y + height, x + cornerRadius, y + height );
			canvas.lineTo( x + width - cornerRadius, y + height );
			canvas.quadraticCurveTo( x + width, y + height, x + width, y + height - cornerRadius );
			canvas.lineTo( x + width, y + cornerRadius );
			canvas.quadraticCurveTo( x + width, y, x + width - cornerRadius, y );
			canvas.lineTo( x + cornerRadius, y );
			canvas.quadraticCurveTo( x, y, x, y + cornerRadius );
		}
		
		// Reset the alpha value by filling the path with an opaque color first
		resetAlphaValueChromeBug();
		
		canvas.setFillStyle( fillFullColor.toString() );
		canvas.fill();
		
		// Find applicable background image
		String url = null;
		
		for( VeilImage vi : VEIL_IMAGES )
		{
			// Uses the whole chart size and the LCHuv lightness, not the size of this rectangle.
			if( vi.isApplicable( fillFullColor.getLightnessLCHuv(), chart.getWidth(), chart.getHeight() ) )
			{
				url = vi.getUrl();
				break;
			}
		}
		
		// Reached for charts larger than 1200x900 or lightness above 100. The base fill stays.
		if( url == null )
		{
			logger.error( "Internal error: No applicable background image found for this style!" );
			return;
		}
		
		// Without an image factory, only the base fill is drawn and nothing is logged.
		ImageFactory factory = chart.getImageFactory();
		if( factory == null )
		{
			return;
		}
		
		Image image = factory.createImage( chart, url );
		// A missing image is logged and the base fill stays.
		if( image == null )
		{
			logger.error( "Cannot find or load " + url );
		}
		else
		{
			canvas.drawRoundedRect( x, y, width, height, image, cornerRadius );
		}
	}

	
	
	// 
	// Glossy effect on content area
	//
	/**
	 * Draws the glossy effect on the content area according to the glossy
	 * effect argument.
	 * <p>
	 * If no glossy effect is given as argument, then nothing will be done.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The final width of the area
	 * @param height
	 *            The final height of the area
	 * @param cornerRadius
	 *            The corner radius for the area
	 * @param color
	 *            The base background color
	 */
	private void drawGlossyContentArea( double x, double y, double width,
			double height, double cornerRadius, double outerRadius,
			double borderWidth, ThemeColor color )
	{
		// Nothing is drawn without a glossyeffect option, or when the option matches neither
		// effect.
		if( glossyEffectExpression != null )
		{
			ConcreteStyle glossyStyle = getCurrentStyle( SRIStyle.GLOSSY, glossyEffectExpression );
			
			if( GlossyEffect.GLOSSY_EFFECT_1.equals( glossyStyle ) )
			{
				drawGlossyContentStyle1( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );
			}
			else if( GlossyEffect.GLOSSY_EFFECT_2.equals( glossyStyle ) )
			{
				drawGlossyContentStyle2( x, y, width, height, cornerRadius, outerRadius, borderWidth, color );				
			}
		}
	}

	


	//
	// Glossy effect style 1
	//

	/**
	 * Draws the glossy effect style 1: a white gradient over the top tenth of
	 * the content area.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The final width of the area
	 * @param height
	 *            The final height of the area
	 * @param cornerRadius
	 *            The corner radius for the area
	 * @param color
	 *            The base background color
	 */
	private void drawGlossyContentStyle1( double x, double y, double width,
			double height, double cornerRadius, double outerRadius,
			double borderWidth, ThemeColor color )
	{
		// The height of the glossy effect area
		double effectHeight = height / 10d;
		
		// Covers the top tenth of the area. Only the top corners are rounded, since the effect
		// never reaches the bottom.
		if (outerRadius <= borderWidth ) {
			
			canvas.beginPath();
			canvas.moveTo( x, y );
			canvas.lineTo( x + width, y );
			canvas.lineTo( x + width, y + effectHeight );
			canvas.lineTo( x, y + effectHeight );
			canvas.lineTo( x, y );
			canvas.closePath();
			
		} else {
			
			canvas.beginPath();
			canvas.moveTo( x, y + cornerRadius );
			canvas.lineTo( x, y + effectHeight );
			canvas.lineTo( x + width, y + effectHeight );
			canvas.lineTo( x + width, y + cornerRadius );
			canvas.quadraticCurveTo( x + width, y, x + width - cornerRadius, y );
			canvas.lineTo( x + cornerRadius, y );
			canvas.quadraticCurveTo( x, y, x, y + cornerRadius );
			canvas.closePath();
			
		}
		
		Gradient gradient = canvas.createLinearGradient( x, y, x, y + effectHeight );
		gradient.addColorStop( 0, "rgba( 255, 255, 255, 0.7 )" );
		gradient.addColorStop( 1, "rgba( 255, 255, 255, 0.15 )" );
		
		canvas.setFillStyle( gradient );
		canvas.fill();
	}



	//
	// Glossy effect style 2
	//
	/**
	 * Draws the glossy style 2: a white gradient in a triangle at the top left
	 * of the content area.
	 * 
	 * @param x
	 *            Left x coordinate
	 * @param y
	 *            Top y coordinate
	 * @param width
	 *            The final width of the area
	 * @param height
	 *            The final height of the area
	 * @param cornerRadius
	 *            The corner radius for the area
	 * @param color
	 *            The base background color
	 */
	private void drawGlossyContentStyle2( double x, double y, double width,
			double height, double cornerRadius, double outerRadius,
			double borderWidth, ThemeColor color )
	{
		if (outerRadius <= borderWidth ) {
			
			canvas.beginPath();
			
			canvas.moveTo( x, y );
			// A triangle with corners at the top left, 61 % along the top and 90 % down the left
			// side. A 200x100 area gives (x+122, y) and (x, y+90).
			canvas.lineTo( x + 0.61 * width, y );
			canvas.lineTo( x, y + 0.90 * height );
			canvas.lineTo( x, y );
			canvas.closePath();
			
		} else {
			
			canvas.beginPath();
			canvas.moveTo( x, y + cornerRadius );
			canvas.quadraticCurveTo( x, y, x + cornerRadius, y );
			canvas.lineTo( x + 0.61 * width, y );
			canvas.lineTo( x, y + 0.90 * height );
			canvas.lineTo( x, y + cornerRadius );
			canvas.closePath();
		}
		
		
		// The gradient runs along the triangle's height and is transparent from 70 % on, which is
		// 63 pixels for a height of 100.
		Gradient g1 = canvas.createLinearGradient( x, y, x, y + 0.90 * height );
		g1.addColorStop( 0.0, "rgba( 255, 255, 255, 0.25 )" );
		g1.addColorStop( 0.125, "rgba( 255, 255, 255, 0.09 )" );
		g1.addColorStop( 0.7, "rgba( 255, 255, 255, 0 )" );
		g1.addColorStop( 1.0, "rgba( 255, 255, 255, 0 )" );
		
		canvas.setFillStyle( g1 );
		canvas.fill();

	}

	

	/**
	 * Workaround to reset the alpha value: if a shadow color is set and it is
	 * not transparent, the current path is filled with opaque white.
	 */
	private void resetAlphaValueChromeBug()
	{
		// The test compares the expression, not its evaluated color, so any shadow color option
		// other than the TRANSPARENT constant triggers the white fill. The shadow rings reach
		// under the content area. Filling opaque white first makes a translucent content color
		// blend over white rather than over the shadow. The fill applies to the current path, so
		// it must come after the content path is built and before the real fill.
		if( shadowColorExpression != null && !shadowColorExpression.equals( ColorExpression.TRANSPARENT ) )
		{
			canvas.setFillStyle( "rgba(255,255,255,1)" );
			canvas.fill();
		}
	}

	/**
	 * Sets all expressions from the given options.
	 */
	public void setOptions( HashMap<String, String> xoptions )
	{

		// The setters ignore null, so an option whose expression is null leaves the earlier
		// expression in place. paddingString and the dark image are not set here.
		setStyle( StringExpression.create( xoptions.get( "style" ) ) );
		setPaddingTopExpression( NumericExpression.create( xoptions.get( "paddingtop" ) ) );
		setPaddingRightExpression( NumericExpression.create( xoptions.get( "paddingright" ) ) );
		setPaddingBottomExpression( NumericExpression.create( xoptions.get( "paddingbottom" ) ) );
		setPaddingLeftExpression( NumericExpression.create( xoptions.get( "paddingleft" ) ) );
		setPaddingExpression( NumericExpression.create( xoptions.get( "padding" ) ) );


		setColorExpression( ColorExpression.create( xoptions.get( "color" ) ) );
		setBorderRoundnessExpression( NumericExpression.create( xoptions.get( "borderroundness" ) ) );
		setShadowColorExpression( ColorExpression.create( xoptions.get( "shadowcolor" ) ) );
		setShadowSizeExpression( NumericExpression.create( xoptions.get( "shadowsize" ) ) );
		setBorderWidthExpression( NumericExpression.create( xoptions.get( "borderwidth" ) ) );
		setBorderColorExpression( ColorExpression.create( xoptions.get( "bordercolor" ) ) );
		setBorderStyleExpression( StringExpression.create( xoptions.get( "borderstyle" ) ) );
		setxExpression( NumericExpression.create( xoptions.get( "x" ) ) );
		setyExpression( NumericExpression.create( xoptions.get( "y" ) ) );
		setWidthExpression( NumericExpression.create( xoptions.get( "width" ) ) );
		setHeightExpression( NumericExpression.create( xoptions.get( "height" ) ) );
		setGlossyEffectExpression( StringExpression.create( xoptions.get( "glossyeffect" ) ) );
		setImageExpression( ImageExpression.create( xoptions.get( IMAGE ) ) );

	}



	/**
	 * @return The top gap: border width plus shadow size plus top padding
	 */
	public Double getTopGap()
	{
		// Only explicit expressions count. The 5 pixel border width implied by a border style and
		// the 5 pixel root shadow from executeOn are not included. Border 2, shadow 3 and padding
		// 4 give 9.
		return getValue( borderWidthExpression, 0d ) + getValue( shadowSizeExpression, 0d ) + ( paddingTopExpression != null ? getValue( paddingTopExpression, 0d ) : getValue( paddingExpression, 0d ) );
	}



	/**
	 * @return the style
	 */
	public StringExpression getStyle()
	{
		return style;
	}



	/**
	 * @param style
	 *            the style to set
	 */
	public void setStyle( StringExpression style )
	{
		// Null is ignored, so once an expression is set it cannot be cleared through this setter.
		if( style != null )
			this.style = style;
	}



	/**
	 * @return the paddingExpression
	 */
	public NumericExpression getPaddingExpression()
	{
		return paddingExpression;
	}



	/**
	 * @param paddingExpression
	 *            the paddingExpression to set
	 */
	public void setPaddingExpression( NumericExpression paddingExpression )
	{
		if( paddingExpression != null )
			this.paddingExpression = paddingExpression;
	}



	/**
	 * @return the paddingTopExpression
	 */
	public NumericExpression getPaddingTopExpression()
	{
		return paddingTopExpression;
	}



	/**
	 * @param paddingTopExpression
	 *            the paddingTopExpression to set
	 */
	public void setPaddingTopExpression( NumericExpression paddingTopExpression )
	{
		if( paddingTopExpression != null )
			this.paddingTopExpression = paddingTopExpression;
	}



	/**
	 * @return the paddingRightExpression
	 */
	public NumericExpression getPaddingRightExpression()
	{
		return paddingRightExpression;
	}



	/**
	 * @param paddingRightExpression
	 *            the paddingRightExpression to set
	 */
	public void setPaddingRightExpression(
			NumericExpression paddingRightExpression )
	{
		
		if( paddingRightExpression != null )
			this.paddingRightExpression = paddingRightExpression;
	}



	/**
	 * @return the paddingBottomExpression
	 */
	public NumericExpression getPaddingBottomExpression()
	{
		return paddingBottomExpression;
	}



	/**
	 * @param paddingBottomExpression
	 *            the paddingBottomExpression to set
	 */
	public void setPaddingBottomExpression(
			NumericExpression paddingBottomExpression )
	{
		if( paddingBottomExpression != null )
			this.paddingBottomExpression = paddingBottomExpression;
	}



	/**
	 * @return the paddingLeftExpression
	 */
	public NumericExpression getPaddingLeftExpression()
	{
		return paddingLeftExpression;
	}



	/**
	 * @param paddingLeftExpression
	 *            the paddingLeftExpression to set
	 */
	public void setPaddingLeftExpression(
			NumericExpression paddingLeftExpression )
	{
		if( paddingLeftExpression != null )
			this.paddingLeftExpression = paddingLeftExpression;
	}



	/**
	 * @return the paddingString
	 */
	public String getPaddingString()
	{
		return paddingString;
	}



	/**
	 * @param paddingString
	 *            the paddingString to set
	 */
	public void setPaddingString( String paddingString )
	{
		if( paddingString != null )
			this.paddingString = paddingString;
	}



	/**
	 * @return the colorExpression
	 */
	public ColorExpression getColorExpression()
	{
		return colorExpression;
	}



	/**
	 * @param colorExpression
	 *            the colorExpression to set
	 */
	public void setColorExpression( ColorExpression colorExpression )
	{
		if( colorExpression != null )
			this.colorExpression = colorExpression;
	}



	/**
	 * @return the borderRoundnessExpression
	 */
	public NumericExpression getBorderRoundnessExpression()
	{
		return borderRoundnessExpression;
	}



	/**
	 * @param borderRoundnessExpression
	 *            the borderRoundnessExpression to set
	 */
	public void setBorderRoundnessExpression(
			NumericExpression borderRoundnessExpression )
	{
		if( borderRoundnessExpression != null )
			this.borderRoundnessExpression = borderRoundnessExpression;
	}



	/**
	 * @return the shadowColorExpression
	 */
	public ColorExpression getShadowColorExpression()
	{
		return shadowColorExpression;
	}



	/**
	 * @param shadowColorExpression
	 *            the shadowColorExpression to set
	 */
	public void setShadowColorExpression( ColorExpression shadowColorExpression )
	{
		if( shadowColorExpression != null )
			this.shadowColorExpression = shadowColorExpression;
	}



	/**
	 * @return the shadowSizeExpression
	 */
	public NumericExpression getShadowSizeExpression()
	{
		return shadowSizeExpression;
	}



	/**
	 * @param shadowSizeExpression
	 *            the shadowSizeExpression to set
	 */
	public void setShadowSizeExpression(
			NumericExpression shadowSizeExpression )
	{
		if( shadowSizeExpression != null )
			this.shadowSizeExpression = shadowSizeExpression;
	}



	/**
	 * @return the borderWidthExpression
	 */
	public NumericExpression getBorderWidthExpression()
	{
		return borderWidthExpression;
	}



	/**
	 * @param borderWidthExpression
	 *            the borderWidthExpression to set
	 */
	public void setBorderWidthExpression( NumericExpression borderWidthExpression )
	{
		if( borderWidthExpression != null )
			this.borderWidthExpression = borderWidthExpression;
	}



	/**
	 * @return the borderColorExpression
	 */
	public ColorExpression getBorderColorExpression()
	{
		return borderColorExpression;
	}



	/**
	 * @param borderColorExpression
	 *            the borderColorExpression to set
	 */
	public void setBorderColorExpression( ColorExpression borderColorExpression )
	{
		if( borderColorExpression != null )
			this.borderColorExpression = borderColorExpression;
	}



	/**
	 * @return the borderStyleExpression
	 */
	public StringExpression getBorderStyleExpression()
	{
		return borderStyleExpression;
	}



	/**
	 * @param borderStyleExpression
	 *            the borderStyleExpression to set
	 */
	public void setBorderStyleExpression( StringExpression borderStyleExpression )
	{
		if( borderStyleExpression != null )
			this.borderStyleExpression = borderStyleExpression;
	}



	/**
	 * @return the xExpression
	 */
	public NumericExpression getxExpression()
	{
		return xExpression;
	}



	/**
	 * @param xExpression
	 *            the xExpression to set
	 */
	public void setxExpression( NumericExpression xExpression )
	{
		if( xExpression != null )
			this.xExpression = xExpression;
	}



	/**
	 * @return the yExpression
	 */
	public NumericExpression getyExpression()
	{
		return yExpression;
	}



	/**
	 * @param yExpression
	 *            the yExpression to set
	 */
	public void setyExpression( NumericExpression yExpression )
	{
		if( yExpression != null )
			this.yExpression = yExpression;
	}



	/**
	 * @return the widthExpression
	 */
	public NumericExpression getWidthExpression()
	{
		return widthExpression;
	}



	/**
	 * @param widthExpression
	 *            the widthExpression to set
	 */
	public void setWidthExpression( NumericExpression widthExpression )
	{
		if( widthExpression != null )
			this.widthExpression = widthExpression;
	}



	/**
	 * @return the heightExpression
	 */
	public NumericExpression getHeigthExpression()
	{
		return heightExpression;
	}



	/**
	 * @param heightExpression
	 *            the heightExpression to set
	 */
	public void setHeightExpression( NumericExpression heightExpression )
	{
		if( heightExpression != null )
			this.heightExpression = heightExpression;
	}



	/**
	 * @param glossyEffectExpression
	 *            the glossyEffect to set
	 */
	public void setGlossyEffectExpression( StringExpression glossyEffectExpression )
	{
		if( glossyEffectExpression != null )
			this.glossyEffectExpression = glossyEffectExpression;
	}



	/**
	 * @return the glossyEffect
	 */
	public StringExpression getGlossyEffectExpression()
	{
		return glossyEffectExpression;
	}

	

	/**
	 * @param image to draw
	 */
	public void setImageExpression ( ImageExpression image )
	{
		if( image != null )
			this.imageExpression = image;
	}
	

	/**
	 * @return the image expression
	 */
	public ImageExpression getImageExpression()
	{
		return imageExpression;
	}
	
	/**
	 * @param image the dark image expression to set
	 */
	public void setImageDarkExpression ( ImageExpression image )
	{
		if( image != null )
			this.imageDarkExpression = image;
	}
	

	/**
	 * @return the dark image expression
	 */
	public ImageExpression getImageDarkExpression()
	{
		return imageDarkExpression;
	}

	
	// Mapping of base color to image and image dimension 
	// for vignette style. Low lightness colors use dark image.
	protected static class VeilImage
	{
		private String url;
		private int width;
		private int height;
		private int lightnessThreshold;

		
		public VeilImage ( String path, int width, int height, int lightnessThreshold )
		{
			// Avoids a doubled slash: "res/" and "res" both give "res/backgrounds/...".
			final String separator = AbstractLayouter.BASE_DIR.endsWith( "/" ) ? "" : "/";
			url = AbstractLayouter.BASE_DIR + separator + path;
			this.width = width;
			this.height = height;
			this.lightnessThreshold = lightnessThreshold;
		}

		
		public String getUrl()
		{
			return url;
		}

		
		public void setUrl( String url )
		{
			this.url = url;
		}

		
		public int getWidth()
		{
			return width;
		}

		
		public void setWidth( int width )
		{
			this.width = width;
		}

		
		public int getHeight()
		{
			return height;
		}

		
		public void setHeight( int height )
		{
			this.height = height;
		}

		
		public int getLightnessThreshold()
		{
			return lightnessThreshold;
		}

		
		public void setLightnessThreshold( int lightnessThreshold )
		{
			this.lightnessThreshold = lightnessThreshold;
		}
		
		
		public boolean isApplicable( double lightness, int width, int height )
		{
			// All three bounds are inclusive: lightness 49 still counts as dark, and a 500x500
			// chart still fits the smallest image.
			return lightness <= lightnessThreshold && width <= this.width && height <= this.height;
		}
	}
}
