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

/**
 * Draws the content area's background rectangle and an optional image on the BACKGROUND layer by
 * default.
 */
public class ContentAreaOption extends ChartOption {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	/**
	 * name of the XML element this option is for
	 */	
	public static final String ELEMENT_NAME = "com.calberia.context.ContentAreaElement";
	
	/** default layer onto which the option will be drawn */
	private static final Layer DEFAULT_LAYER = Layer.BACKGROUND;
	
	/** default intra-layer z-index of the option */
	private static final int DEFAULT_ZINDEX = 10;

	/**
	 * Created once per option and reused for every draw; its colors are set again on each
	 * executeOption call.
	 */
	private final RichRectangle richRectangle;	//optional
	private RichImage richImage;		//optional
	
	public ContentAreaOption(ThemeImpl theme) {
		super(theme);
		richRectangle = new RichRectangle(theme);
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
		// Colors are read from the theme settings on each draw, the content area's own before the
		// chart area's, and default to transparent, so an unset color draws nothing visible.
		richRectangle.setColorExpression(getColorSetting("CONTENT_AREA_COLOR", getColorSetting("CHART_AREA_COLOR", ColorExpression.TRANSPARENT)));
		richRectangle.setBorderColorExpression(getColorSetting("CONTENT_AREA_BORDER_COLOR", getColorSetting("CHART_AREA_BORDER_COLOR", ColorExpression.TRANSPARENT)));
		richRectangle.setShadowColorExpression(getColorSetting("CONTENT_AREA_SHADOW_COLOR", getColorSetting("CHART_AREA_SHADOW_COLOR",ColorExpression.TRANSPARENT)));
		richRectangle.executeOn(this.context, context, chart, canvas);
		if(richImage != null) {
			richImage.executeOn(this.context, context, chart, canvas);
		}
	}

	@Override
	public void setOptions(HashMap<String, String> attributes) {
		// A null or empty map leaves every setting as it was.
		if(attributes == null || attributes.size() == 0) return;
		//	PADDING
		this.setThemeProperty(ThemePropertyType.SIZE, "CONTENT_AREA_PADDING", attributes.remove("padding"));
		this.setThemeProperty(ThemePropertyType.SIZE, "CONTENT_AREA_PADDING_TOP", attributes.remove("paddingtop"));
		this.setThemeProperty(ThemePropertyType.SIZE, "CONTENT_AREA_PADDING_RIGHT", attributes.remove("paddingright"));
		this.setThemeProperty(ThemePropertyType.SIZE, "CONTENT_AREA_PADDING_BOTTOM", attributes.remove("paddingbottom"));
		this.setThemeProperty(ThemePropertyType.SIZE, "CONTENT_AREA_PADDING_LEFT", attributes.remove("paddingleft"));
		//	BACKGROUND
		this.setThemeProperty(ThemePropertyType.COLOR, "CONTENT_AREA_COLOR", attributes.get("color"));
		this.setThemeProperty(ThemePropertyType.COLOR, "CONTENT_AREA_BORDER_COLOR", attributes.get("bordercolor"));
		this.setThemeProperty(ThemePropertyType.COLOR, "CONTENT_AREA_SHADOW_COLOR", attributes.get("shadowcolor"));
		richRectangle.setOptions(attributes);
		//IMAGE
		HashMap<String, String> subAttributes = this.getSubOptions(attributes, "image");
		if(subAttributes != null && subAttributes.size() > 0) {
			String imageUrl = subAttributes.get("imageurl");
			// The image is created only for a non-blank imageurl; otherwise richImage keeps its
			// previous value, which may be null.
			if(imageUrl != null && !"".equals(imageUrl.trim())) {
				//image exists - create element here
				richImage = new RichImage(theme);
				richImage.setOptions(subAttributes);
			}
		}
	}
	
}
