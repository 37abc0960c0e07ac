/*
 * Turns theme option strings into expressions that describe a value line, then draws a line
 * element on the canvas in layers. setOptions must run before executeOption. It stores the
 * expressions and raises the z index by twice the value set index. For value set 0 it also caches
 * a copy of the options per theme in a static map, which later options with a non-zero index
 * receive through propagateGeneralOptions. executeOption finds the plot area, skips lines that
 * belong to another value set, fills the area or gradient under the line, draws a shadow, and then
 * strokes the line in a style-dependent number of passes. Every pass maps points to canvas pixels
 * and builds its path through createLineSegmentsInPlotAreaFromBase, which clips each segment to
 * the plot area.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.canvas.Gradient;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.SRIStyle;
import com.calberia.charts.styles.ValueStyle;
import com.calberia.context.ElementImpl;
import com.calberia.context.Point2D;
import com.calberia.context.linechart.LineElement;
import com.calberia.context.linechart.PlotAreaElement;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Option for displaying lines in a value chart.
 * 
 */
public class ValueLineOption extends ChartOption
{
	/* overrides */
	public boolean applicableForChart()
	{
		// Returns true unconditionally, so this option is offered for any chart.
		return true;
	}

	/* overrides */
	public void setOptions(HashMap<String, String> options)
	{
		// A null or empty map returns early, so every field keeps its initial value: line width 3,
		// value set index 0, and no colors.
		if (options == null || options.size() == 0)
		{
			return;
		}

		/* parse common values */
		setZ(options.containsKey("zindex") ? options.get("zindex") : String.valueOf(DEFAULT_ZINDEX));
		setLayer(options.get("layer"));

		/* value set index */
		String valueSetIndexValueText = options.get("valuesetindex");
		// A missing or blank index becomes "0", which the check in executeOption treats as
		// matching every value set.
		if (valueSetIndexValueText == null || "".equals(valueSetIndexValueText.trim()))
		{
			valueSetIndexValueText = "0"; // default applies to all value sets
		}

		NumericExpression valueSetIndexValue = NumericExpression.create(valueSetIndexValueText);
		setValueSetIndex(valueSetIndexValue);
		// The expression is cast to int, so it truncates: 2.7 becomes 2.
		int evaluatedValueSetIndexValue = 0;
		if (valueSetIndexValue != null)
		{
			evaluatedValueSetIndexValue = (int) valueSetIndexValue.evaluateToDouble(options, element, chart, canvas);
		}
		// Each value set step adds 2 to z: with zindex 100 and valuesetindex 3 the result is 106,
		// so options for later value sets get a higher z.
		setZ(getZ() + evaluatedValueSetIndexValue * 2);

		/* see if we need to propagate common values, like color, etc. */
		if (evaluatedValueSetIndexValue != 0 && defaultOptions.get(theme) != null)
		{
			// Runs only for a non-zero index and only if a value-set-0 option of the same theme
			// was parsed earlier; otherwise nothing is propagated, so the parse order matters.
			propagateGeneralOptions(options, defaultOptions.get(theme));
		}
		else if (evaluatedValueSetIndexValue == 0)
		{
			// Stores a new HashMap built from the options, replacing any earlier entry for this
			// theme, so later changes to the caller's map do not reach the cached defaults.
			defaultOptions.put(theme, new HashMap<String, String>(options));
		}

		/* parse settings typical for value charts */

		setStyle(StringExpression.create(options.get("style")));
		// setColor, setLineWidth and setValueSetIndex ignore null and keep their previous value,
		// while the other setters here overwrite their field with whatever create returns.
		setColor(ColorExpression.create(options.get("color")));
		setOutlineColor(ColorExpression.create(options.get("outlinecolor")));
		setShadowColor(ColorExpression.create(options.get("shadowcolor")));
		setAreaColor(ColorExpression.create(options.get("areacolor")));
		setGradientColor(ColorExpression.create(options.get("gradientcolor")));
		setHideLine(StringExpression.create(options.get("hideline")));
		setLineWidth(NumericExpression.create(options.get("linewidth")));
		setOutlineWidth(NumericExpression.create(options.get("outlinewidth")));
	}

	/* overrides */
	public void executeOption(ElementImpl element, AbstractChart chart, Canvas canvas)
	{
		// The plot area's absolute coordinates are multiplied by the canvas size, so they are
		// treated as fractions of the canvas: absolute x 0.1 on an 800 px canvas gives 80 px.
		PlotAreaElement plotAreaElement = (PlotAreaElement) chart.getContext().getRoot().getFirstDescendantWithName(PlotAreaElement.class.getName());

		plotAreaStart = new Point2D(plotAreaElement.getAbsoluteX() * canvas.getWidth(), plotAreaElement.getAbsoluteY() * canvas.getHeight());
		plotAreaEnd = new Point2D(plotAreaElement.getAbsoluteEndX() * canvas.getWidth(), plotAreaElement.getAbsoluteEndY() * canvas.getHeight());

		// The element's index is compared after adding 1, while the option's index is used as is,
		// and 0 or below means all sets.
		int valueSetIndex = ((LineElement) element).getValueSetIndex();
		int maxValueSetIndex = ((LineElement) element).getMaxValueSetIndex();

		/* if this option has explicitly specified value set index, and it does not match this value set, don't draw */
		int evaluatedValueSetIndex = (int) getValueSetIndex().evaluateToDouble(context, element, chart, canvas);
		// Example: an option with valuesetindex 2 draws only the element whose value set index is
		// 1, and one with 0 draws every element.
		if (valueSetIndex + 1 != evaluatedValueSetIndex && evaluatedValueSetIndex > 0)
		{
			return;
		}

		// figure out which style to apply
		ValueStyle style = (ValueStyle) getCurrentStyle(SRIStyle.VALUE, getStyle());

		// The join and miter settings are set once here and shared by every stroke that follows.
		canvas.setLineJoin("miter");
		canvas.setMiterLimit(1);

		List<Point2D> points = ((LineElement) element).getPoints();

		// With null points nothing at all is drawn, not even the area or the shadow.
		if (points == null)
		{
			return;
		}

		/* draw area/gradient below line first, so it appears below everything else */

		if (gradientColor != null)
		{
			// A gradient color takes precedence, so an area color set alongside it is ignored.
			drawGradientBelowLine(points);
		}
		else if (areaColor != null)
		{
			drawAreaBelowLine(points);
		}

		// draw shadow below the line
		if (shadowColor != null)
		{
			drawShadow(points);
		}

		/* don't draw anything if required */

		if (hideLine != null && "true".equals(getString(hideLine)))
		{
			// The line is hidden only when the string is exactly "true". The fill and the shadow
			// are already on the canvas by then and stay visible.
			return;
		}

		// determine the line color
		boolean onDarkBackground = Util.determineDarkBackground(getValueBackgrounds(chart.getTheme()));
		// The line color is the explicit color option if given, else it comes from the theme's
		// value set palette, chosen for a dark or light background.
		ThemeColor lineColor = color != null ? getColor(color) : theme.getValueSetColor(valueSetIndex, maxValueSetIndex, onDarkBackground);

		// The glass style draws nothing, beveled and 3D draw several offset strokes, and any other
		// style draws an optional outline and then the plain line.
		if (ValueStyle.GLASS.equals(style))
		{
			useGlassStyle(points, lineColor);
		}
		else if (ValueStyle.BEVELED.equals(style))
		{
			useBeveledStyle(points, lineColor);
		}
		else if (ValueStyle.THREE_D.equals(style))
		{
			use3DStyle(points, lineColor);
		}
		else
		{
			if (outlineColor != null)
			{
				// The outline goes first and is wider, so the inner stroke covers its middle and
				// leaves a rim on each side.
				drawOuterLine(points);
			}

			drawInnerLine(points, lineColor);
		}
	}
	
	/**
	 * Creates a path with line segments between given points that are inside plot area. Assumes all lines are drawn
	 * within plot area. I.e. it does not draw any parts of lines that are not within plot area (roughly).
	 * <p>
	 * 
	 * @param points
	 */
	private void createLineSegmentsInPlotArea(List<Point2D> points)
	{
		// Passing no base makes the helper build only the line itself, with no closing edges,
		// which suits stroking.
		createLineSegmentsInPlotAreaFromBase(points, null, null);
	}
	/**
	 * Creates a path with line segments between given points that are inside plot area. Assumes all lines are drawn
	 * within plot area. I.e. it does not draw any parts of lines that are not within plot area (roughly).
	 * <p>
	 * Optionally, it can take a base X or Y coordinate which will create a path from one end to the base and back to
	 * the other end. If both baseX and baseY are null, no path to base is created.
	 * 
	 * @param points
	 * @param baseX
	 * @param baseY
	 */
	private void createLineSegmentsInPlotAreaFromBase(List<Point2D> points, Double baseX, Double baseY)
	{
		/* if not null, => draw path to base and end on this coordinate (useful for filling areas) */
		boolean createPathToBase = baseX != null || baseY != null;
		// In base mode, first marks that the path must start on the base before the first visible
		// segment.
		boolean first = createPathToBase;
		Point2D previousEnd = null;

		// Walks consecutive pairs of points; with fewer than two points the loop never runs and no
		// path is built.
		for (int index1 = 0; index1 < points.size() - 1; index1++)
		{
			Point2D point1 = points.get(index1);
			Point2D point2 = points.get(index1 + 1);

			Point2D[] segment = new Point2D[]
			{ null, null };

			// Each endpoint is clipped on its own. An endpoint outside in x is moved to the
			// vertical edge it crossed, and one outside in y is moved to the horizontal edge. If
			// both checks succeed, the y result replaces the x result.
			for (int index2 = 0; index2 < 2; index2++)
			{
				Point2D point = points.get(index1 + index2);

				boolean within = true;
				double edge = 0;

				// Example: with the plot area spanning x 50..750, a point at x 20 uses edge 50,
				// and the segment's crossing of x = 50 is kept only if its y lies within the plot
				// area.
				if (point.x < plotAreaStart.x || point.x > plotAreaEnd.x)
				{
					within = false;
					edge = point.x < plotAreaStart.x ? plotAreaStart.x : plotAreaEnd.x;

					double[] intersection = Util.getIntersection(false, point1.x, point1.y, point2.x, point2.y, edge, plotAreaStart.y, edge, plotAreaEnd.y);
					if (intersection != null && intersection[1] >= plotAreaStart.y && intersection[1] <= plotAreaEnd.y)
					{
						segment[index2] = new Point2D(edge, intersection[1]);
					}
					/* else: no point on this edge => outside plot area completely => skip */
				}

				if (point.y < plotAreaStart.y || point.y > plotAreaEnd.y)
				{
					within = false;
					edge = point.y < plotAreaStart.y ? plotAreaStart.y : plotAreaEnd.y;

					double[] intersection = Util.getIntersection(false, point1.x, point1.y, point2.x, point2.y, plotAreaStart.x, edge, plotAreaEnd.x, edge);
					if (intersection != null && intersection[0] >= plotAreaStart.x && intersection[0] <= plotAreaEnd.x)
					{
						segment[index2] = new Point2D(intersection[0], edge);
					}
					/* else: no point on this edge => outside plot area completely => skip */
				}

				// A null slot after these checks means the segment never enters the plot area, so
				// the whole segment is skipped below.
				if (within)
				{
					/* completely within => draw */
					segment[index2] = point;
				}
			}

			/* if both points are valid => draw */

			if (segment[0] != null && segment[1] != null)
			{
				// The first drawable segment in base mode starts from the base below its start
				// point, or beside it when only baseX is given. baseY wins when both are set.
				if (first)
				{
					if (baseY != null)
					{
						canvas.moveTo(segment[0].x, baseY);
					}
					else
					{
						canvas.moveTo(baseX, segment[0].y);
					}
					
					first = false;
				}

				// This is an identity check, not equals. Unclipped points are the list's own
				// objects, so adjacent segments join seamlessly, while a clipped end creates a new
				// Point2D and forces a move (stroke mode) or a straight line (fill mode).
				if (previousEnd != segment[0])
				{
					if (createPathToBase)
					{
						canvas.lineTo(segment[0].x, segment[0].y);
					}
					else
					{
						canvas.moveTo(segment[0].x, segment[0].y);
					}
				}

				canvas.lineTo(segment[1].x, segment[1].y);
				previousEnd = segment[1];
			}
		}

		// Base mode closes the shape by drawing from the last visible end down to the base, so a
		// fill covers the band under the line.
		if (createPathToBase && previousEnd != null)
		{
			if (baseY != null)
			{
				canvas.lineTo(previousEnd.x, baseY);
			}
			else
			{
				canvas.lineTo(baseX, previousEnd.y);
			}
		}
	}

	/**
	 * Fills the band between the line and the bottom of the element with the area color, fading
	 * from alpha 0.9 at the top through 0.8 at 20% to 0.6 at the bottom.
	 */
	private void drawAreaBelowLine(List<Point2D> points)
	{
		// determine the gradient color to draw.
		ThemeColor areaFillColor = areaColor.evaluateToColor(chart.getTheme());

		// create area gradient background hiding the background
		double chartx = element.getAbsoluteX() * canvas.getWidth();
		double charty = element.getAbsoluteY() * canvas.getHeight();
		double gradientHeight = element.getClientHeight() * canvas.getHeight();
		// The gradient spans the element's client height: with absolute y 0.1, client height 0.8
		// and a 500 px canvas, it runs from 50 to 450, and 450 is also the fill's base.
		Gradient gradient = canvas.createLinearGradient(0, charty, 0, charty + gradientHeight);
		gradient.addColorStop(0, areaFillColor.toStringDifferentAlpha(0.9));
		gradient.addColorStop(0.2, areaFillColor.toStringDifferentAlpha(0.8));
		gradient.addColorStop(1.0, areaFillColor.toStringDifferentAlpha(0.6));
		canvas.setFillStyle(gradient);

		canvas.beginPath();

		/* create 'real' coordinates */
		List<Point2D> realCoordinatePoints = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			// Points are scaled by the chart size and offset by the element's canvas position; the
			// same mapping recurs in every drawing method.
			realCoordinatePoints.add(new Point2D(chartx + point.x * chart.getWidth(), charty + point.y * chart.getHeight()));
		}

		createLineSegmentsInPlotAreaFromBase(realCoordinatePoints, null, charty + gradientHeight);

		canvas.fill();
	}

	/**
	 * Like drawAreaBelowLine, but the color is solid down to 20% of the height and then fades to
	 * fully transparent at the bottom.
	 */
	private void drawGradientBelowLine(List<Point2D> points)
	{
		// determine the gradient color to draw.
		ThemeColor gradientColor = this.gradientColor.evaluateToColor(chart.getTheme());

		// create area gradient background hiding the background
		double chartx = element.getAbsoluteX() * canvas.getWidth();
		double charty = element.getAbsoluteY() * canvas.getHeight();
		double gradientHeight = element.getClientHeight() * canvas.getHeight();
		Gradient gradient = canvas.createLinearGradient(0, charty, 0, charty + gradientHeight);
		gradient.addColorStop(0, gradientColor.toString());
		gradient.addColorStop(0.2, gradientColor.toString());
		gradient.addColorStop(1.0, gradientColor.toStringDifferentAlpha(0.0));
		canvas.setFillStyle(gradient);

		canvas.beginPath();

		/* create 'real' coordinates */
		List<Point2D> realCoordinatePoints = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			realCoordinatePoints.add(new Point2D(chartx + point.x * chart.getWidth(), charty + point.y * chart.getHeight()));
		}

		// Here the base sits one pixel below the element's bottom, unlike the plain area fill.
		createLineSegmentsInPlotAreaFromBase(realCoordinatePoints, null, charty + gradientHeight + 1);

		canvas.fill();
	}

	/**
	 * Draws the shadow in two passes: a thin stroke in the full shadow color, then a wider stroke
	 * at half its alpha around it.
	 */
	private void drawShadow(List<Point2D> points)
	{
		ThemeColor shadowColor = getColor(this.shadowColor);
		double chartx = element.getAbsoluteX() * canvas.getWidth();
		double charty = element.getAbsoluteY() * canvas.getHeight();

		/* draw the shadow line */
		canvas.beginPath();
		canvas.setStrokeStyle(shadowColor.toString());
		// With the default width 3 the thin shadow stroke is 2.5 wide.
		canvas.setLineWidth(getDouble(lineWidth) - 0.5);

		List<Point2D> realCoordinatePoints = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			/* shadow is offset +1,+2 below; the first point is +2,+2 though */
			if (point.equals(points.get(0)))
			{
				realCoordinatePoints.add(new Point2D(chartx + point.x * chart.getWidth() + 2, charty + point.y * chart.getHeight() + 2));
			}
			else
			{
				realCoordinatePoints.add(new Point2D(chartx + point.x * chart.getWidth() + 1, charty + point.y * chart.getHeight() + 2));
			}
		}

		createLineSegmentsInPlotArea(realCoordinatePoints);

		canvas.stroke();

		/* draw a wider, semitransparent shadow around it */
		double lineWidth = getDouble(this.lineWidth) + 2;
		if (outlineWidth != null)
		{
			lineWidth = getDouble(outlineWidth) + 2;
		}

		canvas.beginPath();
		// Halves the shadow color's own alpha, so a shadow at 0.4 alpha gets a 0.2 halo.
		canvas.setStrokeStyle(shadowColor.toStringDifferentAlpha(shadowColor.getAlphaValue() / 2));
		canvas.setLineWidth(lineWidth);

		List<Point2D> realCoordinatePoints2 = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			/* shadow is offset +1,+2 below; the first point is +2,+2 though */
			if (point.equals(points.get(0)))
			{
				realCoordinatePoints2.add(new Point2D(chartx + point.x * chart.getWidth() + 2, charty + point.y * chart.getHeight() + 2));
			}
			else
			{
				realCoordinatePoints2.add(new Point2D(chartx + point.x * chart.getWidth() + 1, charty + point.y * chart.getHeight() + 2));
			}
		}

		createLineSegmentsInPlotArea(realCoordinatePoints2);

		canvas.stroke();
	}

	/**
	 * Draws the main line at the configured width, 3 unless the options changed it.
	 */
	private void drawInnerLine(List<Point2D> points, ThemeColor lineColor)
	{
		double chartx = element.getAbsoluteX() * canvas.getWidth();
		double charty = element.getAbsoluteY() * canvas.getHeight();

		canvas.beginPath();
		canvas.setStrokeStyle(lineColor.toString());
		canvas.setLineWidth(getDouble(lineWidth));

		List<Point2D> realCoordinatePoints = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			realCoordinatePoints.add(new Point2D(chartx + point.x * chart.getWidth(), charty + point.y * chart.getHeight()));
		}

		createLineSegmentsInPlotArea(realCoordinatePoints);

		canvas.stroke();
	}

	private void drawOuterLine(List<Point2D> points)
	{
		double chartx = element.getAbsoluteX() * canvas.getWidth();
		double charty = element.getAbsoluteY() * canvas.getHeight();

		double lineWidth;

		// Without an outline width the outline is 2 wider than the line, which leaves 1 px visible
		// on each side of the inner line.
		if (outlineWidth == null)
		{
			lineWidth = getDouble(this.lineWidth) + 2;
		}
		else
		{
			lineWidth = getDouble(outlineWidth);
		}

		canvas.beginPath();
		canvas.setStrokeStyle(getColor(this.outlineColor).toString());
		canvas.setLineWidth(lineWidth);

		List<Point2D> realCoordinatePoints = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			realCoordinatePoints.add(new Point2D(chartx + point.x * chart.getWidth(), charty + point.y * chart.getHeight()));
		}

		createLineSegmentsInPlotArea(realCoordinatePoints);

		canvas.stroke();
	}

	/**
	 * Stacks four strokes, each raised a little more: the first at 0, the second at -1 px and the
	 * last two at -2 px. They narrow as they rise, and the last is a lighter highlight.
	 */
	private void use3DStyle(List<Point2D> points, ThemeColor lineColor)
	{
		double chartx = element.getAbsoluteX() * canvas.getWidth();
		double charty = element.getAbsoluteY() * canvas.getHeight();
		
		canvas.beginPath();

		// first line
		canvas.setStrokeStyle(lineColor.clone().addLightness(-10).addSaturation(15).toString());
		// Example with line width 6: the strokes are 5.5, 4.5 and 2.5 wide, and the highlight is a
		// fixed 1.5.
		canvas.setLineWidth(getDouble(lineWidth) - 0.5);

		List<Point2D> realCoordinatePoints = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			realCoordinatePoints.add(new Point2D(chartx + point.x * chart.getWidth(), charty + point.y * chart.getHeight()));
		}

		createLineSegmentsInPlotArea(realCoordinatePoints);

		canvas.stroke();
		canvas.beginPath();

		// second line
		canvas.setStrokeStyle(lineColor.clone().addBrightness(-10).addSaturation(5).toString());
		canvas.setLineWidth(getDouble(lineWidth) - 1.5);

		List<Point2D> realCoordinatePoints2 = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			realCoordinatePoints2.add(new Point2D(chartx + point.x * chart.getWidth(), charty - 1 + point.y * chart.getHeight()));
		}

		createLineSegmentsInPlotArea(realCoordinatePoints2);

		canvas.stroke();
		canvas.beginPath();

		// third line
		canvas.setStrokeStyle(lineColor.toString());
		canvas.setLineWidth(getDouble(lineWidth) - 3.5);

		List<Point2D> realCoordinatePoints3 = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			realCoordinatePoints3.add(new Point2D(chartx + point.x * chart.getWidth(), charty - 2 + point.y * chart.getHeight()));
		}

		createLineSegmentsInPlotArea(realCoordinatePoints3);

		canvas.stroke();
		canvas.beginPath();

		// upper light line
		canvas.setStrokeStyle(lineColor.clone().addLightness(13).toString());
		canvas.setLineWidth(1.5);

		List<Point2D> realCoordinatePoints4 = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			realCoordinatePoints4.add(new Point2D(chartx + point.x * chart.getWidth(), charty - 2 + point.y * chart.getHeight()));
		}

		createLineSegmentsInPlotArea(realCoordinatePoints4);

		canvas.stroke();
	}

	/**
	 * Draws a full-width base stroke, then a darker narrower stroke shifted down, then a lighter
	 * thinner stroke shifted up, all scaled by the line width.
	 */
	private void useBeveledStyle(List<Point2D> points, ThemeColor lineColor)
	{
		double chartx = element.getAbsoluteX() * canvas.getWidth();
		double charty = element.getAbsoluteY() * canvas.getHeight();

		// first line
		canvas.beginPath();
		canvas.setStrokeStyle(lineColor.toString());
		canvas.setLineWidth(getDouble(lineWidth));

		List<Point2D> realCoordinatePoints = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			realCoordinatePoints.add(new Point2D(chartx + point.x * chart.getWidth(), charty + point.y * chart.getHeight()));
		}

		createLineSegmentsInPlotArea(realCoordinatePoints);

		canvas.stroke();

		// second line
		canvas.beginPath();
		canvas.setStrokeStyle(lineColor.clone().addBrightness(-10).toString());
		// With width 3 the dark stroke is 1.2 wide and sits 0.75 px lower.
		canvas.setLineWidth(getDouble(lineWidth) * 0.4);

		List<Point2D> realCoordinatePoints2 = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			realCoordinatePoints2.add(new Point2D(chartx + point.x * chart.getWidth(), charty + getDouble(lineWidth) / 4 + point.y * chart.getHeight()));
		}

		createLineSegmentsInPlotArea(realCoordinatePoints2);

		canvas.stroke();

		// third line
		canvas.beginPath();
		canvas.setStrokeStyle(lineColor.clone().addLightness(15).toString());
		// With width 3 the light stroke is 0.6 wide and sits 0.9 px higher.
		canvas.setLineWidth(getDouble(lineWidth) * 0.2);

		List<Point2D> realCoordinatePoints3 = new ArrayList<Point2D>();

		for (Point2D point : points)
		{
			realCoordinatePoints3.add(new Point2D(chartx + point.x * chart.getWidth(), charty - getDouble(lineWidth) * 3 / 10 + point.y * chart.getHeight()));
		}

		createLineSegmentsInPlotArea(realCoordinatePoints3);

		canvas.stroke();
	}

	private void useGlassStyle(List<Point2D> points, ThemeColor lineColor)
	{
		/* glass style draws no line */
	}

	/* overrides */
	public String getElementName()
	{
		// Ties this option to line elements by class name; the value matches ELEMENT_NAME.
		return LineElement.class.getName();
	}

	/* overrides */
	public Layer getDefaultLayer()
	{
		return DEFAULT_LAYER;
	}

	/* overrides */
	public int getDefaultZIndex()
	{
		return DEFAULT_ZINDEX;
	}

	/* setters and getters */
	public StringExpression getStyle()
	{
		return style;
	}

	public void setStyle(StringExpression defaultStyle)
	{
		this.style = defaultStyle;
	}

	public ColorExpression getShadowColor()
	{
		return shadowColor;
	}

	public void setShadowColor(ColorExpression shadowColor)
	{
		this.shadowColor = shadowColor;
	}

	public ColorExpression getColor()
	{
		return color;
	}

	/**
	 * Null is ignored, so a color set by an earlier setOptions call on this instance survives a
	 * later call that has no color.
	 */
	public void setColor(ColorExpression defaultColor)
	{
		if (defaultColor != null)
		{
			this.color = defaultColor;
		}
	}

	public ColorExpression getOutlineColor()
	{
		return outlineColor;
	}

	public void setOutlineColor(ColorExpression defaultOutlineColor)
	{
		this.outlineColor = defaultOutlineColor;
	}

	public ColorExpression getAreaColor()
	{
		return areaColor;
	}

	public void setAreaColor(ColorExpression areaColor)
	{
		this.areaColor = areaColor;
	}

	public ColorExpression getGradientColor()
	{
		return gradientColor;
	}

	public void setGradientColor(ColorExpression gradientColor)
	{
		this.gradientColor = gradientColor;
	}

	public StringExpression getHideLine()
	{
		return hideLine;
	}

	public void setHideLine(StringExpression hideLine)
	{
		this.hideLine = hideLine;
	}

	public NumericExpression getLineWidth()
	{
		return lineWidth;
	}

	public void setLineWidth(NumericExpression lineWidth)
	{
		// Null is ignored, so the width falls back to its previous value, initially 3.
		if (lineWidth != null)
		{
			this.lineWidth = lineWidth;
		}
	}

	public NumericExpression getOutlineWidth()
	{
		return outlineWidth;
	}

	public void setOutlineWidth(NumericExpression outlineWidth)
	{
		this.outlineWidth = outlineWidth;
	}

	public NumericExpression getValueSetIndex()
	{
		return valueSetIndex;
	}

	public void setValueSetIndex(NumericExpression valueSetIndex)
	{
		// Null is ignored, so the index stays at its previous value, initially "0", which means
		// all value sets.
		if (valueSetIndex != null)
		{
			this.valueSetIndex = valueSetIndex;
		}
	}

	/* constructor */
	public ValueLineOption(ThemeImpl theme)
	{
		super(theme);
	}

	/* values */
	private StringExpression style = null;
	private ColorExpression shadowColor = null;
	private ColorExpression color = null;
	private ColorExpression outlineColor = null;
	private ColorExpression areaColor = null;
	private ColorExpression gradientColor = null;
	private StringExpression hideLine = null;
	/**
	 * Every stroke width is derived from this value, so it must stay non-null.
	 */
	private NumericExpression lineWidth = NumericExpression.create("3");
	private NumericExpression outlineWidth = null;
	/**
	 * 0 means the option applies to every value set.
	 */
	private NumericExpression valueSetIndex = NumericExpression.create("0");
	
	/**
	 * Static and keyed by theme, so it is shared by all instances: each theme's value-set-0
	 * options feed the options for its other value sets.
	 */
	private static HashMap<ThemeImpl, HashMap<String, String>> defaultOptions = new HashMap<ThemeImpl, HashMap<String, String>>();

	/**
	 * Plot area corners in canvas pixels. executeOption sets them, and the clipping helper reads
	 * them, so the helper relies on executeOption having run first.
	 */
	private Point2D plotAreaStart = null;
	private Point2D plotAreaEnd = null;

	/* constants */
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	public static final String ELEMENT_NAME = "com.calberia.context.linechart.LineElement";

	private static final Layer DEFAULT_LAYER = Layer.CHART;
	/**
	 * Used both as the default z index and as the fallback when the options carry no zindex.
	 */
	private static final int DEFAULT_ZINDEX = 100;
}
