package com.bumptech.glide.request;

/**
 * The state of one load. Coordinators and targets use the status queries to decide whether to
 * restart this request, reuse it or replace it.
 */
public interface Request {
    /**
     * Starts an asynchronous load.
     */
    void begin();

    /**
     * Cancels the load, releases any resources, and prevents any new loads from starting with this
     * request.
     */
    void clear();

    /**
     * Returns {@code true} if the request has been cleared.
     */
    boolean isCleared();

    /**
     * Returns true if a resource has been loaded.
     */
    boolean isComplete();

    /**
     * Returns {@code true} if a resource has been set on this request.
     */
    boolean isResourceSet();

    /**
     * Returns {@code true} if the request is in the process of loading.
     */
    boolean isRunning();

    /**
     * Returns {@code true} if the request has failed.
     */
    boolean isFailed();

    /**
     * Internally recycle any resources the request may be holding on to.
     */
    void recycle();

    /**
     * Determines if this request is equivalent to the given request.
     *
     * @param other The other request.
     */
    boolean isEquivalentTo(Request other);
}
