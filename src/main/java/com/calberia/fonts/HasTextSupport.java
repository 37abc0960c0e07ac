package com.calberia.fonts;

import com.calberia.charts.Font;

/**
 * Simple interface to provide Text support via {@link com.calberia.charts.Font} and fontSize.
 * <p/>
 */
public interface HasTextSupport {

    /**
     * @return Font set for the implementing object.
     */
    Font getFont();

    /**
     * @param font to set
     */
    void setFont(Font font);

    /**
     * Get text.
     *
     * @return String representation of text.
     */
    String getText();

    /**
     * Set text.
     *
     * @param text String representation of text to set.
     */
    void setText(String text);

    /**
     * Get font size.
     */
    String getFontSize();

    /**
     * Set font size as String.
     *
     * @param fontSize font size to set.
     */
    void setFontSize(String fontSize);

    /**
     * @return Mode that determines whether text needs to be filled or stroked.
     * @see com.calberia.charts.Font.Mode
     */
    Font.Mode getTextMode();

    /**
     * @param mode to set
     */
    void setTextMode(Font.Mode mode);

    /**
     * Takes the color as a String; this interface does not fix its format.
     */
    void setColor(String color);

    /**
     * Counterpart of setColor.
     */
    String getColor();
}
