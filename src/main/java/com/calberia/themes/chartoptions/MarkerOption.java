/*
 * Draws chart markers as filled and outlined rounded boxes, and wires up the line and label that
 * belong to them. The constructor registers a MarkerLine in its own render list for the marker
 * line element at z 1999, one below the marker's default of 2000, and adds a text option for the
 * marker label element. setOptions turns the option map into colour, radius and line expressions.
 * Because markerLine is the same object held by that render list, line settings made here reach
 * the registered instruction. executeOption fills any still-missing colours from theme settings
 * before drawing, and applicableForChart excludes pie charts.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.PieChart2D;
import com.calberia.context.ElementImpl;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstructionList;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.instructions.RoundedRect;
import com.calberia.themes.sri.MarkerLine;

import java.util.HashMap;

public class MarkerOption extends ChartOption {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	public static final String ELEMENT_NAME = "com.calberia.context.MarkerElement";
	public static final String LABEL_ELEMENT_NAME = "MarkerLabelElement";
	
	private static final Layer DEFAULT_LAYER = Layer.MARKER;
    private static final int DEFAULT_ZINDEX = 2000;
    
    private ColorExpression markerColorExpression;
    private NumericExpression markerRadiusExpression;
    private ColorExpression markerBorderColorExpression;
    private MarkerLine markerLine;
    
    @Override
    public boolean applicableForChart(){ 
    	if(chart instanceof PieChart2D) return false;
    	else return true;
    }
    
	@Override
	public void executeOption(ElementImpl el, AbstractChart ch, Canvas canv) {
		 // Missing expressions are filled from theme settings on the first draw and kept in the
		 // fields, so later draws reuse them; the marker colour falls back to white and the line
		 // colour to black.
		 if(markerColorExpression == null) markerColorExpression = getColorSetting("MARKER_COLOR", ColorExpression.WHITE); 
		 if(markerBorderColorExpression == null) markerBorderColorExpression = getColorSetting("MARKER_BORDER_COLOR", null);
		 if(markerLine.getMarkerLineColorExpression() == null) markerLine.setMarkerLineColorExpression(
				 getColorSetting("MARKER_LINE_COLOR", ColorExpression.BLACK));
		 ThemeColor themeColor = markerColorExpression.evaluateToColor(ch.getTheme());
		 // The radius of 10 is a per-call fallback and is not stored.
		 NumericExpression markerRadius = markerRadiusExpression != null ? markerRadiusExpression : NumericExpression.create("10");
		 
		 canv.beginPath();
		 canv.setFillStyle(themeColor.toString());
		 
		 RoundedRect roundedRect = new RoundedRect(theme);
		 // The half-unit offset is the usual canvas way of placing a thin stroke on pixel centres
		 // so it stays sharp.
		 roundedRect.setX(NumericExpression.create("$x + 0.5"));
		 roundedRect.setY(NumericExpression.create("$y + 0.5"));
		 roundedRect.setWidth(NumericExpression.create("$w"));
		 roundedRect.setHeight(NumericExpression.create("$h"));
		 roundedRect.setRadius(markerRadius);
		 
		 // The rounded rectangle only adds to the path begun above; the fill and the stroke below
		 // both act on that same path.
		 roundedRect.executeOn(context, el, ch, canv);
		
		 canv.fill();
		
		 // The border colour expression may still be null when no MARKER_BORDER_COLOR setting
		 // exists; "$BLACK" is passed to getValue together with it.
		 String borderColor = getValue(markerBorderColorExpression, "$BLACK").toString();
		 canv.setStrokeStyle(borderColor);
		
		 canv.stroke();
	}

	@Override
	public void setOptions(HashMap<String, String> options) {
		// Null or empty options return at once, keeping earlier expressions and the marker line's
		// settings.
		if(options == null || options.size() == 0) return;
		markerColorExpression = ColorExpression.create(options.get("markercolor"));
		markerRadiusExpression = NumericExpression.create(options.get("markerradius"));
		markerBorderColorExpression = ColorExpression.create(options.get("markerbordercolor"));
		// These setters act on the shared markerLine, so they change the instruction already
		// registered by the constructor.
		markerLine.setMarkerLineColorExpression(ColorExpression.create(options.get("markerlinecolor")));
		markerLine.setMarkerLineWidthExpression(NumericExpression.create(options.get("markerlinewidth")));
		// The colour is also written to the MARKER_COLOR theme property, the same name
		// executeOption passes to getColorSetting.
		setThemeProperty(ThemePropertyType.COLOR, "MARKER_COLOR", options.get("markercolor"));
		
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

	public MarkerOption(ThemeImpl theme) {
		super(theme);
		RenderInstructionList rl = new RenderInstructionList();
		// 1999 is one below this option's default z-index of 2000.
		rl.setZExpression(NumericExpression.create("1999"));
		rl.setLayer(Layer.MARKER);
		
		markerLine = new MarkerLine(theme);
		rl.addRenderInstruction(markerLine);
		theme.addRenderInstruction("com.calberia.context.MarkerLineElement", rl);
		addTextOption("com.calberia.context." + LABEL_ELEMENT_NAME);
	}
}
