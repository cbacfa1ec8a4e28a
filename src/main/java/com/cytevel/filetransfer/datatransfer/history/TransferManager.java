package com.cytevel.filetransfer.datatransfer.history;

import com.cytevel.filetransfer.datatransfer.manager.TransferDataManager;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.adapter.StorageAdapter;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.ListEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The received-files history: the receive flow records each file once it has arrived, the history
 * screen lists them grouped by kind and deletes them together with their files.
 */
public class TransferManager {
    private static final FileType.FileCategory[] GROUP_ORDER = {FileType.FileCategory.APK,
            FileType.FileCategory.IMAGE, FileType.FileCategory.AUDIO, FileType.FileCategory.VIDEO,
            FileType.FileCategory.DOCUMENT};

    /**
     * Records one fully received file; its kind is inferred from the file name.
     */
    public static void addReceived(String path) {
        File file = new File(path);
        TransferDataManager.getInstance().addEntry(path, file.getName(), file.length(),
                StorageAdapter.categoryOf(file.getName()), System.currentTimeMillis());
    }

    /**
     * The recorded files that are still on disk, one group per kind that has any (apps, images,
     * music, videos, other files), newest first inside a group.
     */
    public static List<ListEntry> getEntries() {
        List<ListEntry> groups = new ArrayList<>();
        List<DeviceInfo> entries = TransferDataManager.getInstance().getEntries();
        for (FileType.FileCategory category : GROUP_ORDER) {
            ListEntry group = new ListEntry(category);
            for (DeviceInfo entry : entries) {
                if (entry.getCategory() == category && new File(entry.getPath()).exists()) {
                    group.entries.add(entry);
                }
            }
            if (!group.entries.isEmpty()) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Deletes each entry's file and its history record.
     */
    public static void deleteEntries(List<DeviceInfo> entries) {
        for (DeviceInfo entry : entries) {
            new File(entry.getPath()).delete();
            TransferDataManager.getInstance().removeEntry(entry.getPath());
        }
    }
}
