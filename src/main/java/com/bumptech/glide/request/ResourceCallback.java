package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;

/**
 * Engine-level callback that receives the Resource wrapper and the data source, rather than the
 * unwrapped result.
 */
public interface ResourceCallback {
    /**
     * Called when a {@link Resource} is successfully loaded.
     *
     * @param resource The loaded resource.
     */
    void onResourceReady(Resource<?> resource, DataSource dataSource);

    /**
     * Called when a {@link Resource} fails to load for some reason.
     */
    void onLoadFailed(GlideException e);
}
