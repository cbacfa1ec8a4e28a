package com.zenvenor.glas.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.zenvenor.glas.request.Request;
import com.zenvenor.glas.request.transition.Transition;

/**
 * Receives a load's outcome along with lifecycle events. It stores one request through setRequest
 * and getRequest. A callback passed to getSize should be unregistered with removeCallback if the
 * load ends before the size arrives.
 */
public interface Target<R> extends LifecycleListener {
    /**
     * Marks a width or height that keeps the resource's original size. No real dimension is
     * Integer.MIN_VALUE, so it never matches a measured size.
     */
    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    /**
     * Called when a load is started.
     *
     * @param placeholder The placeholder currently being displayed by the target, if any.
     */
    void onLoadStarted(Drawable placeholder);

    /**
     * Called when a load fails.
     *
     * @param errorDrawable The drawable currently being displayed by the
     *                      target, if any.
     */
    void onLoadFailed(Drawable errorDrawable);

    /**
     * Called when a load has finished successfully and the resource is ready to be displayed.
     *
     * @param resource   The loaded resource.
     * @param transition The {@link Transition} that will be used to display the loaded
     *                   resource on the target.
     */
    void onResourceReady(R resource, Transition<? super R> transition);

    /**
     * Called when a load is cleared.
     *
     * @param placeholder The placeholder currently being displayed by the target, if any.
     */
    void onLoadCleared(Drawable placeholder);

    /**
     * Gets the dimensions for this Target and reports them via the callback.
     *
     * @param cb The callback to notify.
     */
    void getSize(SizeReadyCallback cb);

    /**
     * Unregisters a previously registered {@link SizeReadyCallback} (see {@link #getSize(SizeReadyCallback)})
     *
     * @param cb The callback to remove.
     */
    void removeCallback(SizeReadyCallback cb);

    /**
     * Stores a request for this {@link Target}.
     *
     * @param request The request to store.
     */
    void setRequest(Request request);

    /**
     * Returns the request stored for this {@link Target}.
     *
     * @return The request.
     */
    Request getRequest();
}
