package com.cytevel.filetransfer.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.adapter.holder.TitleViewHolder;
import com.cytevel.filetransfer.ui.adapter.holder.TransferViewHolder;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The files the sender sends, by kind, each with how much of it has gone.
 */
public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<ListItem> data;
    private RecyclerView recyclerView;

    public DeviceAdapter(Activity activity, List<ListItem> data, RecyclerView recyclerView) {
        this.activity = activity;
        this.data = data != null ? data : new ArrayList<ListItem>();
        this.recyclerView = recyclerView;
    }

    public void setData(List<ListItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<ListItem> getData() {
        return data;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        activity = null;
        recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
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
        ListItem item = data.get(position);
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).title.setText(item.title);
        } else {
            TransferFileAdapter.bindFile((TransferViewHolder) holder, item.entry);
        }
    }
}
