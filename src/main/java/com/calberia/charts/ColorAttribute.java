package com.calberia.charts;

/**
 * The components of a color together with their XML names. */
public enum ColorAttribute {
  
  RED("red"),GREEN("green"),BLUE("blue"),ALPHA("alpha");
  
  /**
   * Name of this component in XML, for example "alpha" for ALPHA.
   */
  private final String xmlVersion;
  
  ColorAttribute(String xmlVersion) {
    this.xmlVersion = xmlVersion;
  }
  
  public String getXmlVersion() {
    return this.xmlVersion;
  }
}
