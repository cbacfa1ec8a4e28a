package com.bumptech.glide.request;

/**
 * Decides among several requests that share one target. Each check takes the request that is
 * asking, so a coordinator can let one request set the image and refuse another.
 */
public interface RequestCoordinator {
    /**
     * Returns true if the given request is allowed to set an image.
     */
    boolean canSetImage(Request request);

    /**
     * Returns true if the given request is allowed to notify this if the request has been cleared.
     */
    boolean canNotifyCleared(Request request);

    /**
     * Returns true if the given request is allowed to notify this that its status has changed.
     */
    boolean canNotifyStatusChanged(Request request);

    /**
     * Returns true if any requests associated with this coordinator have a resource set on them.
     */
    boolean isAnyResourceSet();

    /**
     * Called when individual requests complete successfully.
     *
     * @param request The request that completed.
     */
    void onRequestSuccess(Request request);

    /**
     * Called when individual requests complete unsuccessfully.
     *
     * @param request The request that failed.
     */
    void onRequestFailed(Request request);
}
