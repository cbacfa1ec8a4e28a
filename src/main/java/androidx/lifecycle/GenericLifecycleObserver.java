package androidx.lifecycle;

/**
 * {@link LifecycleObserver} which passes {@link Lifecycle.Event}
 * directly to {@link #onStateChanged(LifecycleOwner, Lifecycle.Event)} method.
 *
 * @deprecated use {@link LifecycleEventObserver} instead.
 */
@Deprecated
public interface GenericLifecycleObserver extends LifecycleEventObserver {
}
