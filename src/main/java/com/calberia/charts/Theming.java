package com.calberia.charts;

import com.calberia.charts.styles.ConcreteStyle;
import com.calberia.context.Label;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * @see ThemingImpl
 * @see Chart#getTheming()
 */
public interface Theming {

	/**
	 * There is no getter for the default popup text here. Popup handlers read it by casting to
	 * ThemingImpl, so other Theming implementations fail there.
	 */
	void setShowTitle(boolean showTitle);

	void setTitle(String titleText);

	void setTitle(String titleText, TitlePosition titlePosition);

	void setTitle(String titleText, Image titleImage);

	void setTitle(String titleText, TitlePosition titlePosition, Image titleImage);

	void setTitleImage(Image titleImage);

	void setTitlePosition(TitlePosition titlePosition);

	void setTitleTextAlignment(HorizontalAlignment titleTextAlignment);

	void setShowLegend(boolean showLegend);

	void setLegendPosition(LegendPosition legendPosition);

	void addLegendText(String text, LegendTextPosition legendTextPosition);

	void clearLegendText();

	void setBackgroundImage(Image backgroundImage);

	void setShowFooter(boolean showFooter);

	void setFooterText(String footerText);

	void setFooterTextAlignment(HorizontalAlignment footerTextAlignment);

	void setShowMarker(boolean showMarker);

	void addLabel(Label label);

	ArrayList<Label> getLabels();
	
	/**
	 * Set default popup text, used when a value set has no popup text of its own
	 * @param text - Popup text
	 */
	void setDefaultPopupText(String text);

	/**
	 * @see ConcreteStyle
	 * @return All styles defined for that theming
	 */
	EnumMap<SRIStyle, ConcreteStyle> getStyles();
	/**
	 * getStyles is an EnumMap keyed by SRIStyle, so it holds at most one style per category.
	 */
	void addStyle(ConcreteStyle style);
}
