package androidx.lifecycle;

import android.arch.lifecycle.LifecycleRegistry;

/**
 * A lifecycle owner whose lifecycle is a {@link LifecycleRegistry}.
 *
 * @deprecated use {@link LifecycleOwner} instead of this class
 */
@Deprecated
public interface LifecycleRegistryOwner extends LifecycleOwner {
    /**
     * Narrows the return type so callers get the registry without casting.
     */
    @Override
    LifecycleRegistry getLifecycle();
}
