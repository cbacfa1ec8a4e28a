/*
 * Adds a temporary ImageView showing the drawable to a RelativeLayout, placed over a start view.
 * It moves the view along a curved path toward an anchor view while shrinking it to 30%, and
 * removes it when the set ends. Positions of the container, start view and anchor are all read in
 * window coordinates, so all three must already be laid out for the offsets to be right.
 */
package com.cytevel.filetransfer.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Animates a copy of a drawable flying from a view towards an anchor view.
 */
public class FlyingViewAnimator {
    private RelativeLayout container;
    private View anchor;

    public FlyingViewAnimator(RelativeLayout relativeLayout, View anchor) {
        this.container = relativeLayout;
        this.anchor = anchor;
    }

    /**
     * add the flying animation of Drawable
     */
    public void flyDrawable(View startView, Context context, Drawable drawable) {
        final ImageView flyingView = new ImageView(context);
        // Sized like the start view, so the copy covers it exactly at the start.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(startView.getWidth(), startView.getHeight());

        flyingView.setImageDrawable(drawable);

        //get the location of container
        final int[] containerPt = new int[2];
        container.getLocationInWindow(containerPt);

        //get the start point of the start view
        final int[] startPt = new int[2];
        startView.getLocationInWindow(startPt);

        //get the end point of the anchor view
        final int[] endPt = new int[2];
        anchor.getLocationInWindow(endPt);

        // Turns window coordinates into margins inside the container by subtracting the
        // container's window position and its padding, because RelativeLayout margins start inside
        // the padding. For example, a start view at window x 300 in a container at 20 with padding
        // 10 gives leftMargin 270.
        lp.leftMargin = startPt[0] - containerPt[0] - container.getPaddingLeft();
        lp.topMargin = startPt[1] - containerPt[1] - container.getPaddingTop();

        container.addView(flyingView, lp);

        // offset from the start view to the center of the anchor
        float midx = endPt[0] - startPt[0] + anchor.getWidth() / 2 - startView.getWidth() / 2;
        float midy = endPt[1] - startPt[1];
        float factor = 1f;
        // Chosen so that y(t)=p0y*t²/2-|midx|*t equals midy at t=1, which gives p0y =
        // 2*(midy+|midx|); with factor 1 both branches reduce to this. For example, midx 220 and
        // midy 400 give 1240, and y(1) = 620-220 = 400.
        float p0y = midx > 0 ? (midy + midx * factor) / factor / factor * 2f : (midy - midx * factor) / factor / factor * 2f;

        //start animation
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);

        final ObjectAnimator scaleAnimator = ObjectAnimator
                .ofPropertyValuesHolder(flyingView, PropertyValuesHolder.ofFloat("scaleX", 1f, 0.3f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 0.3f));

        ValueAnimator valueAnimator = new ValueAnimator();
        // The evaluator ignores the start and end points and computes the position from the
        // fraction alone.
        valueAnimator.setObjectValues(new PointF(0, 0));
        valueAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return evaluatePoint(fraction, (PointF) startValue, (PointF) endValue);
            }

            // x moves linearly to midx. y first moves upward at |midx| per unit of time and then
            // curves back down to midy at t=1. At t=0 the point is (0,0), the laid-out position.
            public PointF evaluatePoint(float t, PointF p0, PointF p2) {
                PointF pointF = new PointF();
                if (midx > 0) {
                    pointF.x = midx * t * 1f;
                    pointF.y = p0y * t * t * 1f / 2f - midx * t * 1f;
                } else {
                    pointF.x = midx * t * 1f;
                    pointF.y = p0y * t * t * 1f / 2f + midx * t * 1f;
                }
                return pointF;
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                PointF pointF = (PointF) valueAnimator.getAnimatedValue();
                flyingView.setTranslationX(pointF.x);
                flyingView.setTranslationY(pointF.y);
            }
        });

        // Removing the copy at the end keeps repeated calls from leaving stray views in the
        // container.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(flyingView);
            }
        });

        // The 1000 ms duration set on the AnimatorSet applies to both child animators.
        animatorSet.playTogether(valueAnimator, scaleAnimator);
        animatorSet.start();
        valueAnimator.start();
    }
}
