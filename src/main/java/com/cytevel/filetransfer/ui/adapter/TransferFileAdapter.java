/*
 * Lists transfer rows as title rows and file rows. Each file row's progress ring is computed at
 * bind time from the bytes that the TransferController singleton reports as done for that file's
 * path. Progress is not pushed to the rows; callers call refresh or setItems to redraw and pick up
 * new counts. release drops the references to the activity, the list view and the tracker.
 */
package com.cytevel.filetransfer.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytevel.filetransfer.datatransfer.TransferController;
import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.adapter.holder.TitleViewHolder;
import com.cytevel.filetransfer.ui.adapter.holder.TransferViewHolder;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.view.customview.CircleProgressBar;
import com.cytevel.filetransfer.util.analytics.EventTracker;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The files the receiver takes, by kind, each with how much of it has come.
 */
public class TransferFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<ListItem> items;
    private final int mode;
    private RecyclerView recyclerView;
    private EventTracker tracker;

    public TransferFileAdapter(Activity activity, List<ListItem> items, int mode, RecyclerView recyclerView) {
        this.activity = activity;
        // A null list is replaced with an empty one, so getItemCount works before setItems is
        // called.
        this.items = items != null ? items : new ArrayList<ListItem>();
        this.mode = mode;
        this.recyclerView = recyclerView;
    }

    public void setTracker(EventTracker tracker) {
        this.tracker = tracker;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<ListItem> getItems() {
        return items;
    }

    /**
     * Rebinds every row, which reads each file's done bytes again.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        activity = null;
        recyclerView = null;
        tracker = null;
    }

    @Override
    public int getItemViewType(int position) {
        // The item type is the view type, which separates title rows from file rows in
        // onCreateViewHolder.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ListItem.TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_transfer_title, parent, false));
        }
        return new TransferViewHolder(inflater.inflate(R.layout.item_transfer_file, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).title.setText(item.title);
        } else {
            bindFile((TransferViewHolder) holder, item.entry);
        }
    }

    /** A file row: name, size and the share of it moved so far. */
    private static void bindFile(TransferViewHolder holder, DeviceInfo info) {
        holder.name.setText(info.name);
        holder.size.setText(Formatter.formatFileSize(holder.itemView.getContext(), info.size));
        // The count comes from the controller on each bind, not from the list item.
        long done = TransferController.getInstance().getDoneBytes(info.getPath());
        // The percent is done × 100 / size in long arithmetic, then cast to int: 50 of 200 bytes
        // gives 25. An empty file has no share to compute, so it shows 100 once any byte is
        // counted and 0 before that, which avoids dividing by zero.
        holder.progress.setProgress(info.size == 0 ? (done > 0 ? 100 : 0) : (int) (done * 100 / info.size));
        // Every file row is shown in the loading state, whatever its percent.
        holder.progress.setStatus(CircleProgressBar.Status.Loading);
        // The checkbox and the operate button are hidden on every row of this list.
        holder.checkbox.setVisibility(View.GONE);
        holder.operateButton.setVisibility(View.GONE);
    }
}
