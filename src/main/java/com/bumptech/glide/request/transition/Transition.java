package com.bumptech.glide.request.transition;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * If transition() returns false, the caller must put the resource on the view itself. An
 * implementation that does not animate should therefore return false.
 */
public interface Transition<R> {
    /**
     * Called to animate the transition to the new resource.
     *
     * @param current The resource currently displayed, or {@code null} if there is no current
     *                resource.
     * @param adapter Adapter to apply updates to the target view.
     * @return {@code true} if a transition was applied, or {@code false} if the caller is
     * responsible for applying the transition.
     */
    boolean transition(R current, ViewAdapter adapter);

    /**
     * An interface for getting and setting {@link Drawable}s on some {@link android.view.View}
     * subclass.
     */
    interface ViewAdapter {
        Drawable getCurrentDrawable();

        View getView();

        void setDrawable(Drawable drawable);
    }
}
