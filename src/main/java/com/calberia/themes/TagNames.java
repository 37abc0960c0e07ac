/*
 * Gives the tag names used in theme packages as string constants. They cover variable
 * declarations, instruction and spawn lists, chart options, and chart parts such as axes, grid
 * lines, legends, markers, value shapes, titles and watermarks. They also cover drawing operations
 * and the control tags for, if, set, decision and else. The declaring interface adds no behaviour;
 * other code compares or emits these exact texts.
 */
package com.calberia.themes;

/**
 * TagNames interface lists names of tags used in ArcadiaThemePackages.
 */
public interface TagNames {

	/**
	 * Interface fields are implicitly public, static and final, and these are compile-time
	 * constants, so their values are inlined into the classes that use them; changing a value
	 * needs those classes recompiled too.
	 */
	public static final String VARIABLES = "variables";

	public static final String VARIABLE = "variable";

	public static final String RENDER_INSTRUCTION_LIST = "renderInstructionList";

	public static final String INSTRUCTION = "instruction";

	public static final String SPAWN_LIST = "spawnList";

	public static final String SPAWN = "spawn";

	public static final String CHART_OPTIONS = "chartOptions";

	public static final String CHART_OPTION = "chartOption";

	public static final String AXIS = "axis";

	public static final String AXIS_TICK = "axisTick";

	public static final String BACKGROUND = "background";

	public static final String LEGEND = "legend";

	public static final String LEGEND_SYMBOL = "legendSymbol";

	public static final String MARKER = "marker";

	public static final String HORIZONTAL_GRID_LINE = "horizontalGridLine";

	public static final String VERTICAL_GRID_LINE = "verticalGridLine";

	public static final String VALUE_POINT = "valuePoint";

	public static final String VALUE_LINE = "valueLine";

	public static final String VALUE_BAR = "valueBar";

	public static final String VALUE_SLICE = "valueSlice";

	public static final String MARKER_LINE = "markerLine";

	public static final String POPUP = "popup";

	public static final String DEFAULT_TEXT = "defaultText";

	public static final String IMAGE = "image";

	/**
	 * The tag text differs from the constant's name: INLINE_IMAGE holds
	 * "inlineImageForInternalUseOnly".
	 */
	public static final String INLINE_IMAGE = "inlineImageForInternalUseOnly";

	public static final String CONTENT_AREA = "contentArea";

	public static final String CHART_AREA = "chartArea";

	public static final String PLOT_AREA = "plotArea";

	/**
	 * FILL_STYLE through DRAW_IMAGE use the same names as HTML canvas 2D context properties
	 * (fillStyle, strokeStyle, lineWidth) and methods (moveTo, lineTo, fill, fillRect, stroke,
	 * strokeRect, beginPath, drawImage).
	 */
	public static final String FILL_STYLE = "fillStyle";

	public static final String LINE_WIDTH = "lineWidth";

	public static final String MOVE_TO = "moveTo";

	public static final String LINE_TO = "lineTo";

	public static final String FILL = "fill";

	public static final String FILL_RECT = "fillRect";

	public static final String STROKE_STYLE = "strokeStyle";

	public static final String STROKE = "stroke";

	public static final String STROKE_RECT = "strokeRect";

	public static final String BEGIN_PATH = "beginPath";

	public static final String DRAW_IMAGE = "drawImage";

	public static final String STAMP = "stamp";

	public static final String ROUNDED_RECT = "roundedRect";

	/**
	 * FOR, IF and SET, with DECISION and ELSE further down, carry control keywords as tag text
	 * rather than drawing or chart-part names.
	 */
	public static final String FOR = "for";

	public static final String IF = "if";

	public static final String ARC = "arc";

	public static final String SET = "set";

	public static final String HORIZONTAL_GRADIENT_LINE = "horizontalGradientLine";
	public static final String VERTICAL_GRADIENT_LINE = "verticalGradientLine";
	public static final String GRADIENT = "gradient";
	public static final String COLOR_STOP = "colorStop";

	/**
	 * TRANSLATE, SCALE, ROTATE, SAVE, RESTORE and QUADRATIC_CURVE_TO also match canvas 2D context
	 * method names, while DRAW_TEXT and CUBIC_CURVE_TO do not.
	 */
	public static final String TRANSLATE = "translate";
	public static final String SCALE = "scale";
	public static final String ROTATE = "rotate";
	public static final String DRAW_TEXT = "drawText";
	public static final String SAVE = "save";
	public static final String RESTORE = "restore";
	public static final String DECISION = "decision";
	public static final String ELSE = "else";
	public static final String LINE_STYLE = "lineStyle";
	public static final String CUBIC_CURVE_TO = "cubicCurveTo";
	public static final String QUADRATIC_CURVE_TO = "quadraticCurveTo";
	/**
	 * VALUE_CIRCLE, VALUE_TRIANGLE, VALUE_SQUARE and VALUE_DIAMOND name value shapes alongside
	 * VALUE_POINT, VALUE_LINE, VALUE_BAR and VALUE_SLICE above.
	 */
	public static final String VALUE_CIRCLE = "valueCircle";
	public static final String VALUE_TRIANGLE = "valueTriangle";
	public static final String VALUE_SQUARE = "valueSquare";
	public static final String VALUE_DIAMOND = "valueDiamond";
	public static final String RICH_RECTANGLE = "richRectangle";
	public static final String RICH_IMAGE = "richImage";
	public static final String TITLE = "title";
	public static final String FOOTER = "footer";
	public static final String WATERMARK = "watermark";

}
