/*
 * Loads the received-files history on a background task and turns it into grid rows for the view.
 * loadHistory and deleteSelected each run a task whose callback goes through showEntries.
 * showEntries drops the result if the set activity is finishing. Otherwise it flattens each group
 * into one title row spanning all four columns, followed by one single-column cell per file. After
 * a delete, the selection is cleared before the new list is shown, and then the view is told the
 * history changed.
 */
package com.cytevel.filetransfer.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.ListEntry;
import com.cytevel.filetransfer.ui.selection.SelectionManager;
import com.cytevel.filetransfer.ui.task.Callback;
import com.cytevel.filetransfer.ui.task.DataLoadTask;
import com.cytevel.filetransfer.ui.task.ListLoadTask;
import com.cytevel.filetransfer.ui.view.HistoryView;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the received-files history in the background and hands it to the view as grid rows: a
 * title across the four columns for each kind, then one cell per file.
 */
public class HistoryPresenter {
    /**
     * Span given to each title row, so a title fills a whole line of the four-column grid.
     */
    private static final int COLUMNS = 4;

    private Context context;
    private HistoryView view;
    private Activity activity;

    public HistoryPresenter(Context context, HistoryView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Results that arrive after this activity has finished are dropped.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void loadHistory() {
        new ListLoadTask(new Callback<List<ListEntry>>() {
            @Override
            public void onResult(List<ListEntry> result) {
                showEntries(result);
            }
        }).execute();
    }

    /**
     * Deletes the selected files and their records, then shows what is left.
     */
    public void deleteSelected() {
        new DataLoadTask(new Callback<List<ListEntry>>() {
            @Override
            public void onResult(List<ListEntry> result) {
                // The selection is emptied first, since the entries it held are the ones the task
                // just deleted.
                SelectionManager.getInstance().clear();
                showEntries(result);
                view.onHistoryChanged();
            }
        }).execute();
    }

    private void showEntries(List<ListEntry> entries) {
        // With no activity set, results are always shown. With one set, a finishing activity drops
        // them, so the view is not touched while it is going away.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        view.showHistory(buildItems(entries));
    }

    private List<ListItem> buildItems(List<ListEntry> entries) {
        List<ListItem> items = new ArrayList<>();
        for (ListEntry group : entries) {
            // The title string takes the group's file count as its format argument. For example,
            // an IMAGE group of 12 files formats history_group_images with 12.
            String title = context.getString(titleOf(group.category), group.entries.size());
            items.add(new ListItem(ListItem.TYPE_TITLE, COLUMNS, title, null));
            for (DeviceInfo entry : group.entries) {
                items.add(new ListItem(ListItem.TYPE_FILE, 1, entry.name, entry));
            }
        }
        return items;
    }

    /**
     * Kinds without a title of their own, such as DOCUMENT, fall under the generic files title.
     */
    private static int titleOf(FileType.FileCategory category) {
        switch (category) {
            case APK:
                return R.string.history_group_apps;
            case IMAGE:
                return R.string.history_group_images;
            case AUDIO:
                return R.string.history_group_music;
            case VIDEO:
                return R.string.history_group_videos;
            default:
                return R.string.history_group_files;
        }
    }
}
