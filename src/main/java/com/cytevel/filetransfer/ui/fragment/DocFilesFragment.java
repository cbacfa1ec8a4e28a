package com.cytevel.filetransfer.ui.fragment;

import com.cyterio.filetransfer.sharing.file.ui.manager.DocManager;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.List;

/**
 * The documents page of the explore tab: the documents DocManager holds, shown once the explore
 * tab's ExploreFilePresenter has loaded them.
 */
public class DocFilesFragment extends FilePageFragment {

    @Override
    protected List<? extends DeviceInfo> getItems() {
        return DocManager.getInstance().getItems();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void reloadData() {
    }

    @Override
    public void onLoaded() {
        showItems(getItems());
    }
}
