/*
 * Searches, by label, the app list that FileScanManager returns. Both the label and the keyword
 * are lowercased with the default locale, so the match ignores case; for example, "map" matches
 * "Street Maps". Each hit becomes an APK search element with the app's path and size. scanApps is
 * called on every search.
 */
package com.cytevel.filetransfer.ui.search;

import android.content.Context;

import com.cyterio.filetransfer.sharing.file.ui.manager.FileScanManager;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.adapter.data.SearchElement;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the installed apps (those the apps tab lists) whose label holds the keyword, ignoring case.
 */
public class AppSearcher {
    private static final AppSearcher INSTANCE = new AppSearcher();

    public static AppSearcher getInstance() {
        return INSTANCE;
    }

    public List<SearchElement> search(Context context, String keyword) {
        List<SearchElement> result = new ArrayList<>();
        // keyword must not be null. An empty keyword matches every app.
        String key = keyword.toLowerCase(Locale.getDefault());
        for (DeviceInfo app : FileScanManager.getInstance().scanApps(context)) {
            if (app.name.toLowerCase(Locale.getDefault()).contains(key)) {
                result.add(new SearchElement(app.name, app.path, app.size, FileType.FileCategory.APK));
            }
        }
        return result;
    }
}
