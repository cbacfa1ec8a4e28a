/*
 * Binds each search result's name and folder into a row and keeps the row's activated state equal
 * to the result's state in the shared FileSelectionManager. The list starts empty, so getItemCount
 * returns zero until setElements supplies results.
 */
package com.cytevel.filetransfer.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.ui.adapter.data.SearchElement;
import com.cytevel.filetransfer.ui.adapter.holder.LocationViewHolder;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists search results with the folder each lies in; tapping one selects or deselects it in
 * FileSelectionManager, and a selected row shows highlighted.
 */
public class SearchAdapter extends RecyclerView.Adapter<LocationViewHolder> {
    private List<SearchElement> elements = new ArrayList<>();

    public void setElements(List<SearchElement> elements) {
        this.elements = elements;
        notifyDataSetChanged();
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tab_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final LocationViewHolder holder, int position) {
        final SearchElement element = elements.get(position);
        holder.title.setText(element.name);
        holder.location.setText(element.location);
        // The divider under a row is hidden only on the last row; INVISIBLE keeps its space, so
        // every row keeps the same height.
        holder.line.setVisibility(position == elements.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Set on every bind, because a reused row would otherwise keep another result's highlight.
        holder.itemView.setActivated(FileSelectionManager.getInstance().isSelected(element));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value that toggle returns becomes the row's new activated state.
                holder.itemView.setActivated(FileSelectionManager.getInstance().toggle(element));
            }
        });
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }
}
