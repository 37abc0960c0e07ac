/*
 * Builds and draws the small symbol shown beside each legend entry, with one option object per
 * value set index and, optionally, per chart type. setOptions reads the option map and copies
 * general settings from the index-0 option already registered in the theme. It then picks one of
 * six shapes as its drawing instruction and registers itself in a shared theme map, keyed by the
 * element name alone or with the chart type appended. executeOption compares the legend element's
 * index and the chart's type against those registrations to decide whether this option draws. An
 * option set up before its index-0 template is registered inherits nothing, because the template
 * lookup then finds no entry.
 */
package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.barchart.BarChart2DImpl;
import com.calberia.charts.styles.ChartType;
import com.calberia.charts.styles.LegendSymbolType;
import com.calberia.context.ElementImpl;
import com.calberia.context.LegendSymbolElement;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.SimplifiedRenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.properties.ImageThemeProperty;
import com.calberia.themes.sri.RichImage;
import com.calberia.themes.sri.ValueCircle;
import com.calberia.themes.sri.ValueDiamond;
import com.calberia.themes.sri.ValueLine;
import com.calberia.themes.sri.ValueSquare;
import com.calberia.themes.sri.ValueTriangle;

import java.util.Collections;
import java.util.HashMap;

public class LegendSymbolOption extends ChartOption {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	public static final String ELEMENT_NAME = "com.calberia.context.LegendSymbolElement";
	
	private static final Layer DEFAULT_LAYER = Layer.LEGEND;
    private static final int DEFAULT_ZINDEX = 120;
	
	
	/**
	 * Defaults to the constant 0, which executeOption treats as the catch-all index;
	 * setValueSetIndex ignores null, so this default stays unless "valuesetindex" is given.
	 */
	private NumericExpression valueSetIndex = NumericExpression.create("0");

	
	/**
	 * Holds the options as finally used, including the propagated template values and the added
	 * "valuesetindex"; getOptions returns this live map, which later options read when they use
	 * this one as their template.
	 */
	private HashMap<String, String> options = new HashMap<String, String>();
	
	/**
	 * Chosen in setOptions; it stays null when the type matches none of the six shapes, and then
	 * the option is neither registered nor drawn.
	 */
	private SimplifiedRenderInstruction instruction;
	
	public HashMap<String, String> getOptions() {
		return options;
	}

	@Override
	public void setOptions(HashMap<String, String> options) {
		// A null map is replaced by an empty one, so every later lookup simply yields no value.
		if(options == null) options = new HashMap<String, String>();
		// The default z-index is 120. The setZ(getZ() + valueSetIndex*2) call below raises it by 2
		// per value set index, so index 3 with no "zindex" ends at 126.
		setZ(options.containsKey("zindex") ? options.get("zindex") : String.valueOf(DEFAULT_ZINDEX));
		setLayer(options.get("layer"));
		int valueSetIndex = 0;
		if(options.containsKey("valuesetindex")){
			NumericExpression vsi = NumericExpression.create(options.get("valuesetindex"));
			setValueSetIndex(vsi);
			// Evaluated once here with an empty variable map and truncated to int, so 2.7 becomes
			// 2; this number selects the template, raises z and becomes the registration key.
			valueSetIndex = (int) vsi.evaluateToDouble(Collections.EMPTY_MAP, element, chart, canvas);
		}else{
			// This writes into the passed map, so the stored options always carry a
			// "valuesetindex" entry.
			options.put("valuesetindex", "0");
		}
		setChartTypeExpression(StringExpression.create(options.get("charttype")));
		ChartOption copy = null;
		// A typed option with a non-zero index inherits from the index-0 option of its own chart
		// type; an index-0 or untyped option inherits from the untyped index-0 entry.
		if(getChartTypeExpression() != null && valueSetIndex != 0){
			String ctn = getChartTypeExpression().evaluateToString(options, element, chart, canvas, false);
			copy = theme.getOptionsRenderInstruction(ELEMENT_NAME + ctn.trim().toUpperCase()).get(0);
		}else{
			copy = theme.getOptionsRenderInstruction(ELEMENT_NAME).get(0);
		}
		if(copy != null && copy instanceof LegendSymbolOption){
			LegendSymbolOption templateOption = (LegendSymbolOption) copy;
			// The merge into this map happens before the map is stored, so everything below reads
			// the merged values.
			propagateGeneralOptions(options, templateOption.getOptions());
		}
		
		this.options = options;
		
		setType(StringExpression.create(options.get("type")));

		setZ(getZ() + valueSetIndex*2);
		
		String type = (getType() == null ? null : getType().evaluateToString(options, element, chart, canvas, false));
		
		setThemeProperty(ThemePropertyType.SIZE, "LEGEND_SYMBOL_MARGIN", options.get("margin"));
	    setThemeProperty(ThemePropertyType.SIZE, "LEGEND_SYMBOL_MARGIN_TOP", options.get("margintop"));
	    setThemeProperty(ThemePropertyType.SIZE, "LEGEND_SYMBOL_MARGIN_RIGHT", options.get("marginright"));
	    setThemeProperty(ThemePropertyType.SIZE, "LEGEND_SYMBOL_MARGIN_BOTTOM", options.get("marginbottom"));
	    setThemeProperty(ThemePropertyType.SIZE, "LEGEND_SYMBOL_MARGIN_LEFT", options.get("marginleft"));
		
		//nur um irgendwas zu machen, falls kein legendsymbol definiert wurde
		if(type == null || "".equals(type)){
			// With no type given, a 2D bar chart gets a square and every other chart gets a
			// circle.
			if(chart instanceof BarChart2DImpl)
				type = "square";
			else
				type = "circle";
		}
		
		// Circle, square, triangle and diamond are all sized by this "$h" expression, which is
		// evaluated when the symbol is drawn.
		String size = "$h";
		
		// Each type is compared case-insensitively with the enum constant's string form.
		if(LegendSymbolType.IMAGE.toString().equalsIgnoreCase(type)){
			// Each value set gets its own property name, such as LEGEND_SYMBOL_IMAGE_2, with the
			// upper-cased chart type name and "_" inserted before the index for a typed option, so
			// images for different indexes or chart types do not replace each other in the theme.
			String imagePropertyName = "LEGEND_SYMBOL_IMAGE_" + (getChartTypeExpression() != null
					? getChartTypeExpression().evaluateToString(options, element, chart, canvas, false).trim().toUpperCase() + "_"
					: "") + valueSetIndex;
			String image = null;
			// An explicit "imageurl" wins; otherwise decideImageSize derives the image value from
			// the options.
			if(options.containsKey("imageurl")) image = options.get("imageurl");
			else image = decideImageSize(options);
			ImageThemeProperty imageThemeProperty = new ImageThemeProperty(imagePropertyName, image);
			theme.addProperty(imageThemeProperty);
			
			RichImage richImage = new RichImage(theme);
			HashMap<String, String> instrOptions = new HashMap<String, String>();
			// The instruction receives the property name rather than the image, so it resolves the
			// image through the theme property added just above.
			instrOptions.put("imageurl", imagePropertyName);
			// Padding of minus half the image width and height centres the image on its anchor
			// point.
			instrOptions.put("paddingleft", "-1 * $imageWidth / 2");
            instrOptions.put("paddingtop", "-1 * $imageHeight / 2");
            richImage.setOptions(instrOptions);
            instruction = richImage;
		}else if(LegendSymbolType.CIRCLE.toString().equalsIgnoreCase(type)){
			
			ValueCircle vc = new ValueCircle(theme);
			vc.setStyle(StringExpression.create( options.get("style")));
			vc.setSize(NumericExpression.create(size));
			vc.setShadow(StringExpression.create(options.get("shadow")));
			vc.setDonutSize(NumericExpression.create(options.get("donutsize")));
			vc.setDonutColor(StringExpression.create(options.get("donutcolor")));
			instruction = vc;
		}else if(LegendSymbolType.SQUARE.toString().equalsIgnoreCase(type)){
			ValueSquare vs = new ValueSquare(theme);
			vs.setStyle(StringExpression.create( options.get("style")));
			vs.setSize(NumericExpression.create(size));
			vs.setShadow(StringExpression.create(options.get("shadow")));
			instruction = vs;
		}else if(LegendSymbolType.TRIANGLE.toString().equalsIgnoreCase(type)){
			ValueTriangle vt = new ValueTriangle(theme);
			vt.setStyle(StringExpression.create(options.get("style")));
			vt.setSize(NumericExpression.create(size));
			vt.setAngle(NumericExpression.create(options.get("angle")));
			vt.setShadow(StringExpression.create(options.get("shadow")));
			instruction = vt;
		}else if(LegendSymbolType.DIAMOND.toString().equalsIgnoreCase(type)){
			ValueDiamond vd = new ValueDiamond(theme);
			vd.setStyle(StringExpression.create(options.get("style")));
			vd.setSize(NumericExpression.create(size));
			vd.setShadow(StringExpression.create(options.get("shadow")));
			instruction = vd;
		}else if(LegendSymbolType.LINE.toString().equalsIgnoreCase(type)){
			ValueLine vl = new ValueLine(theme);
			vl.setStyle(StringExpression.create(options.get("style")));
			vl.setLineWidth(NumericExpression.create(options.get("linewidth")));
			instruction = vl;
		}
		
		// Registration under the index lets executeOption of other legend options see that this
		// index already has its own symbol.
		if(getInstruction() != null){
			if(getChartTypeExpression() != null){
				String ct = getChartTypeExpression().evaluateToString(options, element, chart, canvas, false);
				// A later option with the same chart type and index replaces this entry in the
				// shared map.
				theme.getOptionsRenderInstruction(ELEMENT_NAME + ct.trim().toUpperCase()).put(valueSetIndex, this);
			}else{
				 theme.getOptionsRenderInstruction(ELEMENT_NAME).put(valueSetIndex, this);
			}
		}

	}

	@Override
	public void executeOption(ElementImpl el, AbstractChart ch, Canvas canv) {
		
		// Element indexes count from 0, while option indexes count from 1 and keep 0 as the
		// catch-all, so element index 2 is matched by valuesetindex 3.
		int valueSetIndex = ((LegendSymbolElement) el).getValueSetIndex() + 1;
		int optValueSetIndex = getValueSetIndex() == null ? 0 : getInt(getValueSetIndex());
		
		ChartType chartType = null;
		String chartTypeName = null;
		try{
			if(this.chartTypeExpression != null){
				// This uses the context field and passes true as the last flag, unlike the
				// evaluations in setOptions.
				chartTypeName = chartTypeExpression.evaluateToString(context, el, ch, canv, true);
				if(chartTypeName != null)
				 chartType = ChartType.valueOf(chartTypeName.toUpperCase());
			}
		}catch(IllegalArgumentException e){
			// An unknown name leaves chartType null, so the option then takes the untyped branches
			// below.
			logger.warn("Unknown chart chartType " + chartTypeName);
		}
		boolean chartTypeAusgefuehrt = false;
		// The first branch draws without any further check: the option's chart type equals the
		// chart's and its index equals the element's shifted index.
		if(ch.getType().equals(chartType) && valueSetIndex == optValueSetIndex){
			//chart type + VSI da, auf jeden Fall ausführen
			chartTypeAusgefuehrt = true;
		}else if(ch.getType().equals(chartType) && optValueSetIndex == 0 &&
				!theme.getOptionsRenderInstruction(ELEMENT_NAME + ch.getType()).containsKey(valueSetIndex)){
			//chart type da, VSI aber nicht: nur ausführen, wenn für diesen VSI keine eigene Option registriert ist
			chartTypeAusgefuehrt = true;
		}else if(chartType == null && valueSetIndex == optValueSetIndex &&
				(theme.getOptionsRenderInstruction(ELEMENT_NAME + ch.getType()) == null || 
					!theme.getOptionsRenderInstruction(ELEMENT_NAME + ch.getType()).containsKey(valueSetIndex))){
			//VSI da, ohne chart type
			chartTypeAusgefuehrt = true;
		}else if(chartType == null && optValueSetIndex == 0){
			// In the untyped catch-all branch, the option draws only if the chart's typed map has
			// neither this index nor index 0, and no untyped option carries this index.
			boolean vorhanden = theme.getOptionsRenderInstruction(ELEMENT_NAME + ch.getType()).containsKey(valueSetIndex);
			
			boolean breaksVorhanden = theme.getOptionsRenderInstruction(ELEMENT_NAME + ch.getType()).containsKey(0);
			
			boolean setOut = false;
			
			// Untyped registrations are compared by their own valueSetIndex expression rather than
			// by map key.
			for(ChartOption chartOption : theme.getOptionsRenderInstruction(ELEMENT_NAME).values()){
				int dVsi = getInt(((LegendSymbolOption) chartOption).getValueSetIndex());
				if(valueSetIndex == dVsi){
					setOut = true;
					break;
				}
			}
			
			//Standard-Symbol nur, wenn keine spezifischere Option für diesen VSI existiert
			if(!vorhanden && !breaksVorhanden && !setOut)
				chartTypeAusgefuehrt = true;
		}
		// Even when a branch matched, nothing is drawn if setOptions found no known shape.
		if(chartTypeAusgefuehrt && getInstruction() != null){
			getInstruction().executeOn(context, el, ch, canv);
		}
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public Layer getDefaultLayer() {
		return DEFAULT_LAYER;
	}

	@Override
	public int getDefaultZIndex() {
		return DEFAULT_ZINDEX;
	}

	public NumericExpression getValueSetIndex() {
		return valueSetIndex;
	}

	public void setValueSetIndex(NumericExpression valueSetIndex) {
		// Ignoring null keeps the default "0" expression, so getValueSetIndex never returns null
		// here.
		if(valueSetIndex != null)
			this.valueSetIndex = valueSetIndex;
	}

	public StringExpression getType() {
		return type;
	}

	public void setType(StringExpression type) {
		this.type = type;
	}

	public LegendSymbolOption(ThemeImpl theme) {
		super(theme);
	}

	private StringExpression type;

	private StringExpression chartTypeExpression;
	
	public void setChartTypeExpression(StringExpression chartTypeExpression) {
		this.chartTypeExpression = chartTypeExpression;
	}

	public StringExpression getChartTypeExpression() {
		return chartTypeExpression;
	}

	 public SimplifiedRenderInstruction getInstruction() {
		return instruction;
	}
}
