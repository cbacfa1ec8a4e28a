package com.cytevel.filetransfer.ui.manager;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.datatransfer.TransferManager;
import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.TransferSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the files the user picked on the file pages and tells the main screen when the
 * selection or a transfer changes. The file pages call select/deselect; the send screen takes
 * the selection grouped by FileCategory ordinal. It also keeps the batches (sessions) of the
 * current connection and turns them into the rows of the transfer screens' grids.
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
    private final List<TransferSession> sessions = new ArrayList<>();
    /** Paths of the selected files already handed on as a batch of the current connection. */
    private final Set<String> handedOn = new HashSet<>();

    /** Grid columns a row of the transfer screens takes: each row spans the whole grid. */
    private static final int ROW_SPAN = 4;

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
        listener.updateSelectionCount();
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

    /**
     * Selects the item, or deselects it when it is selected; true when it ends up selected.
     */
    public boolean toggle(DeviceInfo info) {
        if (isSelected(info)) {
            deselect(info);
        } else {
            select(info);
        }
        return isSelected(info);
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
            handedOn.clear();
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
        return groupSelected(false);
    }

    /**
     * The selected items grouped by FileCategory ordinal; with takeNew only those not handed on
     * yet over the current connection, which count as handed on from then on.
     */
    private LongSparseArray<List<? extends DeviceInfo>> groupSelected(boolean takeNew) {
        LongSparseArray<List<? extends DeviceInfo>> groups = new LongSparseArray<>();
        synchronized (selected) {
            for (DeviceInfo info : selected) {
                if (takeNew && !handedOn.add(info.path)) {
                    continue;
                }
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

    /**
     * The files picked on the main screen for the open connection and not sent over it yet, by category.
     */
    public LongSparseArray<List<? extends DeviceInfo>> getPendingFiles() {
        return groupSelected(true);
    }

    /**
     * This phone's name as the other phone sees it.
     */
    public String getLocalName() {
        return TransferManager.localName();
    }

    /**
     * One more batch of the current connection (receive side).
     */
    public synchronized void addSession(TransferSession session) {
        sessions.add(session);
    }

    /**
     * The one batch of the current connection (send side).
     */
    public synchronized void setSession(TransferSession session) {
        sessions.clear();
        sessions.add(session);
    }

    /**
     * All files of the current connection's batches, grouped by FileCategory ordinal.
     */
    public synchronized LongSparseArray<List<? extends DeviceInfo>> getFileGroups() {
        LongSparseArray<List<? extends DeviceInfo>> groups = new LongSparseArray<>();
        for (TransferSession session : sessions) {
            LongSparseArray<List<? extends DeviceInfo>> files = session.getFiles();
            for (int i = 0; i < files.size(); i++) {
                @SuppressWarnings("unchecked")
                List<DeviceInfo> group = (List<DeviceInfo>) groups.get(files.keyAt(i));
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(files.keyAt(i), group);
                }
                group.addAll(files.valueAt(i));
            }
        }
        return groups;
    }

    /**
     * The send went through: the batch and the selection are done with.
     */
    public void finishSession() {
        clear();
        clearSelection();
    }

    /**
     * The send was dropped: the batch goes, the selection stays for another try.
     */
    public void cancelSession() {
        clear();
    }

    /**
     * Forgets the current connection's batches.
     */
    public synchronized void clear() {
        sessions.clear();
        synchronized (selected) {
            handedOn.clear();
        }
    }

    /**
     * Rows of the transfer screens: per category a title, then its files.
     */
    public List<ListItem> buildItems(Context context, LongSparseArray<List<? extends DeviceInfo>> groups) {
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            List<? extends DeviceInfo> group = groups.valueAt(i);
            if (group == null || group.isEmpty()) {
                continue;
            }
            items.add(new ListItem(ListItem.TYPE_TITLE, ROW_SPAN, groupTitle(context, groups.keyAt(i), group.size()), null));
            for (DeviceInfo info : group) {
                items.add(new ListItem(ListItem.TYPE_FILE, ROW_SPAN, null, info));
            }
        }
        return items;
    }

    /**
     * Fills list with the rows of one batch; with clearFirst the list's old rows go first.
     */
    public void appendItems(Context context, ArrayList<ListItem> list, TransferSession session, boolean clearFirst) {
        if (clearFirst) {
            list.clear();
        }
        list.addAll(buildItems(context, session.getFiles()));
    }

    /** Titles by FileCategory ordinal. */
    private static final int[] CATEGORY_NAMES = {R.string.category_apps, R.string.category_images,
            R.string.category_music, R.string.category_videos, R.string.category_documents};

    private String groupTitle(Context context, long category, int count) {
        return context.getString(R.string.category_title, context.getString(CATEGORY_NAMES[(int) category]), count);
    }
}
