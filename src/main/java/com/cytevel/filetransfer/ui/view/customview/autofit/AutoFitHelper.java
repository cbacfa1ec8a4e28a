/*
 * Shrinks a single-line TextView's text size one pixel at a time until the text fits the space
 * inside its compound padding. The size is bounded below by 8 sp and above by the size the view
 * had when attached. attach builds the helper, forces a single line, and refits at once, whenever
 * the width changes on layout, and after every text edit. Each refit starts again from the
 * maximum, so a shorter text grows back.
 */
package com.cytevel.filetransfer.ui.view.customview.autofit;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a one-line label (a button's text) until it fits the view's width, never below
 * MIN_TEXT_SIZE_SP and never above the text size the layout gave; it refits when the view is laid
 * out again or the text changes.
 */
public class AutoFitHelper {
    private static final float MIN_TEXT_SIZE_SP = 8;

    private final TextView textView;
    private final float maxTextSize;
    private final float minTextSize;
    private final TextPaint paint = new TextPaint();

    private AutoFitHelper(TextView textView) {
        this.textView = textView;
        // Read once, at attach; a size set later from outside does not change the upper bound.
        this.maxTextSize = textView.getTextSize();
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                textView.getResources().getDisplayMetrics());
    }

    public static void attach(TextView textView) {
        final AutoFitHelper helper = new AutoFitHelper(textView);
        textView.setSingleLine(true);
        textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only width changes matter. This also means the refit's own setTextSize triggers
                // no further refit unless the width moved.
                if (right - left != oldRight - oldLeft)
                    helper.refit();
            }
        });
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                helper.refit();
            }
        });
        helper.refit();
    }

    private void refit() {
        int available = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        // Before the first layout the width is 0, so nothing is measured; the layout listener
        // refits once a width exists.
        if (available <= 0)
            return;
        CharSequence text = textView.getText();
        // A copy of the view's paint is measured, so the trial sizes never touch the view.
        paint.set(textView.getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > minTextSize && paint.measureText(text, 0, text.length()) > available) {
            // For example, with a maximum of 16 px and a minimum of 8 px, sizes step down by one
            // until the text fits. The size stops at 8 even if the text still overflows there.
            size = Math.max(minTextSize, size - 1);
            paint.setTextSize(size);
        }
        // The size is set only when it changed, so an unchanged fit causes no relayout.
        if (size != textView.getTextSize())
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
