package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;

import java.util.HashMap;

/**
 * Stores footer padding and position as theme properties; executeOption draws nothing itself.
 */
public class FooterOption extends ChartOption {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * name of the XML element this option is for
	 */	
	public static final String ELEMENT_NAME = "com.calberia.context.FooterElement";
	
	/** default layer onto which the option will be drawn */
	private static final Layer DEFAULT_LAYER = Layer.CHART;
	
	/** default intra-layer z-index of the option */
	private static final int DEFAULT_ZINDEX = 1;

	public FooterOption(ThemeImpl theme) {
		super(theme);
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
		//TODO implement FooterOption.executeOption(ElementImpl context, AbstractChart chart,Canvas canvas)
	}

	@Override
	public void setOptions(HashMap<String, String> attributes) {
		// A null or empty map leaves z-index, layer and all properties unchanged.
		if(attributes == null || attributes.size() == 0) return;
		this.setZ(attributes.get("zindex"));
		this.setLayer(attributes.get("layer"));
		//	PADDING
		this.setThemeProperty(ThemePropertyType.SIZE, "FOOTER_PADDING", attributes.get("padding"));
		this.setThemeProperty(ThemePropertyType.SIZE, "FOOTER_PADDING_TOP", attributes.get("paddingtop"));
		this.setThemeProperty(ThemePropertyType.SIZE, "FOOTER_PADDING_RIGHT", attributes.get("paddingright"));
		this.setThemeProperty(ThemePropertyType.SIZE, "FOOTER_PADDING_BOTTOM", attributes.get("paddingbottom"));
		this.setThemeProperty(ThemePropertyType.SIZE, "FOOTER_PADDING_LEFT", attributes.get("paddingleft"));
		//	POSITION
		this.setThemeProperty(ThemePropertyType.STRING, "FOOTER_POSITION", attributes.get("position"));
	}

	
}
