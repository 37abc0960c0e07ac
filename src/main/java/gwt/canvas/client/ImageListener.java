package gwt.canvas.client;

/**
 * Interface for event delegates registering for future completion or error
 * events of Image instances.
 */
public interface ImageListener {

  /**
   * <p>
   * Called after image object has been loaded by its Image.Image(url,
   * imageLoadingCallback) constructor. 
   * </p>
   * <p>  
   * The callback can be used to test if image data was successfully
   * retrieved and, if so, for scheduling first paint events when web-page
   * already loaded.
   * </p>
   */
  void onLoadingComplete(Image image);

  /**
   * <p>Called if something went wrong during image loading</p>
   */
  void onLoadingError(Image image);
  
}
