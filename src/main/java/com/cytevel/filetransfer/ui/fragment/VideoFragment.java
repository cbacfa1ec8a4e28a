/*
 * Fills the video tab from MediaStore through a VideoFilePresenter. FilePageFragment calls
 * loadData and reloadData, which pass to the presenter. notifyDataLoaded, the VideoView callback,
 * shows whatever the presenter's video manager now holds.
 */
package com.cytevel.filetransfer.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.cyterio.filetransfer.sharing.file.ui.presenter.VideoFilePresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.VideoView;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.List;

/**
 * The video tab: the device's video files from MediaStore, through VideoFilePresenter.
 */
public class VideoFragment extends FilePageFragment implements VideoView {
    private VideoFilePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to exist by the end of onCreate. FilePageFragment's onActivityCreated,
        // which comes later in the lifecycle, calls getItems and loadData, and both use the
        // presenter.
        presenter = new VideoFilePresenter(getContext(), this);
        presenter.attachView(this);
    }

    @Override
    protected List<? extends DeviceInfo> getItems() {
        return presenter.getVideoManager().getItems();
    }

    @Override
    protected void loadData() {
        presenter.loadData();
    }

    @Override
    protected void reloadData() {
        presenter.reloadVideos();
    }

    /**
     * The external-storage video table is given as the MediaStore Uri this view observes.
     */
    @Override
    public Uri getObservedUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public void notifyDataLoaded() {
        showItems(getItems());
    }
}
