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
 * Container for legend options
 */
public class LegendOption extends ChartOption {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * name of the XML element this option is for
	 */	
	public static final String ELEMENT_NAME = "com.calberia.context.LegendElement";

	/**
	 * Name of the XML element for the legend label
	 */
	public static final String LABEL_ELEMENT_NAME = "LegendLabelElement";	
	
	/** default layer onto which the option will be drawn */
	private static final Layer DEFAULT_LAYER = Layer.LEGEND;
	
	/** default intra-layer z-index of the option */
	private static final int DEFAULT_ZINDEX = 100;
	

	// BACKGROUND
	private RichRectangle background; //optional rendering options
	// IMAGE
	private RichImage image; //optional parameter for image file
	
	/**
	 * Registers a text option for legend label elements, so labels are styled through this legend
	 * option.
	 */
	public LegendOption(ThemeImpl theme) {
		super(theme);
		background = new RichRectangle(theme);
		super.addTextOption("com.calberia.context." + LABEL_ELEMENT_NAME);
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
		// In debug mode the legend bounds are outlined in red, offset by half a pixel.
		if(chart.isDebugMode()) {
			canvas.beginPath();
			canvas.setStrokeStyle("rgba( 255, 0, 0, 1 )");
			canvas.strokeRect(this.getDouble("$x + 0.5"), this.getDouble("$y + 0.5"), this.getDouble("$w + 0.5"), this.getDouble("$h + 0.5"));
		}
		//BACKGROUND
		background.setColorExpression(this.getColorSetting("LEGEND_COLOR", ColorExpression.TRANSPARENT));
		background.setBorderColorExpression(this.getColorSetting("LEGEND_BORDER_COLOR", ColorExpression.TRANSPARENT));
		background.setShadowColorExpression(this.getColorSetting("LEGEND_SHADOW_COLOR",ColorExpression.TRANSPARENT));
		background.executeOn(this.context, context, chart, canvas);
		//IMAGE
		if(this.image != null) {
			this.image.executeOn(this.context, context, chart, canvas);
		}
	}

	@Override
	public void setOptions(HashMap<String, String> attributes) {
		// A null or empty map leaves every setting as it was.
		if(attributes == null || attributes.size() == 0) return;
		//	zIndex
		this.setZ(attributes.get("zindex"));
		//	layer
		this.setLayer(attributes.get("layer"));
		//	VERTICALALIGNMENT
		this.setThemeProperty(ThemePropertyType.STRING, "LEGEND_VERTICAL_ALIGNMENT", attributes.get("verticalalignment"));
		//	WIDTH, HEIGHT
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_WIDTH", attributes.get("width"));
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_HEIGHT", attributes.get("height"));
		//	PADDING (default for all)
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_PADDING", attributes.get("padding"));
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_PADDING_TOP", attributes.get("paddingtop"));
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_PADDING_RIGHT", attributes.get("paddingright"));
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_PADDING_BOTTOM", attributes.get("paddingbottom"));
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_PADDING_LEFT", attributes.get("paddingleft"));
		// PADDING HEADER
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_PADDING_HEADER", attributes.get("paddingheader"));
		// PADDING FOOTER
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_PADDING_FOOTER", attributes.get("paddingfooter"));
		// MARGIN OF SYMBOLS
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_SYMBOL_MARGIN", attributes.get("symbolmargin"));
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_SYMBOL_MARGIN_TOP", attributes.get("symbolmargintop"));
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_SYMBOL_MARGIN_RIGHT", attributes.get("symbolmarginright"));
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_SYMBOL_MARGIN_BOTTOM", attributes.get("symbolmarginbottom"));
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_SYMBOL_MARGIN_LEFT", attributes.get("symbolmarginleft"));
		//PADDING OF AXIS
		this.setThemeProperty(ThemePropertyType.SIZE, "LEGEND_AXIS_PADDING", attributes.get("axispadding"));
		//BACKGROUND (RichRectangle)
		HashMap<String, String> subAttributes = this.getSubOptions(attributes, "background");
		// Background color keys are stored as theme properties and are also passed to the
		// rectangle with the other sub-attributes.
		if(subAttributes.size() > 0) {
			this.setThemeProperty(ThemePropertyType.COLOR, "LEGEND_COLOR", subAttributes.get("color"));
			this.setThemeProperty(ThemePropertyType.COLOR, "LEGEND_BORDER_COLOR", subAttributes.get("bordercolor"));
			this.setThemeProperty(ThemePropertyType.COLOR, "LEGEND_SHADOW_COLOR", subAttributes.get("shadowcolor"));
			this.background.setOptions(subAttributes);
		}
		//IMAGE
		subAttributes = this.getSubOptions(attributes, "image");
		// Any image sub-attribute creates a new RichImage, even when no imageurl is given.
		if(subAttributes.size() > 0) {
			this.image = new RichImage(theme);
			this.image.setOptions(subAttributes);
		}
	}

}
