/*
 * Shows the device's music. The presenter is made in onCreate, so it exists when
 * FilePageFragment's onActivityCreated shows the current items and then starts the load. When
 * loading ends, notifyDataLoaded shows the list again.
 */
package com.cytevel.filetransfer.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.cyterio.filetransfer.sharing.file.ui.presenter.MusicFilePresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.MusicView;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.List;

/**
 * The music tab: the device's music files from MediaStore, through MusicFilePresenter.
 */
public class MusicFragment extends FilePageFragment implements MusicView {
    private MusicFilePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MusicFilePresenter(getContext(), this);
        presenter.attachView(this);
    }

    @Override
    protected List<? extends DeviceInfo> getItems() {
        // Before the first load finishes, this holds whatever the manager has so far, which may be
        // empty.
        return presenter.getMusicManager().getItems();
    }

    @Override
    protected void loadData() {
        presenter.loadData();
    }

    @Override
    protected void reloadData() {
        // FilePageFragment calls this from onResume once a change has been flagged.
        presenter.reloadMusic();
    }

    @Override
    public Uri getObservedUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public void notifyDataLoaded() {
        // The presenter calls this when its load ends, and the page then shows the new list or the
        // empty view.
        showItems(getItems());
    }
}
