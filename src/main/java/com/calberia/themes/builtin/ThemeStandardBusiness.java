/*
 * Builds a chart theme entirely in its constructor, in three layers stored through inherited
 * AbstractThemeStandard methods: plain string settings, text styles keyed by element or tag name,
 * and option objects bound to element class names with addRenderInstruction. Every value is a
 * string. Sizes are written as expressions over $-prefixed terms such as $chartWidth,
 * $chartShorterSide and $radius, so they follow the chart's size rather than fixed pixels. Each
 * option object is built with this theme as its owner, filled by setOptions, and then registered,
 * so registration follows source order.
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

public class ThemeStandardBusiness extends AbstractThemeStandard{
	
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	public ThemeStandardBusiness(AbstractChart chart){
		// Must stay the first statement, as Java requires; the chart reaches the base class before
		// any property or option below is added.
		super(chart);
		
		// The color scheme is named by file name only; neither this value nor the footer position
		// below is checked in this class.
		addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME", "color_scheme_darkblue.xml"));
		addProperty(new StringThemeProperty("FOOTER_POSITION", "inside"));
		
		// Style maps pair a font weight, a font size and a font family. The size string gives min,
		// default and max parts: at a chart width of 400 the default is 0.045 × 400 = 18, between
		// the stated 12 and 36.
		addProperty(new StyleThemeProperty ("TitleElement", 		Util.createHashMap(new String[][]{ {"fontweight", "bold"},     {"fontsize", "min:12; default:0.045 * $chartWidth; max:36"},   {"fontfamily", "RotisSansSerifPro"} })) );
		
		// h1 holds its own map with the same entries as TitleElement, so changing one line leaves
		// the other unchanged.
		addProperty(new StyleThemeProperty ("h1", 					Util.createHashMap(new String[][]{ {"fontweight", "bold"},     {"fontsize", "min:12; default:0.045 * $chartWidth; max:36"},   {"fontfamily", "RotisSansSerifPro"} })) );
		addProperty(new StyleThemeProperty ("h2", 					Util.createHashMap(new String[][]{ {"fontweight", "normal"},   {"fontsize", "min:10; default:0.0366 * $chartWidth; max:26"}, {"fontfamily", "RotisSansSerifPro"} })) );
		addProperty(new StyleThemeProperty ("h3", 					Util.createHashMap(new String[][]{ {"fontweight", "bold"},     {"fontsize", "min:9; default:0.0275 * $chartWidth; max:22"},  {"fontfamily", "RotisSansSerifPro"} })) );
		// FooterElement, LegendFooter and AxisTick set no fontweight key, unlike the title and
		// label styles; at a width of 400 their default size is 0.022 × 400 = 8.8.
		addProperty(new StyleThemeProperty ("FooterElement", 		Util.createHashMap(new String[][]{                             {"fontsize", "min:6; default:0.022 * $chartWidth; max:22"},   {"fontfamily", "RotisSansSerifPro"} })) );
		addProperty(new StyleThemeProperty ("AxisLabel", 			Util.createHashMap(new String[][]{ {"fontweight", "bold"},     {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"},   {"fontfamily", "RotisSansSerifPro"} })) );
		addProperty(new StyleThemeProperty ("LegendHeader", 		Util.createHashMap(new String[][]{ {"fontweight", "bold"},     {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"},   {"fontfamily", "RotisSansSerifPro"} })) );
		addProperty(new StyleThemeProperty ("LegendTitle", 			Util.createHashMap(new String[][]{ {"fontweight", "normal"},   {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"},   {"fontfamily", "RotisSansSerifPro"} })) );
		
		addProperty(new StyleThemeProperty ("LegendFooter", 		Util.createHashMap(new String[][]{                             {"fontsize", "min:6; default:0.022 * $chartWidth; max:22"},   {"fontfamily", "RotisSansSerifPro"} })) );
		addProperty(new StyleThemeProperty ("AxisTick", 			Util.createHashMap(new String[][]{                             {"fontsize", "min:8; default:0.022 * $chartWidth; max:22"},   {"fontfamily", "RotisSansSerifPro"} })) );
		addProperty(new StyleThemeProperty ("PieSliceLabel", 		Util.createHashMap(new String[][]{ {"fontweight", "bold"},     {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"},   {"fontfamily", "RotisSansSerifPro"} })) );
		addProperty(new StyleThemeProperty ("PopupElement", 		Util.createHashMap(new String[][]{ {"fontweight", "bold"},     {"fontsize", "min:8; default:0.025 * $chartWidth; max:24"},   {"fontfamily", "RotisSansSerifPro"} })) );
		
		// The link style is the only style here that sets a color, given as an rgba string with
		// red 50, green 100, blue 200 and alpha 1.
		addProperty(new StyleThemeProperty ("a", 					Util.createHashMap(new String[][]{ {"fontweight", "normal"},   {"color", "rgba(50,100,200,1)"},                               {"fontfamily", "RotisSansSerifPro"} })) );
		
		addProperty(new StyleThemeProperty ("em", 					Util.createHashMap(new String[][]{ {"fontstyle", "italic"} })) );
		addProperty(new StyleThemeProperty ("strong", 				Util.createHashMap(new String[][]{ {"fontweight", "bold"}  })) );
		addProperty(new StyleThemeProperty ("small", 				Util.createHashMap(new String[][]{ {"fontweight", "normal"},   {"fontsize", "min:6; default:0.02 * $chartWidth; max:16"},   {"fontfamily", "RotisSansSerifPro"} })) );

		BackgroundOption backgroundOption = new BackgroundOption(this);
		// On a 600 × 400 chart, the border width 0.02 × $chartShorterSide is 8 and the inner
		// padding 0.0333 × $chartWidth is about 20. The image URL is the token $BACKGROUND_IMAGE
		// rather than a path.
		backgroundOption.setOptions(Util.createHashMap(new String[][] { { "bordercolor", "rgba(255,255,255,1)" }, { "borderstyle", "bold" }, { "surroundingwebsitecolor", "rgba(255,255,255,1)" }, { "borderwidth", "0.02 * $chartShorterSide" }, { "borderroundness", "0" }, { "style", "style1" }, { "innerpaddingbottom", "0.0183 * $chartWidth" }, { "shadowsize", "0.01 * $chartShorterSide" }, { "innerpadding", "0.0333 * $chartWidth" }, { "glossyeffect", "glossyEffect1" }, { "imageurl", "$BACKGROUND_IMAGE" } }));
		// The key is the element's fully qualified class name written as a literal string, so it
		// has to be kept in step with that class's name by hand.
		addRenderInstruction("com.calberia.context.RootElement", backgroundOption);

		PlotAreaOption plotAreaOption = new PlotAreaOption(this);
		// The plot area and both grid-line options are registered with empty maps, so this theme
		// gives those elements an option object with no entries.
		plotAreaOption.setOptions(Util.createHashMap(new String[][] {}));
		addRenderInstruction("com.calberia.context.linechart.PlotAreaElement", plotAreaOption);

		HorizontalGridLineOption horizontalGridLineOption = new HorizontalGridLineOption(this);
		horizontalGridLineOption.setOptions(Util.createHashMap(new String[][] {}));
		addRenderInstruction("com.calberia.context.linechart.HorizontalGridLineElement", horizontalGridLineOption);

		VerticalGridLineOption verticalGridLineOption = new VerticalGridLineOption(this);
		verticalGridLineOption.setOptions(Util.createHashMap(new String[][] {}));
		addRenderInstruction("com.calberia.context.linechart.VerticalGridLineElement", verticalGridLineOption);

		AxisOption axisOption = new AxisOption(this);
		// Arrows are off (size 0, type none), and both the first and last ticks are shown; at a
		// width of 500 the axis size is 0.01 × 500 = 5.
		axisOption.setOptions(Util.createHashMap(new String[][] { { "arrowsize", "0" }, { "arrowtype", "none" }, { "displayfirsttick", "true" }, { "displaylasttick", "true" }, { "size", "0.01 * $chartWidth" } }));
		addRenderInstruction("com.calberia.context.linechart.AxisElement", axisOption);

		AxisTickOption axisTickOption = new AxisTickOption(this);
		// All four axis paddings use 0.025 × $chartShorterSide, which gives 10 for a shorter side
		// of 400, while the tick size is 0.
		axisTickOption.setOptions(Util.createHashMap(new String[][] { { "paddingbottomaxis", "0.025*$chartShorterSide" }, { "paddingleftaxis", "0.025*$chartShorterSide" }, { "paddingtopaxis", "0.025*$chartShorterSide" }, { "paddingrightaxis", "0.025*$chartShorterSide" }, { "size", "0" } }));
		addRenderInstruction("com.calberia.context.linechart.AxisTickElement", axisTickOption);

		ValuePointOption valuePointOption = new ValuePointOption(this);
		// Value points carry display false, while the line option below sets width 3 and a shadow
		// color at alpha 0.1.
		valuePointOption.setOptions(Util.createHashMap(new String[][] { { "display", "false" } }));
		addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption);

		ValueLineOption valueLineOption = new ValueLineOption(this);
		valueLineOption.setOptions(Util.createHashMap(new String[][] { { "linewidth", "3" }, { "shadowcolor", "rgba(0,0,0,0.1)" }, { "style", "plain" } }));
		addRenderInstruction("com.calberia.context.linechart.LineElement", valueLineOption);

		ValueBarOption valueBarOption = new ValueBarOption(this);
		valueBarOption.setOptions(Util.createHashMap(new String[][] { { "style", "plain" } }));
		addRenderInstruction("com.calberia.context.barchart.ValueBarElement", valueBarOption);

		ValueSliceOption valueSliceOption = new ValueSliceOption(this);
		// Slice sizes scale with $radius rather than with chart width: for a radius of 100, the
		// border width is 8 and the border padding 3.5.
		valueSliceOption.setOptions(Util.createHashMap(new String[][] { { "borderwidth", "0.08 * $radius" }, { "style", "indent" }, { "borderpadding", "0.035 * $radius" } }));
		addRenderInstruction("com.calberia.context.piechart.ValueSliceElement", valueSliceOption);

		LegendOption legendOption = new LegendOption(this);
		// background.color is a dotted key, and its alpha of 0.3 makes the legend background
		// partly transparent.
		legendOption.setOptions(Util.createHashMap(new String[][] { { "paddingheader", "0.0085 * $chartWidth" }, { "verticalalignment", "bottom" }, { "padding", "0.02 * $chartWidth" }, { "background.color", "rgba(255,255,255,0.3)" }, { "axispadding", "0.0533 * $chartWidth" }, { "paddingfooter", "0.0065 * $chartWidth" } }));
		addRenderInstruction("com.calberia.context.LegendElement", legendOption);

		PopupOption poupOption = new PopupOption(this);
		// Both the border and background colors use the $WHITE token, whose name matches the WHITE
		// entry of PaletteCss.
		poupOption.setOptions(Util.createHashMap(new String[][] { { "bordercolor", "$WHITE" }, { "style", "style5" }, { "backgroundcolor", "$WHITE" } }));
		addRenderInstruction("com.calberia.context.PopupElement", poupOption);

		LegendSymbolOption legendSymbolOption = new LegendSymbolOption(this);
		legendSymbolOption.setOptions(Util.createHashMap(new String[][] { {"shadowcolor", "rgba(0,0,0,0.4)"}, {"type", "square"}, {"size", "0.025 * $chartWidth"} }));
		addRenderInstruction("com.calberia.context.LegendSymbolElement", legendSymbolOption);

		LegendSymbolOption pieLegendSymbolOption = new LegendSymbolOption(this);
		pieLegendSymbolOption.setOptions(Util.createHashMap(new String[][] { {"charttype", "pie"}, {"type", "circle"} }));
		// Registered under the same LegendSymbolElement key as the option above; this one adds
		// charttype pie with a circle type, while the first has no charttype entry and uses a
		// square.
		addRenderInstruction("com.calberia.context.LegendSymbolElement", pieLegendSymbolOption);

		TitleOption titleOption = new TitleOption(this);
		titleOption.setOptions(Util.createHashMap(new String[][] { { "paddingbottom", "0.04 * $chartWidth" }, { "paddingtop", "0" }, }));
		addRenderInstruction("com.calberia.context.TitleElement", titleOption);

		FooterOption footerOption = new FooterOption(this);
		footerOption.setOptions(Util.createHashMap(new String[][] { {"paddingtop", "0.025 * $chartWidth"} }));
		// The footer is registered last; at a width of 400 its top padding is 0.025 × 400 = 10.
		addRenderInstruction("com.calberia.context.FooterElement", footerOption);
	}

}
