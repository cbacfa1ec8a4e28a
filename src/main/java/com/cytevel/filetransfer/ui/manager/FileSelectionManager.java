package com.cytevel.filetransfer.ui.manager;

import android.support.v4.util.LongSparseArray;

import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the files the user picked on the file pages and tells the main screen when the
 * selection or a transfer changes. The file pages call select/deselect; the send screen takes
 * the selection grouped by FileCategory ordinal.
 */
public class FileSelectionManager {

    /**
     * The result of a finished connection, for the screen that started it.
     */
    public interface TransferListener {
        void onConnectResult(ConnectInfo connectInfo);
    }

    /**
     * Selection events: an item added or removed, then the new count.
     */
    public interface TransferUpdateListener {
        void onDeviceAdded(DeviceInfo deviceInfo);

        void onDeviceRemoved(DeviceInfo deviceInfo);

        void updateSelectionCount();
    }

    private static final FileSelectionManager instance = new FileSelectionManager();

    private final List<DeviceInfo> selected = new ArrayList<>();
    private final List<TransferListener> transferListeners = new ArrayList<>();
    private final List<TransferUpdateListener> updateListeners = new ArrayList<>();

    public static FileSelectionManager getInstance() {
        return instance;
    }

    public void addTransferListener(TransferListener listener) {
        if (!transferListeners.contains(listener)) {
            transferListeners.add(listener);
        }
    }

    public void removeTransferListener(TransferListener listener) {
        transferListeners.remove(listener);
    }

    public void addTransferUpdateListener(TransferUpdateListener listener) {
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public void removeTransferUpdateListener(TransferUpdateListener listener) {
        updateListeners.remove(listener);
    }

    /**
     * Tells the listeners the current selection count again.
     */
    public void refresh() {
        for (TransferUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.updateSelectionCount();
        }
    }

    public void select(DeviceInfo info) {
        synchronized (selected) {
            info.selected = true;
            if (indexOf(info) >= 0) {
                return;
            }
            selected.add(info);
        }
        for (TransferUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onDeviceAdded(info);
        }
        refresh();
    }

    public void deselect(DeviceInfo info) {
        synchronized (selected) {
            info.selected = false;
            int index = indexOf(info);
            if (index < 0) {
                return;
            }
            selected.remove(index).selected = false;
        }
        for (TransferUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onDeviceRemoved(info);
        }
        refresh();
    }

    public boolean isSelected(DeviceInfo info) {
        synchronized (selected) {
            return indexOf(info) >= 0;
        }
    }

    /**
     * The same object, or an item for the same file (the pages may build new items on reload).
     */
    private int indexOf(DeviceInfo info) {
        for (int i = 0; i < selected.size(); i++) {
            DeviceInfo item = selected.get(i);
            if (item == info || (info.path != null && info.path.equals(item.path)
                    && item.getCategory() == info.getCategory())) {
                return i;
            }
        }
        return -1;
    }

    public void clearSelection() {
        synchronized (selected) {
            for (DeviceInfo info : selected) {
                info.selected = false;
            }
            selected.clear();
        }
        refresh();
    }

    /**
     * True when nothing is selected.
     */
    public boolean isIdle() {
        return getSelectedCount() == 0;
    }

    public int getSelectedCount() {
        synchronized (selected) {
            return selected.size();
        }
    }

    /**
     * The selected items in the order they were picked.
     */
    public List<DeviceInfo> getSelectedFileList() {
        synchronized (selected) {
            return new ArrayList<>(selected);
        }
    }

    /**
     * The selected items grouped by the ordinal of their FileCategory.
     */
    public LongSparseArray<List<? extends DeviceInfo>> getSelectedFiles() {
        LongSparseArray<List<? extends DeviceInfo>> groups = new LongSparseArray<>();
        synchronized (selected) {
            for (DeviceInfo info : selected) {
                long key = info.getCategory().ordinal();
                @SuppressWarnings("unchecked")
                List<DeviceInfo> group = (List<DeviceInfo>) groups.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(key, group);
                }
                group.add(info);
            }
        }
        return groups;
    }

    /**
     * The files to send: the selection grouped by category.
     */
    public LongSparseArray<List<? extends DeviceInfo>> getSelection() {
        return getSelectedFiles();
    }

    /**
     * The bytes of all selected items.
     */
    public long getTotalSize() {
        long total = 0;
        synchronized (selected) {
            for (DeviceInfo info : selected) {
                total += info.size;
            }
        }
        return total;
    }

    /**
     * A finished connection: the screens that listen show its result.
     */
    public void saveConnectInfo(ConnectInfo connectInfo) {
        for (TransferListener listener : new ArrayList<>(transferListeners)) {
            listener.onConnectResult(connectInfo);
        }
    }
}
