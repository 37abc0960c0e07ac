package com.calberia.charts;

/**
 * This class inspects the user agent given by the browser to identify
 * which rendering platform the chart should run on. */
public class GWTRenderingPlatformIdentifier {

  public static final String Version = "1.0.5-null";

  public static final String BuildDate = "28.02.2013";

  /**
   * appVersion and platform must not be null because contains is called on them. appName may be
   * null, since it is only compared through equals on a literal.
   */
  public static final RenderingPlatform identify(String appName, String appVersion,
      String platform, boolean canvasCapable) {

      // This is checked before the mobile rule, so Firefox or Opera on any mobile platform other
      // than Windows Mobile gets CANVAS.
      if ( (appVersion.contains("Firefox")) || ("Opera".equals(appName)) ) {
        if ("Windows Mobile".equals(platform)) {
          return RenderingPlatform.MOBILE;
        }

        return RenderingPlatform.CANVAS;
      }

      else if ("Microsoft Internet Explorer".equals(appName)) {
        if (canvasCapable) {
          return RenderingPlatform.IE9;
        } else {
          return RenderingPlatform.VML;
        }
      } else if (appVersion.contains("Chrome")) {
        // This is matched before the mobile rule, so a mobile Chrome gets CHROMEBUG.
        return RenderingPlatform.CHROMEBUG;
      }

      // mobile
      else if ((appVersion.contains("iPhone")) || (appVersion.contains("iPad"))
              || (appVersion.contains("Mobile")) || (platform.contains("Mobile"))) {
        return RenderingPlatform.MOBILE;
      }

      return RenderingPlatform.CANVAS;
  }
}
