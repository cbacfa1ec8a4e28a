package com.cytevel.filetransfer.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.ui.adapter.base.FileListAdapter;
import com.cyterio.filetransfer.sharing.file.ui.fragment.base.BaseFragment;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;

import java.util.List;

/**
 * A tab page listing files in a FileListAdapter, with an empty view while it has none; its ticks
 * follow the selection when it changes elsewhere (cleared, or changed in the selected-files
 * dialog).
 */
public abstract class FilePageFragment extends BaseFragment implements
        FileSelectionManager.TransferUpdateListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_files, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.file_list);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FileListAdapter();
        recyclerView.setAdapter(adapter);
        FileSelectionManager.getInstance().addTransferUpdateListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        FileSelectionManager.getInstance().removeTransferUpdateListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDeviceAdded(DeviceInfo deviceInfo) {
    }

    @Override
    public void onDeviceRemoved(DeviceInfo deviceInfo) {
    }

    @Override
    public void updateSelectionCount() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showItems(getItems());
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataChanged) {
            dataChanged = false;
            reloadData();
        }
    }

    /**
     * Shows the page's items, or the empty view when there are none.
     */
    protected void showItems(List<? extends DeviceInfo> items) {
        if (adapter == null) {
            return;
        }
        adapter.setItems(items);
        showEmptyView(items.isEmpty());
    }

    /**
     * The items loaded so far.
     */
    protected abstract List<? extends DeviceInfo> getItems();

    /**
     * Starts loading the page's items.
     */
    protected abstract void loadData();

    /**
     * Loads the items again after the content changed.
     */
    protected abstract void reloadData();
}
