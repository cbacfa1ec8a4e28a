package androidx.lifecycle;

import android.arch.lifecycle.ViewModelStore;

/**
 * Interface marking that the implementing class is able to provide {@link ViewModelStore}.
 */
@SuppressWarnings("unused")
public interface ViewModelStoreOwner {
    /**
     * Returns owned {@link ViewModelStore}
     *
     * @return a {@code ViewModelStore}
     */
    ViewModelStore getViewModelStore();
}
