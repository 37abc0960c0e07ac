/*
 * Builds Image objects for a parent chart from a URL, in two variants.
 */
package com.calberia.charts;

public interface ImageFactory {

  public Image createImage(AbstractChart parent, String url);

  public Image createImageData(AbstractChart parent, String url);
}
