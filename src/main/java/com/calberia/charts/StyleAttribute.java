package com.calberia.charts;

/**
 * Style attributes with their names as used in XML.
 */
public enum StyleAttribute {
  FONT_FAMILY("fontfamily"), FONT_SIZE("fontsize"), FONT_WEIGHT("fontweight"), FONT_STYLE("fontstyle"), FONT_EFFECT(
   "fonteffect");

  /**
   * This is the attribute name as written in XML, for example "fontsize" for FONT_SIZE.
   */
  private final String xmlVersion;

  private StyleAttribute(String xmlVersion) {
    this.xmlVersion = xmlVersion;
  }

  public String getXmlVersion() {
    return xmlVersion;
  }
}
