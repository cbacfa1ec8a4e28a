/*
 * Animates three filled circles that grow from the centre out to half the smaller side, fading as
 * they grow and spaced a third of a cycle apart. start runs a 2.4 s linear animator on repeat,
 * which updates the shared phase and redraws. stop cancels it, resets the phase and redraws.
 * onDraw draws nothing while no animator exists, and leaving the window also stops the animation.
 */
package com.cytevel.filetransfer.ui.view.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Waves spreading out from the centre, fading as they grow (the "searching" look around the user's
 * photo). start() sets them moving, stop() halts and clears them.
 */
public class WaveView extends View {
    private static final int WAVES = 3;
    private static final long PERIOD_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    public void start() {
        // A running animation is not restarted, so repeated start calls do not stack animators.
        if (animator != null && animator.isRunning())
            return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PERIOD_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the endlessly repeating animator from running on after the view is
        // gone.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null)
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < WAVES; i++) {
            // Each wave is offset by i/3 and wrapped into 0-1. For example, at phase 0.5 the waves
            // sit at 0.5, 0.83 and 0.17 of the largest radius.
            float t = (phase + (float) i / WAVES) % 1f;
            // Alpha falls from 90 at the centre to 0 at full size, so each wave fades out as it
            // reaches the edge.
            paint.setAlpha((int) (90 * (1f - t)));
            canvas.drawCircle(cx, cy, maxRadius * t, paint);
        }
    }
}
