/*
 * Renders a label element by running, in order, a fixed list of render instructions built in the
 * constructor: a fill style from $color, then the text draw, and in debug mode a stroke style and
 * an outline rectangle. executeOption walks that list for each element, skips an instruction when
 * the element's X or Y is infinite or at plus or minus Double.MAX_VALUE, and logs any failure so
 * the remaining instructions still run. setOptions reads only z-index and layer; the defaults are
 * the TEXT layer and z-index 100.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.context.LabelElement;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.instructions.DrawText;
import com.calberia.themes.instructions.FillStyle;
import com.calberia.themes.instructions.StrokeRect;
import com.calberia.themes.instructions.StrokeStyle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Config options for text label elements
 * 
 */
public class TextOption extends ChartOption
{
	public static final String Version="1.0.5-null";
	public static final String BuildDate="28.02.2013";


	public static final String ELEMENT_NAME="com.calberia.context.LabelElement";
	private static final Layer DEFAULT_LAYER=Layer.TEXT;
	private static final int DEFAULT_ZINDEX=100;
	
	/**
	 * Order matters: FillStyle must come before DrawText so the text is drawn in $color, and
	 * StrokeStyle before StrokeRect so the outline uses it too.
	 */
	private ArrayList<RenderInstruction> renderInstructions=new ArrayList<RenderInstruction>();
	

	@Override
	public void executeOption(ElementImpl element,AbstractChart chart,Canvas renderTarget)
	{
		for(RenderInstruction instruction:renderInstructions)
		{
			try
			{
				// The element does not change inside the loop, so a bad position skips every
				// instruction and logs one error per instruction.
				if(element.getX()==Double.POSITIVE_INFINITY
						|| element.getX()==Double.NEGATIVE_INFINITY
						|| element.getX()==Double.MAX_VALUE
						|| element.getX()==-Double.MAX_VALUE)
				{
					logger.error("Cannot render text \""+((LabelElement)element).getText()+"\" because X position is infinite!");
					continue;
				}
				if(element.getY()==Double.POSITIVE_INFINITY
						|| element.getY()==Double.NEGATIVE_INFINITY
						|| element.getY()==Double.MAX_VALUE
						|| element.getY()==-Double.MAX_VALUE)
				{
					logger.error("Cannot render text \""+((LabelElement)element).getText()+"\" because Y position is infinite!");
					continue;
				}
				instruction.executeOn(context,element,chart,renderTarget);
			}
			catch(Exception e)
			{
				// Size and position are logged scaled by the chart's width and height, e.g. an X
				// of 0.25 on a 400-wide chart is logged as 100.0.
				logger.error("Error during rendering of TextOption \""+((LabelElement)element).getText()+"\" on instruction "+instruction+": "+e.getMessage()+"; size of TextOption: "+element.getWidth()*chart.getWidth()+"x"+element.getHeight()*chart.getHeight()+" at "+element.getX()*chart.getWidth()+"x"+element.getY()*chart.getHeight());
			}
		}
	}
	
	@Override
	public void setOptions(HashMap<String,String> options)
	{
		// A null or empty map returns early, leaving z-index and layer unchanged.
		if(options==null || options.size()==0) return;
		setZ(options.get("zindex"));
		setLayer(options.get("layer"));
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
	
	public TextOption(ThemeImpl theme)
	{
		super(theme);
		renderInstructions.add(new FillStyle(theme,"$color"));
		renderInstructions.add(new DrawText(theme));
		if(chart.isDebugMode())
		{
			
			StrokeRect debugRect=new StrokeRect(theme);
			// Each bound is an expression over the element's own $x, $y, $w and $h, shifted by
			// half a unit.
			debugRect.setX(NumericExpression.create("$x + 0.5"));
			debugRect.setY(NumericExpression.create("$y + 0.5"));
			debugRect.setWidth(NumericExpression.create("$w + 0.5"));
			debugRect.setHeight(NumericExpression.create("$h + 0.5"));
			
			StrokeStyle debugStroke=new StrokeStyle(theme);
			// The outline takes the same $color as the text fill.
			debugStroke.setStrokeStyle(StringExpression.create("$color"));
			renderInstructions.add(debugStroke);
			renderInstructions.add(debugRect);
		}
	}
}
