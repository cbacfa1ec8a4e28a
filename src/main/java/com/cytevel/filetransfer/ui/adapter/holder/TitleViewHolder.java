/*
 * Caches the title text and divider of a section-title row; the title id is resolved through the
 * support library's R class, while the divider uses the app's own R.
 */
package com.cytevel.filetransfer.ui.adapter.holder;

import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * This holder provides the view for section titles.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public View line;

    public TitleViewHolder(View itemView) {
        super(itemView);
        title = (TextView)itemView.findViewById(R.id.title);
        line = itemView.findViewById(com.cyterio.filetransfer.sharing.file.R.id.line);
    }
}
