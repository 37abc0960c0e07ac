package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.context.ImageElement;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeImpl;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.HashMap;

/**
 * Draws the image of an ImageElement at the $x and $y positions evaluated for it.
 */
public class InlineImageOption extends ChartOption {
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private Logger logger = AbstractLoggerFactory.get().create(InlineImageOption.class); 
	/**
	 * name of the XML element this option is for
	 */	
	public static final String ELEMENT_NAME = "com.calberia.context.ImageElement";
	
	/** default layer onto which the option will be drawn */
	private static final Layer DEFAULT_LAYER = Layer.CHART;
	
	/** default intra-layer z-index of the option */
	private static final int DEFAULT_ZINDEX = 100;

	public InlineImageOption(ThemeImpl theme) {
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
		try {
			// The context must be an ImageElement. A failed cast or draw is logged and swallowed,
			// so rendering goes on.
			canvas.drawImage(((ImageElement)context).getImage(), this.getDouble("$x"), this.getDouble("$y"));			
		} catch (Exception e) {
			this.logger.error("Error drawing image: "+e.getMessage());
		}
	}

	/**
	 * Empty on purpose: these elements take no user options.
	 */
	@Override
	public void setOptions(HashMap<String, String> attributes) {
		//There is no user defined option for normal use elements like text or image
	}
	
}
