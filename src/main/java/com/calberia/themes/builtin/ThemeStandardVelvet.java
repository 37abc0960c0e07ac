/*
 * Builds a chart theme by registering fixed data with its superclass as soon as it is constructed.
 * It sets a preferred colour-scheme file per chart type and a footer position as string
 * properties. It then sets named text styles, each a map of font weight, size and family. Finally
 * it creates one option object per chart element, fills it from a key/value table and registers it
 * under that element's fully qualified class name through addRenderInstruction. Sizes are written
 * as expressions scaled by $chartWidth, $chartShorterSide or $radius. All state lives in the
 * superclass, and the only ordering the code needs is that super(chart) runs first.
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
 * Declares no instance fields; everything it configures is handed to the superclass inside the
 * constructor.
 */
public class ThemeStandardVelvet extends AbstractThemeStandard
{

	/**
	 * Public static strings that can be read without constructing a theme.
	 */
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	/**
	 * Takes the chart this theme belongs to and passes it to the superclass. The rest of the body
	 * only registers data, so no later call depends on an earlier one.
	 */
	public ThemeStandardVelvet(AbstractChart chart)
	{
		super(chart);

		/*
		 * set properties
		 */

		addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME", "color_scheme_blue.xml").setChartType(ChartType.LINE));
		// Together with the line above, the key PREFERRED_COLOR_SCHEME is added once per chart
		// type. setChartType tags each value, so line, bar and pie charts each name their own
		// scheme file.
		addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME", "color_scheme_brown.xml").setChartType(ChartType.BAR));
		addProperty(new StringThemeProperty("PREFERRED_COLOR_SCHEME", "color_scheme_sand.xml").setChartType(ChartType.PIE));
		// Carries no chart-type tag, unlike the three colour-scheme entries above.
		addProperty(new StringThemeProperty("FOOTER_POSITION", "outside"));

		/*
		 * Styles
		 */

		addProperty(new StyleThemeProperty("TitleElement", Util.createHashMap(new String[][]
		{
				new String[] { "fontweight", "bold" },
				new String[] { "fontsize", "min:12; default:0.045 * $chartWidth; max:36" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		// Uses exactly the same three values as TitleElement. Changing one of them does not change
		// the other.
		addProperty(new StyleThemeProperty("h1", Util.createHashMap(new String[][]
		{
				new String[] { "fontweight", "bold" },
				new String[] { "fontsize", "min:12; default:0.045 * $chartWidth; max:36" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		// Font sizes combine a lower bound, a width-scaled default and an upper bound. For a chart
		// width of 500 the default here gives 0.0366 × 500 = 18.3, which lies between the stated
		// min of 10 and max of 26.
		addProperty(new StyleThemeProperty("h2", Util.createHashMap(new String[][]
		{
				new String[] { "fontweight", "normal" },
				new String[] { "fontsize", "min:10; default:0.0366 * $chartWidth; max:26" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		addProperty(new StyleThemeProperty("h3", Util.createHashMap(new String[][]
		{
				new String[] { "fontweight", "bold" },
				new String[] { "fontsize", "min:9; default:0.0275 * $chartWidth; max:22" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		// Sets only size and family. Unlike most styles here, it has no fontweight key.
		addProperty(new StyleThemeProperty("FooterElement", Util.createHashMap(new String[][] // footer
		{
				new String[] { "fontsize", "min:6; default:0.022 * $chartWidth; max:22" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		// Same size expression as LegendHeader, PieSliceLabel and PopupElement. For a width of 400
		// each gives 0.025 × 400 = 10, within the range 8 to 24.
		addProperty(new StyleThemeProperty("AxisLabel", Util.createHashMap(new String[][] // axis label
		{
				new String[] { "fontweight", "bold" },
				new String[] { "fontsize", "min:8; default:0.025 * $chartWidth; max:24" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		addProperty(new StyleThemeProperty("LegendHeader", Util.createHashMap(new String[][]
		{
				new String[] { "fontweight", "bold" },
				new String[] { "fontsize", "min:8; default:0.025 * $chartWidth; max:24" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		addProperty(new StyleThemeProperty("LegendTitle", Util.createHashMap(new String[][]
		{
				new String[] { "fontweight", "normal" },
				new String[] { "fontsize", "min:8; default:0.025 * $chartWidth; max:24" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		addProperty(new StyleThemeProperty("LegendFooter", Util.createHashMap(new String[][]
		{
				new String[] { "fontsize", "min:6; default:0.022 * $chartWidth; max:22" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		// Tick labels use a smaller scale factor than axis labels. For a width of 400 this gives
		// 0.022 × 400 = 8.8, against 10 for AxisLabel.
		addProperty(new StyleThemeProperty("AxisTick", Util.createHashMap(new String[][]
		{
				new String[] { "fontsize", "min:8; default:0.022 * $chartWidth; max:22" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		addProperty(new StyleThemeProperty("PieSliceLabel", Util.createHashMap(new String[][]
		{
				new String[] { "fontweight", "bold" },
				new String[] { "fontsize", "min:8; default:0.025 * $chartWidth; max:24" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		addProperty(new StyleThemeProperty("PopupElement", Util.createHashMap(new String[][]
		{
				new String[] { "fontweight", "bold" },
				new String[] { "fontsize", "min:8; default:0.025 * $chartWidth; max:24" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		// Sets a colour as well as weight and family. The alpha component of 1 makes it fully
		// opaque.
		addProperty(new StyleThemeProperty("a", Util.createHashMap(new String[][] // links in text
		{
				new String[] { "fontweight", "normal" },
				new String[] { "color", "rgba(50,100,200,1)" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));
		// Single-key style: it changes only the font style and sets no size or family.
		addProperty(new StyleThemeProperty("em", Util.createHashMap(new String[][] // emphasized text
		{
				new String[] { "fontstyle", "italic" }
		})));
		addProperty(new StyleThemeProperty("strong", Util.createHashMap(new String[][] // emphasized text
		{
				new String[] { "fontweight", "bold" }
		})));
		// For a width of 600 the default is 0.02 × 600 = 12, inside the range 6 to 16.
		addProperty(new StyleThemeProperty("small", Util.createHashMap(new String[][] // small text
		{
				new String[] { "fontweight", "normal" },
				new String[] { "fontsize", "min:6; default:0.02 * $chartWidth; max:16" },
				new String[] { "fontfamily", "RotisSansSerifPro" }
		})));

		/*
		 * --------------------------------
		 * Default chart options:
		 * --------------------------------
		 */
		BackgroundOption backgroundOption = new BackgroundOption(this);
		// Border width is zero, yet a roundness is still given. For a width of 400, roundness is
		// 0.035 × 400 = 14 and inner padding is 0.0333 × 400 ≈ 13.3.
		backgroundOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "borderstyle", "plain" },
				new String[] { "surroundingwebsitecolor", "rgba(255,255,255,1)" },
				new String[] { "borderwidth", "0" }, // border width
				new String[] { "borderroundness", "0.035 * $chartWidth" }, // border roundness
				new String[] { "style", "style3" },
				new String[] { "innerpadding", "0.0333 * $chartWidth" },
				new String[] { "shadowsize", "0.01 * $chartWidth" }
		}));
		// The first argument is a class name held as a string, so the compiler does not check that
		// the class exists.
		addRenderInstruction("com.calberia.context.RootElement", backgroundOption);

		PlotAreaOption plotAreaOption = new PlotAreaOption(this);
		// The plot-area colour is white at alpha 0.2, so the background still shows through.
		plotAreaOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "style", "style1" },
				new String[] { "color", "rgba(255,255,255,0.2)" }
		}));
		addRenderInstruction("com.calberia.context.linechart.PlotAreaElement", plotAreaOption);

		AxisOption axisOption = new AxisOption(this);
		axisOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "arrowsize", "0" },
				new String[] { "arrowtype", "none" },
				new String[] { "displayfirsttick", "true" },
				new String[] { "displaylasttick", "true" },
				new String[] { "size", "0.01 * $chartWidth" }
		}));
		addRenderInstruction("com.calberia.context.linechart.AxisElement", axisOption);

		AxisTickOption axisTickOption = new AxisTickOption(this);
		// Scales by the shorter chart side rather than the width. For an 800 × 400 chart every
		// value is 0.015 × 400 = 6, so padding stays the same on all four sides of the axis.
		axisTickOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "paddingbottomaxis", "0.015*$chartShorterSide" },
				new String[] { "paddingleftaxis", "0.015*$chartShorterSide" },
				new String[] { "paddingtopaxis", "0.015*$chartShorterSide" },
				new String[] { "paddingrightaxis", "0.015*$chartShorterSide" },
				new String[] { "size", "0.015*$chartShorterSide" }
		}));
		addRenderInstruction("com.calberia.context.linechart.AxisTickElement", axisTickOption);

		HorizontalGridLineOption horizontalGridLineOption = new HorizontalGridLineOption(this);
		// Gives a separate red colour for the zero line, in addition to the ordinary grid colour.
		// Both have alpha 0.3.
		horizontalGridLineOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "color", "rgba(255,255,255,0.3)" },
				new String[] { "zerolinecolor", "rgba(200,0,0,0.3)" },
				new String[] { "displayline", "true" }
		}));
		addRenderInstruction("com.calberia.context.linechart.HorizontalGridLineElement", horizontalGridLineOption);

		VerticalGridLineOption verticalGridLineOption = new VerticalGridLineOption(this);
		verticalGridLineOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "color", "rgba(255,255,255,0.3)" },
				new String[] { "displayline", "true" }
		}));
		addRenderInstruction("com.calberia.context.linechart.VerticalGridLineElement", verticalGridLineOption);

		LegendOption legendOption = new LegendOption(this);
		// The dotted key background.style addresses a nested setting inside the legend options.
		legendOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "paddingheader", "0.0085 * $chartWidth" },
				new String[] { "background.style", "transparent" },
				new String[] { "verticalalignment", "bottom" },
				new String[] { "padding", "0" },
				new String[] { "axispadding", "0.0533 * $chartWidth" },
				new String[] { "paddingfooter", "0.0065 * $chartWidth" }
		}));
		addRenderInstruction("com.calberia.context.LegendElement", legendOption);

		// style for value points as symbols in legend:
		LegendSymbolOption legendSymbolOption = new LegendSymbolOption(this);
		// The first of two LegendSymbolOption objects registered under the same element name. This
		// one has no charttype key.
		legendSymbolOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "style", "beveled" },
				new String[] { "shadow", "true" },
				new String[] { "type", "square" }
		}));
		addRenderInstruction("com.calberia.context.LegendSymbolElement", legendSymbolOption);

		// special style for value points as symbols in pie chart legend:
		LegendSymbolOption pieLegendSymbolOption = new LegendSymbolOption(this);
		// The second LegendSymbolOption differs from the first by its charttype entry of pie and a
		// circle type in place of square.
		pieLegendSymbolOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "charttype", "pie" },
				new String[] { "type", "circle" }
		}));
		// Registered under the same element name as the general legend symbol option above.
		addRenderInstruction("com.calberia.context.LegendSymbolElement", pieLegendSymbolOption);

		ValueBarOption valueBarOption = new ValueBarOption(this);
		valueBarOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "style", "beveled" }
		}));
		addRenderInstruction("com.calberia.context.barchart.ValueBarElement", valueBarOption);

		ValuePointOption valuePointOption = new ValuePointOption(this);
		// For a width of 500, the point size is 0.012 × 500 = 6.
		valuePointOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "style", "hollow" },
				new String[] { "shadow", "true" },
				new String[] { "type", "circle" },
				new String[] { "size", "0.012 * $chartWidth" }
		}));
		addRenderInstruction("com.calberia.context.linechart.ValuePointElement", valuePointOption);

		ValueLineOption valueLineOption = new ValueLineOption(this);
		// For a width of 400, the line width is 0.0075 × 400 = 3. The shadow colour is black at
		// alpha 0.1.
		valueLineOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "linewidth", "0.0075 * $chartWidth" },
				new String[] { "shadowcolor", "rgba(0,0,0,0.1)" },
				new String[] { "style", "plain" },
				new String[] { "shadow", "true" }
		}));
		addRenderInstruction("com.calberia.context.linechart.LineElement", valueLineOption);

		ValueSliceOption valueSliceOption = new ValueSliceOption(this);
		// Slice values scale by $radius rather than chart width. For a radius of 200, borderwidth
		// is 0.063 × 200 = 12.6 and borderpadding is 0.025 × 200 = 5.
		valueSliceOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "borderwidth", "0.063 * $radius" }, // border around inner part of pie chart slices
				new String[] { "style", "beveled" },
				new String[] { "borderpadding", "0.025 * $radius" }
		}));
		addRenderInstruction("com.calberia.context.piechart.ValueSliceElement", valueSliceOption);

		TitleOption titleOption = new TitleOption(this);
		// Top padding is zero, so all space between the title and the content below comes from
		// paddingbottom. For a width of 400 that is 0.04 × 400 = 16.
		titleOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "paddingbottom", "0.04 * $chartWidth" },
				new String[] { "paddingtop", "0" }
		}));
		addRenderInstruction("com.calberia.context.TitleElement", titleOption);

		FooterOption footerOption = new FooterOption(this);
		// Left padding scales with width, for example 0.02 × 400 = 8, and top padding is zero.
		footerOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "paddingleft", "0.02 * $chartWidth" },
				new String[] { "paddingtop", "0" }
		}));
		addRenderInstruction("com.calberia.context.FooterElement", footerOption);

		WatermarkOption watermarkOption = new WatermarkOption(this);
		// Uses the same 0.02 width factor as the footer, but on the right side.
		watermarkOption.setOptions(Util.createHashMap(new String[][]
		{
				new String[] { "paddingright", "0.02 * $chartWidth" },
				new String[] { "paddingtop", "0" }
		}));
		addRenderInstruction("com.calberia.context.WatermarkElement", watermarkOption);

	}

}
