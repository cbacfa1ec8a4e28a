/*
 * Caches the title text, location text and divider of one location row, found once when the holder
 * is made.
 */
package com.cytevel.filetransfer.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;

public class LocationViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView location;
    public View line;

    public LocationViewHolder(View itemView) {
        super(itemView);
        title = (TextView)itemView.findViewById(R.id.rv_title);
        location = (TextView)itemView.findViewById(R.id.location);
        // The divider is kept as a plain View, so any widget type with this id works.
        line = itemView.findViewById(R.id.line);
    }
}
