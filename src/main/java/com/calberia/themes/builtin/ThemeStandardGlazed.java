/*
 * Builds a chart theme with crisp text effects, a curved white frame, thick shadowed lines and
 * beveled pie slices. Everything is set in the constructor, in two kinds of calls. addProperty
 * calls register named string and text-style properties. addRenderInstruction calls pair each
 * option object with the fully qualified class name of the chart element it styles. Every setting
 * is a string. Sizes are mostly expressions over $chartWidth, $chartShorterSide or $radius, so the
 * layout scales with the chart. This constructor never evaluates those expressions; it only stores
 * them.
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
import com.calberia.themes.chartoptions.PlotAreaOption;
import com.calberia.themes.chartoptions.PopupOption;
import com.calberia.themes.chartoptions.TitleOption;
import com.calberia.themes.chartoptions.ValueBarOption;
import com.calberia.themes.chartoptions.ValueLineOption;
import com.calberia.themes.chartoptions.ValuePointOption;
import com.calberia.themes.chartoptions.ValueSliceOption;
import com.calberia.themes.chartoptions.VerticalGridLineOption;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.themes.properties.StyleThemeProperty;
import com.calberia.util.Util;

public class ThemeStandardGlazed extends AbstractThemeStandard
{

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Takes the chart being themed and passes it up before anything else is registered. Every
     * option below is built with this theme as its owner.
     */
    public ThemeStandardGlazed(AbstractChart chart)
    {
        // Must come first, as Java requires. The inherited addProperty and addRenderInstruction
        // calls that follow work on state the superclass sets up.
        super(chart);
        // Both string properties are plain name/value pairs. The colour scheme is named by a file
        // name, and the footer is placed inside the frame, whereas the pastel theme places it
        // outside.
        addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME", "color_scheme_darkblue.xml"));
        addProperty(new StringThemeProperty("FOOTER_POSITION", "inside"));
        // Font sizes hold a minimum, a default scaled by chart width, and a maximum. If the bounds
        // clamp the default, a 600-wide chart gets 0.045 × 600 = 27, and a 1000-wide one, whose
        // default works out to 45, is held at 36.
        addProperty(new StyleThemeProperty("TitleElement", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fonteffect", "crisp"}, {"fontsize", "min:12; default:0.045 * $chartWidth; max:36"}, {"fontfamily", "RotisSansSerifPro"} } )));
        // Carries exactly the same settings as TitleElement, so a top-level heading looks like the
        // chart title. Change both together to keep them matched.
        addProperty(new StyleThemeProperty("h1", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fonteffect", "crisp"}, {"fontsize", "min:12; default:0.045 * $chartWidth; max:36"}, {"fontfamily", "RotisSansSerifPro"} } )));
        // The only style here with relief settings: a bottom relief in 40 % black, with normal
        // weight. At 600 wide the default size works out to about 22, within the 10 to 26 range.
        addProperty(new StyleThemeProperty("h2", Util.createHashMap(
                new String[][] { {"fontweight", "normal"}, {"reliefdir", "bottom"}, {"reliefcolor", "rgba(0,0,0,0.4)"}, {"fonteffect", "crisp"}, {"fontsize", "min:10; default:0.0366 * $chartWidth; max:26"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("h3", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fonteffect", "crisp"}, {"fontsize", "min:9; default:0.0275 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"} } )));
        // Uses a smaller width factor than the headings. At 600 wide, 0.022 × 600 ≈ 13.
        addProperty(new StyleThemeProperty("FooterElement", Util.createHashMap(
                new String[][] { {"fonteffect", "crisp"}, {"fontsize", "min:6; default:0.022 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("AxisLabel", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fonteffect", "crisp"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("LegendHeader", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fonteffect", "crisp"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("LegendTitle", Util.createHashMap(
                new String[][] { {"fontweight", "normal"}, {"fonteffect", "crisp"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("LegendFooter", Util.createHashMap(
                new String[][] { {"fonteffect", "crisp"}, {"fontsize", "min:6; default:0.022 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"} } )));
        // Tick text carries no fontweight entry, unlike the bold axis labels above it.
        addProperty(new StyleThemeProperty("AxisTick", Util.createHashMap(
                new String[][] { {"fonteffect", "crisp"}, {"fontsize", "min:8; default:0.022 * $chartWidth; max:22"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("PieSliceLabel", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fonteffect", "crisp"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"} } )));
        addProperty(new StyleThemeProperty("PopupElement", Util.createHashMap(
                new String[][] { {"fontweight", "bold"}, {"fonteffect", "crisp"}, {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"}, {"fontfamily", "RotisSansSerifPro"} } )));
        // Sets a colour but no size, so link text gets its size from whatever surrounds it.
        addProperty(new StyleThemeProperty("a", Util.createHashMap(
                new String[][] { {"fontweight", "normal"}, {"color", "rgba(50,100,200,1)"}, {"fontfamily", "RotisSansSerifPro"} } )));
        // These two styles each set a single key, so they only change slant or weight.
        addProperty(new StyleThemeProperty("em", Util.createHashMap(
                new String[][] { {"fontstyle", "italic"} } )));
        addProperty(new StyleThemeProperty("strong", Util.createHashMap(
                new String[][] { {"fontweight", "bold"} } )));
        // The lowest ceiling of any sized style here, 16. At 600 wide, 0.02 × 600 = 12.
        addProperty(new StyleThemeProperty("small", Util.createHashMap(
                new String[][] { {"fontweight", "normal"}, {"fontsize", "min:6; default:0.02 * $chartWidth; max:16"}, {"fontfamily", "RotisSansSerifPro"} } )));

        // Frame settings are expressions of chart width. At 600 wide the border is 6, the corner
        // roundness 21, the inner padding about 20 and the shadow 4.5.
        BackgroundOption backgroundOption = new BackgroundOption(this);
        // The image URL is the variable $BACKGROUND_IMAGE rather than a literal path.
        backgroundOption.setOptions(Util.createHashMap(new String[][] {
            {"bordercolor", "rgba(255,255,255,1)"}, {"borderstyle", "curved"}, {"surroundingwebsitecolor", "rgba(255,255,255,1)"}, {"borderwidth", "0.01 * $chartWidth"},
            {"borderroundness", "0.035 * $chartWidth"}, {"style", "style9"}, {"innerpaddingbottom", "0.0183 * $chartWidth"}, {"shadowsize", "0.0075 * $chartWidth"}, {"innerpadding", "0.0333 * $chartWidth"},
            {"imageurl", "$BACKGROUND_IMAGE"} }));
        // Render instructions are keyed by a class-name string, so a misspelt name is not caught
        // when compiling.
        addRenderInstruction("com.calberia.context.RootElement", backgroundOption);

        PlotAreaOption plotAreaOption = new PlotAreaOption(this);
        plotAreaOption.setOptions(Util.createHashMap(new String[][] {
            {"bordercolor", "rgba(255,255,255,1)"}, {"borderwidth", "1"} }));
        addRenderInstruction("com.calberia.context.linechart.PlotAreaElement", plotAreaOption);

        // Registered with an empty map, so this theme adds no grid-line settings of its own. The
        // same holds for the vertical grid lines.
        HorizontalGridLineOption horizontalGridLineOption = new HorizontalGridLineOption(this);
        horizontalGridLineOption.setOptions(Util.createHashMap(new String[][] {
            }));
        addRenderInstruction("com.calberia.context.linechart.HorizontalGridLineElement", horizontalGridLineOption);

        VerticalGridLineOption verticalGridLineOption = new VerticalGridLineOption(this);
        verticalGridLineOption.setOptions(Util.createHashMap(new String[][] {
            }));
        addRenderInstruction("com.calberia.context.linechart.VerticalGridLineElement", verticalGridLineOption);

        // Axes draw no arrow and show both end ticks. At 600 wide the axis size works out to 6.
        AxisOption axisOption = new AxisOption(this);
        axisOption.setOptions(Util.createHashMap(new String[][] {
            {"arrowsize", "0"}, {"arrowtype", "none"}, {"displayfirsttick", "true"}, {"displaylasttick", "true"}, {"size", "0.01 * $chartWidth"} }));
        addRenderInstruction("com.calberia.context.linechart.AxisElement", axisOption);

        // Tick size is 0, and the padding uses the shorter chart side. A 600 × 400 chart gives
        // 0.025 × 400 = 10 on each side.
        AxisTickOption axisTickOption = new AxisTickOption(this);
        axisTickOption.setOptions(Util.createHashMap(new String[][] {
            {"paddingbottomaxis", "0.025*$chartShorterSide"}, {"paddingleftaxis", "0.025*$chartShorterSide"}, {"paddingtopaxis", "0.025*$chartShorterSide"}, {"paddingrightaxis", "0.025*$chartShorterSide"}, {"size", "0"} }));
        addRenderInstruction("com.calberia.context.linechart.AxisTickElement", axisTickOption);

        // Data points are hidden, so only the line itself marks each value.
        ValuePointOption valuePointOption = new ValuePointOption(this);
        valuePointOption.setOptions(Util.createHashMap(new String[][] {
            {"display", "false"} }));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption);

        // Line width is the fixed number 4, not a width expression, so it stays the same at every
        // chart size.
        ValueLineOption valueLineOption = new ValueLineOption(this);
        valueLineOption.setOptions(Util.createHashMap(new String[][] {
            {"linewidth", "4"}, {"shadowcolor", "rgba(0,0,0,0.3)"}, {"style", "plain"} }));
        addRenderInstruction("com.calberia.context.linechart.LineElement", valueLineOption);

        ValueBarOption valueBarOption = new ValueBarOption(this);
        valueBarOption.setOptions(Util.createHashMap(new String[][] {
            {"style", "plain"} }));
        addRenderInstruction("com.calberia.context.barchart.ValueBarElement", valueBarOption);

        // Pie sizes scale with $radius rather than chart width. A radius of 100 gives a border of
        // 8 and a padding of 3.5.
        ValueSliceOption valueSliceOption = new ValueSliceOption(this);
        valueSliceOption.setOptions(Util.createHashMap(new String[][] {
            {"borderwidth", "0.08 * $radius"}, {"style", "beveled"}, {"borderpadding", "0.035 * $radius"} }));
        addRenderInstruction("com.calberia.context.piechart.ValueSliceElement", valueSliceOption);

        // Width is a fixed 120, while the other spacings scale with chart width. Keys with a
        // "background." prefix style the legend's own backing, a 30 % white fill.
        LegendOption legendOption = new LegendOption(this);
        legendOption.setOptions(Util.createHashMap(new String[][] {
            {"paddingheader", "0.0085 * $chartWidth"}, {"verticalalignment", "bottom"}, {"width", "120"}, {"padding", "0.02 * $chartWidth"}, {"background.color", "rgba(255,255,255,0.3)"}, {"background.borderroundness", "0.015 * $chartWidth"}, {"axispadding", "0.0533 * $chartWidth"}, {"paddingfooter", "0.0065 * $chartWidth"} }));
        addRenderInstruction("com.calberia.context.LegendElement", legendOption);

        // Both the border and the fill use the $WHITE variable, not an rgba literal.
        PopupOption popupOption = new PopupOption(this);
        popupOption.setOptions(Util.createHashMap(new String[][] {
            {"bordercolor", "$WHITE"}, {"style", "style5"}, {"backgroundcolor", "$WHITE"} }));
        addRenderInstruction("com.calberia.context.PopupElement", popupOption);

        // Used for legend symbols in general: a square whose size is 0.025 × chart width, which is
        // 15 at 600 wide.
        LegendSymbolOption legendSymbolOption = new LegendSymbolOption(this);
        legendSymbolOption.setOptions(Util.createHashMap(new String[][] {
            {"shadowcolor", "rgba(0,0,0,0.4)"}, {"type", "square"}, {"size", "0.025 * $chartWidth"} }));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", legendSymbolOption);

        // Registered under the same element name as the instruction above. It differs by its
        // charttype entry "pie" and sets a circle shape and a beveled style.
        LegendSymbolOption pieLegendSymbolOption = new LegendSymbolOption(this);
        pieLegendSymbolOption.setOptions(Util.createHashMap(new String[][] {
            {"charttype", "pie"}, {"style", "beveled"}, {"type", "circle"} }));
        addRenderInstruction("com.calberia.context.LegendSymbolElement", pieLegendSymbolOption);

        // Puts the title flush with the top and leaves 24 below it at 600 wide.
        TitleOption titleOption = new TitleOption(this);
        titleOption.setOptions(Util.createHashMap(new String[][] {
            {"paddingbottom", "0.04 * $chartWidth"}, {"paddingtop", "0"} }));
        addRenderInstruction("com.calberia.context.TitleElement", titleOption);

        // The gap above the footer is 15 at 600 wide.
        FooterOption footerOption = new FooterOption(this);
        footerOption.setOptions(Util.createHashMap(new String[][] {
            {"paddingtop", "0.025 * $chartWidth"} }));
        addRenderInstruction("com.calberia.context.FooterElement", footerOption);

    }

}
