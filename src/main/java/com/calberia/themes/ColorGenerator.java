package com.calberia.themes;

import com.calberia.charts.Theme;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.Util;

/**
 * Static helpers that add generated color properties named VALUE_SET_COLOR_0 to VALUE_SET_COLOR_n
 * to a theme, where n is requiredNrOfColors, so each run produces n + 1 colors.
 */
public class ColorGenerator {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    /**
     * Returns the background color of the given theme, optionally mixed with
     * the chart area color and the plot area color.
     *
     * @param context The theme to take the colors from.
     * @param includePlotAreaColor Whether to mix in the plot area color.
     * @param includeChartAreaColor Whether to mix in the chart area color.
     * @return The resulting base color; black if no color could be resolved.
     */
    public static ThemeColor getBaseColor(final Theme context, final boolean includePlotAreaColor, final boolean includeChartAreaColor) {
        ThemeColor baseColor = null;
        // The background color is the starting point. The chart area color is mixed in before the
        // plot area color, in that order.
        ThemeColor previousColor = ColorExpression.create("$BACKGROUND_COLOR").evaluateToColor(context);
        baseColor = previousColor;

        if (includeChartAreaColor) {
            previousColor = baseColor;
            ThemeColor chartAreaColor = ColorExpression.create("$CHART_AREA_COLOR").evaluateToColor(context);
            baseColor = ThemeColorImpl.mixColors(previousColor, chartAreaColor);
        }
        if (includePlotAreaColor) {
            previousColor = baseColor;
            ThemeColor plotAreaColor = ColorExpression.create("$PLOT_AREA_COLOR").evaluateToColor(context);
            baseColor = ThemeColorImpl.mixColors(previousColor, plotAreaColor);
        }
        // Falls back to black when evaluating the expressions gave no color.
        baseColor = baseColor == null ? ThemeColorImpl.fromString("#000") : baseColor;
        return baseColor;
    }

    /**
     * SHADES goes to shades() and every other mode goes to generate(). highBoundaryInclusive
     * reaches both as the flag that marks the new properties temporary.
     */
    public static void generateColors(final ThemeImpl context, final ThemeColor baseColor, final ColorGenerationMode mode, final int requiredNrOfColors, final boolean highBoundaryInclusive) {
        if (ColorGenerationMode.SHADES.equals(mode)) {
            shades(context, baseColor, requiredNrOfColors, highBoundaryInclusive);
        } else {
            generate(context, baseColor, mode, requiredNrOfColors, highBoundaryInclusive);
        }
    }

    /**
     * Generates shades of the hue of the base color with increasing lightness
     * in the LCH color system; gray shades if the base color is nearly
     * achromatic.
     */
    public static void shades(final Theme context, final ThemeColor baseColor, final int requiredNrOfColors, final boolean markTemporary) {
        // A chroma at or below 1.5 counts as gray. Gray shades then use chroma 0 and keep only the
        // lightness ramp.
        boolean isGrayScale = baseColor.getChromaLCHuv() <= C4_CHROMA_THRESHOLD_FOR_GRAY;
        int startLightness = C4_SHADES_LIGHTNESS_START;
        double currentLightness = startLightness;

        int range = Math.abs((C4_SHADES_LIGHTNESS_END - C4_SHADES_LIGHTNESS_START));

        // The inclusive bound yields requiredNrOfColors + 1 colors. Lightness rises in equal steps
        // from 15 to 90, e.g. 3 gives 15, 40, 65, 90.
        for (int i = 0; i <= requiredNrOfColors; i++) {
            String name = "VALUE_SET_COLOR_" + i;

            double chroma = C4_FIXED_CHROMA_SHADES;
            if (isGrayScale) {
                chroma = C4_FIXED_CHROMA_SHADES_GRAY;
            }

            currentLightness = requiredNrOfColors > 0 ? startLightness + (double) range * i / requiredNrOfColors : startLightness;
            int[] color = Util.convertLCHuvToRGB(currentLightness, chroma, baseColor.getHueAngleLCHuv());
            ThemeColorImpl created = new ThemeColorImpl(name, color[0], color[1], color[2], 1.0);
            ColorThemeProperty property = new ColorThemeProperty(created);
            if (markTemporary) {
                property.setTemporary(true);
            }
            context.addProperty(property);
        }
    }

    /**
     * Spreads colors of fixed chroma 125 around the base hue (or hue 260 for gray bases). It does
     * nothing if enough value set colors already exist.
     */
    private static void generate(final ThemeImpl context, final ThemeColor newBaseColor, final ColorGenerationMode mode, final int requiredNrOfColors, final boolean orderInclusive) {
        // check how many colors exist with this name
        int existingColors = 0;

        // With orderInclusive set, only temporary properties are counted. The loop skips
        // non-temporary ones, so they never satisfy the check below.
        for (ThemeProperty test : context.getAllPropertiesOfType(context.getChart().getType(), ThemePropertyType.COLOR)) {
            if (orderInclusive && !test.isTemporary()) {
                continue;
            }
            if (test.getName() == null) {
                // this should not be
                continue;
            }
            // This prefix matches the names created in the loop below.
            if (test.getName().startsWith("VALUE_SET_COLOR_")) {
                existingColors++;
            }
        }

        // Needs requiredNrOfColors + 1 matches to skip. Otherwise every index from 0 is added
        // again.
        if (existingColors >= requiredNrOfColors + 1) {
            return;
        }

        ThemeColor baseColor = newBaseColor;

        int[] nextColor;
        double[] lch;

        double startLightness = baseColor.getLightnessLCHuv();

        boolean isGrayScale = baseColor.getChromaLCHuv() <= C4_CHROMA_THRESHOLD_FOR_GRAY;
        // special occasion: chroma seems to be zero (or close to it, we give it
        // a bit of slack) - default to blue but don't set chroma to zero as
        // well, normal routine.

        boolean lighten = startLightness < C4_LIGHTNESS_SPLIT;
        boolean alternatingLightness = false; // special occasion for hue
        // steps < 40
        double baseLightness = Math.max(50, startLightness - C4_LIGHTNESS_DIFFERENCE_DARKENER);
        // Bases darker than 45 are lightened to max(45, L + 35), e.g. 20 gives 55. Others are
        // darkened to max(50, L - 45), e.g. 80 gives 50 and 100 gives 55.
        if (lighten) {
            baseLightness = Math.max(C4_LIGHTNESS_SPLIT, startLightness + C4_LIGHTNESS_DIFFERENCE_LIGHTENER);
        }
        double chroma = C4_FIXED_CHROMA;

        // Hue angles here live on a 278 degree circle. Every angle passed on to the conversion is
        // reduced modulo 278.
        int hueCircle = 278;
        double hueAngle = isGrayScale ? C4_GRAY_SCALE_HUE_ANGLE : baseColor.getHueAngleLCHuv();
        if (ColorGenerationMode.COMPLEMENTARY.equals(mode)) { // special
            // treatment
            // for
            // complementary
            // color
            // sets

            hueAngle += hueCircle / 2 + 20 * (Math.sin((hueAngle - hueCircle / 8) * hueCircle / 360.0 * Math.PI / 180));
            // Integer division makes hueCircle / 2 equal 139 and hueCircle / 8 equal 34. The shift
            // is therefore 139 plus a sine term within plus or minus 20, reduced back below 278.
            hueAngle = hueAngle % (double) hueCircle;
        }
        int hueAngleStep = C4_HUE_ANGLE_STEP;

        // Starts with 60 degrees per color, centered on hueAngle. Integer arithmetic applies, e.g.
        // 3 gives 60 * 4 / 2 = 120 on each side, a spread of 240.
        double startAngle = hueAngle - hueAngleStep * (requiredNrOfColors + 1) / 2;
        double endAngle = hueAngle + hueAngleStep * (requiredNrOfColors + 1) / 2;
        double effectiveSpread = (endAngle - startAngle);
        int softMaxSpread = ColorGenerationMode.ANALOGIC.equals(mode) ? C4_SOFT_MAXIMUM_HUE_ANGLE_SPREAD_ANALOGIC : C4_SOFT_MAXIMUM_HUE_ANGLE_SPREAD_COMPLEMENTARY;
        int hardMaxSpread = ColorGenerationMode.ANALOGIC.equals(mode) ? C4_HARD_MAXIMUM_HUE_ANGLE_SPREAD_ANALOGIC : C4_HARD_MAXIMUM_HUE_ANGLE_SPREAD_COMPLEMENTARY;
        // Soft cap: each side becomes max(soft / 2, 12 * n). Analogic with n = 3 gives max(37, 36)
        // = 37, so the spread is 74.
        if (effectiveSpread > softMaxSpread) {
            startAngle = hueAngle - Math.max(softMaxSpread / 2, C4_HUE_ANGLE_MINIMUM_STEP / 2 * requiredNrOfColors);
            endAngle = hueAngle + Math.max(softMaxSpread / 2, C4_HUE_ANGLE_MINIMUM_STEP / 2 * requiredNrOfColors);
            effectiveSpread = (endAngle - startAngle);
        }

        // Hard cap: at most 75 per side for analogic and 110 per side for complementary.
        if (effectiveSpread > hardMaxSpread) {
            startAngle = hueAngle - (hardMaxSpread / 2);
            endAngle = hueAngle + (hardMaxSpread / 2);
            effectiveSpread = (endAngle - startAngle);
        }

        logger.debug("C4 start values: Base LCH = "
                + Util.round(startLightness, 2)
                + ", "
                + Util.round(baseColor.getChromaLCHuv(), 2)
                + ", "
                + Util.round(hueAngle, 2)
                + "\u00b0, startAngle = "
                + ((startAngle + hueCircle) % hueCircle)
                + ", "
                + "endAngle = "
                + ((endAngle + hueCircle) % hueCircle)
                + ", effectiveSpread = "
                + effectiveSpread
                + ", grayScale? "
                + isGrayScale);

        int offset = 0;
        for (int i = 0; i <= requiredNrOfColors; i++) {
            String name = "VALUE_SET_COLOR_" + i;

            double hueOffset = (effectiveSpread);
            if (requiredNrOfColors > 0) {
                // The first color sits at startAngle and the last at endAngle. With zero requested
                // colors, the single color sits at endAngle.
                hueOffset *= ((double) i / (double) requiredNrOfColors);
            }
            // if the hue steps get too small, start manipulating lightness
            if (!alternatingLightness && hueOffset > 0 && hueOffset < C4_LIGHTNESS_ALTERNATING_HUE_THRESHOLD) {
                // Once set, this stays on. Because hueOffset grows with i, the decision falls at i = 1,
                // i.e. when spread / n is below 40, e.g. 74 / 3 ≈ 24.7.
                alternatingLightness = true;
            }
            double hueDegrees = startAngle + hueOffset + offset;
            // Java's % keeps the sign of the dividend, so negative angles are wrapped below, e.g.
            // -10 becomes 268.
            int correctAngle = (int) Math.round(hueDegrees) % hueCircle;
            if (correctAngle < 0) {
                correctAngle = hueCircle + correctAngle;
            }
            double lightnessToUse = baseLightness;
            if (alternatingLightness) {
                lightnessToUse = baseLightness;
                // Even indices are 4 darker than odd ones. The result is clamped to 0..100.
                if (i % 2 == 0) {
                    // rather than just set the lightness to the same fixed
                    // value everytime (since the amount of colors here is never
                    // very high anyways), the lightness value should alternate
                    // by a fixed value of 4
                    lightnessToUse = baseLightness - C4_LIGHTNESS_ALTERNATING_DIFFERENCE;

                }
                lightnessToUse = Math.max(0, Math.min(100, lightnessToUse));
            }

            nextColor = Util.convertLCHuvToRGB(lightnessToUse, chroma, correctAngle);

            ThemeColorImpl created = new ThemeColorImpl(name, nextColor[0], nextColor[1], nextColor[2], 1);

            // The round trip back to LCH serves only the debug output.
            lch = Util.convertRGBtoLCHuv(nextColor[0], nextColor[1], nextColor[2]);
            logger.debug("Calculated color " + i + " = " + created + " from LCH " + Util.round(lightnessToUse, 2) + ", " + Util.round(chroma, 2) + ", "
                    + Util.round(correctAngle, 2) + "\u00b0 (mapped to " + hueCircle + "\u00b0 circle), " + "hue step " + hueOffset + "\u00b0, offset = " + offset
                    + ", re-converted LCH from RGB: " + Util.round(lch[0], 2) + ", " + Util.round(lch[1], 2) + ", " + Util.round(lch[2], 2));
            ColorThemeProperty property = new ColorThemeProperty(created);
            // The temporary flag matches the counting filter above, so a later run with the same
            // flag finds these colors.
            if (orderInclusive) {
                property.setTemporary(true);
            }
            context.addProperty(property);
        }
    }

    private static final Logger logger = AbstractLoggerFactory.get().create(ColorGenerator.class);

    private final static int C4_LOWER_BOUNDARY = 7;
    private final static int C4_HIGHER_BOUNDARY = 285;
    private final static int C4_SOFT_MAXIMUM_HUE_ANGLE_SPREAD_ANALOGIC = 75;
    private final static int C4_HARD_MAXIMUM_HUE_ANGLE_SPREAD_ANALOGIC = 150;
    private final static int C4_SOFT_MAXIMUM_HUE_ANGLE_SPREAD_COMPLEMENTARY = 90;
    private final static int C4_HARD_MAXIMUM_HUE_ANGLE_SPREAD_COMPLEMENTARY = 220;
    private final static int C4_HUE_ANGLE_STEP = 60;
    private final static int C4_HUE_ANGLE_MINIMUM_STEP = 24;
    private final static int C4_LIGHTNESS_SPLIT = 45; // use this split to
    // decide between lightening and darkening
    private final static int C4_LIGHTNESS_DIFFERENCE_DARKENER = 45;
    private final static int C4_LIGHTNESS_DIFFERENCE_LIGHTENER = 35;
    private final static int C4_LIGHTNESS_ALTERNATING_HUE_THRESHOLD = 40;
    private final static int C4_LIGHTNESS_ALTERNATING_DIFFERENCE = 4;
    private final static int C4_GRAY_SCALE_HUE_ANGLE = 260;
    private final static int C4_FIXED_CHROMA = 125;

    private final static int C4_FIXED_CHROMA_SHADES = 125;
    private final static int C4_FIXED_CHROMA_SHADES_GRAY = 0;
    private final static double C4_CHROMA_THRESHOLD_FOR_GRAY = 1.5;
    private final static int C4_SHADES_LIGHTNESS_START = 15;
    private final static int C4_SHADES_LIGHTNESS_END = 90;

}
