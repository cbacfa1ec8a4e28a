/*
 * Loads music with the loader from MusicLoader.create, under MusicLoader.LOADER_ID on the
 * fragment's LoaderManager, and tells the MusicView when data arrives. hasData marks a finished
 * load and refreshed marks that the view was notified for it. loadData resets both flags and
 * starts the loader; reloadMusic restarts it only after a load has completed.
 */
package com.cyterio.filetransfer.sharing.file.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.cytevel.filetransfer.ui.adapter.loader.MusicLoader;
import com.cyterio.filetransfer.sharing.file.ui.manager.MusicManager;
import com.cyterio.filetransfer.sharing.file.ui.presenter.base.BasePresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.MusicView;

/**
 * 音乐Presenter
 */
public class MusicFilePresenter extends BasePresenter implements LoaderManager
        .LoaderCallbacks {

    private MusicManager musicManager;
    private Fragment fragment;

    public MusicFilePresenter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        musicManager = MusicManager.getInstance();
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return MusicLoader.create(musicManager);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onMusicLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The cursor is not read here; the flag is set and the refresh is triggered.
     */
    public void onMusicLoaded(Loader<Cursor> loader, Cursor data) {
        hasData = true;
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Notifies at most once per load: once refreshed is true, further calls stop after
        // super.refreshView until loadData or reloadMusic clears it. Example: two deliveries
        // without a reset give one notifyDataLoaded.
        if (refreshed) {
            return;
        }
        musicManager.setLoaded(true);
        ((MusicView) view).notifyDataLoaded();
        refreshed = true;
    }

    @Override
    public void loadData() {
        // Resetting both flags lets the coming delivery notify the view again.
        refreshed = false;
        hasData = false;
        fragment.getLoaderManager().initLoader(MusicLoader.LOADER_ID, null, this);
    }

    public void reloadMusic() {
        refreshed = false;
        // A restart only happens once a load has finished; otherwise the running load still
        // delivers, and the cleared refreshed lets it notify.
        if (hasData) {
            hasData = false;
            fragment.getLoaderManager().restartLoader(MusicLoader.LOADER_ID, null, this);
        }
    }
}
