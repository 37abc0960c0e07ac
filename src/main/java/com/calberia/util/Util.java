package com.calberia.util;

import com.calberia.themes.ThemeColor;

import java.util.HashMap;

public class Util {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	public enum RoundingMode {
		NORMAL, TO_SIGNIFICANT_DIGITS
	}
	private static Logger logger;
	
	static {
		try {
			logger = AbstractLoggerFactory.get().create(Util.class);
		} catch (Exception exc) {
			System.out.println( exc.getMessage() );
		}
	}

	private static final double CIE_EPSILON  = 216.0 / 24389.0;
	private static final double CIE_KAPPA    = 24389.0 / 27.0;
	// Maximum "distance" of doubles to be still considered as equal.
	public static final double DOUBLE_EPSILON = 0.00000000001;
	private static final double LCH_THRESHOLD = 10.0;
	private static final double DIVISION_BY_ZERO_PREVENTER = 1.0e-5;

	public static final int LIGHTNESS_DARK_THRESHOLD = 40;

	private static NumberFormatter numberFormatter;

	
	/**
	 * Checks if two double values are equal, taking into account floating point inaccuracies.
	 * @param d
	 * @param e
	 * @return
	 */
	public static boolean equals(double d, double e) {
		if ( d == e )
			return true;
		return Math.abs(d - e) < DOUBLE_EPSILON;
	}
	
	/**
	 * Converts a double number to a string which does not contain exponential notation.
	 * Be aware that this may differ from Java standard functionality (dependent on the locale-specific number formatter used).
	 * @param d
	 * @return
	 */
	public static String doubleToString(double d) {
		if (numberFormatter == null)
			numberFormatter = AbstractNumberFormatterFactory.get().createSystemFormatter();
		return numberFormatter.format(d, "#0.0#");
	}

	/**
	 * Rounds a value to a given number of digits after the decimal point.
	 *
	 * @param d the value to round
	 * @param numberAfterZero number of digits after the decimal point
	 * @return the rounded value
	 */
	public static double round(double d, int numberAfterZero) {
		return round(d, numberAfterZero, RoundingMode.NORMAL);
	}
	
	/**
	 * Rounds a value to a given number of digits after the decimal point.<br />
	 * The given rounding mode specifies how to handle rounding of small numbers: If you choose TO_SIGNIFICANT_DIGITS, the digits
	 * are counted from the first significant digit, e.g. rounding 0.0003797 with numberAfterZero=2 will result in 0.00038.
	 * If you choose NORMAL, the result will be 0.0.
	 *
	 * @param d the value to round
	 * @param numberAfterZero number of digits after the decimal point (or after the first significant digit)
	 * @param mode the rounding mode
	 * @return the rounded value
	 */
	public static double round(double d, int numberAfterZero, RoundingMode mode) {
		if (d == 0.0 || Double.isInfinite(d))
			return d;
		
		// get to significant digit (if wanted)
		int significantShift = 0;
		if (RoundingMode.TO_SIGNIFICANT_DIGITS.equals(mode)) {
			double number = d;
			while (Math.abs(number) < 1.0) {
				number *= 10;
				significantShift++;

				if (significantShift > 10000) {
					AbstractLoggerFactory.get().create(Util.class).error("Stopped infinite loop for input value " + d + " in Util.round");
					return d;
				}
			}
		}

		double factor = Math.pow(10, numberAfterZero + significantShift);
		return Math.round(d * factor) / factor;
	}
		
	public static boolean isWhitespace(char c) {
		if ( c == 32 ) {				// regular space
			return true;
		}
		switch (c) {
		// non-breaking spaces are not treated as whitespace
		case 0x00A0:	// no-break space
		case 0x2007:	// figure space
		case 0x202F:	// narrow no-break space
			return false;
			
		case 0x1680:	// ogham space mark
		case 0x2000:	// en quad
		case 0x2001:	// em quad
		case 0x2002:	// en space
		case 0x2003:	// em space
		case 0x2004:	// three-per-em space
		case 0x2005:	// four-per-em space
		case 0x2006:	// six-per-em space
		case 0x2008:	// punctuation space
		case 0x2009:	// thin space
		case 0x200A:	// hair space
		case 0x205F:	// medium mathematical space
		case 0x3000:	// ideographic space
		case 0x180E:	// mongolian vowel separator
			return true;
			
		// control characters
		case 0x0009:	// character tabulation
		case 0x000A:	// line feed
		case 0x000B:	// line tabulation
		case 0x000C:	// form feed
		case 0x000D:	// carriage return
		case 0x001C:	// information separator four
		case 0x001D:	// information separator three
		case 0x001E:	// information separator two
		case 0x001F:	// information separator one
		case 0x2028:	// line separator
		case 0x2029:	// paragraph separator
			return true;
		}
		return false;
	}
	
	public static int[] convertRGBToHSV(int red, int green, int blue) {
		if (red < 0 || red > 255)
			throw new IllegalArgumentException("redValue out of bounds. Valid values are from 0 to 255");
		if (green < 0 || green > 255)
			throw new IllegalArgumentException("greenValue out of bounds. Valid values are from 0 to 255");
		if (blue < 0 || blue > 255)
			throw new IllegalArgumentException("blueValue out of bounds. Valid values are from 0 to 255");

		double hue = 0;
		double saturation = 0;

		double rgbResult[] = new double[3];
		rgbResult[0] = (double) red;
		rgbResult[1] = (double) green;
		rgbResult[2] = (double) blue;

		double min = Math.min(rgbResult[0], Math.min(rgbResult[1], rgbResult[2]));
		double v = Math.max(rgbResult[0], Math.max(rgbResult[1], rgbResult[2]));
		double range = v - min;
		if (v > 0.0) {
			saturation = range / v;
		} else {
			saturation = 0;
		}

		if (saturation > 0.0) {
			if (rgbResult[0] == v) {
				hue = (rgbResult[1] - rgbResult[2]) / range;
			} else if (rgbResult[1] == v) {
				hue = 2.0 + (rgbResult[2] - rgbResult[0]) / range;
			} else {
				hue = 4.0 + (rgbResult[0] - rgbResult[1]) / range;
			}
			hue *= 60.0;
			if (hue < 0.0) {
				hue += 360.0;
			}
		}

		return new int[] { (int) (hue), (int) (saturation * 100), (int) (v * 100 / 255) };
	}

	/**
	 * Public method to convert HSV-Parameters to a RGB value.
	 *
	 * @param hue
	 *            Hue value
	 * @param saturation
	 *            Saturation value
	 * @param value
	 *            Value
	 * @return Appropriate RGB-Value as integer
	 */
	public static int[] convertHSVToRGB(int hue, int saturation, int value) {
		if (hue < 0 || hue > 360)
			throw new IllegalArgumentException("Hue out of bounds. Valid values are from 0 to 360");
		if (saturation < 0 || saturation > 100)
			throw new IllegalArgumentException("Saturation out of bounds. Valid values are from 0 to 100");
		if (value < 0 || value > 100)
			throw new IllegalArgumentException("Value out of bounds. Valid values are from 0 to 100");

		double h = ((double) hue) / 360.0;
		double s = ((double) saturation) / 100.0;
		double v = ((double) value) / 100.0;

		double rgbResult[] = new double[3];
		rgbResult[0] = 0.0;
		rgbResult[1] = 0.0;
		rgbResult[2] = 0.0;

		if (s == 0) {
			rgbResult[0] = v * 255.0;
			rgbResult[1] = v * 255.0;
			rgbResult[2] = v * 255.0;
		} else {
			double scaledHue = h * 6.0;
			double sector = Math.floor(scaledHue);
			double low = v * (1.0 - s);
			double falling = v * (1.0 - s * (scaledHue - sector));
			double rising = v * (1.0 - s * (1.0 - (scaledHue - sector)));

			double var_r = 0;
			double var_g = 0;
			double var_b = 0;

			if (sector == 0 || sector == 6) {
				var_r = v;
				var_g = rising;
				var_b = low;
			} else if (sector == 1) {
				var_r = falling;
				var_g = v;
				var_b = low;
			} else if (sector == 2) {
				var_r = low;
				var_g = v;
				var_b = rising;
			} else if (sector == 3) {
				var_r = low;
				var_g = falling;
				var_b = v;
			} else if (sector == 4) {
				var_r = rising;
				var_g = low;
				var_b = v;
			} else {
				var_r = v;
				var_g = low;
				var_b = falling;
			}

			rgbResult[0] = var_r * 255.0;
			rgbResult[1] = var_g * 255.0;
			rgbResult[2] = var_b * 255.0;
		}

		return new int[] { (int) (rgbResult[0]), (int) (rgbResult[1]), (int) (rgbResult[2]) };
	}

	public static int[] convertRGBToHSL(int red, int green, int blue) {
		if (red < 0 || red > 255)
			throw new IllegalArgumentException("redValue out of bounds. Valid values are from 0 to 255");
		if (green < 0 || green > 255)
			throw new IllegalArgumentException("greenValue out of bounds. Valid values are from 0 to 255");
		if (blue < 0 || blue > 255)
			throw new IllegalArgumentException("blueValue out of bounds. Valid values are from 0 to 255");

		double hue = 0;
		double saturation = 0;
		double luminance = 0;

		double rgbValues[] = new double[3];
		rgbValues[0] = (double) red;
		rgbValues[1] = (double) green;
		rgbValues[2] = (double) blue;

		double rgbResult[] = new double[3];
		for (int i = 0; i < 3; i++)
			rgbResult[i] = rgbValues[i] / 255.0;

		double min = Math.min(rgbResult[0], Math.min(rgbResult[1], rgbResult[2]));
		double max = Math.max(rgbResult[0], Math.max(rgbResult[1], rgbResult[2]));

		double del_Max = max - min;

		luminance = (max + min) / 2;

		if (min == max) {
			saturation = 0;
			hue = 0;
		} else {
			if (luminance < 0.5) {
				saturation = (del_Max) / (max + min);
			} else {
				saturation = (del_Max) / (2 - max - min);
			}

			if (rgbResult[0] == max) {
				hue = (rgbResult[1] - rgbResult[2]) / del_Max;
			} else if (rgbResult[1] == max) {
				hue = 2 + (rgbResult[2] - rgbResult[0]) / del_Max;
			} else {
				hue = 4 + (rgbResult[0] - rgbResult[1]) / del_Max;
			}

			hue *= 60;
			if (hue < 0) {
				hue += 360;
			}
		}

		return new int[] { (int) hue, (int) (saturation * 100), (int) (luminance * 100) };
	}

	public static int[] convertHSLToRGB(int hue, int saturation, int lightness) {
		if (hue < 0 || hue > 360)
			throw new IllegalArgumentException("Hue out of bounds. Valid values are from 0 to 360");
		if (saturation < 0 || saturation > 100)
			throw new IllegalArgumentException("Saturation out of bounds. Valid values are from 0 to 100");
		if (lightness < 0 || lightness > 100)
			throw new IllegalArgumentException("Lightness out of bounds. Valid values are from 0 to 100");

		double hslValues[] = new double[3];
		hslValues[0] = ((double) hue) / 360;
		hslValues[1] = ((double) saturation) / 100;
		hslValues[2] = ((double) lightness) / 100;

		double[] rgb = new double[3];

		if (hslValues[1] == 0) {
			rgb[0] = hslValues[2] * 255.0;
			rgb[1] = hslValues[2] * 255.0;
			rgb[2] = hslValues[2] * 255.0;
		} else {
			double high;
			if (hslValues[2] < 0.5) {
				high = hslValues[2] * (1 + hslValues[1]);
			} else {
				high = (hslValues[2] + hslValues[1]) - (hslValues[1] * hslValues[2]);
			}

			double low = 2 * hslValues[2] - high;

			rgb[0] = processHslSingleColor(hslValues[0] + (1.0 / 3.0), low, high);
			rgb[1] = processHslSingleColor(hslValues[0], low, high);
			rgb[2] = processHslSingleColor(hslValues[0] - (1.0 / 3.0), low, high);
		}

		return new int[] { (int) rgb[0], (int) rgb[1], (int) rgb[2] };
	}

	private static double processHslSingleColor(double colorCode, double low, double high) {
		if (colorCode < 0.0) {
			colorCode += 1;
		} else if (colorCode > 1.0) {
			colorCode -= 1;
		}

		if (6.0 * colorCode < 1.0) {
			return (low + (high - low) * 6.0 * colorCode) * 255.0;
		} else if (2.0 * colorCode < 1.0) {
			return high * 255.0;
		} else if (3.0 * colorCode < 2.0) {
			return (low + (high - low) * (((2.0 / 3.0)) - colorCode) * 6.0) * 255.0;
		} else {
			return low * 255.0;
		}
	}

	/**
	 * Converts an RGB value into CIE-LCh(uv).
	 *
	 * @param red
	 *            red component (0 to 255).
	 * @param green
	 *            green component (0 to 255).
	 * @param blue
	 *            blue component (0 to 255).
	 * @return LCh value.
	 */
	public static double[] convertRGBtoLCHuv(int red, int green, int blue) {

		double[] rgb_point = new double[3];
		double tmp = 0.0;

		rgb_point[0] = red / 255.0;
		rgb_point[1] = green / 255.0;
		rgb_point[2] = blue / 255.0;

		rgb_point[0] = compandInv(rgb_point[0]);
		rgb_point[1] = compandInv(rgb_point[1]);
		rgb_point[2] = compandInv(rgb_point[2]);

		double x = rgb_point[0] * 0.412453 + rgb_point[1] * 0.357580 + rgb_point[2] * 0.180423;
		double y = rgb_point[0] * 0.212671 + rgb_point[1] * 0.715160 + rgb_point[2] * 0.072169;
		double z = rgb_point[0] * 0.019334 + rgb_point[1] * 0.119193 + rgb_point[2] * 0.950227;

		double var_Y = y / referenceWhiteD65inXYZ[1];
		
		double var_un = 0.0;
		double var_vn = 0.0;

		tmp = x + 15.0 * y + 3.0 * z;
		double var_u_ = 4.0 * x;
		double var_v_ = 9.0 * y;

		if (tmp != 0.0) {
			var_u_ = var_u_ / tmp;
			var_v_ = var_v_ / tmp;
		} else {
			var_u_ = DIVISION_BY_ZERO_PREVENTER;
			var_v_ = DIVISION_BY_ZERO_PREVENTER;
		}

		tmp = referenceWhiteD65inXYZ[0] + 15.0 * referenceWhiteD65inXYZ[1] + 3.0 * referenceWhiteD65inXYZ[2];
		var_un = 4.0 * referenceWhiteD65inXYZ[0] / tmp;
		var_vn = 9.0 * referenceWhiteD65inXYZ[1] / tmp;
		var_Y = var_Y > CIE_EPSILON ? (116.0 * Math.pow(var_Y, 1.0 / 3.0)) - 16.0 : CIE_KAPPA * var_Y;

		/*
		 * convert l,u,v to l,c,h
		 */
		double l_star = var_Y;
		double u_star = 13.0 * l_star * (var_u_ - var_un);
		double v_star = 13.0 * l_star * (var_v_ - var_vn);
		double c = Math.sqrt((u_star * u_star) + (v_star * v_star));
		double h = Math.atan2(v_star, u_star);
		h = h * 180.0 / Math.PI;
		if (h < 0) {
			h += 360.0;
		}
		if (h > 360) {
			h -= 360.0;
		}
		return new double[] { l_star, c, h };
	}

	/**
	 * Converts a CIE-LCh(uv) value into an RGB value.
	 *
	 * @param lightness
	 *            Lightness.
	 * @param chroma
	 *            Chroma.
	 * @param hue
	 *            Hue in degrees.
	 * @return RGB Value.
	 */
	public static int[] convertLCHuvToRGB(double lightness, double chroma, double hue) {
		double l_star = lightness; // l_star
		double u = chroma * Math.cos(hue * Math.PI / 180.0);
		double v = chroma * Math.sin(hue * Math.PI / 180.0);
		double temp = referenceWhiteD65inXYZ[0] + 15.0 * referenceWhiteD65inXYZ[1] + 3.0 * referenceWhiteD65inXYZ[2];
		double var_uw = 4.0 * referenceWhiteD65inXYZ[0] / temp;
		double var_vw = 9.0 * referenceWhiteD65inXYZ[1] / temp;
		double var_Y;
		if (l_star > 8.0) {
			var_Y = Math.pow((l_star + 16.0) / 116.0, 3.0);
		} else {
			var_Y = l_star / CIE_KAPPA;
		}
		double var_U = (u + (13.0 * l_star * var_uw));
		double var_V = (v + (13.0 * l_star * var_vw));
		if (var_U == 0) {
			var_U = DIVISION_BY_ZERO_PREVENTER;
		}
		if (var_V == 0) {
			var_V = DIVISION_BY_ZERO_PREVENTER;
		}
		// solve the Luv -> XYZ equations for X and Z
		double uFactor = (52.0 * l_star / var_U - 1.0) / 3.0;
		double zOffset = -5.0 * var_Y;
		double oneThird = 1.0 / 3.0;
		double vTerm = var_Y * (39.0 * l_star / var_V - 5.0);
		if (uFactor + oneThird == 0) {
			uFactor += DIVISION_BY_ZERO_PREVENTER;
		}
		double var_X = (vTerm - zOffset) / (uFactor + oneThird);
		double var_Z = var_X * uFactor + zOffset;
		double red = (3.2404542 * var_X) - (1.5371385 * var_Y) - (0.4985314 * var_Z);
		double green = (-0.9692660 * var_X) + (1.8760108 * var_Y) + (0.0415560 * var_Z);
		double blue = (0.0556434 * var_X) - (0.2040259 * var_Y) + (1.0572252 * var_Z);
		red = compand(red);
		green = compand(green);
		blue = compand(blue);
		int[] rgb = { Math.max(0, Math.min(255, (int) Math.round(red * 255))), Math.max(0, Math.min(255, (int) Math.round(green * 255))),
				Math.max(0, Math.min(255, (int) Math.round(blue * 255))) };

		return checkLchThreshold(rgb, lightness, chroma, hue);
	}
	
	/**
	 * Determines if resulting rgb values <code>rgb</code> produce an error bigger than LCH_THRESHOLD when converted to lchuv and if so, 
	 * corrects it by lowering chroma and calling convertLCHuvToRGB again.
	 * 
	 * @param rgb
	 * @return
	 */
	private static int[] checkLchThreshold(int[] rgb, double originalLightness, double originalChroma, double originalHue) {
		double[] lchuvValues = convertRGBtoLCHuv(rgb[0], rgb[1], rgb[2]);
		if (Math.abs(originalLightness - lchuvValues[0]) > LCH_THRESHOLD) {
			// error is too big, lower chroma and try again
			return convertLCHuvToRGB(originalLightness, originalChroma - LCH_THRESHOLD, originalHue);
		}
		return rgb;
	}

	private static double compand(double u) {
		double val = u;
		if (u > 0.0031308) {
			val = 1.055 * (Math.pow(u, 1.0 / 2.4)) - 0.055;
		} else {
			val = u * 12.92;
		}
		return val;
	}

	private static double compandInv(double u) {
		double val = u;
		if (u <= 0.04045) {
			val = u / 12.92;
		} else {
			val = Math.pow((u + 0.055) / 1.055, 2.4);
		}
		return val;
	}

	private static final double[] referenceWhiteD65inXYZ = {0.95047, 1.0, 1.08883};
	
	/**
	 * Creates a HashMap out of a double-dimensional String Array.
	 *
	 * @param map
	 *            The double-dimensional String Array.
	 * @return The created HashMap.
	 */
	public static HashMap<String, String> createHashMap(String[][] map) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		for (String[] entry : map) {
			hashMap.put(entry[0], entry[1]);
		}

		return hashMap;
	}
	
	/**
	 * Writes StackTrace in Logger with DEBUG priority level
	 * @param logger the logger
	 */
	public static void logStackTrace(Logger logger) {
		logStackTrace(logger, 10);
	}

	/**
	 * Writes StackTrace in Logger with DEBUG priority level 
	 * @param logger the logger
	 * @param levelFromTop up to which level of stack trace to log
	 */
	public static void logStackTrace(Logger logger, int levelFromTop) {
		try {
			throw new Exception("trace");
		} catch (Exception e) {
			String log = e.getMessage() + " at ";
			int steps = e.getStackTrace().length-1;
			steps = Math.min(levelFromTop, steps);
			for ( int i=steps; i > 1; i-- ) {
				log += e.getStackTrace()[i].getMethodName() + " - ";
			}
			logger.debug( log.substring(0, log.length()-3) );
		}
	}
	
	/**
	 * Checks the value for unicode replacement character.
	 * 
	 * @param value
	 *            The value to be checked.
	 * @return The value.
	 */
	public static String checkUtf8(String value) {
		if (value.contains("\ufffd")) {
			if (logger == null) {
				logger = AbstractLoggerFactory.get().create(Util.class);
			}
			if (logger != null) {
				logger.warn("Replacement character detected in string \"" + value
						+ "\". This is the result of a wrongly encoded file. "
						+ "Please make sure the format of your HTML file matches the declaration in the &lt;head&gt; section! For example, if your file is encoded as UTF-8, you need to "
						+ "specify that in your HTML file like this: &lt;meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"&gt; (needs to be somewhere before &lt;/head&gt;)");
			} else {
				// if logger cannot be created use this fallback
				System.err.println("Logger not instantiated!");
			}
		}
		return value;
	}
	
	/**
	 * Checks if the resulting background color of background color given by the list of background colors
	 * is dark enough so the text color is better to be set to white.
	 * <br /><br />
	 * The algorithm used here is nothing like real transparency, it only blends the lightness
	 * values of the colors by their alpha values.
	 * 
	 * @param backgroundColorList
	 * @return true if the resulting background color is meant to be interpreted as dark, else false
	 */
	public static boolean determineDarkBackground(ThemeColor... backgroundColorList) {
		if (backgroundColorList.length == 0) {
			if (logger != null) {
				logger.error("No colors given to determine darkness of background!");
			}
			return false;
		}
		
		// get first color which is not null
		ThemeColor color = null;
		for (int i=0; i<backgroundColorList.length; i++) {
			ThemeColor bgColorValue = backgroundColorList[i];
			if (bgColorValue != null) {
				color = bgColorValue;
				break;
			}
		}
		if (color == null) {
			if (logger != null) {
				logger.debug("No color found in the list of " + backgroundColorList.length + " to determine darkness of background!");
			}
			return false;
		}
		
		double resultLightness = color.getLightnessLCHuv();
		
		// blend with the following colors as long as the current color is translucent
		for (int i=1; i<backgroundColorList.length; i++) {
			if (backgroundColorList[i] != null && color.getAlphaValue() < 1.0) {
				double tmp = backgroundColorList[i].getLightnessLCHuv();
				resultLightness = tmp + (resultLightness - tmp) * color.getAlphaValue();
				
				color = backgroundColorList[i];
			}
		}
		
		return resultLightness < LIGHTNESS_DARK_THRESHOLD;
	}
	
	/**
	 * Determines the text color from the list of given background colors (based on determineDarkBackground).
	 * 
	 * @param backgroundColorList
	 * @return
	 */
	public static String determineTextColor(ThemeColor... backgroundColorList) {
		return determineDarkBackground(backgroundColorList) ? "rgba( 255, 255, 255, 1 )" : "rgba( 0, 0, 0, 1 )";
	}

	/**
	 * Parses the decimal digits contained in the given text as an int,
	 * ignoring all other characters.
	 *
	 * @param text String containing the digits.
	 * @return The parsed number.
	 */
	public static int stringToInt(String text) {
		return Integer.parseInt(text.replaceAll("\\D", ""));
	}
	
	/**
	 * Calculates greatest common divisor of a and b.
	 * 
	 * @param a first parameter
	 * @param b second parameter
	 * @return greatest common divisor
	 */
	public static int gcd(int a, int b)   {  
		while (b != 0) { 
			int c = a % b; 
			a = b; 
			b = c; 
		} 
		return a; 
	} 
	
	/**
	 * Checks whether the given URL is absolute, i.e. starts with a slash or a scheme.
	 *
	 * @param url
	 *            The URL to check.
	 * @return true if the URL is absolute
	 */
	public static boolean isAbsoluteUri(String url) {
		return (url.startsWith("/") || url.matches("\\w+://.*"));
	}
	
	/**
	 * Checks the given URL against the location of the current page with respect to the same origin policy.
	 *
	 * @param url
	 *            The URL to check.
	 * @param loc
	 *            The URL of the site to be viewed.
	 * @return the result of the check
	 */
	public native static boolean checkSameOriginPolicy(String url, String loc) /*-{
		
		try {
			var locScheme = $wnd.document.location.protocol;
			var locDomain = $wnd.document.location.host;
	
			var urlScheme = url.substring(0, url.indexOf("://"));
			url = url.substring(url.indexOf("://") + 3);
			var urlDomain = url.substring(0, url.indexOf("/"));
			// The part after the first dot counts only while it still names a domain, not a bare
			// top-level one: "www.example.com" passes for "api.example.com", "a.com" not for "b.com".
			var locSite = locDomain.substring(locDomain.indexOf("."));
	
			if ((locScheme == urlScheme && locDomain != urlDomain) || locDomain == urlDomain
					|| (locSite == urlDomain.substring(urlDomain.indexOf(".")) && locSite.lastIndexOf(".") > 0)) {
				return true;
			} else {
				return false;
			}
		} catch (ex) {
			$wnd.alert(ex);
			return true;
		}
	}-*/;
	
	public static boolean linesIntersect(double l1p1x, double l1p1y, double l1p2x, double l1p2y,
			double l2p1x, double l2p1y, double l2p2x, double l2p2y) {
		return getIntersectionPrivate(false, false, l1p1x, l1p1y, l1p2x, l1p2y, l2p1x, l2p1y, l2p2x, l2p2y) != null;
	}
	
	// TODO! maybe give possibility to consider limited search space of one of the lines (like x1 less than x2)
	// in this intersection calculation
	public static double[] getIntersection(boolean infiniteLines, 
			double l1p1x, double l1p1y, double l1p2x, double l1p2y,
			double l2p1x, double l2p1y, double l2p2x, double l2p2y) {
		return getIntersectionPrivate(true, infiniteLines, l1p1x, l1p1y, l1p2x, l1p2y, l2p1x, l2p1y, l2p2x, l2p2y);
	}
	
	private static double[] emptyResult = new double[0];
	
	private static double[] getIntersectionPrivate(boolean calculateIntersection, boolean infiniteLines
			, double l1p1x, double l1p1y, double l1p2x, double l1p2y,
			double l2p1x, double l2p1y, double l2p2x, double l2p2y) {
		
		double denom = ((l2p2y - l2p1y) * (l1p2x - l1p1x)) - ((l2p2x - l2p1x) * (l1p2y - l1p1y));
		if (denom == 0) {
			return null;
		} else {
			if (calculateIntersection || !infiniteLines) {
				double ua = (((l2p2x - l2p1x) * (l1p1y - l2p1y)) - ((l2p2y - l2p1y) * (l1p1x - l2p1x))) / denom;
				
				// restrict the intersection to the segments between the given points
				if (!infiniteLines) {
					double ub = (((l1p2x - l1p1x) * (l1p1y - l2p1y)) - ((l1p2y - l1p1y) * (l1p1x - l2p1x))) / denom;
					if (ua < 0 || ua > 1 || ub < 0 || ub > 1) {
						return null;
					}
				}
				
				if (calculateIntersection) {
					double x = l1p1x + (ua * (l1p2x - l1p1x));
		            double y = l1p1y + (ua * (l1p2y - l1p1y));
		            return new double[] { x , y };
				}
			}
		}
		return emptyResult;
	}
	
}
