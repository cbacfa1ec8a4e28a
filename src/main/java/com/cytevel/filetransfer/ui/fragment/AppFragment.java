/*
 * Shows installed apps on a FilePageFragment page. loadData registers this fragment with
 * FileScanManager before asking for a reload, so a result delivered during the reload still
 * reaches onAppsLoaded, which passes it to showItems. onDestroyView unregisters the fragment so
 * that a destroyed view receives no further results.
 */
package com.cytevel.filetransfer.ui.fragment;

import com.cyterio.filetransfer.sharing.file.ui.manager.FileScanManager;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.List;

/**
 * The apps tab: the apps the user installed, from FileScanManager, reloaded when one is added or
 * removed.
 */
public class AppFragment extends FilePageFragment implements FileScanManager.OnAppsLoadedListener {

    @Override
    protected List<? extends DeviceInfo> getItems() {
        return FileScanManager.getInstance().getApps();
    }

    @Override
    protected void loadData() {
        FileScanManager.getInstance().addListener(this);
        FileScanManager.getInstance().reloadApps();
    }

    @Override
    protected void reloadData() {
        FileScanManager.getInstance().reloadApps();
    }

    @Override
    public void onAppsLoaded(List<DeviceInfo> apps) {
        showItems(apps);
    }

    @Override
    public void onDestroyView() {
        // Removed before super tears down the view, so no callback reaches views that are going
        // away.
        FileScanManager.getInstance().removeListener(this);
        super.onDestroyView();
    }
}
