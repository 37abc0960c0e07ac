/*
 * Paints the plot area background as a rectangle with border and shadow, and can draw an image
 * over it. setOptions stores the three colours as theme properties, hands the whole map to the
 * rectangle and builds the image instruction from the "image" sub-options. executeOption reads
 * those colour settings back on each draw and applies them to the rectangle before drawing.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.sri.RichImage;
import com.calberia.themes.sri.RichRectangle;

import java.util.HashMap;

public class PlotAreaOption extends ChartOption {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	public static final String ELEMENT_NAME = "com.calberia.context.linechart.PlotAreaElement";
	
	private static final Layer DEFAULT_LAYER = Layer.BACKGROUND;
    private static final int DEFAULT_ZINDEX = 20;
    
    private RichImage richImage;
    /**
     * Created once in the constructor and reused on every draw, with its colours reset each time
     * by executeOption.
     */
    private final RichRectangle richRectangle;

	@Override
	public void executeOption(ElementImpl el, AbstractChart ch, Canvas canv) {
		ColorExpression backgroundColor = ColorExpression.TRANSPARENT;
		// The fill colour applies only when the chart highlights its plot area; otherwise the fill
		// stays transparent whatever PLOT_AREA_COLOR holds.
		if(ch.isHighlightPlotArea()) backgroundColor = getColorSetting("PLOT_AREA_COLOR", ColorExpression.TRANSPARENT);
		richRectangle.setColorExpression(backgroundColor);
		
		ColorExpression borderColor = getColorSetting("PLOT_AREA_BORDER_COLOR", ColorExpression.TRANSPARENT);
		richRectangle.setBorderColorExpression(borderColor);
		
		ColorExpression shadowColor = getColorSetting("PLOT_AREA_SHADOW_COLOR", ColorExpression.TRANSPARENT);
		richRectangle.setShadowColorExpression(shadowColor);
		
		// The rectangle is drawn first, so the image, drawn after it, appears on top.
		richRectangle.executeOn(context, el, ch, canv);
		
		if(richImage != null)
			richImage.executeOn(context, el, ch, canv);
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

	@Override
	public void setOptions(HashMap<String, String> options) {
		// Null or empty options return at once, leaving the theme properties and any earlier image
		// unchanged.
		if(options == null || options.size() == 0) return;
		
		setThemeProperty(ThemePropertyType.COLOR, "PLOT_AREA_COLOR", options.get("color"));
		setThemeProperty(ThemePropertyType.COLOR, "PLOT_AREA_BORDER_COLOR", options.get("bordercolor"));
		setThemeProperty(ThemePropertyType.COLOR, "PLOT_AREA_SHADOW_COLOR", options.get("shadowcolor"));
		
		// The rectangle gets the full map, but executeOption sets its fill, border and shadow
		// colour expressions again on each draw.
		richRectangle.setOptions(options);
		
		HashMap<String, String> subOptions = getSubOptions(options, "image");
		if(subOptions != null && subOptions.size() > 0){
			String imageUrl = subOptions.get("imageurl");
			// A blank or missing URL creates no image, so an image built by an earlier call stays
			// in place.
			if(imageUrl != null && !"".equals(imageUrl.trim())){
				richImage = new RichImage(theme);
				richImage.setOptions(subOptions);
			}
		}
		
	}

	public PlotAreaOption(ThemeImpl theme){
		super(theme);
		richRectangle = new RichRectangle(theme);
	}
}
