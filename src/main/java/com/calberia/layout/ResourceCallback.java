package com.calberia.layout;

/**
 * Receives the outcome of loading a resource: onReceive with the resource, or onError with the
 * throwable.
 */
public interface ResourceCallback<T> {

    /**
     * Notifies that the resource has been loaded and is available.
     *
     * @param resource as requested
     */
    public void onReceive(T resource);

    /**
     * This method is called when loading the resource failed.
     *
     * @param rt - a throwable object ({@link Throwable}, {@link Exception}, ...)
     *           that has been risen during the process
     */
    public <M extends Throwable> void onError(M rt);

}
