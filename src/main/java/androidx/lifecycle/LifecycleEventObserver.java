package androidx.lifecycle;

import android.arch.lifecycle.Lifecycle;

/**
 * An observer that can be used to receive events and states of the {@link LifecycleOwner}.
 */
public interface LifecycleEventObserver extends LifecycleObserver {
    /**
     * Called when a state transition event happens.
     *
     * @param source The source of the event
     * @param event  The event
     */
    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
