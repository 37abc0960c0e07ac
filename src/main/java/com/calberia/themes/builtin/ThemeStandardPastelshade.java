/*
 * Builds a flatter chart theme with a plain square frame, visible grid lines, thin scaled lines
 * and an outside footer paired with a watermark. As in the glazed theme, the constructor registers
 * named style properties and then pairs option objects with element class-name strings. All values
 * are strings, and sizes are expressions over $chartWidth, $chartShorterSide or $radius. This
 * theme adds no fonteffect or relief entries, and it registers no plot-area or popup options.
 */
package com.calberia.themes.builtin;

import com.calberia.charts.AbstractChart;
import com.calberia.themes.chartoptions.AxisOption;
import com.calberia.themes.chartoptions.AxisTickOption;
import com.calberia.themes.chartoptions.BackgroundOption;
import com.calberia.themes.chartoptions.FooterOption;
import com.calberia.themes.chartoptions.HorizontalGridLineOption;
import com.calberia.themes.chartoptions.LegendOption;
import com.calberia.themes.chartoptions.LegendSymbolOption;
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

public class ThemeStandardPastelshade extends AbstractThemeStandard
{

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Registers everything once, during construction, on top of what the superclass sets up for
     * the given chart.
     */
    public ThemeStandardPastelshade(AbstractChart chart)
    {
        // Has to run before the inherited add methods below, as Java requires.
        super(chart);
        // Names a different colour-scheme file and places the footer outside the frame. The footer
        // and watermark options at the end are laid out for that position.
        addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME", "color_scheme_sand.xml"));
        addProperty(new StringThemeProperty("FOOTER_POSITION", "outside"));
        // The size ranges match the glazed theme, but no fonteffect is set. At 800 wide, 0.045 ×
        // 800 = 36, exactly the maximum.
        addProperty(new StyleThemeProperty("TitleElement", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fontsize", "min:12; default:0.045 * $chartWidth; max:36"}, {"fontfamily", "RotisSansSerifPro"} } )));
        // Kept identical to TitleElement, so headings and the chart title match.
        addProperty(new StyleThemeProperty("h1", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fontsize", "min:12; default:0.045 * $chartWidth; max:36"}, {"fontfamily", "RotisSansSerifPro"} } )));
        // Has normal weight and no relief entries. At 800 wide the default works out to about 29,
        // above the maximum of 26.
        addProperty(new StyleThemeProperty("h2", Util.createHashMap(
                new String[][] { {"fontweight", "normal"}, {"fontsize", "min:10; default:0.0366 * $chartWidth; max:26"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("h3", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fontsize", "min:9; default:0.0275 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"} } )));
        // Has neither weight nor effect, only size and family. The legend footer and tick styles
        // follow the same pattern.
        addProperty(new StyleThemeProperty("FooterElement", Util.createHashMap(
                new String[][] { {"fontsize", "min:6; default:0.022 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("AxisLabel", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("LegendHeader", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("LegendTitle", Util.createHashMap(
                new String[][] { {"fontweight", "normal"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("LegendFooter", Util.createHashMap(
                new String[][] { {"fontsize", "min:6; default:0.022 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("AxisTick", Util.createHashMap(
                new String[][] { {"fontsize", "min:8; default:0.022 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("PieSliceLabel", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("PopupElement", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"} } )));
        // Link colour is set without a size, so the surrounding size applies.
        addProperty(new StyleThemeProperty("a", Util.createHashMap(
                new String[][] { {"fontweight", "normal"}, {"color", "rgba(50,100,200,1)"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("em", Util.createHashMap(
                new String[][] { {"fontstyle", "italic"} } )));
        addProperty(new StyleThemeProperty("strong", Util.createHashMap(
                new String[][] { {"fontweight", "bold"} } )));
        // At 500 wide, 0.02 × 500 = 10, within 6 to 16.
        addProperty(new StyleThemeProperty("small", Util.createHashMap(
                new String[][] { {"fontweight", "normal"}, {"fontsize", "min:6; default:0.02 * $chartWidth; max:16"}, {"fontfamily", "RotisSansSerifPro"} } )));

        // A square plain frame, since the roundness is 0. At 800 wide the border is 6, the shadow
        // 4 and the inner padding about 27.
        BackgroundOption backgroundOption = new BackgroundOption(this);
        backgroundOption.setOptions(Util.createHashMap(new String[][] {
            {"borderstyle", "plain"}, {"borderwidth", "0.0075 * $chartWidth"}, {"borderroundness", "0"}, {"style", "style1"}, {"innerpadding", "0.0333 * $chartWidth"},
            {"shadowsize", "0.005 * $chartWidth"} }));
        // The same root element key as in the glazed theme, so each theme styles the frame through
        // its own instruction.
        addRenderInstruction("com.calberia.context.RootElement", backgroundOption);

        AxisOption axisOption = new AxisOption(this);
        axisOption.setOptions(Util.createHashMap(new String[][] {
            {"arrowsize", "0"}, {"arrowtype", "none"}, {"displayfirsttick", "true"}, {"displaylasttick", "true"}, {"size", "0.01 * $chartWidth"} }));
        addRenderInstruction("com.calberia.context.linechart.AxisElement", axisOption);

        // Ticks get a real length here, unlike the glazed theme's 0. A 600 × 400 chart gives a
        // tick size of 8 and axis paddings of 6.
        AxisTickOption axisTickOption = new AxisTickOption(this);
        axisTickOption.setOptions(Util.createHashMap(new String[][] {
            {"paddingbottomaxis", "0.015*$chartShorterSide"}, {"paddingleftaxis", "0.015*$chartShorterSide"}, {"paddingtopaxis", "0.015*$chartShorterSide"}, {"paddingrightaxis", "0.015*$chartShorterSide"}, {"size", "0.02*$chartShorterSide"} }));
        addRenderInstruction("com.calberia.context.linechart.AxisTickElement", axisTickOption);

        // Horizontal lines are shown, with a separate translucent red colour for the zero line.
        HorizontalGridLineOption horizontalGridLineOption = new HorizontalGridLineOption(this);
        horizontalGridLineOption.setOptions(Util.createHashMap(new String[][] {
            {"zerolinecolor", "rgba(200,0,0,0.3)"}, {"displayline", "true"} }));
        addRenderInstruction("com.calberia.context.linechart.HorizontalGridLineElement", horizontalGridLineOption);

        // Vertical lines are also shown, without a separate zero-line colour.
        VerticalGridLineOption verticalGridLineOption = new VerticalGridLineOption(this);
        verticalGridLineOption.setOptions(Util.createHashMap(new String[][] {
            {"displayline", "true"} }));
        addRenderInstruction("com.calberia.context.linechart.VerticalGridLineElement", verticalGridLineOption);

        ValueBarOption valueBarOption = new ValueBarOption(this);
        valueBarOption.setOptions(Util.createHashMap(new String[][] {
            {"style", "plain"} }));
        addRenderInstruction("com.calberia.context.barchart.ValueBarElement", valueBarOption);

        // Points stay hidden, as in the glazed theme.
        ValuePointOption valuePointOption = new ValuePointOption(this);
        valuePointOption.setOptions(Util.createHashMap(new String[][] {
            {"display", "false"} }));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption);

        // Line width scales with the chart. At 600 wide, 0.00333 × 600 ≈ 2.
        ValueLineOption valueLineOption = new ValueLineOption(this);
        valueLineOption.setOptions(Util.createHashMap(new String[][] {
            {"linewidth", "0.00333 * $chartWidth"} }));
        addRenderInstruction("com.calberia.context.linechart.LineElement", valueLineOption);

        // A thinner slice border than the glazed theme, with wider padding. A radius of 100 gives
        // 2 and 4.5.
        ValueSliceOption valueSliceOption = new ValueSliceOption(this);
        valueSliceOption.setOptions(Util.createHashMap(new String[][] {
            {"borderwidth", "0.02 * $radius"}, {"style", "beveled"}, {"borderpadding", "0.045 * $radius"} }));
        addRenderInstruction("com.calberia.context.piechart.ValueSliceElement", valueSliceOption);

        // The legend backing is transparent with zero padding, and no fixed width is given here.
        LegendOption legendOption = new LegendOption(this);
        legendOption.setOptions(Util.createHashMap(new String[][] {
            {"paddingheader", "0.0085 * $chartWidth"}, {"background.style", "transparent"}, {"verticalalignment", "bottom"}, {"padding", "0"}, {"axispadding", "0.0533 * $chartWidth"}, {"paddingfooter", "0.0065 * $chartWidth"} }));
        addRenderInstruction("com.calberia.context.LegendElement", legendOption);

        // Symbols are flat squares with shadow turned off. No size is set in this theme.
        LegendSymbolOption legendSymbolOption = new LegendSymbolOption(this);
        legendSymbolOption.setOptions(Util.createHashMap(new String[][] {
            {"style", "plain"}, {"shadow", "false"}, {"type", "square"} }));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", legendSymbolOption);

        // Shares the element key with the instruction above. It is told apart by its charttype
        // entry "pie" and sets a circle shape.
        LegendSymbolOption pieLegendSymbolOption = new LegendSymbolOption(this);
        pieLegendSymbolOption.setOptions(Util.createHashMap(new String[][] {
            {"charttype", "pie"}, {"type", "circle"} }));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", pieLegendSymbolOption);

        // The same title spacing as the glazed theme, 32 below the title at 800 wide.
        TitleOption titleOption = new TitleOption(this);
        titleOption.setOptions(Util.createHashMap(new String[][] {
            {"paddingbottom", "0.04 * $chartWidth"}, {"paddingtop", "0"} }));
        addRenderInstruction("com.calberia.context.TitleElement", titleOption);

        // The footer's left padding equals the watermark's right padding below, 10 at 800 wide.
        // This keeps the two items inset evenly from opposite edges.
        FooterOption footerOption = new FooterOption(this);
        footerOption.setOptions(Util.createHashMap(new String[][] {
            {"paddingleft", "0.0125 * $chartWidth"}, {"paddingtop", "0.005 * $chartWidth"} }));
        addRenderInstruction("com.calberia.context.FooterElement", footerOption);

        // Only this theme registers a watermark option, with top padding that matches the
        // footer's.
        WatermarkOption watermarkOption = new WatermarkOption(this);
        watermarkOption.setOptions(Util.createHashMap(new String[][] {
            {"paddingright", "0.0125 * $chartWidth"}, {"paddingtop", "0.005 * $chartWidth"} }));
        addRenderInstruction("com.calberia.context.WatermarkElement", watermarkOption);

    }

}
