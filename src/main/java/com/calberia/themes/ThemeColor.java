/*
 * Declares a named color with integer red, green and blue, a double alpha, and views in HSV, HSL
 * and LCHuv plus Rec. 601 and Rec. 709 luma. Setters and adders of the derived views return a
 * ThemeColor so calls can be chained; whether they change this object or a copy is left to
 * implementations.
 */
package com.calberia.themes;

/**
 * ThemeColor interface stores information about color.
 */
public interface ThemeColor {
	
	public String getName();
	
	public void setName(String name);
	
	public int getRedValue();

	public void setRedValue(int r);

	public int getBlueValue();

	public void setBlueValue(int b);

	public int getGreenValue();

	public void setGreenValue(int g);

	public double getAlphaValue();

	public void setAlphaValue(double a);
	
	public String toStringDifferentAlpha(double newAlpha);
	
	public ThemeColor clone();
	
	public int getHue();
	
	public ThemeColor setHue(int hue);

	public ThemeColor addHue(int hue);
	
	public int getSaturation();
	
	public ThemeColor setSaturation(int sat);

	public ThemeColor addSaturation(int sat);
	
	public int getBrightness();
	
	public ThemeColor setBrightness(int bri);

	public ThemeColor addBrightness(int bri);
	
	public int getLightness();

	public ThemeColor setLightness(int lig);
	
	public ThemeColor addLightness(int lig);
	
	public double getLumaRec601();
	
	public double getLumaRec709();

	public double getLightnessLCHuv();

	public ThemeColor setLightnessLCHuv(double L);	
	
	public ThemeColor addLightnessLCHuv(double L);

	public double getChromaLCHuv();
	
	public ThemeColor setChromaLCHuv(double C);	
	
	public ThemeColor addChromaLCHuv(double C);

	public double getHueAngleLCHuv();
	
	public ThemeColor setHueAngleLCHuv(double H);	
	
	public ThemeColor addHueAngleLCHuv(double H);

	/**
	 * Hue, saturation and brightness are ints here, as in the matching getters; the LCHuv setter
	 * below takes doubles.
	 */
	public ThemeColor setAsHSV(int hue, int sat, int bri);
	
	public ThemeColor setAsHSL(int hue, int sat, int lig);
	
	/**
	 * @param L lightness
	 * @param C chroma 
	 * @param H hue angle
	 */
	public ThemeColor setAsLCHuv(double L, double C, double H);
}
