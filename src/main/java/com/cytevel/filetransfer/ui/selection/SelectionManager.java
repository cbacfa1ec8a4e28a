/*
 * Holds the ticked history entries in one process-wide instance, with no duplicates. The single
 * listener is called after each select, deselect and clear, even when nothing changed. The call
 * happens on the caller's thread while the manager's lock is held. Reads hand out a count,
 * membership or a copy of the list. release empties the selection and then drops the listener.
 */
package com.cytevel.filetransfer.ui.selection;

import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The files ticked on the history screen. The listener hears of every change.
 */
public class SelectionManager {
    private static SelectionManager instance;

    private final List<DeviceInfo> selected = new ArrayList<>();
    private OnSelectionChangedListener listener;

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    public static synchronized SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public synchronized void select(DeviceInfo entry) {
        // Selecting an entry twice keeps one copy. Membership uses DeviceInfo's equals, as do
        // contains and remove.
        if (!selected.contains(entry)) {
            selected.add(entry);
        }
        notifyChanged();
    }

    public synchronized void deselect(DeviceInfo entry) {
        selected.remove(entry);
        notifyChanged();
    }

    public synchronized boolean isSelected(DeviceInfo entry) {
        return selected.contains(entry);
    }

    public synchronized int getSelectedCount() {
        return selected.size();
    }

    /**
     * A copy, safe to read on another thread.
     */
    public synchronized List<DeviceInfo> getSelectedEntries() {
        return new ArrayList<>(selected);
    }

    public synchronized void clear() {
        selected.clear();
        notifyChanged();
    }

    public synchronized void release() {
        // clear notifies the listener one last time before it is dropped.
        clear();
        listener = null;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }
}
