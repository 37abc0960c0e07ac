/*
 * Configures a flat chart theme, entirely in its constructor. After handing the chart to the base
 * class, it registers named string and style properties through addProperty. It then creates one
 * option object per chart element, fills it with string key/value pairs built by
 * Util.createHashMap, and passes it to addRenderInstruction under that element's fully qualified
 * class name. Every value stays text, including sizes written as expressions over $chartWidth,
 * $chartShorterSide or $radius, so nothing is computed here.
 */
package com.calberia.themes.builtin;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.styles.ChartType;
import com.calberia.themes.chartoptions.AxisOption;
import com.calberia.themes.chartoptions.AxisTickOption;
import com.calberia.themes.chartoptions.BackgroundOption;
import com.calberia.themes.chartoptions.ContentAreaOption;
import com.calberia.themes.chartoptions.FooterOption;
import com.calberia.themes.chartoptions.HorizontalGridLineOption;
import com.calberia.themes.chartoptions.LegendOption;
import com.calberia.themes.chartoptions.LegendSymbolOption;
import com.calberia.themes.chartoptions.PopupOption;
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
 * Takes the chart it styles as its only constructor argument and passes it straight to
 * AbstractThemeStandard before any property is added.
 */
public class ThemeStandardSignet extends AbstractThemeStandard {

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
	public ThemeStandardSignet(AbstractChart chart) {
		// Java requires this call first, and every addProperty and addRenderInstruction call below
		// works on the object it initialises.
		super(chart);

		// FontsDefinition definitions
		this.addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME",
				"color_scheme_green.xml").setChartType(ChartType.LINE));
		// The same PREFERRED_COLOR_SCHEME key is added three times, and each copy carries a
		// different ChartType (LINE, BAR, PIE) through setChartType. That tag is the only thing
		// telling the entries apart.
		this.addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME",
				"color_scheme_brown.xml").setChartType(ChartType.BAR));
		this.addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME",
				"color_scheme_darkblue.xml").setChartType(ChartType.PIE));
		// Unlike the colour scheme entries, this string property carries no ChartType tag.
		this.addProperty(new StringThemeProperty("FOOTER_POSITION",
				"outside"));
		// Font sizes are stored as a min/default/max string whose default scales with $chartWidth.
		// A 600-wide chart gives 0.045 * 600 = 27, between the bounds 12 and 36, while a 200-wide
		// chart gives 9, below the stated minimum of 12.
		this.addProperty(new StyleThemeProperty("TitleElement", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" },
						{ "fontsize",
								"min:12; default:0.045 * $chartWidth; max:36" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// h1 repeats the TitleElement map entry for entry, so changing the title's look means
		// editing both.
		this.addProperty(new StyleThemeProperty("h1", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" },
						{ "fontsize",
								"min:12; default:0.045 * $chartWidth; max:36" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// h2 is the only heading with normal weight; at width 600 its default is 0.0366 * 600 ≈
		// 22, inside 10..26.
		this.addProperty(new StyleThemeProperty("h2", Util
				.createHashMap(new String[][] {
						{ "fontweight", "normal" },
						{ "fontsize",
								"min:10; default:0.0366 * $chartWidth; max:26" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// At width 600 the default is 0.0275 * 600 = 16.5, inside 9..22.
		this.addProperty(new StyleThemeProperty("h3", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" },
						{ "fontsize",
								"min:9; default:0.0275 * $chartWidth; max:22" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// This map has no fontweight key, and its minimum is 6 rather than the 8 used by the axis
		// and legend labels.
		this.addProperty(new StyleThemeProperty("FooterElement", Util
				.createHashMap(new String[][] {
						{ "fontsize",
								"min:6; default:0.022 * $chartWidth; max:22" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// AxisLabel, LegendHeader, PieSliceLabel and PopupElement use the same bold map: 0.025 *
		// 600 = 15 at width 600, within 8..24.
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
		// Same sizes as LegendHeader, but with normal weight.
		this.addProperty(new StyleThemeProperty("LegendTitle", Util
				.createHashMap(new String[][] {
						{ "fontweight", "normal" },
						{ "fontsize",
								"min:8; default:0.025 * $chartWidth; max:24" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// LegendFooter copies the FooterElement map exactly.
		this.addProperty(new StyleThemeProperty("LegendFooter", Util
				.createHashMap(new String[][] {
						{ "fontsize",
								"min:6; default:0.022 * $chartWidth; max:22" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// The default matches the footer's 0.022 factor, but the minimum is 8 instead of 6.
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

		// Link style sets colour and weight but no fontsize key.
		this.addProperty(new StyleThemeProperty("a", Util.createHashMap(new String[][] {
						{ "fontweight", "normal" },
						{ "color", "rgba(50,100,200,1)" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// em and strong each set a single key and leave size and family out of their maps.
		this.addProperty(new StyleThemeProperty("em", Util
				.createHashMap(new String[][] {
						{ "fontstyle", "italic" } })));
		this.addProperty(new StyleThemeProperty("strong", Util
				.createHashMap(new String[][] {
						{ "fontweight", "bold" } })));
		// At width 600 the default is 0.02 * 600 = 12, inside 6..16.
		this.addProperty(new StyleThemeProperty("small", Util
				.createHashMap(new String[][] {
						{ "fontweight", "normal" },
						{ "fontsize",
								"min:6; default:0.02 * $chartWidth; max:16" },
						{ "fontfamily", "RotisSansSerifPro" } })));
		// ### Global Settings ###

		// root element
		BackgroundOption backgroundOption = new BackgroundOption(this);
		// Border width, roundness and shadow size are all the literal 0. Inner padding scales with
		// width: 0.0333 * 600 ≈ 20.
		backgroundOption.setOptions(Util.createHashMap(new String[][] {
				{ "bordercolor", "rgba(255,255,255,1)" },
				{ "surroundingwebsitecolor", "rgba(255,255,255,0.9)" },
				{ "borderwidth", "0" }, { "borderroundness", "0" },
				{ "style", "style1" }, { "shadowsize", "0" },
				{ "innerpadding", "0.0333 * $chartWidth" } }));
				
		// The element is named by a string, so a mistyped class name is not caught at compile
		// time.
		this.addRenderInstruction(
				"com.calberia.context.RootElement", backgroundOption);

		// content area element
		ContentAreaOption contentAreaOption = new ContentAreaOption(this);
		// Padding uses the shorter chart side. For an 800x500 chart, padding is 0.04 * 500 = 20
		// and the top padding is 0.045 * 500 = 22.5.
		contentAreaOption.setOptions(Util.createHashMap(new String[][] {
				{ "borderroundness", "0" }, { "style", "style1" },
				{ "padding", "0.04 * $chartShorterSide" },
				{ "paddingtop", "0.045 * $chartShorterSide" } }));
		this.addRenderInstruction(
		"com.calberia.context.ContentAreaElement", contentAreaOption);

		// ### LineChart Settings ###

		// Horizontal grid lines
		HorizontalGridLineOption horizontalGridLineOption = new HorizontalGridLineOption(this);
		// The map is empty, so this theme sets no grid-line keys of its own, yet the option is
		// still registered.
		horizontalGridLineOption.setOptions(Util.createHashMap(new String[][] {}));
		this.addRenderInstruction(
				"com.calberia.context.linechart.HorizontalGridLineElement",
				horizontalGridLineOption);

		// Vertical grid lines
		VerticalGridLineOption verticalGridLineOption = new VerticalGridLineOption(this);
		// Also empty, like the horizontal grid option.
		verticalGridLineOption.setOptions(Util.createHashMap(new String[][] {}));
		this.addRenderInstruction(
				"com.calberia.context.linechart.VerticalGridLineElement",
				verticalGridLineOption);

		// one axis
		AxisOption axisOption = new AxisOption(this);
		// The arrow has size 0 and type none, and the first and last ticks are enabled by the
		// strings "true".
		axisOption.setOptions(Util.createHashMap(new String[][] {
				{ "arrowsize", "0" }, { "arrowtype", "none" },
				{ "displayfirsttick", "true" }, { "displaylasttick", "true" } }));
		this.addRenderInstruction(
				"com.calberia.context.linechart.AxisElement", axisOption);

		// axis tick
		AxisTickOption axisTickOption = new AxisTickOption(this);
		// All four paddings are equal: 0.015 * 500 = 7.5 for an 800x500 chart, with a tick size of
		// 0.01 * 500 = 5.
		axisTickOption.setOptions(Util.createHashMap(new String[][] {
				{ "paddingbottomaxis", "0.015*$chartShorterSide" },
				{ "paddingleftaxis", "0.015*$chartShorterSide" },
				{ "paddingtopaxis", "0.015*$chartShorterSide" },
				{ "paddingrightaxis", "0.015*$chartShorterSide" },
				{ "size", "0.01*$chartShorterSide" } }));
		this.addRenderInstruction(
				"com.calberia.context.linechart.AxisTickElement", axisTickOption);

		// value point sign
		ValuePointOption valuePointOption = new ValuePointOption(this);
		// Value point markers are switched off by the string "false".
		valuePointOption.setOptions(Util.createHashMap(new String[][] { { "display",
		"false" } }));
		this.addRenderInstruction(
				"com.calberia.context.linechart.ValuePointElement", valuePointOption);

		// values line
		ValueLineOption valueLineOption = new ValueLineOption(this);
		// The line width is the literal 4, so it does not scale with chart size as most other
		// sizes here do.
		valueLineOption.setOptions(Util.createHashMap(new String[][] {
				{ "linewidth", "4" }, { "style", "plain" } }));
		this.addRenderInstruction(
				"com.calberia.context.linechart.LineElement",
				valueLineOption);

		// ### Barchart settings ###

		// ValueBarOption
		ValueBarOption valueBarOption = new ValueBarOption(this);
		// Style is the only key set for bars.
		valueBarOption.setOptions(Util.createHashMap(new String[][] { 
				{ "style", "plain" } }));
		this.addRenderInstruction("com.calberia.context.barchart.ValueBarElement",
				valueBarOption);

		// ### PieChart Settings ###
		// Slice options

		ValueSliceOption valueSliceOption = new ValueSliceOption(this);
		// Slice padding scales with $radius: a radius of 200 gives 0.05 * 200 = 10.
		valueSliceOption.setOptions(Util.createHashMap(new String[][] {
				{ "style", "plain" },
				{ "borderpadding", "0.05 * $radius" } }));
		this.addRenderInstruction("com.calberia.context.piechart.ValueSliceElement",
				valueSliceOption);

		// ### Legend settings ###
		LegendOption legendOption = new LegendOption(this);
		// At width 600, axispadding is 0.0533 * 600 ≈ 32 and paddingheader is 0.0085 * 600 ≈ 5.1;
		// padding itself is the literal 0.
		legendOption.setOptions(Util.createHashMap(new String[][] {
				{ "paddingheader", "0.0085 * $chartWidth" },
				{ "verticalalignment", "bottom" }, { "padding", "0" },
				{ "axispadding", "0.0533 * $chartWidth" },
				{ "paddingfooter", "0.0065 * $chartWidth" } }));
		this.addRenderInstruction("com.calberia.context.LegendElement",
				legendOption);
		// Popup

		PopupOption popupOption = new PopupOption(this);
		// Both colours refer to the variable $WHITE rather than giving an rgba literal like the
		// other colours in this theme.
		popupOption.setOptions(Util.createHashMap(new String[][] {
				{ "bordercolor", "$WHITE" }, { "style", "style5" },
				{ "backgroundcolor", "$WHITE"} }));
		this.addRenderInstruction(
				"com.calberia.context.PopupElement", popupOption);

		// legend symbol
		LegendSymbolOption legendSymbolOption = new LegendSymbolOption(this);
		legendSymbolOption.setOptions(Util.createHashMap(new String[][] { { "type",
		"square" } }));
		this.addRenderInstruction(
				"com.calberia.context.LegendSymbolElement", legendSymbolOption);

		// A second LegendSymbolOption goes under the same element name as the first. Only this one
		// has a charttype entry, pie, and it asks for circles where the first asks for squares.
		LegendSymbolOption pieLegendSymbolOption = new LegendSymbolOption(this);
		pieLegendSymbolOption.setOptions(Util.createHashMap(new String[][] {
				{ "charttype", "pie" }, { "type", "circle" } }));
		this.addRenderInstruction(
				"com.calberia.context.LegendSymbolElement", pieLegendSymbolOption);

		// Title
		TitleOption titleOption = new TitleOption(this);
		// At width 600 the bottom padding is 0.04 * 600 = 24; the top is 0.
		titleOption.setOptions(Util.createHashMap(new String[][] {
				{ "paddingbottom", "0.04 * $chartWidth" },
				{ "paddingtop", "0" } }));
		this.addRenderInstruction("com.calberia.context.TitleElement", titleOption);

		// Footer
		FooterOption footerOption = new FooterOption(this);
		// The left padding is the fixed literal 3, while the top padding scales: 0.01 * 600 = 6.
		footerOption.setOptions(Util.createHashMap(new String[][] {
				{ "paddingleft", "3" }, { "paddingtop", "0.01 * $chartWidth" } }));
		this.addRenderInstruction("com.calberia.context.FooterElement", footerOption);

		// Watermark
		WatermarkOption watermarkOption = new WatermarkOption(this);
		// Mirrors the footer's values, but on the right-hand side.
		watermarkOption.setOptions(Util.createHashMap(new String[][] {
				{ "paddingright", "3" },
				{ "paddingtop", "0.01 * $chartWidth" } }));
		this.addRenderInstruction("com.calberia.context.WatermarkElement", watermarkOption);
	}
}
