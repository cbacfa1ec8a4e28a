package com.bumptech.glide.request.transition;

import com.bumptech.glide.load.DataSource;

/**
 * A transition is chosen per result, because the data source and whether this is the first
 * resource may call for different animations.
 */
public interface TransitionFactory<R> {
    /**
     * Returns a class that will be used to animate the display of resources on views.
     *
     * @param dataSource      The source the data was loaded from.
     * @param isFirstResource {@code true} if this was the first resource loaded for a given load.
     */
    Transition<R> build(DataSource dataSource, boolean isFirstResource);
}
