/*
 * Caches the preview image, progress bar and checkbox of an image cell, looked up once per item
 * view so an adapter can bind them directly.
 */
package com.cytevel.filetransfer.ui.adapter.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cytevel.filetransfer.ui.view.customview.RectangleProgressBar;
import com.cyterio.filetransfer.sharing.file.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView preview;
    public RectangleProgressBar progress;
    public AppCompatCheckBox checkbox;

    public ImageViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the layout lacks an id, leaving that field null.
        preview = (ImageView)itemView.findViewById(R.id.image_preview);
        progress = (RectangleProgressBar)itemView.findViewById(R.id.image_progress);
        checkbox = (AppCompatCheckBox)itemView.findViewById(R.id.image_checkbox);
    }
}
