package com.calberia.charts;

import com.calberia.util.Util;
import com.google.gwt.core.client.GWT;

import gwt.canvas.client.ImageListener;

/**
 * Represents an image in the chart lib during chart drawing. Relative URLs
 * are resolved against the host page base URL unless a raw URL is requested.
 */
public class ImageImpl extends AbstractImage {
  
  public static final String Version = "1.0.5-null";

  public static final String BuildDate = "28.02.2013"; 

  /**
   * The wrapped canvas image; width and height are read from it.
   */
  private gwt.canvas.client.Image image;

  public ImageImpl(String url, ImageListener listener, boolean rawUrl) {
    // Relative URLs get the host page base URL prefixed, so "logo.png" becomes the base URL
    // followed by "logo.png". rawUrl skips the prefix.
    if (rawUrl || Util.isAbsoluteUri(url))
      this.image = new gwt.canvas.client.Image(url, listener);
    else
      this.image = new gwt.canvas.client.Image(
        GWT.getHostPageBaseURL() + url, listener);
  }

  @Override
  public int getHeight() {
    return image.getHeight();
  }

  @Override
  public int getWidth() {
    return image.getWidth();
  }

  public gwt.canvas.client.Image getImage() {
    return image;
  }

  /**
   * Creates an image without a source and without a listener. */
  public static ImageImpl createEmptyTempImage() {
    return new ImageImpl(null, null, false);
  }
}
