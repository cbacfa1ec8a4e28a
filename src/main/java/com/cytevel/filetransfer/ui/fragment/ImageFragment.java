/*
 * Shows the device's images. The presenter is made in onCreate, so it exists when
 * FilePageFragment's onActivityCreated shows the current items and then starts the load. When
 * loading ends, notifyDataLoaded shows the list again.
 */
package com.cytevel.filetransfer.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.cyterio.filetransfer.sharing.file.ui.presenter.ImageFilePresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.ImageFilesView;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.List;

/**
 * The image tab: the device's image files from MediaStore, through ImageFilePresenter.
 */
public class ImageFragment extends FilePageFragment implements ImageFilesView {
    private ImageFilePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ImageFilePresenter(getContext(), this);
        presenter.attachView(this);
    }

    @Override
    protected List<? extends DeviceInfo> getItems() {
        // Before the first load finishes, this holds whatever the manager has so far, which may be
        // empty.
        return presenter.getImageManager().getItems();
    }

    @Override
    protected void loadData() {
        presenter.loadData();
    }

    @Override
    protected void reloadData() {
        // FilePageFragment calls this from onResume once a change has been flagged.
        presenter.reloadImages();
    }

    @Override
    public Uri getObservedUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public void notifyDataLoaded() {
        // The presenter calls this when its load ends, and the page then shows the new list or the
        // empty view.
        showItems(getItems());
    }
}
