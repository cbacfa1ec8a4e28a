/*
 * Base for view animations built on one AnimatorSet per instance. A subclass's prepare fills the
 * set with animators for the target. animate then resets the view's transform, applies the
 * duration (200 ms unless a subclass changes it), the optional interpolator and start delay, and
 * the callback, sets the view as target and starts. The set is created only once, so each run with
 * a callback set adds another listener.
 */
package com.cytevel.filetransfer.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class ViewAnimator {
  protected long duration = 200;
  protected AnimatorSet animatorSet;

  public interface AnimatorCallback {
    void onStart(Animator animation);

    void onRepeat(Animator animation);

    void onEnd(Animator animation);

    void onCancel(Animator animation);
  }

  private Interpolator interpolator;
  private AnimatorCallback listener;

  private long startDelay;

  public ViewAnimator() {
    animatorSet = new AnimatorSet();
  }

  /**
   * The reset runs before prepare, so animators built from the view's current values start from
   * the untransformed state.
   */
  protected void animate(final View view) {
    resetView(view);
    prepare(view);
    animatorSet.setDuration(duration);

    if (interpolator != null) {
      animatorSet.setInterpolator(interpolator);
    }

    // A zero or negative delay leaves the set's existing delay unchanged.
    if (startDelay > 0) {
      animatorSet.setStartDelay(startDelay);
    }

    if (listener != null) {
      animatorSet.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          listener.onStart(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
          listener.onRepeat(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          listener.onEnd(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          listener.onCancel(animation);
        }
      });
    }

    // The AnimatorSet passes this target on to its child animators.
    animatorSet.setTarget(view);
    animatorSet.start();
  }

  /**
   * Restores alpha, scale, translation and rotation to their defaults, so a previous animation's
   * end state does not carry over.
   */
  public static void resetView(View view) {
    view.setAlpha(1.0f);
    view.setScaleX(1.0f);
    view.setScaleY(1.0f);
    view.setTranslationX(0);
    view.setTranslationY(0);
    view.setRotation(0.0f);
    view.setRotationY(0.0f);
    view.setRotationX(0.0f);
  }

  public abstract void prepare(View target);

  /**
   * Returns this so calls can be chained before start.
   */
  public ViewAnimator setInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
    return this;
  }

  public void start(View view) {
    animate(view);
  }
}
