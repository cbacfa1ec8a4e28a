package androidx.core.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A view which implements this interface indicates that it can set the image drawable
 * of {@link ImageView}. This interface provides the methods which used by subclasses
 * of {@link ImageView}.
 */
public interface TintableImageSourceView {

    /**
     * Applies a tint to the image drawable. Does not modify the current tint
     * mode, which is {@link android.graphics.PorterDuff.Mode#SRC_IN} by default.
     * <p>
     * Subsequent calls to {@link #setSupportImageTintList(ColorStateList)}
     * will overwrite any tint previously set via this method.
     *
     * @param tint the tint to apply, may be {@code null} to clear tint
     * {@link android.widget.ImageView#setImageTintList(android.content.res.ColorStateList)}
     */
    void setSupportImageTintList(ColorStateList tint);

    /**
     * @return the tint applied to the image drawable
     * @see #setSupportImageTintList(ColorStateList)
     * {@link android.widget.ImageView#getImageTintList()}
     */
    ColorStateList getSupportImageTintList();

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportImageTintList(ColorStateList)} to the image
     * drawable
     *
     * @param tintMode the blending mode used to apply the tint, may be {@code null} to clear tint
     * {@link android.widget.ImageView#setImageTintMode(PorterDuff.Mode)}
     */
    void setSupportImageTintMode(PorterDuff.Mode tintMode);

    /**
     * @return the blending mode used to apply the tint to the image drawable
     * @see #setSupportImageTintMode(PorterDuff.Mode)
     * {@link android.widget.ImageView#getImageTintMode()}
     */
    PorterDuff.Mode getSupportImageTintMode();
}
