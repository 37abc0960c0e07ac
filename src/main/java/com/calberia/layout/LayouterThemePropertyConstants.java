package com.calberia.layout;

/**
 * Keys under which layouters look up theme properties. Side-specific keys are formed by appending
 * one of the suffixes below to a base key. For example, LEGEND_PADDING + BOTTOM_SUFFIX gives
 * "LEGEND_PADDING_BOTTOM". A key's string can differ from its constant name: THREE_D_MODE is
 * looked up as "3D_MODE".
 */
public class LayouterThemePropertyConstants {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	/**
	 * These suffixes are concatenated directly onto a base key, so they must keep their leading
	 * underscore.
	 */
	public static final String TOP_SUFFIX = "_TOP";
	public static final String RIGHT_SUFFIX = "_RIGHT";
	public static final String BOTTOM_SUFFIX = "_BOTTOM";
	public static final String LEFT_SUFFIX = "_LEFT";

	/**
	 * Defines the inner padding within a chart element.
	 */
	public static final String INNER_PADDING = "INNER_PADDING";

	/**
	 * Defines the padding within the area of a chart that has content.
	 */
	public static final String CONTENT_AREA_PADDING = "CONTENT_AREA_PADDING";

	/**
	 * Defines the padding within the area of a chart where there are actual values (e.g. bars in a bar chart) and thus elements such as the axes begin
	 * and end.
	 */
	public static final String CHART_AREA_PADDING = "CHART_AREA_PADDING";

	/**
	 * Defines the padding within the title.
	 */
	public static final String TITLE_PADDING = "TITLE_PADDING";

	/**
	 * Defines the padding within the footer.
	 */
	public static final String FOOTER_PADDING = "FOOTER_PADDING";
	public static final String LEGEND_AXIS_PADDING = "LEGEND_AXIS_PADDING";

	/**
	 * Defines the length of subticks displayed on the horizontal axis.
	 */
	public static final String HORIZONTAL_AXIS_SUBTICKMARK_LENGTH = "HORIZONTAL_AXIS_SUBTICKMARK_LENGTH";

	/**
	 * Defines the length of subticks displayed on the vertical axis.
	 */
	public static final String VERTICAL_AXIS_SUBTICKMARK_LENGTH = "VERTICAL_AXIS_SUBTICKMARK_LENGTH";
	public static final String AXIS_LABEL_ROTATION = "AXIS_LABEL_ROTATION";
	public static final String HORIZONTAL_AXIS_TICKMARK_LENGTH = "HORIZONTAL_AXIS_TICKMARK_LENGTH";
	public static final String VERTICAL_AXIS_TICKMARK_LENGTH = "VERTICAL_AXIS_TICKMARK_LENGTH";
	public static final String VALUE_POINT_RADIUS = "VALUE_POINT_RADIUS";
	public static final String VALUE_POINT_LINE_WIDTH = "VALUE_POINT_LINE_WIDTH";
	public static final String VALUE_POINT_DISPLAY = "VALUE_POINT_DISPLAY";
	public static final String BAR_SIZE_PERCENTAGE = "BAR_SIZE_PERCENTAGE";

	/**
	 * Defines the space between bars relative to bar width. Use 1 for equal sized bar and space. A value above 1 will make the space bigger, a value lower
	 * 1 will make bars (including the bar size percentage) easier.
	 */
	public static final String BAR_SPACING_RATIO = "BAR_SPACING_RATIO";
	/**
	 * When absent, the legend width is computed from the label texts and capped at 0.5 of the
	 * chart width. When present, the value is read relative to chart width with a default of 0.2.
	 */
	public static final String LEGEND_WIDTH = "LEGEND_WIDTH";
	/**
	 * Read relative to chart height with a default of 0, where 0 means the legend height fits its
	 * content. A value above 1.0 deactivates the legend under automatic deactivation.
	 */
	public static final String LEGEND_HEIGHT = "LEGEND_HEIGHT";
	/**
	 * Label padding inside the legend. Its horizontal and vertical spacing count toward the
	 * legend's width and height.
	 */
	public static final String LEGEND_PADDING = "LEGEND_PADDING";
	/**
	 * Only added to the legend height when top legend texts exist.
	 */
	public static final String LEGEND_PADDING_HEADER = "LEGEND_PADDING_HEADER";
	/**
	 * Only added to the legend height when bottom legend texts exist.
	 */
	public static final String LEGEND_PADDING_FOOTER = "LEGEND_PADDING_FOOTER";
	public static final String LEGEND_SYMBOL_SIZE = "LEGEND_SYMBOL_SIZE";
	/**
	 * Matched case-insensitively against the VerticalAlignment names. An unknown name is logged
	 * and the previous alignment is kept.
	 */
	public static final String LEGEND_VERTICAL_ALIGNMENT = "LEGEND_VERTICAL_ALIGNMENT";
	/**
	 * Also read with the _BOTTOM and _RIGHT suffixes for the gap below each entry and between
	 * symbol and label. Those two default to 2 and 3 pixels.
	 */
	public static final String LEGEND_SYMBOL_MARGIN = "LEGEND_SYMBOL_MARGIN";
	public static final String TITLE_IMAGE_PADDING = "TITLE_IMAGE_PADDING";
	public static final String TITLE_IMAGE = "TITLE_IMAGE";
	public static final String WATERMARK_PADDING = "WATERMARK_PADDING";
	public static final String AXIS_TICK_PADDING = "AXIS_TICK_PADDING";
	public static final String AXIS_BACKGROUND_COLOR = "AXIS_BACKGROUND_COLOR";

	/**
	 * Gives a fixed size for axes. If not given the size will be calculated automatically.
	 */
	public static final String AXIS_SIZE = "AXIS_SIZE";

	/**
	 * Gives a fixed size for the top axes. If not given the size will be calculated automatically.
	 */
	public static final String AXIS_TOP_SIZE = "AXIS_TOP_SIZE";

	/**
	 * Gives a fixed size for the bottom axes. If not given the size will be calculated automatically.
	 */
	public static final String AXIS_BOTTOM_SIZE = "AXIS_BOTTOM_SIZE";

	/**
	 * Gives a fixed size for the left axes. If not given the size will be calculated automatically.
	 */
	public static final String AXIS_LEFT_SIZE = "AXIS_LEFT_SIZE";

	/**
	 * Gives a fixed size for the right axes. If not given the size will be calculated automatically.
	 */
	public static final String AXIS_RIGHT_SIZE = "AXIS_RIGHT_SIZE";

	/**
	 * Defines the spacing of values from the start of the chart to the first value in axis value units (usually this equals the width of a bar).
	 */
	public static final String AXIS_SPACING_START = "AXIS_SPACING_START";

	/**
	 * Defines the spacing of values from the end of the chart to the last value in axis value units (usually this equals the width of a bar).
	 */
	public static final String AXIS_SPACING_END = "AXIS_SPACING_END";

	/**
	 * Defines how far the arrow at the end of the axis sticks out. For a horizontal axis this positive value will increase the width of the axis, for a
	 * vertical axis it will increase the height.
	 */
	public static final String AXIS_ARROW_OFFSET = "AXIS_ARROW_OFFSET";

	/**
	 * Defines how large the arrow at the end of the axis is. For a horizontal axis this positive value will increase the width of the axis, for a vertical
	 * axis it will increase the height.
	 */
	public static final String AXIS_ARROW_SIZE = "AXIS_ARROW_SIZE";
	public static final String PREFERRED_COLOR_SCHEME = "PREFERRED_COLOR_SCHEME";
	public static final String FOOTER_POSITION = "FOOTER_POSITION";
	public static final String BORDER_WIDTH = "BORDER_WIDTH";
	public static final String SHADOW_SIZE = "SHADOW_SIZE";
	public static final String BACKGROUND_IMAGE = "BACKGROUND_IMAGE";
	public static final String POPUP_COLOR = "POPUP_COLOR";
	public static final String POPUP_BORDER_COLOR = "POPUP_BORDER_COLOR";
	public static final String MARKER_COLOR = "MARKER_COLOR";
	public static final String COLOR_GENERATION_MODE = "COLOR_GENERATION_MODE";
	public static final String C4_COUNTER_CLOCKWISE = "C4_COUNTER_CLOCKWISE";

	/**
	 * defines if axes shall be labeled on the maximum required space or on the remaining space after subtracting paddings
	 */
	public static final String USE_MAXIMUM_LABEL_SPACE = "USE_MAXIMUM_LABEL_SPACE";

	/**
	 * Width of the border around the pie chart.
	 */
	public static final String PIE_CHART_BORDER_WIDTH = "PIE_CHART_BORDER_WIDTH";

	/**
	 * Width of the border around the pie chart in "donut mode".
	 */
	public static final String PIE_CHART_DONUT_BORDER_WIDTH = "PIE_CHART_DONUT_BORDER_WIDTH";

	/**
	 * Padding that is needed for the border around the pie chart.
	 */
	public static final String PIE_CHART_BORDER_PADDING = "PIE_CHART_BORDER_PADDING";

	/**
	 * Padding that is needed for the border around the pie chart in "donut mode".
	 */
	public static final String PIE_CHART_DONUT_BORDER_PADDING = "PIE_CHART_DONUT_BORDER_PADDING";

	/**
	 * whether the labels of a pie chart are displayed outside or inside the pie
	 */
	public static final String PIE_CHART_DISPLAY_OUTSIDE_LABELS = "PIE_CHART_DISPLAY_OUTSIDE_LABELS";

	/**
	 * whether the labels of the pie chart legend contain the percent values ("PIE_CHART_SHOW_PERCENTAGES", "PIE_CHART_HIDE_PERCENTAGES"),
	 */
	public static final String LEGEND_DISPLAY_PERCENTAGE = "LEGEND_DISPLAY_PERCENTAGE";

	/**
	 * 3D bar chart: scales all depths
	 */
	public static final String THREE_D_MODE = "3D_MODE";

	/**
	 * 3D bar chart: defines the depth scaling of 3 dimensional bars relative to the bar width in [0 ... 1], relative to bar width.
	 */
	public static final String VALUE_BAR_DEPTH = "VALUE_BAR_DEPTH";

	/**
	 * 3D bar chart: defines the depth orientation and angle of 3 dimensional bars relative to to vertical orientation in [0 ... 90] degree.
	 */
	public static final String VALUE_BAR_ANGLE = "VALUE_BAR_ANGLE";

}
