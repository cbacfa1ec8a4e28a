package androidx.core.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A view which implements this interface indicates that it can set the compound drawable
 * of {@link TextView}. This interface provides the methods which used by subclasses of {@link TextView}.
 */
public interface TintableCompoundDrawablesView {

    /**
     * Applies a tint to the compound drawables. Does not modify the current tint
     * mode, which is {@link android.graphics.PorterDuff.Mode#SRC_IN} by default.
     * <p>
     * Subsequent calls to {@link #setSupportCompoundDrawablesTintList(ColorStateList)}
     * will overwrite any tint previously set via this method.
     * note This will take effect only on compound drawables of this view
     * {@link android.widget.TextView#setCompoundDrawableTintList(android.content.res.ColorStateList)}
     *
     * @param tint the tint to apply, may be {@code null} to clear tint
     */
    void setSupportCompoundDrawablesTintList(ColorStateList tint);

    /**
     * @return the tint applied to the compound drawables, or {@code null} if no tint is applied.
     * @see #setSupportCompoundDrawablesTintList(ColorStateList)
     * {@link android.widget.TextView#getCompoundDrawableTintList()}
     */
    ColorStateList getSupportCompoundDrawablesTintList();

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportCompoundDrawablesTintList(ColorStateList)} to the compound
     * drawables
     *
     * @param tintMode the blending mode used to apply the tint, may be {@code null} to clear tint
     * {@link android.widget.TextView#setCompoundDrawableTintMode(PorterDuff.Mode)}
     */
    void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode);

    /**
     * @return the blending mode used to apply the tint to the compound drawables
     * @see #setSupportCompoundDrawablesTintMode(PorterDuff.Mode)
     * {@link android.widget.TextView#getCompoundDrawableTintMode()}
     */
    PorterDuff.Mode getSupportCompoundDrawablesTintMode();
}
