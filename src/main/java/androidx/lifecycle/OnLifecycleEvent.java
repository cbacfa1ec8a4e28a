package androidx.lifecycle;

import android.arch.lifecycle.Lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method in {@link LifecycleObserver} to be called for the given
 * {@link Lifecycle.Event}. The method's name does not matter, but the method:
 *
 * <ul>
 *   <li>Must be <b>public</b>
 *   <li>Must not return anything (return type must be {@code void})
 *   <li>Must have either zero parameters or two parameters: a {@link LifecycleOwner} (i.e.
 *   the component that owns the lifecycle being observed), optionally followed by an
 *   {@link Lifecycle.Event}. If using two parameters, the first must be
 *   a {@link LifecycleOwner} and the second must be an
 *   {@link Lifecycle.Event}.
 * </ul>
 *
 * <strong>NOTE:</strong> {@code LifecycleObserver}'s lifetime is dependent from the
 * observable {@code LifecycleOwner}.
 * {@code LifecycleObserver} should not have direct or transitive (e.g. entity (A) has reference to another entity (B)
 * which actually holds a reference on {@code LifecycleOwner}) references
 * to {@code LifecycleOwner} which leads to memory leaks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnLifecycleEvent {
    /**
     * Lifecycle.Event
     */
    Lifecycle.Event value();
}
