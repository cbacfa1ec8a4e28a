package androidx.core.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A view which implements this interface indicates that it can set the button
 * drawable of {@link CompoundButton}. This interface provides the
 * methods which used by subclasses of {@link CompoundButton}.
 */
public interface TintableCompoundButton {

    /**
     * Applies a tint to the button drawable. Does not modify the current tint
     * mode, which is {@link android.graphics.PorterDuff.Mode#SRC_IN} by default.
     * <p>
     * Subsequent calls to {@link #setSupportButtonTintList(ColorStateList)} will overwrite any
     * tint previously set via this method.
     *
     * @param tint the tint to apply, may be {@code null} to clear tint
     * {@link CompoundButtonCompat#setButtonTintList(CompoundButton, ColorStateList)}
     */
    void setSupportButtonTintList(ColorStateList tint);

    /**
     * @return the ColorStateList used to tint button drawable, or {@code null}
     *         if it should not be tinted {@link CompoundButton#getButtonTintList()}
     */
    ColorStateList getSupportButtonTintList();

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportButtonTintList(ColorStateList)} to the button drawable.
     *
     * @param tint the PorterDuff tint mode to use, may be {@code null}
     *             to clear tint {@link CompoundButton#setButtonTintMode(PorterDuff.Mode)}
     */
    void setSupportButtonTintMode(PorterDuff.Mode tint);

    /**
     * @return the blending mode used to tint the button drawable
     * @see #setSupportButtonTintMode(PorterDuff.Mode)
     * {@link CompoundButton#getButtonTintMode()}
     */
    PorterDuff.Mode getSupportButtonTintMode();
}
