package com.cytevel.filetransfer.ui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The flat bar under an image cell: a horizontal ProgressBar whatever style the layout gives.
 */
public class RectangleProgressBar extends ProgressBar {

    public RectangleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
