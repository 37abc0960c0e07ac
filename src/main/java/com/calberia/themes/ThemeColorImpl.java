package com.calberia.themes;

import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.HtmlConverter;
import com.calberia.util.Util;

/**
 * Describes a single color
 */
public class ThemeColorImpl implements ThemeColor {

	/**
	 * Version of these bindings
	 */
	public final static String Version = "1.0.5-null";

	/**
	 * Compile date
	 */
	public final static String BuildDate = "28.02.2013";

	private String name;

	private int redValue;

	private int blueValue;

	private int greenValue;

	private double alphaValue;
	public ThemeColorImpl() {

		// Default to opaque black
		this(0, 0, 0, 1.0);
	}

	public ThemeColorImpl(int r, int g, int b) {

		// Default to fully opaque
		this(r, g, b, 1.0);
	}

	/**
	 * Every channel goes through its setter, so this throws IllegalArgumentException for r, g or b
	 * outside 0..255 or for a outside 0..1. The bounds are inclusive.
	 */
	public ThemeColorImpl(int r, int g, int b, double a) {

		setRedValue(r);
		setGreenValue(g);
		setBlueValue(b);
		setAlphaValue(a);
	}

	public ThemeColorImpl(String name, int r, int g, int b, double a) {

		// The name is applied only after all four values have passed validation.
		this(r, g, b, a);
		setName(name);
	}

	/**
	 * Gets the type of the theme property: <c>COLOR</c>
	 * 
	 * @see ThemeProperty#getType()
	 */
	public ThemePropertyType getType() {

		return ThemePropertyType.COLOR;
	}

	public String getName() {

		return name;
	}

	public void setName(String value) {

		name = value;
	}

	public int getRedValue() {

		return redValue;
	}

	public void setRedValue(int value) {

		if (value < 0 || value > 255)
			throw new IllegalArgumentException("redValue out of bounds");

		redValue = value;
	}

	public int getGreenValue() {

		return greenValue;
	}

	public void setGreenValue(int value) {

		if (value < 0 || value > 255)
			throw new IllegalArgumentException("greenValue out of bounds");

		greenValue = value;
	}

	public int getBlueValue() {

		return blueValue;
	}

	public void setBlueValue(int value) {

		if (value < 0 || value > 255)
			throw new IllegalArgumentException("blueValue out of bounds");

		blueValue = value;
	}

	public double getAlphaValue() {

		return alphaValue;
	}

	public void setAlphaValue(double value) {

		if (value < 0 || value > 1)
			throw new IllegalArgumentException("alphaValue out of bounds");

		alphaValue = value;
	}

	/**
	 * Creates an instance of a color from a string
	 * 
	 * @param colorString
	 *            string representation of color
	 * @return color or <c>null</c> if the string color could not be parsed
	 */
	public static ThemeColorImpl fromString(String colorString) {

		// A null argument throws NullPointerException here. Only surrounding whitespace is
		// removed.
		String colorStorage = colorString.trim();

		// Strings starting with "#" are first rewritten into an rgba form. If that conversion
		// throws, the error is only logged and parsing continues on the unconverted text, which
		// returns null below when it lacks a bracket.
		try {
			// Html color
			if (colorStorage.startsWith("#"))
				colorStorage = HtmlConverter.convertColorStringToRgba(colorStorage);
		} catch (Exception ex) {

			AbstractLoggerFactory.get()
					.create(ThemeColorImpl.class)
					.error("Could not convert color string \"" + colorStorage + "\": " + ex.getMessage());
		}

		int indexOpeningBracket = colorStorage.indexOf("(");
		int indexClosingBracket = colorStorage.indexOf(")");

		// Only missing brackets or fewer than two commas yield null. Every other malformed input
		// throws instead.
		if (indexOpeningBracket == -1 || indexClosingBracket == -1)
			return null;

		// Now parse the pieces between the comma
		int indexFirstComma = colorStorage.indexOf(",", indexOpeningBracket + 1);
		if (indexFirstComma == -1)
			return null;

		int indexSecondComma = colorStorage.indexOf(",", indexFirstComma + 1);
		if (indexSecondComma == -1)
			return null;

		int indexThirdComma = colorStorage.indexOf(",", indexSecondComma + 2);

		// Starting from the default keeps alpha at 1.0 when only three parts are given.
		ThemeColorImpl result = new ThemeColorImpl();
		// Number format errors and out-of-range values are not caught here. They propagate as
		// NumberFormatException or IllegalArgumentException rather than returning null.
		result.setRedValue(parsePart(colorStorage, indexOpeningBracket, indexFirstComma));
		result.setGreenValue(parsePart(colorStorage, indexFirstComma, indexSecondComma));

		// No third comma -> No alpha value
		if (indexThirdComma == -1) {
			result.setBlueValue(parsePart(colorStorage, indexSecondComma, indexClosingBracket));
		}

		// Third comma -> alpha value follows
		else {
			result.setBlueValue(parsePart(colorStorage, indexSecondComma, indexThirdComma));

			// The alpha part is read as a plain fraction with no percent handling, so "50%" throws
			// NumberFormatException.
			result.setAlphaValue(Double.parseDouble(
					colorStorage.substring(indexThirdComma + 1, indexClosingBracket).trim()));
		}

		return result;
	}

	/**
	 * Reads the text strictly between the two indices. A percentage maps to 0..255 by multiplying
	 * by 2.55 and rounding, e.g. "50%" gives 127.5 and then 128, and "100%" gives 255. Anything
	 * above 100% exceeds 255 and is rejected by the setter.
	 */
	private static int parsePart(String colorStorage, int indexFrom, int indexTo) {

		String part = colorStorage.substring(indexFrom + 1, indexTo).trim();

		if (part.contains("%"))
			return (int) Math.round(Double.parseDouble(part.replace("%", "")) * 2.55);
		else
			return Integer.parseInt(part);
	}

	/**
	 * Gets the CSS string representation of this color
	 */
	public String toColorString() {

		// Output looks like "rgba( 255, 0, 0, 1.0 )", a form fromString can read back.
		return "rgba( " + redValue + ", " + greenValue + ", " + blueValue + ", " + alphaValue + " )";
	}

	/**
	 * Gets the string representation of this color with a different alpha value
	 * 
	 * @param alpha
	 *            a <c>double</c> value between 0 and 1 (fully opaque)
	 */
	public String toStringDifferentAlpha(double alpha) {

		// The given alpha is not range-checked. It is printed as given, and this color's own alpha
		// is left unchanged.
		return "rgba( " + redValue + ", " + greenValue + ", " + blueValue + ", " + alpha + " )";
	}

	/**
	 * Gets the string representation of this color
	 * 
	 * @see Object#toString()
	 */
	public String toString() {

		return toColorString();
	}

	/**
	 * Creates a deep clone of this instance
	 */
	public ThemeColorImpl clone() {

		// Copies through the setters into a fresh instance, so the methods below can modify the
		// copy and leave this color untouched.
		ThemeColorImpl color = new ThemeColorImpl();
		color.setName(getName());
		color.setRedValue(getRedValue());
		color.setBlueValue(getBlueValue());
		color.setGreenValue(getGreenValue());
		color.setAlphaValue(getAlphaValue());

		return color;
	}

	// ------------------------------------------------------------------ //
	// -------------------------- Color Modes --------------------------- //
	// ------------------------------------------------------------------ //

	/**
	 * Gets the hue value (0 - 360) from this color
	 */
	public int getHue() {

		int[] hsv = Util.convertRGBToHSV(getRedValue(), getGreenValue(), getBlueValue());

		return hsv[0];
	}

	/**
	 * Sets the hue of this color by converting it to HSV and setting the value
	 * and then converting the HSV values back to RGB
	 * 
	 * @param value
	 *            a <c>int</c> between 0 and 360
	 * @return a new color with changed hue
	 */
	public ThemeColorImpl setHue(int value) {

		int[] hsv = Util.convertRGBToHSV(getRedValue(), getGreenValue(), getBlueValue());
		hsv[0] = value;

		ThemeColorImpl result = clone();

		result.setAsHSV(hsv[0], hsv[1], hsv[2]);
		return result;
	}

	/**
	 * Adds a specific value to the hue of this color. Values greater or lower
	 * than 360 and 0 are clamped.
	 * 
	 * @param value
	 *            a <c>int</c> value
	 * @return a new color with added hue
	 */
	public ThemeColorImpl addHue(int value) {

		int[] hsv = Util.convertRGBToHSV(getRedValue(), getGreenValue(), getBlueValue());
		hsv[0] += value;

		// Out-of-range sums are clamped, not wrapped: hue 350 plus 20 gives 360, not 10.
		if (hsv[0] > 360)
			hsv[0] = 360;
		else if (hsv[0] < 0)
			hsv[0] = 0;

		ThemeColorImpl result = clone();

		result.setAsHSV(hsv[0], hsv[1], hsv[2]);
		return result;
	}

	/**
	 * Gets the saturation value (0 - 100) from this color
	 */
	public int getSaturation() {

		int[] hsv = Util.convertRGBToHSV(getRedValue(), getGreenValue(), getBlueValue());

		return hsv[1];
	}

	/**
	 * Sets the saturation of this color by converting it to HSV and setting the
	 * value and then converting the HSV values back to RGB
	 * 
	 * @param value
	 *            a <c>int</c> between 0 and 100 (fully saturated)
	 * @return color with changed saturation or the original color for grayscale
	 *         colors
	 */
	public ThemeColorImpl setSaturation(int value) {

		// Grayscale has no saturation
		if (getRedValue() == getGreenValue() && getGreenValue() == getBlueValue())
			return this;

		// Grey colors returned this itself above rather than a copy, so in that case a caller that
		// mutates the result changes the original.
		int[] hsv = Util.convertRGBToHSV(getRedValue(), getGreenValue(), getBlueValue());
		hsv[1] = value;

		ThemeColorImpl result = clone();

		result.setAsHSV(hsv[0], hsv[1], hsv[2]);
		return result;
	}

	/**
	 * Adds a specific value to the saturation of this color. Values greater or
	 * lower than 100 or 0 are clamped.
	 * 
	 * @param value
	 *            a <c>int</c> value
	 * @return color with changed saturation or the original color for grayscale
	 *         colors
	 */
	public ThemeColorImpl addSaturation(int value) {

		// Grayscale has no saturation
		if (getRedValue() == getGreenValue() && getGreenValue() == getBlueValue())
			return this;

		// As in setSaturation, grey input returns the receiver, not a copy.
		int[] hsv = Util.convertRGBToHSV(getRedValue(), getGreenValue(), getBlueValue());
		hsv[1] += value;

		// For example, saturation 90 plus 30 gives 100.
		if (hsv[1] > 100)
			hsv[1] = 100;
		else if (hsv[1] < 0)
			hsv[1] = 0;

		ThemeColorImpl result = clone();

		result.setAsHSV(hsv[0], hsv[1], hsv[2]);
		return result;
	}

	/**
	 * Gets the brightness value (0 - 100) from this color. A fully desaturated
	 * color has the same brightness value as a same colored but fully saturated
	 * one (value is <c>Math.Max(r, b, g)/255</c>)
	 */
	public int getBrightness() {

		int[] hsv = Util.convertRGBToHSV(getRedValue(), getGreenValue(), getBlueValue());

		return hsv[2];
	}

	/**
	 * Sets the brightness of this color by converting it to HSV and setting the
	 * value and then converting the HSV values back to RGB
	 * 
	 * @param value
	 *            a <c>int</c> between 0 and 100 ("white")
	 * @return color with changed brightness
	 */
	public ThemeColorImpl setBrightness(int value) {

		int[] hsv = Util.convertRGBToHSV(getRedValue(), getGreenValue(), getBlueValue());
		// Negative values are raised to 0. The upper end is passed to the converter as given.
		hsv[2] = Math.max(0, value);

		ThemeColorImpl result = clone();

		result.setAsHSV(hsv[0], hsv[1], hsv[2]);
		return result;
	}

	/**
	 * Adds a specific value to the brightness of this color. Values greater or
	 * lower than 100 and 0 are clamped.
	 * 
	 * @param value
	 *            a <c>int</c> value
	 * @return color with changed brightness
	 */
	public ThemeColorImpl addBrightness(int value) {

		int[] hsv = Util.convertRGBToHSV(getRedValue(), getGreenValue(), getBlueValue());
		hsv[2] += value;
		// Clamped to 0..100, e.g. brightness 10 minus 25 gives 0.
		hsv[2] = Math.min(100, Math.max(0, hsv[2]));

		ThemeColorImpl result = clone();

		result.setAsHSV(hsv[0], hsv[1], hsv[2]);
		return result;
	}

	/**
	 * Gets the <em>Lightness</em> value (0 - 100) from this color. The
	 * lightness value is <c>(Max(r, g, b) + Min(r, g, b)) / 2</c>.
	 */
	public int getLightness() {

		int[] hsl = Util.convertRGBToHSL(getRedValue(), getGreenValue(), getBlueValue());

		return hsl[2];
	}

	/**
	 * Sets the <em>Lightness</em> of this color by converting it to HSL and
	 * setting the value and then converting the HSL values back to RGB
	 * 
	 * @param value
	 *            a <c>int</c> between 0 and 100 ("white")
	 * @return color with changed lightness
	 */
	public ThemeColorImpl setLightness(int value) {

		int[] hsl = Util.convertRGBToHSL(getRedValue(), getGreenValue(), getBlueValue());
		hsl[2] = value;

		ThemeColorImpl result = clone();

		result.setAsHSL(hsl[0], hsl[1], hsl[2]);
		return result;
	}

	/**
	 * Adds a specific value to the lightness of this color. Values greater or
	 * lower than 100 and 0 are clamped. Calls
	 * {@link ThemeColor#setAsHSL(int, int, int)} internally.
	 * 
	 * @param value
	 *            a <c>int</c> value
	 * 
	 * @return color with changed lightness
	 */
	public ThemeColorImpl addLightness(int value) {

		int[] hsl = Util.convertRGBToHSL(getRedValue(), getGreenValue(), getBlueValue());
		hsl[2] += value;
		// Clamped to 0..100, e.g. lightness 80 plus 40 gives 100.
		hsl[2] = Math.min(100, Math.max(0, hsl[2]));

		ThemeColorImpl result = clone();

		result.setAsHSL(hsl[0], hsl[1], hsl[2]);

		return result;
	}

	/**
	 * Gets the lightness value from this color in the CIE 1976 L*u*v* color
	 * space
	 */
	public double getLightnessLCHuv() {

		return Util.convertRGBtoLCHuv(getRedValue(), getGreenValue(), getBlueValue())[0];
	}

	/**
	 * Sets the lightness value from this color using the CIE 1976 L*u*v* color
	 * space
	 * 
	 * @param value
	 *            lightness value, between 0 and 100
	 * @return a new color with the specified lightness value
	 */
	public ThemeColorImpl setLightnessLCHuv(double value) {

		double[] lchuv = Util.convertRGBtoLCHuv(getRedValue(), getGreenValue(), getBlueValue());
		lchuv[0] = value;

		ThemeColorImpl result = clone();

		result.setAsLCHuv(lchuv[0], lchuv[1], lchuv[2]);
		return result;
	}

	/**
	 * Adds a specific value to the lightness value of this color using the CIE
	 * 1976 L*u*v* color space.
	 * 
	 * @param value
	 *            lightness value, between 0 and 100
	 * @return a new color with the changed lightness value
	 */
	public ThemeColorImpl addLightnessLCHuv(double value) {

		double[] lchuv = Util.convertRGBtoLCHuv(getRedValue(), getGreenValue(), getBlueValue());
		lchuv[0] += value;

		ThemeColorImpl result = clone();

		result.setAsLCHuv(lchuv[0], lchuv[1], lchuv[2]);
		return result;
	}

	/**
	 * Gets the chroma (CIE 1976 L*u*v*) value from this color
	 */
	public double getChromaLCHuv() {

		return Util.convertRGBtoLCHuv(getRedValue(), getGreenValue(), getBlueValue())[1];
	}

	/**
	 * Sets the chroma value from this color using the CIE 1976 L*u*v* color
	 * space
	 * 
	 * @param value
	 *            chroma value, between 0 and max
	 * @return a new color with the specified chroma value
	 */
	public ThemeColorImpl setChromaLCHuv(double value) {

		double[] lchuv = Util.convertRGBtoLCHuv(getRedValue(), getGreenValue(), getBlueValue());
		lchuv[1] = value;

		ThemeColorImpl result = clone();

		result.setAsLCHuv(lchuv[0], lchuv[1], lchuv[2]);
		return result;
	}

	/**
	 * Adds a specific value to the chroma value of this color using the CIE
	 * 1976 L*u*v* color space.
	 * 
	 * @param value
	 *            chroma value, between 0 and max
	 * @return a new color with the changed chroma value
	 */
	public ThemeColorImpl addChromaLCHuv(double value) {

		double[] lchuv = Util.convertRGBtoLCHuv(getRedValue(), getGreenValue(), getBlueValue());
		lchuv[1] += value;

		ThemeColorImpl result = clone();

		result.setAsLCHuv(lchuv[0], lchuv[1], lchuv[2]);
		return result;
	}

	/**
	 * Gets the hue angle value (0 - 360) from this color (CIE 1976 L*u*v*
	 * color space)
	 */
	public double getHueAngleLCHuv() {

		return Util.convertRGBtoLCHuv(getRedValue(), getGreenValue(), getBlueValue())[2];
	}

	/**
	 * Sets the hue-angle value from this color using the CIE 1976 L*u*v* color
	 * space
	 * 
	 * @param value
	 *            hue angle value, between 0 and 360
	 * @return a new color with the specified hue angle value
	 */
	public ThemeColorImpl setHueAngleLCHuv(double value) {

		double[] lchuv = Util.convertRGBtoLCHuv(getRedValue(), getGreenValue(), getBlueValue());
		// The requested angle is clamped to 0..360, so 400 becomes 360 and -10 becomes 0.
		lchuv[2] = Math.max(0, Math.min(360, value));

		ThemeColorImpl result = clone();

		result.setAsLCHuv(lchuv[0], lchuv[1], lchuv[2]);
		return result;
	}

	/**
	 * Adds a specific hue angle value to this color using the CIE 1976 L*u*v*
	 * color space
	 * 
	 * @param value
	 *            hue angle value
	 * @return a new color with the specified hue angle value
	 */
	public ThemeColorImpl addHueAngleLCHuv(double value) {

		double[] lchuv = Util.convertRGBtoLCHuv(getRedValue(), getGreenValue(), getBlueValue());
		lchuv[2] += value;

		ThemeColorImpl result = clone();

		result.setAsLCHuv(lchuv[0], lchuv[1], lchuv[2]);
		return result;
	}

	/**
	 * Gets the <em>Luma</em> value (0 - 255) from this color according to
	 * <em>Rec. 601</em><br>
	 * <br>
	 * <c>Y = Red * 0.299 + Green * 0.587 + Blue * 0.114</c>
	 */
	public double getLumaRec601() {

		// The weights sum to 1.0, so white gives 255 and black gives 0. Pure red gives 76.245.
		return 0.299 * getRedValue() + 0.587 * getGreenValue() + 0.114 * getBlueValue();
	}

	/**
	 * Gets the <em>Luma</em> value (0 - 255) from this color according to
	 * <em>Rec. 709</em><br>
	 * <br>
	 * <c>Y = Red * 0.2126 + Green * 0.7152 + Blue * 0.0722</c>
	 */
	public double getLumaRec709() {

		// These weights also sum to 1.0. Pure green gives 182.376.
		return 0.2126 * getRedValue() + 0.7152 * getGreenValue() + 0.0722 * getBlueValue();
	}

	/**
	 * Sets the color by converting a given HSV (hue, saturation (chroma),
	 * brightness (value)) value to RGB
	 * 
	 * @param h
	 *            hue, between 0 and 360
	 * @param s
	 *            saturation (or chroma), between 0 and 100
	 * @param b
	 *            brightness (or value), between 0 and 100
	 * @return self
	 * 
	 * @see #getBrightness()
	 * @see #getHue()
	 * @see #getSaturation()
	 */
	public ThemeColorImpl setAsHSV(int h, int s, int b) {

		int[] rgb = Util.convertHSVToRGB(h, s, b);

		// Channels are written one at a time through validating setters, so if a later one throws,
		// the earlier channels keep their new values. Alpha and name are never touched.
		setRedValue(rgb[0]);
		setGreenValue(rgb[1]);
		setBlueValue(rgb[2]);

		return this;
	}

	/**
	 * Sets the color by converting a given HSL (hue, saturation, lightness) to
	 * RGB
	 * 
	 * @param h
	 *            hue, between 0 and 360
	 * @param s
	 *            saturation, between 0 and 100
	 * @param l
	 *            lightness, between 0 and 100
	 * @return self
	 * 
	 * @see #getHue()
	 * @see #getSaturation()
	 * @see #getLightness()
	 */
	public ThemeColorImpl setAsHSL(int h, int s, int l) {

		int[] rgb = Util.convertHSLToRGB(h, s, l);

		setRedValue(rgb[0]);
		setGreenValue(rgb[1]);
		setBlueValue(rgb[2]);

		return this;
	}

	/**
	 * Sets the color by converting a given CIELCHuv value to RGB
	 * 
	 * @param l
	 *            lightness, between 0 and 100
	 * @param c
	 *            chroma, between 0 and max
	 * @param h
	 *            hue angle, between 0 and 360
	 * @return self
	 * 
	 * @see #getHueAngleLCHuv()
	 * @see #getChromaLCHuv()
	 * @see #getLightnessLCHuv()
	 */
	public ThemeColorImpl setAsLCHuv(double l, double c, double h) {

		int[] rgb = Util.convertLCHuvToRGB(l, c, h);

		setRedValue(rgb[0]);
		setGreenValue(rgb[1]);
		setBlueValue(rgb[2]);

		return this;
	}

	// ------------------------------------------------------------------ //
	// ---------------------------- Statics ----------------------------- //
	// ------------------------------------------------------------------ //

	/**
	 * Adds a foreground color with alpha value onto a background color
	 * 
	 * @param background
	 *            background color (null is assumed as transparent)
	 * @param foreground
	 *            foreground color added on top (null is assumed as transparent)
	 * @return <c>null</c> if both colors are null, the other color if one of
	 *         them is null, otherwise the fully opaque mixed color
	 */
	public static ThemeColor mixColors(ThemeColor background, ThemeColor foreground) {

		if (background == null) {

			if (foreground == null)
				return null;
			else
				return foreground;
		}

		if (foreground == null)
			return background;

		// The result is a new default color, so it is always fully opaque and unnamed. The
		// background's own alpha is not used in the blend.
		ThemeColor result = new ThemeColorImpl();

		// Each channel is blended by the foreground alpha. For example, red (255, 0, 0) at alpha
		// 0.5 over blue (0, 0, 255) gives (128, 0, 128), because 127.5 rounds up.
		double alpha = foreground.getAlphaValue();
		double inverseAlpha = 1.0 - alpha;

		result.setRedValue((int) Math.round(alpha * foreground.getRedValue() + inverseAlpha * background.getRedValue()));
		result.setBlueValue((int) Math.round(alpha * foreground.getBlueValue() + inverseAlpha
				* background.getBlueValue()));
		result.setGreenValue((int) Math.round(alpha * foreground.getGreenValue() + inverseAlpha
				* background.getGreenValue()));

		return result;
	}

	/**
	 * Inverts a color by inverting the r, g and b value (ignores alpha value).
	 * 
	 * @param color
	 *            color to invert
	 * 
	 * @return inverted color
	 */
	public static ThemeColor invert(ThemeColor color) {

		// A null color throws NullPointerException. Only r, g and b are replaced on the copy, e.g.
		// (10, 200, 255) becomes (245, 55, 0).
		ThemeColor result = color.clone();

		result.setRedValue(255 - color.getRedValue());
		result.setGreenValue(255 - color.getGreenValue());
		result.setBlueValue(255 - color.getBlueValue());

		return result;
	}
}
