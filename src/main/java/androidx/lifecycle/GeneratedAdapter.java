package androidx.lifecycle;

import android.arch.lifecycle.Lifecycle;

/**
 * Interface for generated adapter classes for {@link LifecycleObserver}.
 */
public interface GeneratedAdapter {

    /**
     * Calls methods on {@code LifecycleObserver}.
     *
     * @param owner       the LifecycleOwner object corresponding to the observer.
     * @param event       Event that happened.
     * @param onAny       Method with {@link OnLifecycleEvent} annotation with {@link Lifecycle.Event#ON_ANY} call value
     * @param logger      to verify whether the observer's methods have been already called by external classes
     */
    void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger);
}
