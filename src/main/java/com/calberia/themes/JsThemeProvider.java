package com.calberia.themes;

public class JsThemeProvider implements ThemeProvider {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    private final String xml;

    /**
     * Set the XML String that was retrieved from the JavaScript side.
     *
     * @param xml The theme as a string.
     */
    public JsThemeProvider(final String xml) {
        this.xml = xml;
    }

    /**
     * Just return what was set. No questions asked.
     */
    @Override
    public String getThemeAsString(final String id) {
        // The id is ignored, so every id gets the same string, which may be null.
        return xml;
    }

}
