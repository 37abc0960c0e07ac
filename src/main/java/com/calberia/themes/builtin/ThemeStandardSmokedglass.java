/*
 * Configures a glossy, bevelled chart theme in its constructor. After the chart reaches the base
 * class, the constructor registers one colour scheme, a footer position and a set of font style
 * maps through addProperty. It then builds one option object per chart element, fills it with
 * string pairs from Util.createHashMap and registers it with addRenderInstruction under that
 * element's fully qualified class name. Sizes are text expressions over $chartWidth,
 * $chartShorterSide or $radius, so they are stored here rather than computed.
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

/**
 * Takes the chart it styles as its only constructor argument, and all of its configuration happens
 * in that constructor.
 */
public class ThemeStandardSmokedglass extends AbstractThemeStandard {
	/**
	 * Version of this theem
	 */
	public static final String Version = "1.0.5-null";
	/**
	 * Date of build
	 */
	public static final String BuildDate = "28.02.2013";

	/**
	 * Constructor. Defines all the properties for this theme
	 * 
	 * @param chart
	 *            chart
	 */
	public ThemeStandardSmokedglass(AbstractChart chart) {
		// Java requires this call first. The PREFERRED_COLOR_SCHEME entry added next carries no
		// ChartType tag, so one scheme name is given for every chart type.
		super(chart);

		// FontsDefinition definitions
		this.addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME",
				"color_scheme_darkblue.xml"));
		// A plain string property, also untagged.
		this.addProperty(new StringThemeProperty("FOOTER_POSITION",
				"outside"));
		// The size string pairs bounds 12 and 36 with a width-based default: an 800-wide chart
		// gives 0.045 * 800 = 36, exactly the upper bound.
		this.addProperty(new StyleThemeProperty("TitleElement", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" },
						{ "fontsize",
								"min:12; default:0.045 * $chartWidth; max:36" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// h1 copies TitleElement entry for entry, so changing one without the other splits their
		// look.
		this.addProperty(new StyleThemeProperty("h1", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" },
						{ "fontsize",
								"min:12; default:0.045 * $chartWidth; max:36" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// At width 800 the default is 0.0366 * 800 ≈ 29, above the stated maximum of 26.
		this.addProperty(new StyleThemeProperty("h2", Util
				.createHashMap(new String[][] {
						{ "fontweight", "normal" },
						{ "fontsize",
								"min:10; default:0.0366 * $chartWidth; max:26" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// At width 800 the default is 0.0275 * 800 = 22, exactly the upper bound.
		this.addProperty(new StyleThemeProperty("h3", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" },
						{ "fontsize",
								"min:9; default:0.0275 * $chartWidth; max:22" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// This map has no fontweight key, and its lower bound is 6.
		this.addProperty(new StyleThemeProperty("FooterElement", Util
				.createHashMap(new String[][] {
						{ "fontsize",
								"min:6; default:0.022 * $chartWidth; max:22" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// AxisLabel, LegendHeader, PieSliceLabel and PopupElement share one bold map: 0.025 * 800
		// = 20, within 8..24.
		this.addProperty(new StyleThemeProperty("AxisLabel", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" },
						{ "fontsize",
								"min:8; default:0.025 * $chartWidth; max:24" },
						{ "fontfamily", "RotisSansSerifPro" } })));

		this.addProperty(new StyleThemeProperty("LegendHeader", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" },
						{ "fontsize",
								"min:8; default:0.025 * $chartWidth; max:24" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// Same sizes as LegendHeader, with normal weight.
		this.addProperty(new StyleThemeProperty("LegendTitle", Util
				.createHashMap(new String[][] {
						{ "fontweight", "normal" },
						{ "fontsize",
								"min:8; default:0.025 * $chartWidth; max:24" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// LegendFooter copies the FooterElement map.
		this.addProperty(new StyleThemeProperty("LegendFooter", Util
				.createHashMap(new String[][] {
						{ "fontsize",
								"min:6; default:0.022 * $chartWidth; max:22" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// Uses the footer's 0.022 factor but a minimum of 8.
		this.addProperty(new StyleThemeProperty("AxisTick", Util
				.createHashMap(new String[][] {
						{ "fontsize",
								"min:8; default:0.022 * $chartWidth; max:22" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		this.addProperty(new StyleThemeProperty("PieSliceLabel", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" },
						{ "fontsize",
								"min:8; default:0.025 * $chartWidth; max:24" },
						{ "fontfamily", "RotisSansSerifPro" } })));

		this.addProperty(new StyleThemeProperty("PopupElement", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" },
						{ "fontsize",
								"min:8; default:0.025 * $chartWidth; max:24" },
						{ "fontfamily", "RotisSansSerifPro" } })));

		// The link style sets colour and weight but no size.
		this.addProperty(new StyleThemeProperty("a", Util.createHashMap(new String[][] {
				{ "fontweight", "normal" },
				{ "color", "rgba(50,100,200,1)" },
				{ "fontfamily", "RotisSansSerifPro" } })));
		// em and strong each hold one key.
		this.addProperty(new StyleThemeProperty("em", Util
				.createHashMap(new String[][] {
						{ "fontstyle", "italic" } })));
		this.addProperty(new StyleThemeProperty("strong", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" } })));
		// At width 800 the default is 0.02 * 800 = 16, the upper bound.
		this.addProperty(new StyleThemeProperty("small", Util
				.createHashMap(new String[][] {
						{ "fontweight", "normal" },
						{ "fontsize",
								"min:6; default:0.02 * $chartWidth; max:16" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// ### Global Settings ###

		// root element
		BackgroundOption backgroundOption = new BackgroundOption(this);
		// Border and shadow scale with width: for an 800-wide chart the border width is 0.0125 *
		// 800 = 10 and the shadow size 0.0075 * 800 = 6. Roundness stays the literal 0.
		backgroundOption.setOptions(Util.createHashMap(new String[][] {
				{ "borderstyle", "glossy" },
				{ "surroundingwebsitecolor", "rgba(255,255,255,1)" },
				{ "borderwidth", "0.0125 * $chartWidth" },
				{ "borderroundness", "0" },
				{ "style", "style6" },
				{ "shadowsize", "0.0075 * $chartWidth" },
				{ "innerpadding", "0.0333 * $chartWidth" } }));
		// The element is named by a string, so a typo in the class name is not caught when
		// compiling.
		this.addRenderInstruction(
				"com.calberia.context.RootElement", backgroundOption);

		// ### LineChart Settings ###

		// one axis
		AxisOption axisOption = new AxisOption(this);
		// Besides turning the arrow off and showing the end ticks, this sets a size of 0.01 * 800
		// = 8.
		axisOption.setOptions(Util.createHashMap(new String[][] {
				{ "arrowsize", "0" }, { "arrowtype", "none" },
				{ "displayfirsttick", "true" },
				{ "displaylasttick", "true" },
				{ "size", "0.01 * $chartWidth" }}));
		this.addRenderInstruction(
				"com.calberia.context.linechart.AxisElement", axisOption);

		// axis tick
		AxisTickOption axisTickOption = new AxisTickOption(this);
		// For an 800x500 chart each padding is 0.015 * 500 = 7.5, and the tick size is 0.02 * 500
		// = 10.
		axisTickOption.setOptions(Util.createHashMap(new String[][] {
				{ "paddingbottomaxis", "0.015*$chartShorterSide" },
				{ "paddingleftaxis", "0.015*$chartShorterSide" },
				{ "paddingtopaxis", "0.015*$chartShorterSide" },
				{ "paddingrightaxis", "0.015*$chartShorterSide" },
				{ "size", "0.02*$chartShorterSide" } }));
		this.addRenderInstruction(
				"com.calberia.context.linechart.AxisTickElement", axisTickOption);

		// Horizontal grid lines
		HorizontalGridLineOption horizontalGridLineOption = new HorizontalGridLineOption(this);
		// Grid lines are shown, and the zero line gets its own colour with alpha 0.3.
		horizontalGridLineOption.setOptions(Util.createHashMap(new String[][] {
				{ "zerolinecolor", "rgba(200,0,0,0.3)" },
				{ "displayline", "true" } }));
		this.addRenderInstruction(
				"com.calberia.context.linechart.HorizontalGridLineElement",
				horizontalGridLineOption);

		// Vertical grid lines
		VerticalGridLineOption verticalGridLineOption = new VerticalGridLineOption(this);
		// Only the display flag is set for vertical lines.
		verticalGridLineOption.setOptions(Util.createHashMap(new String[][] {
				{ "displayline", "true" } }));
		this.addRenderInstruction(
				"com.calberia.context.linechart.VerticalGridLineElement",
				verticalGridLineOption);

		// ### Barchart settings ###

		// ValueBarOption
		ValueBarOption valueBarOption = new ValueBarOption(this);
		// Bars use the beveled style.
		valueBarOption.setOptions(Util.createHashMap(new String[][] { 
				{ "style", "beveled" } }));
		this.addRenderInstruction("com.calberia.context.barchart.ValueBarElement",
				valueBarOption);

		// value point sign
		ValuePointOption valuePointOption = new ValuePointOption(this);
		// Value point markers are turned off with the string "false".
		valuePointOption.setOptions(Util.createHashMap(new String[][] { { "display",
		"false" } }));
		this.addRenderInstruction(
				"com.calberia.context.linechart.ValuePointElement", valuePointOption);

		// values line
		ValueLineOption valueLineOption = new ValueLineOption(this);
		// The line width scales with width, 0.0075 * 800 = 6, and a black shadow at alpha 0.2 is
		// requested with the string "true".
		valueLineOption.setOptions(Util.createHashMap(new String[][] {
				{ "linewidth", "0.0075 * $chartWidth" },
				{ "shadowcolor", "rgba(0,0,0,0.2)" },
				{ "style", "beveled" },
				{ "shadow", "true" } }));
		this.addRenderInstruction(
				"com.calberia.context.linechart.LineElement",
				valueLineOption);

		// ### PieChart Settings ###
		// Slice options

		ValueSliceOption valueSliceOption = new ValueSliceOption(this);
		// Both slice sizes use $radius: a radius of 150 gives a border width of 0.08 * 150 = 12
		// and a border padding of 0.035 * 150 = 5.25.
		valueSliceOption.setOptions(Util.createHashMap(new String[][] {
				{ "borderwidth", "0.08 * $radius" },
				{ "style", "indent" },
				{ "borderpadding", "0.035 * $radius" } }));
		this.addRenderInstruction("com.calberia.context.piechart.ValueSliceElement",
				valueSliceOption);

		// ### Legend settings ###
		LegendOption legendOption = new LegendOption(this);
		// At width 800, axispadding is 0.0533 * 800 ≈ 43 and paddingheader is 0.0085 * 800 = 6.8.
		legendOption.setOptions(Util.createHashMap(new String[][] {
				{ "paddingheader", "0.0085 * $chartWidth" },
				{ "verticalalignment", "bottom" }, { "padding", "0" },
				{ "axispadding", "0.0533 * $chartWidth" },
				{ "paddingfooter", "0.0065 * $chartWidth" } }));
		this.addRenderInstruction("com.calberia.context.LegendElement",
				legendOption);

		// legend symbol
		LegendSymbolOption legendSymbolOption = new LegendSymbolOption(this);
		// Square symbols take the same beveled style and shadow as the bars and lines.
		legendSymbolOption.setOptions(Util.createHashMap(new String[][] {
				{ "style", "beveled" },
				{ "shadow", "true" },
				{ "type", "square" } }));
		this.addRenderInstruction(
				"com.calberia.context.LegendSymbolElement", legendSymbolOption);

		// This second option is registered under the same element name; only it carries charttype
		// pie, and it asks for circles.
		LegendSymbolOption pieLegendSymbolOption = new LegendSymbolOption(this);
		pieLegendSymbolOption.setOptions(Util.createHashMap(new String[][] { { "charttype",
		"pie" }, { "type", "circle" } }));
		this.addRenderInstruction(
				"com.calberia.context.LegendSymbolElement", pieLegendSymbolOption);

		// Title
		TitleOption titleOption = new TitleOption(this);
		// At width 800 the bottom padding is 0.04 * 800 = 32; the top is 0.
		titleOption.setOptions(Util.createHashMap(new String[][] {
				{ "paddingbottom", "0.04 * $chartWidth" },
				{ "paddingtop", "0" } }));
		this.addRenderInstruction("com.calberia.context.TitleElement", titleOption);

		// Footer
		FooterOption footerOption = new FooterOption(this);
		// Both paddings scale with width: 0.02 * 800 = 16 on the left and 0.0025 * 800 = 2 on top.
		footerOption.setOptions(Util.createHashMap(new String[][] {
				{ "paddingleft", "0.02 * $chartWidth" },
				{ "paddingtop", "0.0025 * $chartWidth" } }));
		this.addRenderInstruction("com.calberia.context.FooterElement", footerOption);

		// Watermark
		WatermarkOption watermarkOption = new WatermarkOption(this);
		// Uses the footer's values, placed on the right.
		watermarkOption.setOptions(Util.createHashMap(new String[][] {
				{ "paddingright", "0.02 * $chartWidth" },
				{ "paddingtop", "0.0025 * $chartWidth" } }));
		this.addRenderInstruction("com.calberia.context.WatermarkElement", watermarkOption);
	}
}
