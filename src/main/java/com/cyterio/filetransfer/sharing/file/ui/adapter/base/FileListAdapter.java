/*
 * Binds a list of DeviceInfo rows to the item_tab_file layout. The check state lives in the
 * FileSelectionManager singleton, not in the row, and each bind reads it from there. That way
 * recycled rows, and selections changed elsewhere, stay in step. A tap toggles the selection in
 * the manager and shows whatever state toggle returns.
 */
package com.cyterio.filetransfer.sharing.file.ui.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cytevel.filetransfer.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files of a page, one row each with its name, size and a check box; tapping a row
 * selects or deselects the file in FileSelectionManager.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {
    private List<? extends DeviceInfo> items = new ArrayList<>();

    public void setItems(List<? extends DeviceInfo> items) {
        // The caller's list is kept as given, not copied, so later changes to it show on the next
        // bind. Every row is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tab_file, parent, false));
    }

    @Override
    public void onBindViewHolder(final FileHolder holder, int position) {
        final DeviceInfo item = items.get(position);
        holder.icon.setImageResource(R.drawable.ic_tab_file);
        holder.name.setText(item.name);
        holder.size.setText(SizeFormatter.format(item.size));
        // Set on every bind because holders are reused. Without it, a row would keep the check of
        // the file it showed before.
        holder.checkbox.setChecked(FileSelectionManager.getInstance().isSelected(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box takes toggle's result rather than simply flipping, so it matches
                // what the manager now holds.
                holder.checkbox.setChecked(FileSelectionManager.getInstance().toggle(item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the caller's list with an empty one without notifying, so the adapter no longer
     * refers to it.
     */
    public void release() {
        items = new ArrayList<>();
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView size;
        public CheckBox checkbox;

        public FileHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.file_icon);
            name = (TextView) itemView.findViewById(R.id.file_name);
            size = (TextView) itemView.findViewById(R.id.file_size);
            checkbox = (CheckBox) itemView.findViewById(R.id.file_checkbox);
        }
    }
}
