package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * Interface marking that the implementing class is able to provide
 * {@link SavedStateRegistry}.
 */
@SuppressWarnings("WeakerAccess")
public interface SavedStateRegistryOwner extends LifecycleOwner {

    /**
     * Return {@link SavedStateRegistry} owned by this object.
     *
     * @return SavedStateRegistry
     */
    SavedStateRegistry getSavedStateRegistry();
}
