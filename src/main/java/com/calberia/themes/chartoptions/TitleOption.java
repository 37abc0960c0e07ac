/*
 * Maps chart-title theme options onto named theme properties: z-index and layer, a general padding
 * plus four per-side paddings, and an image sub-block whose URL and paddings go to TITLE_IMAGE_*
 * properties. Option keys are read without hyphens, so padding-top is looked up as paddingtop.
 * executeOption only prints the element's class name. The defaults are the CHART layer and z-index
 * 1.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;

import java.util.HashMap;

/**
 * This class covers CSS syntax:
 *       <pre>
 * chart-title{
 *		padding: <i>&lt;SIZE&gt;</i>;
 * 		padding-top: <i>&lt;SIZE&gt;</i>;
 * 		padding-bottom: <i>&lt;SIZE&gt;</i>;
 * 		padding-left: <i>&lt;SIZE&gt;</i>;
 * 		padding-right: <i>&lt;SIZE&gt;</i>;
 *		image: url(<i>&lt;IMAGE&gt;</i>) <i>&lt;SIZE&gt;</i> <i>&lt;SIZE&gt;</i> <i>&lt;SIZE&gt;</i> <i>&lt;SIZE&gt;</i>;
 *		image-padding: <i>&lt;SIZE&gt;</i>;
 * 		image-padding-top: <i>&lt;SIZE&gt;</i>;
 * 		image-padding-bottom: <i>&lt;SIZE&gt;</i>;
 * 		image-padding-left: <i>&lt;SIZE&gt;</i>;
 * 		image-padding-right: <i>&lt;SIZE&gt;</i>;
 *        } 
 * </pre>
 */
public class TitleOption extends ChartOption
{
	public static final String Version="1.0.5-null";
	public static final String BuildDate="28.02.2013";


	public static final String ELEMENT_NAME="com.calberia.context.TitleElement";
	private static final Layer DEFAULT_LAYER=Layer.CHART;
	private static final int DEFAULT_ZINDEX=1;

	@Override
	public void executeOption(ElementImpl element,AbstractChart chart,Canvas renderTarget)
	{
		System.out.println(element.getClass().getName());
	}
	
	@Override
	public void setOptions(HashMap<String,String> options)
	{
		// A null or empty map returns before any property is set.
		if(options==null || options.size()==0) return;
		setZ(options.get("zindex"));
		setLayer(options.get("layer"));
		//padding
		setThemeProperty(ThemePropertyType.SIZE,"TITLE_PADDING",options.get("padding"));
		setThemeProperty(ThemePropertyType.SIZE,"TITLE_PADDING_TOP",options.get("paddingtop"));
		setThemeProperty(ThemePropertyType.SIZE,"TITLE_PADDING_RIGHT",options.get("paddingright"));
		setThemeProperty(ThemePropertyType.SIZE,"TITLE_PADDING_BOTTOM",options.get("paddingbottom"));
		setThemeProperty(ThemePropertyType.SIZE,"TITLE_PADDING_LEFT",options.get("paddingleft"));
		//image
		HashMap<String,String> subOptions=getSubOptions(options,"image");
		
		// Keys inside the image sub-block are read without the image prefix, so its padding goes
		// to TITLE_IMAGE_PADDING rather than TITLE_PADDING.
		if(subOptions!=null && subOptions.size()>0)
		{
			// The URL is stored only when it is non-blank after trimming, so an empty or
			// whitespace URL leaves TITLE_IMAGE untouched, while the image paddings are passed on
			// even when null.
			if(subOptions.get("imageurl")!=null && !"".equals(subOptions.get("imageurl").trim())) setThemeProperty(ThemePropertyType.IMAGE,"TITLE_IMAGE",subOptions.get("imageurl"));
			setThemeProperty(ThemePropertyType.SIZE,"TITLE_IMAGE_PADDING",subOptions.get("padding"));
			setThemeProperty(ThemePropertyType.SIZE,"TITLE_IMAGE_PADDING_TOP",subOptions.get("paddingtop"));
			setThemeProperty(ThemePropertyType.SIZE,"TITLE_IMAGE_PADDING_RIGHT",subOptions.get("paddingright"));
			setThemeProperty(ThemePropertyType.SIZE,"TITLE_IMAGE_PADDING_BOTTOM",subOptions.get("paddingbottom"));
			setThemeProperty(ThemePropertyType.SIZE,"TITLE_IMAGE_PADDING_LEFT",subOptions.get("paddingleft"));
		}        
	}

	@Override
	public String getElementName()
	{
		return ELEMENT_NAME;
	}

	@Override
	public Layer getDefaultLayer()
	{
		return DEFAULT_LAYER;
	}

	@Override
	public int getDefaultZIndex()
	{
		return DEFAULT_ZINDEX;
	}
	
	/**
	 * Unlike TextOption, no render instructions are built here.
	 */
	public TitleOption(ThemeImpl theme)
	{
		super(theme);
	}
}
