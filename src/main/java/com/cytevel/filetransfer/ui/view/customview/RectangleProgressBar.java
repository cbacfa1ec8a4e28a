package com.cytevel.filetransfer.ui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The flat bar under an image cell: a horizontal ProgressBar (0-100) whatever style the layout
 * gives.
 */
public class RectangleProgressBar extends ProgressBar {

    public RectangleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
