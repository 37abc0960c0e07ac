package com.calberia.themes.chartoptions;

import com.calberia.axis.AxisOrientation;
import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.PieChart2D;
import com.calberia.context.Element;
import com.calberia.context.ElementImpl;
import com.calberia.context.linechart.AxisElement;
import com.calberia.context.linechart.HorizontalGridLineElement;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.RenderInstructionList;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;

import java.util.HashMap;

/**
 * Draws one horizontal grid line per element, optionally with a relief line one pixel below it, a
 * zero-line color, and a separate option for sub-tick lines.
 */
public class HorizontalGridLineOption extends ChartOption {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	/**
	 * name of the XML element this option is for
	 */	
	public static final String ELEMENT_NAME = "com.calberia.context.linechart.HorizontalGridLineElement";
	
	/** default layer onto which the option will be drawn */
	private static final Layer DEFAULT_LAYER = Layer.CHART;
	
	/** default intra-layer z-index of the option */
	private static final int DEFAULT_ZINDEX = 20;

	/**
	 * A nested option of this class built from the "subtick" sub-attributes; sub-tickmark lines
	 * are drawn by it instead of by this option.
	 */
	private HorizontalGridLineOption subtickOption = null;

	private StringExpression displayLine = null;
	private ColorExpression color = null;
	private ColorExpression reliefColor = null;
	private ColorExpression zeroLineColor = null;
	
	public HorizontalGridLineOption(ThemeImpl theme) {
		super(theme);
	}

	/**
	 * Tests whether this option can be stored in the theme as a valid option
	 * for the specified chart
	 * @return true if the option is applicable in the specified chart
	 */
	@Override
	public boolean applicableForChart() {
		// Pie charts have no horizontal grid, so this option is never stored for them.
		if(this.chart instanceof PieChart2D) {
			return false;
		}
		return true;
	}

	/**
	 * @return the name of the XML element this option is for
	 */	
	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	/**
	 * @return the default layer onto which this option should be drawn in the absence of explicit instructions
	 */
	@Override
	public Layer getDefaultLayer() {
		return DEFAULT_LAYER;
	}

	/**
	 * @return the default intra-layer z-index of the option in the absence of explicit instructions
	 */
	@Override
	public int getDefaultZIndex() {
		return DEFAULT_ZINDEX;
	}

	@Override
	public void executeOption(ElementImpl context, AbstractChart chart,	Canvas canvas) {
		HorizontalGridLineElement line = (HorizontalGridLineElement)context;
		// Only the value "false", in any case, hides the line; null or any other value draws it.
		if(this.displayLine != null && "false".equalsIgnoreCase(displayLine.evaluateToString(this.context, context, chart, canvas, false))) {
			return; //do not paint grid lines
		}
		// Assert that this element doesn't collide with any visible horizontal axis
		for(Element ancestor:context.getParent().getParent().getChildrenWithName(AxisElement.class.getName())) {
			AxisElement xAxis = (AxisElement)ancestor;
			if( xAxis.isVisible() && !AxisOrientation.VERTICAL.equals(xAxis.getOrientation())) {
				boolean showAxis = true;
				for(RenderInstructionList list:this.theme.getMatchingRenderInstructionListsFor(xAxis, Layer.ALL)) {
					if(list instanceof AxisOption) {
						AxisOption option = (AxisOption)list;
						if(option.getDisplayLine() != null) {
							showAxis = !"false".equalsIgnoreCase(option.getDisplayLine().evaluateToString(this.context, xAxis, chart, canvas, false));
						}
					}
				}
				if(showAxis) {
					//this is a horizontal axis (parallel to this line) => skip this line if it lies within the axis
					final double xAxisY2 = (xAxis.getAbsoluteY() + xAxis.getHeight());
					if(xAxis.getAbsoluteY() <= context.getAbsoluteY() &&
							xAxisY2 >= context.getAbsoluteY() &&
							xAxis.getAbsoluteX() == context.getAbsoluteX() &&
							xAxis.getWidth() == context.getWidth()) {
						logger.debug("Not drawing a horizontal grid line, because "+xAxis.getPosition()+" axis is in the way.");
						return;
					}
				}
			}
		}
		// Colors not given in setOptions are filled from the theme once. After that the field is
		// non-null and is never read from the theme again.
		if(this.color == null) {
			this.color = getColorSetting("HORIZONTAL_GRID_LINE_COLOR", null);
		}
		if(this.reliefColor == null) {
			this.reliefColor = getColorSetting("HORIZONTAL_GRID_LINE_RELIEF_COLOR", null);
		}
		if(this.zeroLineColor == null) {
			this.zeroLineColor = getColorSetting("HORIZONTAL_GRID_LINE_ZERO_LINE_COLOR", null);
		}
		// Sub-tick lines go entirely to subtickOption, which runs its own displayline and axis
		// checks.
		if(this.subtickOption != null && line.isSubTickmark()) {
			this.subtickOption.executeOn(context, chart, canvas);
			return;
		}
		
		// Element coordinates are fractions of the canvas; absoluteY 0.25 on a 400 px canvas gives
		// y = 100.
		final double x = context.getAbsoluteX() * canvas.getWidth();
		final double y = context.getAbsoluteY() * canvas.getHeight();
		final double xEnd = x + context.getClientWidth() * canvas.getWidth();
		final double yEnd = y;
		canvas.beginPath();
		String rgbaColor = null;
		// The zero-line color is used only when the chart highlights the zero line. If it resolves
		// to null, the fallback below is used, not this.color.
		if(this.zeroLineColor != null && line.isZeroLine() && chart.isHighlightZeroLine()) {
			ThemeColor color = super.getColor(this.zeroLineColor);
			rgbaColor = color == null ? null : color.toString();
		} else if(this.color != null) {
			rgbaColor = super.getColor(this.color).toString();
		}
		if(rgbaColor == null) {
			// With no usable color, the line is black at alpha 0.1.
			rgbaColor = ColorExpression.BLACK.evaluateToColor(chart.getTheme()).toStringDifferentAlpha(0.1);
		}
		// Flooring and adding 0.5 centres the 1 px stroke on a pixel row, so it stays sharp; y =
		// 100.7 becomes 100.5.
		final double yFloored = Math.floor(y) + .5;
		final double yEndFloored = Math.floor(yEnd) + .5;
		logger.trace("Drawing horizontal grid line from "+x+"x"+yFloored+" to "+(xEnd)+"x"+(yEndFloored)+" with color "+rgbaColor+", reliefColor "+(this.reliefColor==null?"null":super.getColor(this.reliefColor)) );
		canvas.setStrokeStyle(rgbaColor);
		canvas.setLineWidth(1d);
		canvas.moveTo(x, yFloored);
		canvas.lineTo(xEnd, yEndFloored);
		canvas.stroke();
		//set relief shift
		if(this.reliefColor != null) {
			canvas.setStrokeStyle(super.getColor(this.reliefColor).toString());
			final double y2 = yFloored + 1;
			final double y2End = yEndFloored + 1;
			canvas.beginPath();
			canvas.setLineWidth(1d);
			canvas.moveTo(x, y2);
			canvas.lineTo(xEnd, y2End);
			canvas.stroke();
		}
	}

	@Override
	public void setOptions(HashMap<String, String> attributes) {
		if(attributes == null || attributes.size() == 0) return;
		this.setZ(attributes.get("zindex"));
		this.setLayer(attributes.get("layer"));
		//	SUBTICKMARK option
		HashMap<String, String> subAttributes = this.getSubOptions(attributes, "subtick");
		// The sub-tick option exists only when "subtick" sub-attributes are present.
		if(subAttributes != null && subAttributes.size() > 0) {
			this.subtickOption = new HorizontalGridLineOption(this.theme);
			this.subtickOption.setOptions(subAttributes);
		}
		//	DISPLAY LINE
		this.setDisplayLine(StringExpression.create(attributes.get("displayline")));
		//	COLOR
		this.setColor(ColorExpression.create(attributes.get("color")));
		//	RELIEFCOLOR
		this.setReliefColor(ColorExpression.create(attributes.get("reliefcolor")));
		//	ZEROLINECOLOR
		this.setZeroLineColor(ColorExpression.create(attributes.get("zerolinecolor")));
	}




	//GETTER/SETTER
	public StringExpression getDisplayLine() {
		return displayLine;
	}

	public void setDisplayLine(StringExpression displayLine) {
		this.displayLine = displayLine;
	}

	public ColorExpression getColor() {
		return color;
	}

	public void setColor(ColorExpression color) {		
		// A null color is ignored, so the previous color stays; the other setters overwrite with
		// null.
		if(color != null) {
			this.color = color;
		} 
	}

	public ColorExpression getReliefColor() {
		return reliefColor;
	}

	public void setReliefColor(ColorExpression reliefColor) {
		this.reliefColor = reliefColor;
	}

	public ColorExpression getZeroLineColor() {
		return this.zeroLineColor;
	}

	public void setZeroLineColor(ColorExpression zeroLineColor) {
		this.zeroLineColor = zeroLineColor;
	}
	
}
