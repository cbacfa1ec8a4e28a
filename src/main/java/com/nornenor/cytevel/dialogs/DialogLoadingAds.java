/*
 * A dialog with a centred progress spinner above the black text "Ads Loading..." on a white
 * background, built in code rather than from a layout; the theme passed in sets its window.
 */
package com.nornenor.cytevel.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Full-screen "loading ads" dialog the controller shows while an ad loads; its owner closes it.
 */
public class DialogLoadingAds extends Dialog {

    public DialogLoadingAds(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are made in onCreate, so they exist only once the dialog is first created or
        // shown, and each dialog builds its own set.
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.WHITE);
        content.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText("Ads Loading...");
        text.setTextColor(Color.BLACK);
        content.addView(text);
        setContentView(content);
    }
}
