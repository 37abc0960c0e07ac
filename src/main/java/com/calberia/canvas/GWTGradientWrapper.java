/*
 * Wraps either a widget-level gradient or a context gradient, depending on which constructor ran,
 * and forwards color stops to it. The other field stays null, and the two getters let each adapter
 * take back the kind it created.
 */
package com.calberia.canvas;

/**
 * A class that wraps the {@link gwt.canvas.client.Gradient} API.
 */
public class GWTGradientWrapper implements Gradient
{
	public static final String Version = "1.0.5-null";
	
	public static final String BuildDate = "28.02.2013";
	
	private gwt.canvas.client.Gradient gradient;
	private gwt.canvas.client.ctx.Gradient contextGradient;
	
	public GWTGradientWrapper(gwt.canvas.client.Gradient gradient)
	{
		this.gradient = gradient;
	}
	
	public GWTGradientWrapper(gwt.canvas.client.ctx.Gradient contextGradient)
	{
		this.contextGradient = contextGradient;
	}
	
	@Override
	public void addColorStop(double offset, String color)
	{
		// The context gradient is checked first; a wrapper built with null does nothing here.
		if(this.contextGradient != null)
			this.contextGradient.addColorStop(offset, color);
		else if(this.gradient != null)
			this.gradient.addColorStop(offset, color);
	}
	
	/**
	 * @see com.calberia.canvas.GWTGradientWrapper#gradient
	 */
	public gwt.canvas.client.Gradient getGradient()
	{
		return gradient;
	}
	
	public gwt.canvas.client.ctx.Gradient getGradientX()
	{
		return contextGradient;
	}
}
