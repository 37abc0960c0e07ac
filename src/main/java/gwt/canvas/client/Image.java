package gwt.canvas.client;

import com.google.gwt.dom.client.ImageElement;

/**
 * An Image object represent an abstract image element that is rendered on a
 * canvas.
 * 
 * @version 1.0.5-null
 */
public class Image {

  public static final String Version = "1.0.5" + "-"
      + "null";
  
  /**
   * A plain string; nothing in this class reads or parses it.
   */
  public static final String BuildDate = "28.02.2013";

  /** Image loading listener that is notified on success or failure. **/
  protected ImageListener loadingListener;

  /** The loaded ImageElement. **/
  protected ImageElement imageElement;

  /** True if the image has been (tried to) load. **/
  protected boolean loaded;

  /**
   * Creates a new Image from an URL.
   * 
   * @param src String of the URL of the image.
   */
  public Image(String src) {
    // With no listener the image still loads; only the notification is skipped.
    this(src, null);
  }

  /**
   * Creates a new Image from an URL and registers a callback listener.
   * 
   * @param src String of the URL of the image.
   * @param loadingListener the listener that will be notified on success or
   *          failure.
   */
  public Image(String src, ImageListener loadingListener) {
    // Rejected before the native image exists, so no load handlers are ever bound for a half-built
    // object.
    if (src == null) {
      throw new IllegalArgumentException();
    }

    // Stored before the source is assigned, because assigning it starts the load whose handlers
    // read this field.
    this.loadingListener = loadingListener;

    // Handlers are bound before the source is set, so every load outcome reaches this object.
    imageElement = getNativeHandle();
    // A subclass may return null here. Then no load starts, loaded stays false and the listener is
    // never called.
    if (imageElement != null) {
      imageElement.setSrc(src);
    }
  }

  /**
   * This method is implemented in native Javascript.
   * 
   * @return the Javascript Object created by the Javascript expression
   *         new Image(), with its load and error handlers bound to this object.
   */
  protected native ImageElement getNativeHandle()
  /*-{
    var self = this;
    var img = new Image();
    img.onload = function() {
      self.@gwt.canvas.client.Image::invokeSuccessCallback()();
    };
    img.onerror = function() {
      self.@gwt.canvas.client.Image::invokeErrorCallback()();
    };
    return img;
  }-*/;

  /**
   * Called from native code. This method is called once the image has been
   * successfully loaded.
   */
  protected void invokeSuccessCallback() {
    // Set before notifying, so the listener already sees isLoaded() as true.
    loaded = true;
    if (loadingListener != null) {
      loadingListener.onLoadingComplete(this);
      // Cleared so each listener is notified at most once.
      loadingListener = null;
    }
  }

  /**
   * Called from native code. This method is called when an error occured (wrong
   * url, image loading broken, ...).
   */
  protected void invokeErrorCallback() {
    // Also true on failure: loaded means an attempt finished, not that it succeeded.
    loaded = true;
    if (loadingListener != null) {
      loadingListener.onLoadingError(this);
      loadingListener = null;
    }
  }

  /**
   * Returns true if the image has been (tried to) load. This function does not
   * return true, only if the image has been successfully load.
   * 
   * @return true if image was (tried to) load, false otherwise
   */
  public boolean isLoaded() {
    return (loaded == true);
  }

  /**
   * Returns the javascript element Object of the image.
   * 
   * @return the image element Object or null if no element could be created.
   */
  public ImageElement getElement() {
    return imageElement;
  }

  /**
   * Returns the intrinsic width of the image, in pixels, if the element is
   * associated with an image, or 0 otherwise.
   * 
   * @return the width of the image, in pixels, if the element is associated
   *         with an image, or 0 otherwise, or -1 if there is no image element.
   */
  public int getWidth() {
    if (imageElement != null) {
      return imageElement.getWidth();
    }
    // -1 tells a missing element apart from an element without an image, which reports 0.
    return -1;
  }

  /**
   * Returns the intrinsic height of the image, in pixels, if the element is
   * associated with an image, or 0 otherwise.
   * 
   * @return the height of the image, in pixels, if the element is associated
   *         with an image, or 0 otherwise, or -1 if there is no image element.
   */
  public int getHeight() {
    if (imageElement != null) {
      return imageElement.getHeight();
    }
    return -1;
  }
}
