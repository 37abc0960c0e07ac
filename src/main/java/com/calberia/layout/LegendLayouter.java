/*
 * Builds the legend element for a chart whose legend is placed to the left or right of the
 * content: it measures label and header text to decide the legend's width and height, checks
 * whether it fits, then adds header, value-set label and symbol children and widens the complete
 * layout's margin on that side. Sizes are fractions of the chart's width or height, which is why
 * pixel values in log messages are multiplied by chart.getWidth() or chart.getHeight(). When the
 * chart uses automatic deactivation, each failed fit check returns null instead of a legend, and
 * completeLayout is changed only when a legend is returned.
 */
package com.calberia.layout;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.LegendPosition;
import com.calberia.charts.LegendTextPosition;
import com.calberia.charts.PieChart2D;
import com.calberia.charts.ThemingImpl;
import com.calberia.charts.VerticalAlignment;
import com.calberia.charts.piechart.PieChart2DImpl;
import com.calberia.context.Element;
import com.calberia.context.ElementImpl;
import com.calberia.context.LegendElement;
import com.calberia.context.LegendSymbolElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.Spacer;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LegendLayouter {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private Logger logger = AbstractLoggerFactory.get().create(LegendLayouter.class);

	private static final double LEGEND_WIDTH_DEFAULT = 0.2;
	private static final double LEGEND_PADDING_DEFAULT = 5;
	private static final double LEGEND_SYMBOL_MARGIN_DEFAULT = 0;
	private static final double LEGEND_SYMBOL_MARGIN_BOTTOM_DEFAULT = 2;
	private static final double LEGEND_SYMBOL_MARGIN_RIGHT_DEFAULT = 3;
	private static final double MAX_WIDTH = 0.5;

	private static final double LEGEND_SYMBOL_SIZE_RELATIVE = 0.7;

	private static VerticalAlignment verticalAlignment = VerticalAlignment.TOP;

	/**
	 * Only positions whose isHorizontal() is true get a legend; for any other position this
	 * returns null and the layouts are left untouched.
	 */
	public LegendElement createLegend(AbstractChart chart, Spacer currentLayout, Spacer completeLayout, double contentAreaPadding) {
		ThemingImpl theming = (ThemingImpl) chart.getTheming();

		LegendElement legend = null;

		if (theming.getLegendPosition().isHorizontal()) {
			legend = createHorizontalLegend(chart, currentLayout, completeLayout, contentAreaPadding);
		}

		return legend;
	}

	/**
	 * Falls back to a letter per untitled value set, taken from its position in the list: index 0
	 * gives "A", and the third set (index 2) gives "C". A title that is null or empty both count
	 * as untitled.
	 */
	protected List<String> getTextForLegendElements(AbstractChart chart) {
		List<String> legendElementsTexts = new ArrayList<String>();
		int index = 0;
		for (ValueSet valueSet : chart.getValueSets()) {
			String elementText = "";
			if (valueSet.getTitle() != null && valueSet.getTitle().length() > 0) {
				legendElementsTexts.add(valueSet.getTitle());
			} else {
				legendElementsTexts.add(elementText += ((char) (index + 65)));
			}
			index++;
		}
		return legendElementsTexts;
	}

	private LegendElement createHorizontalLegend(AbstractChart chart, Spacer currentLayout, Spacer completeLayout, double contentAreaPadding) {
		ThemingImpl theming = (ThemingImpl) chart.getTheming();

		Spacer legendSpacer = currentLayout.clone();

		Spacer legendLabelPaddings = LayoutHelper.createSpacer(chart, LayouterThemePropertyConstants.LEGEND_PADDING, LEGEND_PADDING_DEFAULT);

		Spacer legendPaddings = LayoutHelper.createSpacer(chart, LayouterThemePropertyConstants.LEGEND_SYMBOL_MARGIN, LEGEND_SYMBOL_MARGIN_DEFAULT);

		// The default margins are given in pixels and divided by the chart size to get a fraction,
		// e.g. 2 pixels on a 400-pixel-high chart is 0.005; the result then replaces the bottom
		// and right values of the symbol margin spacer.
		double legendPaddingBottom = LayoutHelper.getRelativeSize(chart, LEGEND_SYMBOL_MARGIN_BOTTOM_DEFAULT / chart.getHeight(), chart.getHeight(),
				"LEGEND_SYMBOL_MARGIN_BOTTOM", LayouterThemePropertyConstants.LEGEND_SYMBOL_MARGIN);

		double legendPaddingRight = LayoutHelper.getRelativeSize(chart, LEGEND_SYMBOL_MARGIN_RIGHT_DEFAULT / chart.getWidth(), chart.getWidth(),
				"LEGEND_SYMBOL_MARGIN_RIGHT", LayouterThemePropertyConstants.LEGEND_SYMBOL_MARGIN);

		legendPaddings.setBottom(legendPaddingBottom);
		legendPaddings.setRight(legendPaddingRight);

		logger.trace("Legend inner padding bottom: " + (legendLabelPaddings.getBottom() * chart.getHeight()) + ", " + LayouterThemePropertyConstants.LEGEND_PADDING
				+ LayouterThemePropertyConstants.BOTTOM_SUFFIX + " = " + chart.getTheme().getProperty(LayouterThemePropertyConstants.LEGEND_PADDING + LayouterThemePropertyConstants.BOTTOM_SUFFIX)
				+ " vs. " + LayouterThemePropertyConstants.LEGEND_PADDING + " = " + chart.getTheme().getProperty(LayouterThemePropertyConstants.LEGEND_PADDING) + " from theme "
				+ chart.getTheme().getName());

		// always calculate the legend height dependent of the font size
		double legendHeight = 0;

		RichTextElement lastPlaceholder = null;

		// Needed to get real label size including padding
		RichTextElement legendLabel = new RichTextElement(chart, "LegendLabelElement");
		legendLabel.setStyle(RichTextElement.Style.LEGEND_TITLE);
		legendLabel.setXYWH(0, 0, MAX_WIDTH, 1d);
		legendLabel.setText("Test");
		// A single-line sample text measures one line of legend label height; dividing by the
		// number of lines keeps the value per line even if the sample wraps.
		double labelHeight = legendLabel.getDisplayHeight() / legendLabel.getNumberOfLines();

		double legendSymbolSize;
		String fontSize = legendLabel.getFontSize();
		if (fontSize.endsWith("px")) {
			// For example, a font size of "12px" on a 400-pixel chart gives 0.7 * 12 / 400 =
			// 0.021. A non-integer size such as "12.5px" is accepted as well.
			legendSymbolSize = LEGEND_SYMBOL_SIZE_RELATIVE * Double.parseDouble(fontSize.replace("px", "")) / chart.getHeight();
			logger.debug("Legend symbol size set to " + legendSymbolSize * chart.getHeight() + " pixels from font size");
		} else {
			// legendHeight is still 0 here, so this is 0.7 times the measured line height.
			legendSymbolSize = LEGEND_SYMBOL_SIZE_RELATIVE * Math.max(legendHeight, labelHeight);
			logger.debug("Legend symbol size set to " + legendSymbolSize * chart.getHeight() + " pixels from line height");
		}

		// Checked before the width is known, so a legend that could not show even a truncated
		// label is dropped early.
		if (chart.isAutomaticDeactivation() && !checkMinWidth(chart, legendSymbolSize, legendLabelPaddings, legendPaddings)) {
			logger.info("Deactivated legend because there is not enough space left.");
			return null;
		}

		// no LEGEND_WIDTH
		double legendWidth = LEGEND_WIDTH_DEFAULT;
		// Without a LEGEND_WIDTH property the width comes from the widest label text; with it, the
		// theme value is converted against the chart width.
		if (chart.getTheme().getProperty(LayouterThemePropertyConstants.LEGEND_WIDTH) == null) {
			legendWidth = calculateWidth(chart, chart.getValueSets(), legendSymbolSize, legendLabelPaddings, legendPaddings);
			logger.debug("Legend width calculated to " + legendWidth * chart.getWidth());
		} else {
			legendWidth = LayoutHelper.getRelativeSize(chart, LEGEND_WIDTH_DEFAULT, chart.getWidth(), LayouterThemePropertyConstants.LEGEND_WIDTH);
		}

		// fixed legend height from the theme, 0 if not given
		double themeLegendHeight = LayoutHelper.getRelativeSize(chart, 0, chart.getHeight(), LayouterThemePropertyConstants.LEGEND_HEIGHT);

		// A legend wider than half the chart, or a fixed theme height above the full chart height,
		// is rejected.
		if (chart.isAutomaticDeactivation() && (legendWidth > MAX_WIDTH || themeLegendHeight > 1.0d)) {
			logger.info("Deactivated legend because it used up more space than allowed.");
			return null;
		}

		VerticalAlignment verticalAlignment = VerticalAlignment.TOP;
		ThemeProperty tpLegendAlignment = chart.getTheme().getProperty(LayouterThemePropertyConstants.LEGEND_VERTICAL_ALIGNMENT);
		// The theme value is matched case-insensitively against the enum names; an unknown name
		// only logs a warning and keeps TOP.
		if (tpLegendAlignment != null && tpLegendAlignment.getValue() != null) {
			try {
				verticalAlignment = VerticalAlignment.valueOf(tpLegendAlignment.getValue().toString().toUpperCase());
			} catch (IllegalArgumentException e) {
				logger.warn("Invalid legend vertical alignment " + tpLegendAlignment.getValue().toString() + ", " + verticalAlignment + " will be used.");
			}
		}
		
		LegendElement legend;
		// A right legend is placed from the right edge inward: with a right offset of 0.05 and
		// width 0.2 its x is 1.0 - 0.05 - 0.2 = 0.75. Both sides take the full vertical remainder
		// of the layout as their initial height.
		if (theming.getLegendPosition() == LegendPosition.LEFT) {
			legend = new LegendElement(legendSpacer.getLeft(), legendSpacer.getTop(), legendWidth, legendSpacer.getVerticalRemainder(), LegendPosition.LEFT,
					verticalAlignment);
		} else {
			legend = new LegendElement(1.0 - legendSpacer.getRight() - legendWidth, legendSpacer.getTop(), legendWidth, legendSpacer.getVerticalRemainder(),
					LegendPosition.RIGHT, verticalAlignment);
		}

		ElementImpl legendElement = new ElementImpl();

		double legendHeaderHeightTop = calculateHeightForHeaders(chart, legend, theming.getLegendTexts(LegendTextPosition.TOP));
		// Each value-set row also adds the symbol margin's vertical spacing, matching the per-row
		// bottom margin added when rows are laid out.
		double legendLabelsHeight = calculateHeightForValueSets(chart, legend, chart.getValueSets()) + (legendPaddings.getVerticalSpacing() * chart.getValueSets().size());
		double legendHeaderHeightBottom = calculateHeightForHeaders(chart, legend, theming.getLegendTexts(LegendTextPosition.BOTTOM));

		// Header and footer paddings are only added when there is header or footer text, so an
		// empty header section costs no space.
		double paddingHeaderHeight = (legendHeaderHeightTop > 0) ? LayoutHelper.getRelativeSize(chart, 0, chart.getHeight(),
						LayouterThemePropertyConstants.LEGEND_PADDING_HEADER) : 0;
		double paddingFooterHeight =  (legendHeaderHeightBottom > 0) ? LayoutHelper.getRelativeSize(chart, 0, chart.getHeight(),
				LayouterThemePropertyConstants.LEGEND_PADDING_FOOTER) : 0;

		legendHeight = legendHeaderHeightTop + legendLabelsHeight + legendHeaderHeightBottom + legendLabelPaddings.getVerticalSpacing() + paddingHeaderHeight + paddingFooterHeight;
		logger.debug("Legend height calculated as " + legendHeight * chart.getHeight() + " = " + legendHeaderHeightTop * chart.getHeight() + " + "
				+ legendLabelsHeight * chart.getHeight() + " + " + legendHeaderHeightBottom * chart.getHeight() + " + " + legendLabelPaddings.getVerticalSpacing()
				* chart.getHeight() + " + " + paddingHeaderHeight * chart.getHeight() + " + " + paddingFooterHeight * chart.getHeight());

		legendElement.setXYWH(0, 0, legend.getWidth(), legend.getHeight());
		// A legend whose label paddings take up all of its width or height cannot show any content
		// and is dropped.
		if (chart.isAutomaticDeactivation() && (legendLabelPaddings.getHorizontalSpacing() >= legendElement.getWidth() || legendLabelPaddings.getVerticalSpacing() >= legendElement.getHeight())) {
			logger.info("Deactivated legend item");
			return null;
		}
		legendElement.setMargin(legendLabelPaddings);

		legend.addChild(legendElement);

		ThemeColor legendColor = ColorExpression.create("$LEGEND_COLOR").evaluateToColor(chart.getTheme());
		ThemeColor chartBackgroundColor = ColorExpression.create("$BACKGROUND_COLOR").evaluateToColor(chart.getTheme());
		// The text color is derived from both the legend color and the chart background so labels
		// stay readable against them.
		String textColor = Util.determineTextColor(legendColor, chartBackgroundColor);

		// Without automatic deactivation the legend is built even when the estimated height
		// exceeds the available client height. nextY runs through headers, rows and footers in
		// that order, each call returning the y just below what it placed.
		if (!chart.isAutomaticDeactivation() || legendHeight <= legend.getClientHeight()) {
			double nextY = createVerticalHeaders(chart, RichTextElement.Style.LEGEND_HEADER, 0, legendElement, theming.getLegendTexts(LegendTextPosition.TOP), textColor);

			nextY += paddingHeaderHeight;
			List<String> legendElementTexts = getTextForLegendElements(chart);
			nextY = createVerticalLegendElements(chart, RichTextElement.Style.LEGEND_TITLE, nextY, legendElement, legendElementTexts,
					legendLabelPaddings, legendPaddings, legendSymbolSize,  labelHeight, textColor);

			nextY += paddingFooterHeight;
			nextY = createVerticalHeaders(chart, RichTextElement.Style.LEGEND_FOOTER, nextY, legendElement, theming.getLegendTexts(LegendTextPosition.BOTTOM), textColor);

			// A fixed theme height wins; otherwise the legend shrinks to its laid-out content plus
			// the top and bottom label paddings.
			if (themeLegendHeight == 0) {
				legend.setHeight(nextY + legendLabelPaddings.getTop() + legendLabelPaddings.getBottom());
			} else {
				legend.setHeight(themeLegendHeight);
			}
		}
		else {
			logger.info("Deactivated legend because it needs more height than available (calculated). " + "Needed " + Math.round(legendHeight * chart.getHeight())
					+ ", only " + Math.floor(legend.getHeight() * chart.getHeight()) + " available.");
			return null;
		}

		if (theming.getLegendPosition() == LegendPosition.LEFT) {
			// Later layout steps start after the legend because its width plus the content padding
			// is added to the side it occupies.
			completeLayout.setLeft(completeLayout.getLeft() + legendWidth + contentAreaPadding);
		} else {
			completeLayout.setRight(completeLayout.getRight() + legendWidth + contentAreaPadding);
		}

		return legend;
	}

	/**
	 * For pie charts the labels are the first attribute of each value in the first value set; for
	 * other charts they are the value-set titles.
	 */
	private double calculateWidth(AbstractChart chart, List<ValueSet> valueSets, double legendSymbolSize, Spacer legendLabelPaddings, Spacer legendPaddings) {
		double width = 0;

		RichTextElement element = new RichTextElement(chart, "LegendLabelElement");
		element.setXYWH(0, 0, MAX_WIDTH, 1d);

		List<String> texts = new ArrayList<String>();

		if (chart instanceof PieChart2DImpl) {
			if (valueSets.size() > 0) {
				for (Value value : valueSets.get(0)) {
					texts.add(value.getAttribute(0).toString());
				}
			}
		} else {
			for (ValueSet valueSet : valueSets) {
				texts.add(valueSet.getTitle());
			}
		}

		for (String text : texts) {
			element.setStyle(RichTextElement.Style.LEGEND_TITLE);
			element.setText(text);
			width = Math.max(width, element.getDisplayWidth());
			// Once any label reaches MAX_WIDTH the search stops and MAX_WIDTH is returned without
			// adding symbol or padding space.
			if (width >= MAX_WIDTH) {
				logger.debug("Legend width at MAX_WIDTH of " + MAX_WIDTH * chart.getWidth());
				return MAX_WIDTH;
			}
		}

		logger.debug("Legend width = " + width * chart.getWidth() + " + " + legendSymbolSize * chart.getWidth() + " + " + legendLabelPaddings.getHorizontalSpacing()
				* chart.getWidth() + " + " + legendPaddings.getHorizontalSpacing() * chart.getWidth());

		// Example: text 0.1, symbol 0.02, label paddings 0.02 and symbol margins 0.01 give 0.1 +
		// 0.03 + 0.03 = 0.16, and any sum above 0.5 is capped to 0.5.
		return Math.min(MAX_WIDTH, width + 1.5 * legendSymbolSize + (legendLabelPaddings.getHorizontalSpacing() + legendPaddings.getHorizontalSpacing()));
	}

	/**
	 * Tests each character code from 65 ('A') to 126 ('~') followed by "..." and keeps the widest,
	 * giving the narrowest width a truncated label could need; the legend passes when that width
	 * plus symbol and paddings stays within MAX_WIDTH.
	 */
	private boolean checkMinWidth(AbstractChart chart, double legendSymbolSize, Spacer legendLabelPaddings, Spacer legendPaddings) {
		RichTextElement element = new RichTextElement(chart, "LegendLabelElement");
		element.setXYWH(0, 0, 1d, 1d);
		element.setStyle(RichTextElement.Style.LEGEND_TITLE);

		double width = 0d;
		for (int i = 65; i < 127; ++i) {
			element.setText(((char) i) + "...");
			if (element.getDisplayWidth() > width) {
				width = element.getDisplayWidth();
			}
		}

		return width + 1.5 * legendSymbolSize + (legendLabelPaddings.getHorizontalSpacing() + legendPaddings.getHorizontalSpacing()) <= MAX_WIDTH;
	}

	/**
	 * Null header lists count as zero height; every header is measured at the legend's full size
	 * in the header style and the heights are summed.
	 */
	private double calculateHeightForHeaders(AbstractChart chart, Element legend, List<String> headerTexts) {
		double height = 0;

		if (headerTexts != null) {
			for (String headerText : headerTexts) {
				RichTextElement header = new RichTextElement(chart);
				header.setXYWH(legend.getAbsoluteX(), legend.getAbsoluteY(), legend.getWidth(), legend.getHeight());
				header.setText(headerText);
				header.setStyle(RichTextElement.Style.LEGEND_HEADER);
				height += header.getDisplayHeight();
			}
		}

		return height;
	}

	private double calculateHeightForValueSets(AbstractChart chart, Element legend, List<ValueSet> valueSets) {
		double height = 0;

		List<String> texts = new ArrayList<String>();
		if (chart instanceof PieChart2D) {
			if (valueSets.size() > 0) {
				for (Value value : valueSets.get(0)) {
					texts.add(value.getAttribute(0).toString());
				}
			}
		} else {
			for (ValueSet valueSet : valueSets) {
				texts.add(valueSet.getTitle());
			}
		}

		for (String text : texts) {
			RichTextElement legendLabel = new RichTextElement(chart);
			// Labels are measured within the legend's client area, so the wrapping matches the
			// space the rows will actually get.
			legendLabel.setXYWH(legend.getAbsoluteX(), legend.getAbsoluteY(), legend.getClientWidth(), legend.getClientHeight());
			legendLabel.setStyle(RichTextElement.Style.LEGEND_TITLE);
			legendLabel.setText(text);

			height += legendLabel.getDisplayHeight();
		}

		return height;
	}

	/**
	 * Each header is stacked at the running yPos, sized to exactly its displayed text height, and
	 * the y just below the last header is returned; null lists return yPos unchanged.
	 */
	private double createVerticalHeaders(AbstractChart chart, RichTextElement.Style style, double yPos, Element legendElement, List<String> headerTexts,
			String textColor) {
		if (headerTexts != null) {
			for (String headerText : headerTexts) {
				RichTextElement header = new RichTextElement(chart, "LegendLabelElement");
				header.setStyle(style);
				header.setXYWH(0, yPos, legendElement.getClientWidth(), legendElement.getClientHeight());
				header.setVerticalAlignment(VerticalAlignment.TOP);
				header.setColor(textColor);
				header.setText(headerText);
				header.setHeight(header.getDisplayHeight());
				legendElement.addChild(header);

				yPos += header.getDisplayHeight();
			}
		}

		return yPos;
	}

	protected double createVerticalLegendElements(AbstractChart chart, RichTextElement.Style style, double yPos, Element legendElement, List<String> texts,
			Spacer legendLabelPaddings, Spacer legendPaddings, double legendSymbolSize, double labelHeight, String textColor) {
		// The symbol size is a fraction of the chart height; converting it to a fraction of the
		// width keeps the symbol square in pixels, e.g. 0.021 on a 400 by 800 chart becomes
		// 0.0105.
		double legendSymbolWidth = legendSymbolSize * chart.getHeight() / chart.getWidth();

		yPos += legendPaddings.getTop() / chart.getHeight();

		int i = 0;
		int numberOfElements = texts.size();
		for (String text : texts) {
			// Each symbol receives its position in the list and the index of the last element.
			LegendSymbolElement legendSymbol = new LegendSymbolElement(i++, numberOfElements - 1);
			// The symbol is shifted right by half its width and down by half a label line from the
			// row's top plus the top margin.
			legendSymbol.setXYWH(legendPaddings.getLeft() + legendSymbolWidth / 2, legendPaddings.getTop() + yPos + labelHeight / 2, legendSymbolWidth,
					legendSymbolSize);

			logger.debug("Line height = " + labelHeight * chart.getHeight() + ", legendSymbol Y = " + legendSymbol.getY() * chart.getHeight());

			RichTextElement label = new RichTextElement(chart, "LegendLabelElement");
			label.setStyle(style);
			label.setVerticalAlignment(VerticalAlignment.MIDDLE);
			label.setColor(textColor);
			label.setText(text);
			// The label starts after the symbol and the symbol's right margin and takes the rest
			// of the client width; its height is its own displayed height.
			double labelX = legendSymbol.getX() + legendSymbol.getWidth() + legendPaddings.getRight();
			label.setXYWH(labelX, yPos, legendElement.getClientWidth() - labelX, label.getDisplayHeight());

			legendElement.addChild(label);
			legendElement.addChild(legendSymbol);

			// Rows advance by the label's displayed height plus the symbol's bottom margin, so
			// taller wrapped labels push later rows down.
			yPos += label.getDisplayHeight() + legendPaddings.getBottom();
		}

		return yPos;
	}

}
