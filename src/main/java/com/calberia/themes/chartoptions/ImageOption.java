package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.sri.RichImage;

import java.util.HashMap;

/**
 * Background images for the root element. Each configured image gets its own spawned subelement
 * and its own ImageOption.
 */
public class ImageOption extends ChartOption {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * name of the XML element this option is for
	 */	
	public static final String ELEMENT_NAME = "com.calberia.context.RootElement";
	
	/** default layer onto which the option will be drawn */
	private static final Layer DEFAULT_LAYER = Layer.BACKGROUND;
	
	/** default intra-layer z-index of the option */
	private static final int DEFAULT_ZINDEX = 0;	
	
	private RichImage richImage;
	
	public ImageOption(ThemeImpl theme) {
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
		//Note: at creation stage the ImageOption is added as render instruction to a spawned subelement of the root element
		if(this.richImage != null) {
			this.richImage.executeOn(this.context, context, chart, canvas);
		}
	}

	@Override
	public void setOptions(HashMap<String, String> attributes) {
		if(attributes == null || attributes.size() == 0) return;
		//in order to handle multiple images, a subelement of the root is spawned per image together with its own render instruction
		String imageUrl = attributes.get("imageurl");
		if(imageUrl == null) return;
		// Runs of non-word characters become "_" with an "Image" prefix; "img/logo.png" becomes
		// "Imageimg_logo_png". URLs differing only in punctuation share a name.
		imageUrl = "Image"+imageUrl.replaceAll("\\W+", "_");
		this.theme.addSpawn(ELEMENT_NAME, imageUrl);
		// The drawing is done by this new instance; this option's own richImage stays null.
		ImageOption imageOption = new ImageOption(theme);
		// Missing zindex or layer falls back to 0 and the BACKGROUND enum name.
		imageOption.setZ(attributes.containsKey("zindex") ? attributes.get("zindex") : String.valueOf(DEFAULT_ZINDEX));
		imageOption.setLayer(attributes.containsKey("layer") ? attributes.get("layer") : String.valueOf(DEFAULT_LAYER));
		imageOption.richImage = new RichImage(theme);
		imageOption.richImage.setOptions(attributes);
		// The key must match the spawned element name with its package prefix, or the instruction
		// is never applied.
		theme.addRenderInstruction("com.calberia.context." + imageUrl, imageOption);
	}

}
