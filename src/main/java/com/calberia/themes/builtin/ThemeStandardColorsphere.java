/*
 * Builds the look of a chart theme entirely in its constructor. Named string and text-style
 * properties are registered first through the inherited addProperty. Option objects are then
 * configured from key/value pairs and registered with addRenderInstruction under fully qualified
 * element class names. Last, a hand-built instruction list fills the line chart plot area with a
 * translucent vertical gradient. Sizes are string expressions over variables such as $chartWidth,
 * $chartShorterSide, $radius and $x/$y/$w/$h, so a single theme instance scales with the chart it
 * is given.
 */
package com.calberia.themes.builtin;

import com.calberia.charts.AbstractChart;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstructionList;
import com.calberia.themes.StringExpression;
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
import com.calberia.themes.instructions.BeginPath;
import com.calberia.themes.instructions.ColorStop;
import com.calberia.themes.instructions.FillRect;
import com.calberia.themes.instructions.FillStyle;
import com.calberia.themes.instructions.Gradient;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.themes.properties.StyleThemeProperty;
import com.calberia.util.Util;

/**
 * The main class for the Colorsphere Theme, which is a standard theme.
 * 
 * @version 1.0.5-null, 28.02.2013
 */
public class ThemeStandardColorsphere extends AbstractThemeStandard {

    /**
     * The version of this class.
     */
    public static final String Version = "1.0.5-null";
    /**
     * The date when this class was build.
     */
    public static final String BuildDate = "28.02.2013";

    /**
     * Every registration happens here against the chart passed to super, so the theme is complete
     * once construction returns. Each option and instruction is built with this theme as its
     * owner.
     */
    public ThemeStandardColorsphere(AbstractChart chart) {
        super(chart);

        // add theme properties
        addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME",
                "color_scheme_darkblue.xml"));
        // A plain string property whose value "outside" is stored as given; how the footer
        // placement is read from it is left to the code that consumes the property.
        addProperty(new StringThemeProperty("FOOTER_POSITION", "outside"));

        // style theme properties

        // title styles
        addProperty(new StyleThemeProperty("TitleElement", Util.createHashMap(
                new String[][]{{"fontweight", "bold"},
                        {"fontsize", "min:12; default:0.045 * $chartWidth; max:36"},
                        {"fontfamily", "RotisSansSerifPro"}})));

        // The heading styles h1, h2 and h3 step down in size: default factors of 0.045, 0.0366 and
        // 0.0275 of the chart width, with bounds of 12 to 36, 10 to 26 and 9 to 22. h1 repeats the
        // TitleElement values exactly.
        addProperty(new StyleThemeProperty("h1", Util.createHashMap(
                new String[][]{{"fontweight", "bold"},
                        {"fontsize", "min:12; default:0.045 * $chartWidth; max:36"},
                        {"fontfamily", "RotisSansSerifPro"}})));

        addProperty(new StyleThemeProperty("h2", Util.createHashMap(
                new String[][]{{"fontweight", "normal"},
                        {"fontsize", "min:10; default:0.0366 * $chartWidth; max:26"},
                        {"fontfamily", "RotisSansSerifPro"}})));

        addProperty(new StyleThemeProperty("h3", Util.createHashMap(
                new String[][]{{"fontweight", "bold"},
                        {"fontsize", "min:9; default:0.0275 * $chartWidth; max:22"},
                        {"fontfamily", "RotisSansSerifPro"}})));

        // Each fontsize string holds a minimum, a default expression and a maximum. At a chart
        // width of 400, 0.022 * 400 gives 8.8, which lies between the listed 6 and 22.
        addProperty(new StyleThemeProperty("FooterElement", Util.createHashMap(
                new String[][]{
                        {"fontsize", "min:6; default:0.022 * $chartWidth; max:22"},
                        {"fontfamily", "RotisSansSerifPro"}})));

        // Axis labels, legend headers and legend titles use the same size rule. At a width of 600
        // the default term 0.025 * 600 is 15, inside the bounds 8 to 24. Only the weight differs:
        // bold, bold and normal.
        addProperty(new StyleThemeProperty("AxisLabel", Util.createHashMap(new String[][]{
                {"fontweight", "bold"},
                {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"},
                {"fontfamily", "RotisSansSerifPro"}})));
        addProperty(new StyleThemeProperty("LegendHeader", Util.createHashMap(
                new String[][]{{"fontweight", "bold"},
                        {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"},
                        {"fontfamily", "RotisSansSerifPro"}})));
        addProperty(new StyleThemeProperty("LegendTitle", Util.createHashMap(
                new String[][]{{"fontweight", "normal"},
                        {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"},
                        {"fontfamily", "RotisSansSerifPro"}})));
        addProperty(new StyleThemeProperty("LegendFooter", Util.createHashMap(
                new String[][]{
                        {"fontsize", "min:6; default:0.022 * $chartWidth; max:22"},
                        {"fontfamily", "RotisSansSerifPro"}})));
        // Tick text uses the footer factor 0.022 but a higher minimum of 8. At a width of 300 the
        // default term is 6.6, which falls below that listed minimum.
        addProperty(new StyleThemeProperty("AxisTick", Util.createHashMap(
                new String[][]{
                        {"fontsize", "min:8; default:0.022 * $chartWidth; max:22"},
                        {"fontfamily", "RotisSansSerifPro"}})));

        addProperty(new StyleThemeProperty("PieSliceLabel", Util.createHashMap(
                new String[][]{{"fontweight", "bold"},
                        {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"},
                        {"fontfamily", "RotisSansSerifPro"}})));

        addProperty(new StyleThemeProperty("PopupElement", Util.createHashMap(
                new String[][]{{"fontweight", "bold"},
                        {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"},
                        {"fontfamily", "RotisSansSerifPro"}})));

        // Link text is the only style here that sets a color. It gets a fixed opaque rgba value
        // and no fontsize, so its size is not set by this entry.
        addProperty(new StyleThemeProperty("a", Util.createHashMap(new String[][]{
                {"fontweight", "normal"},
                {"color", "rgba(50,100,200,1)"},
                {"fontfamily", "RotisSansSerifPro"}

        })));

        // The em and strong entries each set a single key and no font family or size.
        addProperty(new StyleThemeProperty("em", Util.createHashMap(new String[][]{{
                "fontstyle", "italic"}})));

        addProperty(new StyleThemeProperty("strong", Util.createHashMap(new String[][]{{
                "fontweight", "bold"}})));
        addProperty(new StyleThemeProperty("small", Util.createHashMap(
                new String[][]{{"fontweight", "normal"},
                        {"fontsize", "min:6; default:0.02 * $chartWidth; max:16"},
                        {"fontfamily", "RotisSansSerifPro"}})));

        // init render instructions
        BackgroundOption backgroundOption = new BackgroundOption(this);
        // Border width, roundness, shadow and inner padding all scale with chart width. At 600
        // pixels the border and roundness come to 9, the shadow to 6 and the inner padding to
        // about 20.
        backgroundOption.setOptions(Util.createHashMap(new String[][]{
                {"borderstyle", "bright"},
                {"surroundingwebsitecolor", "rgba(255,255,255,1)"},
                {"borderwidth", "0.015 * $chartWidth"},
                {"borderroundness", "0.015 * $chartWidth"}, {"style", "style7"},
                {"shadowsize", "0.01 * $chartWidth"},
                {"innerpadding", "0.0333 * $chartWidth"}}));
        addRenderInstruction("com.calberia.context.RootElement", backgroundOption);

        AxisOption axisOption = new AxisOption(this);
        // The arrowsize of 0 and arrowtype none both describe axes drawn without arrowheads. The
        // first and last ticks are turned on explicitly.
        axisOption.setOptions(Util.createHashMap(new String[][]{{"arrowsize", "0"},
                {"arrowtype", "none"}, {"displayfirsttick", "true"},
                {"displaylasttick", "true"}, {"size", "0.01 * $chartWidth"}}));
        addRenderInstruction("com.calberia.context.linechart.AxisElement", axisOption);

        AxisTickOption axisTickOption = new AxisTickOption(this);
        // These sizes use the shorter chart side rather than the width, so tall narrow charts keep
        // small ticks. On a 600 by 400 chart each padding is 6 and the tick size is 8.
        axisTickOption.setOptions(Util.createHashMap(new String[][]{
                {"paddingbottomaxis", "0.015*$chartShorterSide"},
                {"paddingleftaxis", "0.015*$chartShorterSide"},
                {"paddingtopaxis", "0.015*$chartShorterSide"},
                {"paddingrightaxis", "0.015*$chartShorterSide"},
                {"size", "0.02*$chartShorterSide"}}));
        addRenderInstruction("com.calberia.context.linechart.AxisTickElement",
                axisTickOption);

        HorizontalGridLineOption horizontalGridLineOption =
                new HorizontalGridLineOption(this);
        // The grid line color is white at alpha 0.4. The zero line gets its own reddish color at
        // alpha 0.3, which keeps it visible against the other lines.
        horizontalGridLineOption.setOptions(Util.createHashMap(new String[][]{
                {"color", "rgba(255,255,255,0.4)"},
                {"zerolinecolor", "rgba(200,0,0,0.3)"}, {"displayline", "true"}

        }));
        addRenderInstruction(
                "com.calberia.context.linechart.HorizontalGridLineElement",
                horizontalGridLineOption);

        VerticalGridLineOption verticalGridLineOption = new VerticalGridLineOption(this);
        // Vertical grid lines are slightly fainter than horizontal ones, alpha 0.34 against 0.4.
        verticalGridLineOption.setOptions(Util.createHashMap(new String[][]{
                {"color", "rgba(255,255,255,0.34)"}, {"displayline", "true"}}));
        addRenderInstruction(
                "com.calberia.context.linechart.VerticalGridLineElement",
                verticalGridLineOption);

        ValueBarOption valueBarOption = new ValueBarOption(this);
        valueBarOption.setOptions(Util.createHashMap(new String[][]{{"style", "glass"}}));
        addRenderInstruction("com.calberia.context.barchart.ValueBarElement", valueBarOption);

        ValuePointOption valuePointOption = new ValuePointOption(this);
        // Points and lines both use the beveled style with shadows. At 500 pixels wide the point
        // size is 6 and the line width is 2.5.
        valuePointOption.setOptions(Util.createHashMap(new String[][]{
                {"style", "beveled"}, {"shadow", "true"}, {"type", "circle"},
                {"size", "0.012 * $chartWidth"}}));
        addRenderInstruction("com.calberia.context.linechart.ValuePointElement",
                valuePointOption);

        ValueLineOption valueLineOption = new ValueLineOption(this);
        valueLineOption.setOptions(Util.createHashMap(new String[][]{
                {"linewidth", "0.005 * $chartWidth"}, {"style", "beveled"},
                {"shadow", "true"}}));
        addRenderInstruction("com.calberia.context.linechart.LineElement", valueLineOption);

        ValueSliceOption valueSliceOption = new ValueSliceOption(this);
        // Slice border values scale with $radius, not with chart width. A radius of 160 gives a
        // border width of about 10 and a border padding of 4.
        valueSliceOption.setOptions(Util.createHashMap(new String[][]{
                {"borderwidth", "0.063 * $radius"}, {"style", "beveled"},
                {"borderpadding", "0.025 * $radius"}}));
        addRenderInstruction("com.calberia.context.piechart.ValueSliceElement", valueSliceOption);

        LegendOption legendOption = new LegendOption(this);
        // The legend is aligned to the bottom with zero padding of its own. Axis padding is much
        // larger than the header and footer padding: 32 against about 5 and 4 at a width of 600.
        legendOption.setOptions(Util.createHashMap(new String[][]{
                {"paddingheader", "0.0085 * $chartWidth"},
                {"verticalalignment", "bottom"},
                {"padding", "0"},
                {"axispadding", "0.0533 * $chartWidth"},
                {"paddingfooter", "0.0065 * $chartWidth"}}));
        addRenderInstruction("com.calberia.context.LegendElement", legendOption);

        LegendSymbolOption legendSymbolOption = new LegendSymbolOption(this);
        // The general legend symbol is a beveled square.
        legendSymbolOption.setOptions(Util.createHashMap(new String[][]{
                {"style", "beveled"}, {"type", "square"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement",
                legendSymbolOption);

        LegendSymbolOption pieLegendSymbolOption = new LegendSymbolOption(this);
        // This is a second LegendSymbolOption registered under the same element key as the
        // previous one. It differs by a charttype entry of pie and a circle type, and it sets no
        // style.
        pieLegendSymbolOption.setOptions(Util.createHashMap(new String[][]{
                {"charttype", "pie"}, {"type", "circle"}}));
        addRenderInstruction("com.calberia.context.LegendSymbolElement",
                pieLegendSymbolOption);

        TitleOption titleOption = new TitleOption(this);
        // Title, footer and watermark all set paddingtop to 0 and scale their single side padding
        // with chart width. The footer and watermark use mirrored left and right paddings of 0.02.
        titleOption.setOptions(Util.createHashMap(new String[][]{
                {"paddingbottom", "0.04 * $chartWidth"},
                {"paddingtop", "0"}}));
        addRenderInstruction("com.calberia.context.TitleElement", titleOption);

        FooterOption footerOption = new FooterOption(this);
        footerOption.setOptions(Util.createHashMap(new String[][]{
                {"paddingleft", "0.02 * $chartWidth"},
                {"paddingtop", "0"}

        }));
        addRenderInstruction("com.calberia.context.FooterElement", footerOption);

        WatermarkOption watermarkOption = new WatermarkOption(this);
        watermarkOption.setOptions(Util.createHashMap(new String[][]{
                {"paddingright", "0.02 * $chartWidth"},
                {"paddingtop", "0"}

        }));
        addRenderInstruction("com.calberia.context.WatermarkElement", watermarkOption);

        // render instructions
        FillStyle fillStyle = new FillStyle(this);
        // The two color stops at 0.0 and 1.0 cover the whole gradient. Both are white, rising in
        // alpha from 0.03 to 0.12.
        ColorStop colorStop = new ColorStop(this);
        colorStop.setAt(NumericExpression.create("0.0"));
        colorStop.setValue(StringExpression.create("rgba(255,255,255,0.03 )"));
        ColorStop colorStop1 = new ColorStop(this);
        colorStop1.setAt(NumericExpression.create("1.0"));
        colorStop1.setValue(StringExpression.create("rgba(255,255,255,0.12 )"));
        // X0 and x1 are both $x, so the color changes only along y. For a plot area at y 50 with
        // height 200, the gradient runs from 50 at the top to 250 at the bottom, getting more
        // opaque toward the bottom.
        Gradient fillGradient = new Gradient(this);
        fillGradient.setType(StringExpression.create("linear"));
        fillGradient.setX0(NumericExpression.create("$x"));
        fillGradient.setX1(NumericExpression.create("$x"));
        fillGradient.setY0(NumericExpression.create("$y"));
        fillGradient.setY1(NumericExpression.create("$y+$h"));
        // Stops are added in ascending order of their offsets.
        fillGradient.addChild(colorStop);
        fillGradient.addChild(colorStop1);
        fillStyle.addChild(fillGradient);
        // The rectangle uses the same $x, $y, $w and $h variables as the gradient, so the fill
        // exactly covers the span the gradient is defined over.
        BeginPath beginPath = new BeginPath(this);
        FillRect fillRect = new FillRect(this);
        fillRect.setHeight(NumericExpression.create("$h"));
        fillRect.setWidth(NumericExpression.create("$w"));
        fillRect.setX(NumericExpression.create("$x"));
        fillRect.setY(NumericExpression.create("$y"));

        // The list runs its instructions in the order added: the gradient fill style first, then a
        // new path, then the rectangle fill. Moving the fill style after FillRect would paint the
        // rectangle before the gradient is set.
        RenderInstructionList plotAreaElement = new RenderInstructionList();
        plotAreaElement.setLayer(Layer.CHART);
        // The list sits on the chart layer with a z expression of 10. It is the only instruction
        // set built by hand rather than through an option class.
        plotAreaElement.setZExpression(NumericExpression.create("10"));
        plotAreaElement.addRenderInstruction(fillStyle);
        plotAreaElement.addRenderInstruction(beginPath);
        plotAreaElement.addRenderInstruction(fillRect);

        // Registered under the plot area element class, so the gradient applies to that element
        // using that element's own position and size.
        addRenderInstruction("com.calberia.context.linechart.PlotAreaElement",
                plotAreaElement);

    }

}
