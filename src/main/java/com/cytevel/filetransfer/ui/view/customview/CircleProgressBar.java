/*
 * Draws a grey ring. While the status is Loading, it adds a blue arc that starts at the top and
 * sweeps clockwise by the progress share, with the percent centred inside. Progress and status are
 * volatile and each setter calls postInvalidate, so the setters work off the UI thread and onDraw
 * reads the latest values. The ring is sized to the smaller padded side, so it stays round in a
 * view that is not square.
 */
package com.cytevel.filetransfer.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0-100). While loading, the percent
 * is written in the middle. setProgress may be called from any thread (the send screen's timer
 * does).
 */
public class CircleProgressBar extends View {

    public enum Status {
        /** Before anything is loading: the empty ring. */
        Waiting,
        /** Loading: the filled arc and the percent. */
        Loading
    }

    private static final int MAX = 100;

    private volatile int progress;
    private volatile Status status = Status.Waiting;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The stroke is 3 dp; for example, on a screen with density 2 it is 6 px.
        strokeWidth = 3 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress, kept within 0-100.
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped; for example, 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    public void setStatus(Status status) {
        this.status = status;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // When the space cannot even hold the stroke, nothing is drawn.
        if (size <= strokeWidth)
            return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the path, so half its width lies outside the radius.
        // Subtracting the full width keeps the ring inside the box; for example, a size of 100 px
        // with a 6 px stroke gives radius 47 and an outer edge at 50.
        float radius = (size - strokeWidth) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (status == Status.Loading) {
            // The -90 degree start is the top of the circle. The sweep is the progress share of a
            // full turn, so 25 gives 90 degrees.
            canvas.drawArc(oval, -90, 360f * progress / MAX, false, arcPaint);
            // The text height scales with the ring, at 60% of the radius.
            textPaint.setTextSize(radius * 0.6f);
            // Shifting by half the sum of descent and ascent centres the glyphs vertically on cy,
            // instead of resting them on it.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(progress + "%", cx, baseline, textPaint);
        }
    }
}
