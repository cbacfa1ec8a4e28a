/*
 * Caches every child view of a transfer row once, so an adapter can set the name, size, image,
 * checkbox, circular progress and operate button without repeated lookups.
 */
package com.cytevel.filetransfer.ui.adapter.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevel.filetransfer.ui.view.customview.CircleProgressBar;
import com.cyterio.filetransfer.sharing.file.R;

public class TransferViewHolder extends RecyclerView.ViewHolder {
    public Button operateButton;
    public ImageView transferImage;
    public View transferList;
    public TextView name;
    public TextView size;
    public AppCompatCheckBox checkbox;
    public CircleProgressBar progress;
    public View line;

    public TransferViewHolder(View itemView) {
        super(itemView);
        operateButton = (Button)itemView.findViewById(R.id.operate_btn);
        // The image is found under transfer_img_line, while transferList and line are kept as
        // untyped Views, so their widget type does not matter.
        transferImage = (ImageView)itemView.findViewById(R.id.transfer_img_line);
        transferList = itemView.findViewById(R.id.transfer_list);
        name = (TextView)itemView.findViewById(R.id.transfer_name);
        size = (TextView)itemView.findViewById(R.id.transfer_size);
        checkbox = (AppCompatCheckBox)itemView.findViewById(R.id.transfer_checkbox);
        // The cast throws ClassCastException if the view under cp_progress is not a
        // CircleProgressBar.
        progress = (CircleProgressBar)itemView.findViewById(R.id.cp_progress);
        line = itemView.findViewById(R.id.line);
    }
}
