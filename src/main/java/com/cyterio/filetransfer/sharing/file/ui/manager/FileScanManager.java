/*
 * reloadApps scans on a new thread, then on the main thread stores the result and hands it to each
 * listener, so the stored apps and the callbacks change together on one thread. getApps returns
 * what the last finished scan stored, an empty list until then. scanApps can also be called
 * directly: it blocks and touches no shared state.
 */
package com.cyterio.filetransfer.sharing.file.ui.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the apps the user installed (system apps left out), read from the
 * PackageManager on a background thread; listeners hear on the main thread when they change.
 */
public class FileScanManager {
    private static final FileScanManager INSTANCE = new FileScanManager();

    /**
     * Copy-on-write lets a listener add or remove itself during the callback loop without breaking
     * the iteration.
     */
    private final List<OnAppsLoadedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so a read from any thread sees the list the main thread last set.
     */
    private volatile List<DeviceInfo> apps = Collections.emptyList();

    public interface OnAppsLoadedListener {
        void onAppsLoaded(List<DeviceInfo> apps);
    }

    public static FileScanManager getInstance() {
        return INSTANCE;
    }

    public List<DeviceInfo> getApps() {
        return apps;
    }

    public void addListener(OnAppsLoadedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnAppsLoadedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the installed apps again, then tells the listeners.
     */
    public void reloadApps() {
        // Each call starts its own thread. Overlapping calls may finish in either order, and the
        // later post wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DeviceInfo> loaded = scanApps(ShareFileApplication.getContext());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        apps = loaded;
                        for (OnAppsLoadedListener listener : listeners) {
                            listener.onAppsLoaded(loaded);
                        }
                    }
                });
            }
        }, "app-scan").start();
    }

    public List<DeviceInfo> scanApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<DeviceInfo> list = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // Updated system apps count as user apps. With FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP
            // both set, system is false and the app is kept.
            boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
            if (system || info.sourceDir == null) {
                continue;
            }
            String label = String.valueOf(packageManager.getApplicationLabel(info));
            // The size is the length of the base APK at sourceDir. File.length gives 0 when the
            // file cannot be read.
            list.add(new DeviceInfo(label, info.sourceDir, new File(info.sourceDir).length(),
                    FileType.FileCategory.APK));
        }
        // Sorted by label ignoring case, so "camera" comes before "Maps".
        Collections.sort(list, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo a, DeviceInfo b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        return list;
    }
}
