package com.cytevel.filetransfer.ui.view;

import com.cytevel.filetransfer.ui.adapter.data.ListItem;

import java.util.List;

/**
 * The history screen as its presenter sees it.
 */
public interface HistoryView {
    void showLoading();

    void hideLoading();

    void showHistory(List<ListItem> items);

    void onHistoryChanged();
}
