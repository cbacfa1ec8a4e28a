package androidx.lifecycle;

/**
 * Marker interface for observer of {@link LifecycleOwner} class.
 */
public interface LifecycleObserver {
}
