/*
 * Builds a ready-made chart theme entirely in its constructor, which first hands the chart to the
 * base theme and then fills the theme with data. String properties choose a color scheme file per
 * chart type and a footer position. Style properties give fonts for named chart elements and
 * inline tags, and option objects set layout and drawing values for each chart element. Every
 * option is created with this theme, filled by one setOptions map and then registered with
 * addRenderInstruction under an element class name, always in that order. Many size values are
 * formula strings over $chartWidth, $chartShorterSide or $radius, so the look scales with the
 * chart.
 */
package com.calberia.themes.builtin;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.styles.ChartType;
import com.calberia.themes.chartoptions.AxisOption;
import com.calberia.themes.chartoptions.AxisTickOption;
import com.calberia.themes.chartoptions.BackgroundOption;
import com.calberia.themes.chartoptions.FooterOption;
import com.calberia.themes.chartoptions.HorizontalGridLineOption;
import com.calberia.themes.chartoptions.LegendOption;
import com.calberia.themes.chartoptions.LegendSymbolOption;
import com.calberia.themes.chartoptions.PlotAreaOption;
import com.calberia.themes.chartoptions.TitleOption;
import com.calberia.themes.chartoptions.ValueBarOption;
import com.calberia.themes.chartoptions.ValueLineOption;
import com.calberia.themes.chartoptions.ValuePointOption;
import com.calberia.themes.chartoptions.ValueSliceOption;
import com.calberia.themes.chartoptions.VerticalGridLineOption;
import com.calberia.themes.chartoptions.WatermarkOption;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.themes.properties.StyleThemeProperty;
import com.calberia.util.Util;

/**
 * Declares no instance fields; all theme data set here is stored through the inherited addProperty
 * and addRenderInstruction calls.
 */
public class ThemeStandardClassic extends AbstractThemeStandard {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * The chart goes to the base class before anything is added, so the inherited registration
     * methods are ready for the calls that follow; properties are added first, then the element
     * options.
     */
    public ThemeStandardClassic(AbstractChart chart) {
        super(chart);
        // The three entries share the key PREFERRED_COLOR_SCHEME and differ only in the chart type
        // set on them, so line, bar and pie charts each name a separate scheme file; another chart
        // type would need its own entry with its own setChartType call.
        addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME", "color_scheme_sand.xml").setChartType(ChartType.LINE));
        addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME", "color_scheme_blue.xml").setChartType(ChartType.BAR));
        addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME", "color_scheme_brown.xml").setChartType(ChartType.PIE));
        // Unlike the scheme entries above, this one carries no chart type, so it is not tied to
        // line, bar or pie.
        addProperty(new StringThemeProperty("FOOTER_POSITION", "outside"));

        // Each fontsize string lists a minimum, a default formula and a maximum. For a chart 400
        // wide the default term here gives 0.045 * 400 = 18, which sits between the stated 12 and
        // 36. At 1000 wide it would give 45, above the stated maximum.
        addProperty(new StyleThemeProperty("TitleElement", Util.createHashMap(new String[][] {{"fontweight", "bold"}, {"fontsize", "min:12; default:0.045 * $chartWidth; max:36"}, {"fontfamily", "RotisSansSerifPro"}})));
        // Same three entries as TitleElement but built as a separate map, so editing one of these
        // two styles leaves the other untouched.
        addProperty(new StyleThemeProperty("h1", Util.createHashMap(new String[][] {{"fontweight", "bold"}, {"fontsize", "min:12; default:0.045 * $chartWidth; max:36"}, {"fontfamily", "RotisSansSerifPro"}})));
        // The heading sizes step down: default factors of 0.045, 0.0366 and 0.0275 of chart width
        // give 18, about 14.6 and 11 at a width of 400.
        addProperty(new StyleThemeProperty("h2", Util.createHashMap(new String[][] {{"fontweight", "normal"}, {"fontsize", "min:10; default:0.0366 * $chartWidth; max:26"}, {"fontfamily", "RotisSansSerifPro"}})));
        addProperty(new StyleThemeProperty("h3", Util.createHashMap(new String[][] {{"fontweight", "bold"}, {"fontsize", "min:9; default:0.0275 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"}})));
        // Footer text uses a default factor of 0.022, giving 8.8 at a width of 400, with a lower
        // minimum of 6 than any of the headings.
        addProperty(new StyleThemeProperty("FooterElement", Util.createHashMap(new String[][] {{"fontsize", "min:6; default:0.022 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"}})));
        addProperty(new StyleThemeProperty("AxisLabel", Util.createHashMap(new String[][] {{"fontweight", "bold"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"}})));
        addProperty(new StyleThemeProperty("LegendHeader", Util.createHashMap(new String[][] {{"fontweight", "bold"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"}})));

        // LegendTitle repeats the LegendHeader size and family but sets weight normal instead of
        // bold, so the two differ only in weight.
        addProperty(new StyleThemeProperty("LegendTitle", Util.createHashMap(new String[][] {{"fontweight", "normal"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"}})));
        addProperty(new StyleThemeProperty("LegendFooter", Util.createHashMap(new String[][] {{"fontsize", "min:6; default:0.022 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"}})));
        // AxisTick shares the 0.022 factor and the maximum of 22 with the footer but has a minimum
        // of 8 rather than 6.
        addProperty(new StyleThemeProperty("AxisTick", Util.createHashMap(new String[][] {{"fontsize", "min:8; default:0.022 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"}})));
        addProperty(new StyleThemeProperty("PieSliceLabel", Util.createHashMap(new String[][] {{"fontweight", "bold"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"}})));
        addProperty(new StyleThemeProperty("PopupElement", Util.createHashMap(new String[][] {{"fontweight", "bold"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"}})));

        // Inline tag styles follow. Only a and small set a font family, while em and strong set a
        // single entry each; the link color has alpha 1, so it is fully opaque.
        addProperty(new StyleThemeProperty("a", Util.createHashMap(new String[][] {{"fontweight", "normal"}, {"color", "rgba(50,100,200,1)"}, {"fontfamily", "RotisSansSerifPro"}})));
        addProperty(new StyleThemeProperty("em", Util.createHashMap(new String[][] {{"fontstyle", "italic"}})));
        addProperty(new StyleThemeProperty("strong", Util.createHashMap(new String[][] {{"fontweight", "bold"}})));
        // The small tag scales at 0.02 of width, which is 8 at a width of 400, inside its stated
        // range of 6 to 16.
        addProperty(new StyleThemeProperty("small", Util.createHashMap(new String[][] {{"fontweight", "normal"}, {"fontsize", "min:6; default:0.02 * $chartWidth; max:16"}, {"fontfamily", "RotisSansSerifPro"}})));

        BackgroundOption backgroundOption = new BackgroundOption(this);
        // Border width, border roundness and shadow size are all 0. Inner padding is 0.0333 of
        // chart width, about 20 at a width of 600, and the surrounding color is opaque white.
        backgroundOption.setOptions(Util.createHashMap(new String[][] {{"borderstyle", "plain"}, {"surroundingwebsitecolor", "rgba(255,255,255,1)"}, {"borderwidth", "0"}, {"borderroundness", "0"}, {"style", "style5"}, {"innerpadding", "0.0333 * $chartWidth"}, {"shadowsize", "0"}}));
        addRenderInstruction("com.calberia.context.RootElement", backgroundOption);

        PlotAreaOption plotAreaOption = new PlotAreaOption(this);
        // An alpha of 0.25 makes the plot area a white wash at a quarter of full opacity.
        plotAreaOption.setOptions(Util.createHashMap(new String[][] {{"color", "rgba(255,255,255,0.25)"}}));
        addRenderInstruction("com.calberia.context.linechart.PlotAreaElement", plotAreaOption);

        AxisOption axisOption = new AxisOption(this);
        // Arrow size 0 together with arrow type none leaves no arrowheads on the axes. First and
        // last ticks are both shown, and the axis size of 0.01 of width is 4 at a width of 400.
        axisOption.setOptions(Util.createHashMap(new String[][] {{"arrowsize", "0"}, {"arrowtype", "none"}, {"displayfirsttick", "true"}, {"displaylasttick", "true"}, {"size", "0.01 * $chartWidth"}}));
        addRenderInstruction("com.calberia.context.linechart.AxisElement", axisOption);

        AxisTickOption axisTickOption = new AxisTickOption(this);
        // Ticks scale with $chartShorterSide rather than width. With a shorter side of 300, the
        // size and each of the four axis paddings come to 0.015 * 300 = 4.5.
        axisTickOption.setOptions(Util.createHashMap(new String[][] {{"paddingbottomaxis", "0.015*$chartShorterSide"}, {"paddingleftaxis", "0.015*$chartShorterSide"}, {"paddingtopaxis", "0.015*$chartShorterSide"}, {"paddingrightaxis", "0.015*$chartShorterSide"}, {"size", "0.015*$chartShorterSide"}}));
        addRenderInstruction("com.calberia.context.linechart.AxisTickElement", axisTickOption);

        LegendOption legendOption = new LegendOption(this);
        // The legend sits at the bottom on a transparent background with outer padding 0. The
        // header, footer and axis gaps scale with width; for example, axispadding at a width of
        // 600 is 0.0533 * 600, about 32.
        legendOption.setOptions(Util.createHashMap(new String[][] {{"paddingheader", "0.0085 * $chartWidth"}, {"background.style", "transparent"}, {"verticalalignment", "bottom"}, {"padding", "0"}, {"axispadding", "0.0533 * $chartWidth"}, {"paddingfooter", "0.0065 * $chartWidth"}}));
        addRenderInstruction("com.calberia.context.LegendElement", legendOption);

        LegendSymbolOption legendSymbolOption = new LegendSymbolOption(this);
        // This is the first of several options registered under LegendSymbolElement. It has no
        // charttype or valuesetindex key, while the entries below add charttype and, for line
        // charts, valuesetindex.
        legendSymbolOption.setOptions(Util.createHashMap(new String[][] {{"style", "plain"}, {"shadow", "false"}, {"type", "square"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", legendSymbolOption);

        LegendSymbolOption pieLegendSymbolOption = new LegendSymbolOption(this);
        // For pie charts, this entry sets only the chart type and a circle shape.
        pieLegendSymbolOption.setOptions(Util.createHashMap(new String[][] {{"charttype", "pie"}, {"type", "circle"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", pieLegendSymbolOption);

        // Line charts get their own symbol shape for value sets 1 to 10. Index 1 is a circle, then
        // the shapes cycle through square, triangle and diamond, so from index 2 on, index n and
        // index n+3 look alike. Keep this list in
        // step with the value point list further down when adding indices.
        LegendSymbolOption lineLegendSymbolOption1 = new LegendSymbolOption(this);
        lineLegendSymbolOption1.setOptions(Util.createHashMap(new String[][] {{"charttype", "line"}, {"valuesetindex", "1"}, {"type", "circle"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", lineLegendSymbolOption1);

        LegendSymbolOption lineLegendSymbolOption2 = new LegendSymbolOption(this);
        lineLegendSymbolOption2.setOptions(Util.createHashMap(new String[][] {{"charttype", "line"}, {"valuesetindex", "2"}, {"type", "square"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", lineLegendSymbolOption2);

        LegendSymbolOption lineLegendSymbolOption3 = new LegendSymbolOption(this);
        lineLegendSymbolOption3.setOptions(Util.createHashMap(new String[][] {{"charttype", "line"}, {"valuesetindex", "3"}, {"type", "triangle"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", lineLegendSymbolOption3);

        LegendSymbolOption lineLegendSymbolOption4 = new LegendSymbolOption(this);
        lineLegendSymbolOption4.setOptions(Util.createHashMap(new String[][] {{"charttype", "line"}, {"valuesetindex", "4"}, {"type", "diamond"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", lineLegendSymbolOption4);

        LegendSymbolOption lineLegendSymbolOption5 = new LegendSymbolOption(this);
        lineLegendSymbolOption5.setOptions(Util.createHashMap(new String[][] {{"charttype", "line"}, {"valuesetindex", "5"}, {"type", "square"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", lineLegendSymbolOption5);

        LegendSymbolOption lineLegendSymbolOption6 = new LegendSymbolOption(this);
        lineLegendSymbolOption6.setOptions(Util.createHashMap(new String[][] {{"charttype", "line"}, {"valuesetindex", "6"}, {"type", "triangle"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", lineLegendSymbolOption6);

        LegendSymbolOption lineLegendSymbolOption7 = new LegendSymbolOption(this);
        lineLegendSymbolOption7.setOptions(Util.createHashMap(new String[][] {{"charttype", "line"}, {"valuesetindex", "7"}, {"type", "diamond"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", lineLegendSymbolOption7);

        LegendSymbolOption lineLegendSymbolOption8 = new LegendSymbolOption(this);
        lineLegendSymbolOption8.setOptions(Util.createHashMap(new String[][] {{"charttype", "line"}, {"valuesetindex", "8"}, {"type", "square"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", lineLegendSymbolOption8);

        LegendSymbolOption lineLegendSymbolOption9 = new LegendSymbolOption(this);
        lineLegendSymbolOption9.setOptions(Util.createHashMap(new String[][] {{"charttype", "line"}, {"valuesetindex", "9"}, {"type", "triangle"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", lineLegendSymbolOption9);

        LegendSymbolOption lineLegendSymbolOption10 = new LegendSymbolOption(this);
        lineLegendSymbolOption10.setOptions(Util.createHashMap(new String[][] {{"charttype", "line"}, {"valuesetindex", "10"}, {"type", "diamond"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", lineLegendSymbolOption10);

        HorizontalGridLineOption horizontalGridLineOption = new HorizontalGridLineOption(this);
        // The zero line gets its own color, red at alpha 0.3, and displayline true switches the
        // horizontal lines on.
        horizontalGridLineOption.setOptions(Util.createHashMap(new String[][] {{"zerolinecolor", "rgba(200,0,0,0.3)"}, {"displayline", "true"}}));
        addRenderInstruction("com.calberia.context.linechart.HorizontalGridLineElement", horizontalGridLineOption);

        VerticalGridLineOption verticalGridLineOption = new VerticalGridLineOption(this);
        // Only displayline is set here; vertical lines get no zero-line color like the horizontal
        // ones.
        verticalGridLineOption.setOptions(Util.createHashMap(new String[][] {{"displayline", "true"}}));
        addRenderInstruction("com.calberia.context.linechart.VerticalGridLineElement", verticalGridLineOption);

        ValueBarOption valueBarOption = new ValueBarOption(this);
        // Style 3d is the only setting this theme gives for bars.
        valueBarOption.setOptions(Util.createHashMap(new String[][] {{"style", "3d"}}));
        addRenderInstruction("com.calberia.context.barchart.ValueBarElement", valueBarOption);

        ValuePointOption valuePointOption = new ValuePointOption(this);
        // General point settings for line charts: shadow on in black at alpha 0.2, plain style,
        // and size 0.015 of width, which is 6 at a width of 400. The numbered entries that follow
        // set only valuesetindex and type.
        valuePointOption.setOptions(Util.createHashMap(new String[][] {{"shadowcolor", "rgba(0,0,0,0.2)"}, {"style", "plain"}, {"shadow", "true"}, {"size", "0.015 * $chartWidth"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption);

        ValuePointOption valuePointOption1 = new ValuePointOption(this);
        // Indices 1 to 10 here repeat the line legend's shapes one for one. A value set beyond 10
        // has no numbered entry in either list, only the general entries.
        valuePointOption1.setOptions(Util.createHashMap(new String[][] {{"valuesetindex", "1"}, {"type", "circle"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption1);

        ValuePointOption valuePointOption2 = new ValuePointOption(this);
        valuePointOption2.setOptions(Util.createHashMap(new String[][] {{"valuesetindex", "2"}, {"type", "square"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption2);

        ValuePointOption valuePointOption3 = new ValuePointOption(this);
        valuePointOption3.setOptions(Util.createHashMap(new String[][] {{"valuesetindex", "3"}, {"type", "triangle"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption3);

        ValuePointOption valuePointOption4 = new ValuePointOption(this);
        valuePointOption4.setOptions(Util.createHashMap(new String[][] {{"valuesetindex", "4"}, {"type", "diamond"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption4);

        ValuePointOption valuePointOption5 = new ValuePointOption(this);
        valuePointOption5.setOptions(Util.createHashMap(new String[][] {{"valuesetindex", "5"}, {"type", "square"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption5);

        ValuePointOption valuePointOption6 = new ValuePointOption(this);
        valuePointOption6.setOptions(Util.createHashMap(new String[][] {{"valuesetindex", "6"}, {"type", "triangle"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption6);

        ValuePointOption valuePointOption7 = new ValuePointOption(this);
        valuePointOption7.setOptions(Util.createHashMap(new String[][] {{"valuesetindex", "7"}, {"type", "diamond"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption7);

        ValuePointOption valuePointOption8 = new ValuePointOption(this);
        valuePointOption8.setOptions(Util.createHashMap(new String[][] {{"valuesetindex", "8"}, {"type", "square"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption8);

        ValuePointOption valuePointOption9 = new ValuePointOption(this);
        valuePointOption9.setOptions(Util.createHashMap(new String[][] {{"valuesetindex", "9"}, {"type", "triangle"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption9);

        ValuePointOption valuePointOption10 = new ValuePointOption(this);
        valuePointOption10.setOptions(Util.createHashMap(new String[][] {{"valuesetindex", "10"}, {"type", "diamond"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption10);

        ValueLineOption valueLineOption = new ValueLineOption(this);
        // A line width of 0.00533 of chart width is about 3.2 at a width of 600.
        valueLineOption.setOptions(Util.createHashMap(new String[][] {{"linewidth", "0.00533 * $chartWidth"}}));
        addRenderInstruction("com.calberia.context.linechart.LineElement", valueLineOption);

        ValueSliceOption valueSliceOption = new ValueSliceOption(this);
        // Slice padding scales with $radius instead of chart width: a radius of 100 gives 0.05 *
        // 100 = 5.
        valueSliceOption.setOptions(Util.createHashMap(new String[][] {{"style", "plain"}, {"borderpadding", "0.05 * $radius"}}));
        addRenderInstruction("com.calberia.context.piechart.ValueSliceElement", valueSliceOption);

        TitleOption titleOption = new TitleOption(this);
        // The title has no top padding and a bottom gap of 0.04 of width, which is 16 at a width
        // of 400.
        titleOption.setOptions(Util.createHashMap(new String[][] {{"paddingbottom", "0.04 * $chartWidth"}, {"paddingtop", "0"}}));
        addRenderInstruction("com.calberia.context.TitleElement", titleOption);

        FooterOption footerOption = new FooterOption(this);
        // paddingleft is the fixed number 3 rather than a formula, so it does not grow with the
        // chart. paddingtop does grow, reaching 4 at a width of 400.
        footerOption.setOptions(Util.createHashMap(new String[][] {{"paddingleft", "3"}, {"paddingtop", "0.01 * $chartWidth"}}));
        addRenderInstruction("com.calberia.context.FooterElement", footerOption);

        WatermarkOption watermarkOption = new WatermarkOption(this);
        // Mirrors the footer on the other side, with a fixed right padding of 3 and the same
        // width-scaled top padding.
        watermarkOption.setOptions(Util.createHashMap(new String[][] {{"paddingright", "3"}, {"paddingtop", "0.01 * $chartWidth"}}));
        addRenderInstruction("com.calberia.context.WatermarkElement", watermarkOption);
    }
}
