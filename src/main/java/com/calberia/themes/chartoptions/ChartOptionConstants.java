/*
 * Declares the keys a chart option's settings map can hold, as public string constants in
 * all-lowercase form. The class is abstract and holds only static fields, so it is not
 * instantiated directly and is used only through its constants. Lowercase matches how
 * ChartOption.decideImageSize looks up keys such as "smallimageurl", so any new key should follow
 * the same spelling.
 */
package com.calberia.themes.chartoptions;

/**
 * Class for all properties that can be used in ChartOptions
 */
public abstract class ChartOptionConstants {
	/** Version .*/
	public static final String Version = "1.0.5" + "-" + null;
	
	/** Build date.*/
	public static final String BuildDate = "28.02.2013";

	/**
	 * General keys shared by many element kinds. Textual values for z index and layer go through
	 * ChartOption.setZ(String), which parses with Double.parseDouble so "2.5" is accepted, and
	 * setLayer(String), which upper-cases before Layer.valueOf so "chart" becomes Layer.CHART.
	 */
	public static final String Z_INDEX = "zindex";
	public static final String LAYER = "layer";
	public static final String SIZE = "size";
	public static final String STYLE = "style";
	public static final String COLOR = "color";
	public static final String SHADOW = "shadow";
	
	// AXIS LABEL
	public static final String VALUE_INDEX = "valueindex";
	public static final String VALUE_SET_INDEX = "valuesetindex";
	public static final String TYPE = "type";
	public static final String CHART_TYPE = "charttype";

	//AXIS
	public static final String POSITION = "position";
	/**
	 * Axis keys: the four axis padding keys each give one side separately from the general padding
	 * keys further down.
	 */
	public static final String DISPLAY_LINE = "displayline";
	public static final String RELIEF_COLOR = "reliefcolor";
	public static final String ARROW_SIZE = "arrowsize";
	public static final String ARROW_TYPE = "arrowtype";
	public static final Object ARROW_OFFSET = "arrowoffset";
	public static final String DISPLAY_FIRST_TICK = "displayfirsttick";
	public static final String DISPLAY_LAST_TICK = "displaylasttick";
	public static final String LABEL_ROTATION = "labelrotation";
	public static final String PADDING_TOP_AXIS = "paddingtopaxis";
	public static final String PADDING_RIGHT_AXIS = "paddingrightaxis";
	public static final String PADDING_BOTTOM_AXIS = "paddingbottomaxis";
	public static final String PADDING_LEFT_AXIS = "paddingleftaxis";
	
	
	/**
	 * INNER_PADDING is the combined key, followed by one key per side in top, right, bottom, left
	 * order; the PADDING and SYMBOL_MARGIN groups below follow the same order.
	 */
	public static final String INNER_PADDING = "innerpadding";
	public static final String INNER_PADDING_TOP = "innerpaddingtop";
	public static final String INNER_PADDING_RIGHT = "innerpaddingright";
	public static final String INNER_PADDING_BOTTOM = "innerpaddingbottom";
	public static final String INNER_PADDING_LEFT = "innerpaddingleft";
	
	
	public static final String ZERO_LINE_COLOR = "zerolinecolor";
	public static final String IMAGE_URL = "imageurl";
	public static final String VERTICAL_ALIGNMENT = "verticalalignment";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String PADDING = "padding";
	public static final String PADDING_TOP = "paddingtop";
	public static final String PADDING_RIGHT = "paddingright";
	public static final String PADDING_BOTTOM = "paddingbottom";
	public static final String PADDING_LEFT = "paddingleft";
	public static final String PADDING_HEADER = "paddingheader";
	public static final String PADDING_FOOTER = "paddingfooter";
	public static final String SYMBOL_MARGIN = "symbolmargin";
	public static final String SYMBOL_MARGIN_TOP = "symbolmargintop";
	public static final String SYMBOL_MARGIN_RIGHT = "symbolmarginright";
	public static final String SYMBOL_MARGIN_BOTTOM = "symbolmarginbottom";
	public static final String SYMBOL_MARGIN_LEFT = "symbolmarginleft";
	public static final String AXIS_PADDING = "axispadding";
	public static final String DONUT_SIZE = "donutsize";
	public static final String DONUT_COLOR = "donutcolor";
	public static final String ANGLE = "angle";
	public static final String DISPLAY = "display";
	public static final String MARKER_COLOR = "markercolor";
	public static final String MARKER_RADIUS = "markerradius";
	public static final String MARKER_BORDER_COLOR = "markerbordercolor";
	public static final String MARKER_LINE_COLOR = "markerlinecolor";
	public static final String MARKER_LINE_WIDTH = "markerlinewidth";
	/**
	 * This lowercase option key is distinct from the uppercase theme property BACKGROUND_COLOR
	 * that ChartOption.getValueBackgrounds reads through the expression "$BACKGROUND_COLOR".
	 */
	public static final String BACKGROUND_COLOR = "backgroundcolor";
	public static final String SIZE_PERCENTAGE = "sizepercentage";
	public static final String SPACING_RATIO = "spacingratio";
	public static final String AXIS_SPACING_START = "axisspacingstart";
	public static final String AXIS_SPACING_END = "axisspacingend";
	public static final String BAR_3D_DEPTH = "bar3ddepth";
	public static final String BAR_3D_ANGLE = "bar3dangle";
	public static final String OUTLINE_COLOR = "outlinecolor";
	public static final String AREA_COLOR = "areacolor";
	public static final String GRADIENT_COLOR = "gradientcolor";
	public static final String HIDE_LINE = "hideline";
	public static final String LINE_WIDTH = "linewidth";
	public static final String OUTLINE_WIDTH = "outlinewidth";
	public static final String BORDER_PADDING = "borderpadding";
	public static final String BORDER_ROUNDNESS = "borderroundness";
	public static final String SHADOW_COLOR = "shadowcolor";
	public static final String SHADOW_SIZE = "shadowsize";
	public static final String BORDER_WIDTH = "borderwidth";
	public static final String BORDER_COLOR = "bordercolor";
	/**
	 * Style names evaluated in ChartOption.getCurrentStyle are upper-cased before lookup, so
	 * "dashed" and "DASHED" resolve alike; an unknown name falls back to the chart's own style for
	 * that kind.
	 */
	public static final String BORDER_STYLE = "borderstyle";
	/**
	 * Single-letter position keys; drawDebugBorder reads position through the separate expression
	 * variables $x and $y instead.
	 */
	public static final String X = "x";
	public static final String Y = "y";
	public static final String GLOSSY_EFFECT = "glossyeffect";
	public static final String SURROUNDING_WEBSITE_COLOR = "surroundingwebsitecolor";


}
