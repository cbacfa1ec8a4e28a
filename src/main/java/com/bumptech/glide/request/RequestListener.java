package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/**
 * Lets a caller observe how a load ends. Returning true means the listener has already dealt with
 * the outcome, so the default handling on the target is expected to be skipped. Returning false
 * leaves that handling in place. The exception given on failure may be null, so check it before
 * use.
 */
public interface RequestListener<R> {

    /**
     * Notifies the listener that the load resulted in an exception.
     *
     * @param e               The exception, or {@code null}.
     * @param model           The model we were trying to load when the exception
     *                        occurred.
     * @param target          The {@link Target} we were trying to load the
     *                        image into.
     * @param isFirstResource {@code true} if this exception is coming from the
     *                        first load that is attempted for this model.
     * @return {@code true} if the listener has already handled the failure, otherwise {@code false}.
     */
    boolean onLoadFailed(GlideException e, Object model, Target<R> target,
                         boolean isFirstResource);

    /**
     * Notifies the listener that a load completed successfully.
     *
     * @param resource        The resource that was loaded for the target.
     * @param model           The model that was loaded for the target.
     * @param target          The Target that the resource was loaded into.
     * @param dataSource      The DataSource the resource was loaded from.
     * @param isFirstResource {@code true} if this is the first resource to be loaded for a
     *                        load.
     * @return {@code true} if the listener has already handled setting the
     * resource on the target, otherwise {@code false}.
     */
    boolean onResourceReady(R resource, Object model, Target<R> target,
                            DataSource dataSource, boolean isFirstResource);
}
