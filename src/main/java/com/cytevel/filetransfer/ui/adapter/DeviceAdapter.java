package com.cytevel.filetransfer.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.cytevel.filetransfer.ui.adapter.data.ListItem;

import java.util.List;

/**
 * The files the sender sends, by kind, each with how much of it has gone: the transfer list on
 * the sending side.
 */
public class DeviceAdapter extends TransferFileAdapter {

    public DeviceAdapter(Activity activity, List<ListItem> data, RecyclerView recyclerView) {
        super(activity, data, 1, recyclerView);
    }
}
