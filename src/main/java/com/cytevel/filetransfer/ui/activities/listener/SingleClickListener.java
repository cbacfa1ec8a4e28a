package com.cytevel.filetransfer.ui.activities.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through and drops the clicks that follow it within
 * MIN_INTERVAL ms, so a double tap does not start the same action twice.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 800;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick();
    }

    protected abstract void onSingleClick();
}
