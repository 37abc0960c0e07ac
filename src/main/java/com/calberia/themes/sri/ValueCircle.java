/*
 * Draws one chart value point as a circle on a canvas, in one of five looks (glass, beveled, 3D,
 * hollow or plain). executeOn first calls prepareExpressions, then skips drawing for a zero size.
 * Otherwise it resolves the style, the centre and a theme colour, and hands half the size to a
 * style method as the radius. Each style has a small variant for diameters up to 10. Optional
 * shadow rings are drawn first, and an optional donut hole is cut into the disc. Low-level path
 * work goes through the fillArc and strokeArc helpers at the bottom.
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
 * The expression fields are read during drawing, after executeOn has called prepareExpressions.
 * size starts as the expression "11", and setSize ignores null, so size is never null; style,
 * shadow, donutSize and donutColor may be null.
 */
public class ValueCircle extends ValuePointSri {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	/**
	 * Per-point style expression, passed with SRIStyle.VALUE to getCurrentStyle to choose the
	 * branch in executeOn.
	 */
	private StringExpression style = null;
	/**
	 * Returns true on every path. A zero size returns early, before the style or colour is looked
	 * up, so nothing is drawn.
	 */
	@Override
	public boolean executeOn( Map < String, String > properties, ElementImpl element, AbstractChart chart, Canvas canvas ){
		prepareExpressions( properties, element, chart, canvas );
		if ( getDouble( getSize() ) == 0 ){
			return true;
		}
		ValueStyle valueStyle = ( ValueStyle ) getCurrentStyle( SRIStyle.VALUE, getStyle() );

		double x = calculateX();
		double y = calculateY();

		//size
		double r = getSizeAsDouble();

		// Whether the value backgrounds count as dark is passed to the theme with the value-set
		// index and the maximum index to pick the fill colour for this point.
		boolean darkBackground = Util.determineDarkBackground( ChartOption.getValueBackgrounds( chart.getTheme() ) );
		ThemeColor themeColor = chart.getTheme()
				.getValueSetColor( getInt( "$valueSetIndex" ), getInt( "$maxValueSetIndex" ), darkBackground );


		// r is the diameter, and each branch passes r / 2 as the radius. A diameter of 10 or less
		// picks the small variant. For example, size 10 gives usePlainStyleSmall with radius 5,
		// while the default 11 gives usePlainStyle with radius 5.5. Any style matching none of the
		// four constants, including null, falls through to plain.
		if ( ValueStyle.GLASS.equals( valueStyle ) ){
			if ( r <= 10 ){
				useGlassStyleSmall( x, y, r / 2, themeColor );
			}
			else {
				useGlassStyle( x, y, r / 2, themeColor );
			}
		}
		else if ( ValueStyle.BEVELED.equals( valueStyle ) ){
			if ( r <= 10 ){
				useBeveledStyleSmall( x, y, r / 2, themeColor );
			}
			else {
				useBeveledStyle( x, y, r / 2, themeColor );
			}
		}
		else if ( ValueStyle.THREE_D.equals( valueStyle ) ){
			if ( r <= 10 ){
				use3DStyleSmall( x, y, r / 2, themeColor );
			}
			else {
				use3DStyle( x, y, r / 2, themeColor );
			}
		}
		else if ( ValueStyle.HOLLOW.equals( valueStyle ) ){
			if ( r <= 10 ){
				useHollowStyleSmall( x, y, r / 2, themeColor );
			}
			else {
				useHollowStyle( x, y, r / 2, themeColor );
			}
		}
		else {
			if ( r <= 10 ){
				usePlainStyleSmall( x, y, r / 2, themeColor );
			}
			else {
				usePlainStyle( x, y, r / 2, themeColor );
			}
		}

		return true;
	}

	/**
	 * Small plain disc or ring. Six shadow discs (i from 0 to 5) sit offset by (1, 2), with alpha
	 * falling from 0.015 toward zero as the radius grows by 1.3 per step. Math.max keeps the
	 * radius from going negative, which fillArc would reject. For example, r = 2 gives 2 - 3 = -1,
	 * clamped to 0 at i = 0.
	 */
	private void usePlainStyleSmall( double x, double y, double r, ThemeColor themeColor ){
		if ( isShadow() ){
			for ( int i = 0; i <= 5; i++ ){
				String color = "rgba(0, 0, 0, " + ( 0.015 - 0.003 * i ) + ")";
				fillArc( canvas, color, x + 1, y + 2, Math.max( 0, r - 3 + i * 1.3 ) );
			}
		}

		// The outer arc is clockwise and the inner one anticlockwise in one path, so the fill
		// leaves a hole of diameter donutSize in the middle of the disc.
		if ( donutSize != null ){
			canvas.beginPath();
			canvas.setFillStyle( themeColor.toString() );
			canvas.arc( x, y, r, 0, Math.PI * 2, false );
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
			canvas.fill();

			// The outer edge and the hole edge are each stroked in their own path, with the theme
			// colour darkened by 15.
			canvas.beginPath();
			canvas.arc( x, y, r, 0, Math.PI * 2, false );
			canvas.setStrokeStyle( themeColor.clone().addBrightness( -15 ).toString() );
			canvas.stroke();

			canvas.beginPath();
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
			canvas.setStrokeStyle( themeColor.clone().addBrightness( -15 ).toString() );
			canvas.stroke();


			// The hole is filled with the evaluated donut colour and then given an outline of its
			// own.
			if ( donutColor != null ){
				fillArc( canvas, donutColor.evaluateToString( context, element, chart, canvas, false ), x, y, getDonutSizeAsDouble() / 2 );
				canvas.beginPath();
				canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
				canvas.setStrokeStyle( donutColor.toString() );
				canvas.stroke();
			}
		}
		else {
			// Without a donut, the whole disc is filled with the theme colour.
			fillArc( canvas, themeColor.toString(), x, y, r );
		}


	}

	/**
	 * Same drawing as the small variant, except the shadow radius is not clamped and the outer
	 * edge is darkened by only 5. Here r is above 5, so r - 3 already stays above 2 at i = 0.
	 */
	private void usePlainStyle( double x, double y, double r, ThemeColor themeColor ){
		if ( isShadow() ){
			for ( int i = 0; i <= 5; i++ ){
				String color = "rgba(0, 0, 0, " + ( 0.015 - 0.003 * i ) + ")";
				fillArc( canvas, color, x + 1, y + 2, r - 3 + i * 1.3 );
			}
		}

		if ( donutSize != null ){
			canvas.beginPath();
			canvas.setFillStyle( themeColor.toString() );
			canvas.arc( x, y, r, 0, Math.PI * 2, false );
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
			canvas.fill();

			canvas.beginPath();
			canvas.arc( x, y, r, 0, Math.PI * 2, false );
			canvas.setStrokeStyle( themeColor.clone().addBrightness( -5 ).toString() );
			canvas.stroke();

			canvas.beginPath();
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
			canvas.setStrokeStyle( themeColor.clone().addBrightness( -15 ).toString() );
			canvas.stroke();


			if ( donutColor != null ){
				fillArc( canvas, donutColor.evaluateToString( context, element, chart, canvas, false ), x, y, getDonutSizeAsDouble() / 2 );
				canvas.beginPath();
				canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
				canvas.setStrokeStyle( donutColor.toString() );
				canvas.stroke();
			}
		}
		else {
			fillArc( canvas, themeColor.toString(), x, y, r );

			canvas.arc( x, y, r, 0, Math.PI * 2, false );
		}

	}

	/**
	 * Small hollow point. An opaque white disc hides whatever lies beneath, then a 1-pixel outline
	 * in the theme colour is drawn. There is no donut handling.
	 */
	private void useHollowStyleSmall( double x, double y, double r, ThemeColor themeColor ){
		if ( isShadow() ){
			for ( int i = 0; i <= 5; i++ ){
				String color = "rgba(0, 0, 0, " + ( 0.015 - 0.003 * i ) + ")";
				fillArc( canvas, color, x + 1, y + 2, Math.max( 0, r - 3 + i * 1.3 ) );
			}
		}
		fillArc( canvas, "rgba(255,255,255,1)", x, y, r );

		canvas.arc( x, y, r, 0, Math.PI * 2, false );
		canvas.setLineWidth( 1 );
		canvas.setStrokeStyle( themeColor.toString() );
		canvas.stroke();

	}

	/**
	 * Same as the small hollow variant, but with a 2-pixel outline and an unclamped shadow radius.
	 */
	private void useHollowStyle( double x, double y, double r, ThemeColor themeColor ){
		if ( isShadow() ){
			for ( int i = 0; i <= 5; i++ ){
				String color = "rgba(0, 0, 0, " + ( 0.015 - 0.003 * i ) + ")";
				fillArc( canvas, color, x + 1, y + 2, r - 3 + i * 1.3 );
			}
		}
		fillArc( canvas, "rgba(255,255,255,1)", x, y, r );

		canvas.arc( x, y, r, 0, Math.PI * 2, false );
		canvas.setLineWidth( 2 );
		canvas.setStrokeStyle( themeColor.toString() );
		canvas.stroke();
	}

	/**
	 * Small 3D ball. The shadow sits further off at (2, 3), and only r - 3 is clamped before the
	 * ring growth is added.
	 */
	private void use3DStyleSmall( double x, double y, double r, ThemeColor themeColor ){
		if ( isShadow() ){
			for ( double i = 0; i <= 5; i++ ){
				String color = "rgba(0, 0, 0, " + ( 0.015 - 0.003 * i ) + ")";
				fillArc( canvas, color, x + 2, y + 3, Math.max( r - 3, 0 ) + i * 1.3 );
			}
		}

		// The radial gradient's inner circle is shifted up and left by r/5 and r/3 with radius
		// r/4. Its stops go from brightened, desaturated colour at the highlight to colour
		// darkened by 10 at the edge.
		Gradient g = canvas.createRadialGradient( x - r / 5, y - r / 3, r / 4, x, y, r );
		g.addColorStop( 0, themeColor.clone().addBrightness( 30 ).addSaturation( -40 ).toString() );
		g.addColorStop( 0.1, themeColor.clone().addBrightness( 20 ).addSaturation( -20 ).toString() );
		g.addColorStop( 1, themeColor.clone().addBrightness( -10 ).toString() );

		// The donut ring is filled with the gradient, and only the hole edge is stroked.
		if ( donutSize != null ){
			canvas.beginPath();
			canvas.setFillStyle( g );
			canvas.arc( x, y, r, 0, Math.PI * 2, false );
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
			canvas.fill();

			canvas.beginPath();
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
			canvas.setStrokeStyle( themeColor.clone().addBrightness( -10 ).toString() );
			canvas.stroke();


			if ( donutColor != null ){
				fillArc( canvas, donutColor.evaluateToString( context, element, chart, canvas, false ), x, y, getDonutSizeAsDouble() / 2 );
				canvas.beginPath();
				canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
				canvas.setStrokeStyle( donutColor.toString() );
				canvas.stroke();
			}
		}
		else {
			// An opaque white disc is laid under the gradient fill.
			fillArc( canvas, "rgba(255,255,255,1)", x, y, r );
			fillArc( canvas, g, x, y, r );
		}

		// A faint 1-pixel black outline is drawn around the full circle in both the donut and the
		// solid case.
		String color = "rgba( 0, 0, 0, 0.1 )";
		strokeArc( canvas, color, 1, x, y, r );
	}

	/**
	 * Large 3D ball. It uses a smaller highlight core (r/8) and stronger stops (+50 brightness,
	 * -60 saturation) than the small variant.
	 */
	private void use3DStyle( double x, double y, double r, ThemeColor themeColor ){
		if ( isShadow() ){
			for ( double i = 0; i <= 5; i++ ){
				String color = "rgba(0, 0, 0, " + ( 0.015 - 0.003 * i ) + ")";
				fillArc( canvas, color, x + 2, y + 3, r - 3 + i * 1.3 );
			}
		}

		Gradient g = canvas.createRadialGradient( x - r / 5, y - r / 3, r / 8, x, y, r );
		g.addColorStop( 0, themeColor.clone().addBrightness( 50 ).addSaturation( -60 ).toString() );
		g.addColorStop( 0.1, themeColor.clone().addBrightness( 40 ).addSaturation( -30 ).toString() );
		g.addColorStop( 1, themeColor.clone().addBrightness( -10 ).toString() );

		if ( donutSize != null ){
			canvas.beginPath();
			canvas.setFillStyle( g );
			canvas.arc( x, y, r, 0, Math.PI * 2, false );
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
			canvas.fill();

			canvas.beginPath();
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
			canvas.setStrokeStyle( themeColor.clone().addBrightness( -10 ).toString() );
			canvas.stroke();


			if ( donutColor != null ){
				fillArc( canvas, donutColor.evaluateToString( context, element, chart, canvas, false ), x, y, getDonutSizeAsDouble() / 2 );
				canvas.beginPath();
				canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
				canvas.setStrokeStyle( donutColor.toString() );
				canvas.stroke();
			}
		}
		else {
			fillArc( canvas, "rgba(255,255,255,1)", x, y, r );
			fillArc( canvas, g, x, y, r );
		}


		// Five shading arcs along the edge, for i from 0 to 4. Line width rises from 0 to 4 while
		// alpha falls from 0.25 to 0.05. Each step moves the start angle by +0.15π and the end
		// angle by -0.15π, so i = 0 runs from 1.5π to 1.1π and i = 4 from 2.1π to 0.5π.
		for ( double i = 0; i <= 4; i++ ){
			String color = "rgba(0, 0, 0, " + ( 0.25 - 0.05 * i ) + ")";
			strokeArc( canvas, color, i, x, y, r, ( 1.5 + 0.15 * i ) * Math.PI, ( 1.1 - 0.15 * i ) * Math.PI );
		}
	}

	/**
	 * Small beveled point. The shadow offset is (1, 2), with the same clamping as the small 3D
	 * variant.
	 */
	private void useBeveledStyleSmall( double x, double y, double r, ThemeColor themeColor ){
		if ( isShadow() ){
			for ( int i = 0; i <= 5; i++ ){
				String color = "rgba(0, 0, 0, " + ( 0.015 - 0.003 * i ) + ")";
				fillArc( canvas, color, x + 1, y + 2, Math.max( r - 3, 0 ) + i * 1.3 );
			}
		}

		if ( donutSize != null ){
			canvas.beginPath();
			canvas.arc( x, y, r, 0, Math.PI * 2, false );
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );

			Gradient g = canvas.createLinearGradient( x, y, x, y + getDouble( "$h" ) );
			g.addColorStop( 0, themeColor.clone().addBrightness( 20 ).addSaturation( 10 ).toString() );
			g.addColorStop( 1, themeColor.clone().addBrightness( -10 ).addSaturation( 10 ).toString() );

			// The ring path built above is filled twice: first opaque white, then the theme colour
			// brightened by 30.
			canvas.setFillStyle( "rgba(255,255,255,1)" );
			canvas.fill();
			canvas.setFillStyle( themeColor.clone().addBrightness( 30 ).toString() );
			canvas.fill();

			canvas.beginPath();
			canvas.arc( x, y, r, 0, Math.PI * 2, false );
			canvas.setStrokeStyle( themeColor.clone().addBrightness( -15 ).toString() );
			canvas.stroke();

			canvas.beginPath();
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
			canvas.setStrokeStyle( themeColor.clone().addBrightness( -15 ).toString() );
			canvas.stroke();


			if ( donutColor != null ){
				fillArc( canvas, donutColor.evaluateToString( context, element, chart, canvas, false ), x, y, getDonutSizeAsDouble() / 2 );
				canvas.beginPath();
				canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
				canvas.setStrokeStyle( donutColor.toString() );
				canvas.stroke();
			}
		}
		else {
			// The vertical gradient runs from the top edge (y - r) to the bottom edge (y + r),
			// lighter and less saturated at the top and darker at the bottom.
			Gradient g = canvas.createLinearGradient( x, y - r, x, y + r );
			g.addColorStop( 0, themeColor.clone().addBrightness( 40 ).addSaturation( -20 ).toString() );
			g.addColorStop( 1, themeColor.clone().addBrightness( -20 ).addSaturation( 20 ).toString() );
			fillArc( canvas, "rgba(255,255,255,1)", x, y, r );
			fillArc( canvas, g, x, y, r );

			// The 1-pixel 20% black outline is drawn only in the solid case.
			String color = "rgba( 0, 0, 0, 0.20 )";
			strokeArc( canvas, color, 1, x, y, r );
		}


	}

	/**
	 * Large beveled point. Its shadow alpha starts ten times higher than in the other styles, at
	 * 0.15, and falls by 0.03 per ring.
	 */
	private void useBeveledStyle( double x, double y, double r, ThemeColor themeColor ){
		if ( isShadow() ){
			for ( int i = 0; i <= 5; i++ ){
				String color = "rgba(0, 0, 0, " + ( 0.15 - 0.03 * i ) + ")";
				fillArc( canvas, color, x + 1, y + 2, r - 3 + i * 1.3 );
			}
		}

		if ( donutSize != null ){
			canvas.beginPath();
			// The ring is filled once with the theme colour brightened by 30. The fill style is
			// set before the two arcs, and the fill comes after the gradient lines.
			canvas.setFillStyle( themeColor.clone().addBrightness( 30 ).toString() );
			canvas.arc( x, y, r, 0, Math.PI * 2, false );
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );

			Gradient g = canvas.createLinearGradient( x, y, x, y + getDouble( "$h" ) );
			g.addColorStop( 0, themeColor.clone().addBrightness( 20 ).addSaturation( 10 ).toString() );
			g.addColorStop( 1, themeColor.clone().addBrightness( -10 ).addSaturation( 10 ).toString() );
			canvas.fill();


			canvas.beginPath();
			canvas.arc( x, y, r, 0, Math.PI * 2, false );
			canvas.setStrokeStyle( themeColor.clone().addBrightness( -15 ).toString() );
			canvas.stroke();

			canvas.beginPath();
			canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
			canvas.setStrokeStyle( themeColor.clone().addBrightness( -15 ).toString() );
			canvas.stroke();


			if ( donutColor != null ){
				fillArc( canvas, donutColor.evaluateToString( context, element, chart, canvas, false ), x, y, getDonutSizeAsDouble() / 2 );
				canvas.beginPath();
				canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
				canvas.setStrokeStyle( donutColor.toString() );
				canvas.stroke();
			}
		}
		else {
			// Same top-to-bottom gradient as the small beveled variant, laid over a white disc.
			Gradient g = canvas.createLinearGradient( x, y - r, x, y + r );
			g.addColorStop( 0, themeColor.clone().addBrightness( 40 ).addSaturation( -20 ).toString() );
			g.addColorStop( 1, themeColor.clone().addBrightness( -20 ).addSaturation( 20 ).toString() );
			fillArc( canvas, "rgba(255,255,255,1)", x, y, r );
			fillArc( canvas, g, x, y, r );

			// Bevel highlights on radius r - 1: first a wide, faint white arc from π to 1.8π, then
			// a narrower, brighter one from 1.2π to 1.5π.
			String color = "rgba( 255, 255, 255, 0.3 )";
			strokeArc( canvas, color, 2, x, y, r - 1, Math.PI, 1.8 * Math.PI );
			color = "rgba( 255, 255, 255, 0.7 )";
			strokeArc( canvas, color, 1, x, y, r - 1, 1.2 * Math.PI, 1.5 * Math.PI );


			color = "rgba( 0, 0, 0, 0.2 )";
			strokeArc( canvas, color, 1, x, y, r );

		}

	}

	/**
	 * Glass uses the same drawing at every size, so the small case just delegates.
	 */
	private void useGlassStyleSmall( double x, double y, double r, ThemeColor themeColor ){
		useGlassStyle( x, y, r, themeColor );
	}

	/**
	 * themeColor2 is the theme colour lightened by 10. color2 uses it opaque and color3 at alpha
	 * 0.7 for the highlight arcs. color4 is darkened by 50, fully saturated, at alpha 0.35, and is
	 * used for the rim.
	 */
	private void useGlassStyle( double x, double y, double r, ThemeColor themeColor ){
		ThemeColor themeColor2 = themeColor.addLightness( 10 );

		String color2 = themeColor2.toString();
		String color3 = themeColor2.toStringDifferentAlpha( 0.7 );

		String color4 = themeColor.addBrightness( -50 ).setSaturation( 100 ).toStringDifferentAlpha( .35 );

		// The shadow is one darker disc offset 1 pixel down, plus a wider, fainter disc offset by
		// (1, 2) with radius r + 1.
		if ( isShadow() ){
			String color = "rgba(0, 0, 0, 0.3)";
			fillArc( canvas, color, x, y + 1, r );

			color = "rgba(0, 0, 0, 0.07)";
			fillArc( canvas, color, x + 1, y + 2, r + 1 );
		}

			// The donut ring is filled with the theme colour, and the hole gets a solid black
			// 1-pixel edge. The hole is then filled with the donut colour when one is set.
			if ( donutSize != null ){
				if ( donutColor != null ){
				}

				canvas.beginPath();
				canvas.setFillStyle( themeColor.toString() );
				canvas.arc( x, y, r, 0, Math.PI * 2, false );
				canvas.arc( x, y, getDonutSizeAsDouble() / 2, 0, Math.PI * 2, true );
				canvas.fill();

				String color5 = "rgba( 0, 0, 0, 1 )";
				strokeArc( canvas, color5, 1, x, y, getDonutSizeAsDouble() / 2 );

				if ( donutColor != null ){
					fillArc( canvas, donutColor.evaluateToString( context, element, chart, canvas, false ), x, y, getDonutSizeAsDouble() / 2 );
				}
			}
			else {
				fillArc( canvas, themeColor.toString(), x, y, r );
			}

		// Rim and highlight strokes are drawn on top of the body.
		strokeArc( canvas, color4, 1, x, y, r );

		// Highlights are layered in order: a bright thin upper-left arc, a broad faint band at r -
		// 3, two translucent color3 arcs, and two short opaque color2 strokes near the lower
		// right.
		String color6 = "rgba(255, 255, 255, 0.8)";
		strokeArc( canvas, color6, 1, x, y, r - 1, 1.1 * Math.PI, 1.7 * Math.PI );

		String color7 = "rgba(255, 255, 255, 0.3)";
		strokeArc( canvas, color7, 4, x, y, r - 3,
				0.9 * Math.PI, 1.9 * Math.PI );

		strokeArc( canvas, color3, 1, x, y, r - 1, 1.8 * Math.PI, 0.9 * Math.PI );
		strokeArc( canvas, color3, 1, x, y, r - 1, 2 * Math.PI, 0.7 * Math.PI );

		strokeArc( canvas, color2, 3, x, y, r - 2, 0.2 * Math.PI, 0.6 * Math.PI );
		strokeArc( canvas, color2, 2, x, y, r - 2, 0.3 * Math.PI, 0.5 * Math.PI );

	}


	/**
	 * Strokes the full circle, from 0 to 2π.
	 */
	private static void strokeArc( Canvas canvas, String color, double lineWidth, double x, double y, double size ){
		strokeArc( canvas, color, lineWidth, x, y, size, 0, Math.PI * 2, false );
	}

	private static void strokeArc( Canvas canvas, String color, double lineWidth, double x, double y, double size, double startAngle, double endAngle ){
		strokeArc( canvas, color, lineWidth, x, y, size, startAngle, endAngle, false );
	}

	/**
	 * Each call opens its own path and sets the line width and colour, so earlier arcs are not
	 * stroked again.
	 */
	private static void strokeArc( Canvas canvas, String color, double lineWidth, double x, double y, double size, double startAngle, double endAngle, boolean anticlockwise ){
		canvas.beginPath();
		canvas.setLineWidth( lineWidth );
		canvas.setStrokeStyle( color );
		canvas.arc( x, y, size, startAngle, endAngle, false );
		canvas.stroke();

	}

	/**
	 * Fills the full circle, from 0 to 2π.
	 */
	private static void fillArc( Canvas canvas, String color, double x, double y, double size ){
		fillArc( canvas, color, x, y, size, 0, Math.PI * 2, false );
	}

	/**
	 * A negative x, y or radius is logged and nothing is drawn. For example, a point centred at x
	 * = -0.5 is skipped. This is why the small shadow loops clamp the radius with Math.max.
	 */
	private static void fillArc( Canvas canvas, String color, double x, double y, double size, double startAngle, double endAngle, boolean anticlockwise ){
		if ( x < 0 || y < 0 || size < 0 ){
			logger.error( "Invalid values for fillArc! x = " + x + ", y = " + y + ", radius = " + size );
			return;
		}

		canvas.beginPath();
		canvas.setFillStyle( color );
		canvas.arc( x, y, size, startAngle, endAngle, false );
		canvas.fill();
	}

	/**
	 * Gradient version of fillArc, with the same guard against negative values, always filling the
	 * full circle.
	 */
	private static void fillArc( Canvas canvas, Gradient gradient, double x, double y, double size ){
		if ( x < 0 || y < 0 || size < 0 ){
			logger.error( "Invalid values for fillArc! x = " + x + ", y = " + y + ", radius = " + size );
			return;
		}

		canvas.beginPath();
		canvas.setFillStyle( gradient );
		canvas.arc( x, y, size, 0, Math.PI * 2, false );
		canvas.fill();
	}


	/**
	 * Keeps the theme the same way the superclass constructor does.
	 */
	public ValueCircle( ThemeImpl theme ){
		super( theme );
	}

	/**
	 * Default size expression. Evaluated as 11, it takes the large variants in executeOn with
	 * radius 5.5.
	 */
	private NumericExpression size = NumericExpression.create( "11" );
	private StringExpression shadow = null;
	private NumericExpression donutSize = null;
	private StringExpression donutColor = null;

	public StringExpression getStyle(){
		return style;
	}

	public void setStyle( StringExpression style ){
		this.style = style;
	}

	@Override
	public NumericExpression getSize(){
		return size;
	}

	/**
	 * A null argument is ignored, so size keeps its previous expression.
	 */
	public void setSize( NumericExpression size ){
		if ( size != null ){
			this.size = size;
		}
	}

	public StringExpression getShadow(){
		return shadow;
	}

	/**
	 * Shadow is on only when the expression evaluates to "true" in any letter case. A null
	 * expression or any other text turns it off. The expression is evaluated again on every call.
	 */
	private boolean isShadow(){
		if ( shadow == null ){
			return false;
		}
		return "true".equalsIgnoreCase( shadow.evaluateToString( context, element, chart, canvas, true ) );
	}

	public void setShadow( StringExpression shadow ){
		this.shadow = shadow;
	}

	public NumericExpression getDonutSize(){
		return donutSize;
	}

	/**
	 * A null donut size yields 0. Every drawing call site sits inside a donutSize != null check,
	 * and the result is halved there to get the hole radius.
	 */
	private double getDonutSizeAsDouble(){
		if ( donutSize == null ){
			return 0;
		}
		return donutSize.evaluateToDouble( context, element, chart, canvas );
	}

	/**
	 * A null value turns the donut off in every style method.
	 */
	public void setDonutSize( NumericExpression donutSize ){
		this.donutSize = donutSize;
	}

	public StringExpression getDonutColor(){
		return donutColor;
	}

	/**
	 * A null value leaves the donut hole unfilled.
	 */
	public void setDonutColor( StringExpression donutColor ){
		this.donutColor = donutColor;
	}
}
