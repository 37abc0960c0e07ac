package com.calberia.charts;

/**
 * Distinguish rendering engines
 */
public enum RenderingPlatform {
  /**
   * HTML canvas based rendering
   */
  CANVAS,

  /**
   * VML (Vector Markup Language) based rendering
   */
  VML,

  CHROMEBUG,

  /**
   * Rendering on mobile devices
   */
  MOBILE,

  IE9;

  /**
   * This is enum state, so setting it on a constant changes that platform for every chart in the
   * JVM. Null means the platform default.
   */
  private Boolean slow = null;

  /**
   * Set if the rendering environment is slow
   * @param slow - null to use the platform default
   */
  public void setSlow(Boolean slow) {
    this.slow = slow;
  }

  /**
   * Is the rendering environment slow?
   * @return True if set to slow or, when not set, for VML and MOBILE
   */
  public boolean isSlow() {
    if (slow == null) {
      return this.equals(VML) || this.equals(MOBILE);
    } else {
      return slow;
    }
  }
}
