/*
 * Loads videos with the loader from VideoLoader.create, under VideoLoader.LOADER_ID on the
 * fragment's LoaderManager, and tells the VideoView when data arrives. hasData says a load
 * finished and refreshed says the view was already notified for it. loadData clears both flags and
 * starts the loader; reloadVideos restarts it only when a load has already completed.
 */
package com.cyterio.filetransfer.sharing.file.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.cytevel.filetransfer.ui.adapter.loader.VideoLoader;
import com.cyterio.filetransfer.sharing.file.ui.manager.VideoManager;
import com.cyterio.filetransfer.sharing.file.ui.presenter.base.BasePresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.VideoView;

/**
 * 视频Presenter
 */
public class VideoFilePresenter extends BasePresenter implements LoaderManager
        .LoaderCallbacks {
    private VideoManager videoManager;
    private Fragment fragment;

    public VideoFilePresenter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        videoManager = VideoManager.getInstance();
    }


    public VideoManager getVideoManager() {
        return videoManager;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return VideoLoader.create(videoManager);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onVideosLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The cursor is not read here; the flag is set and the refresh is run.
     */
    public void onVideosLoaded(Loader<Cursor> loader, Cursor data) {
        hasData = true;
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The view is told once per load: after refreshed becomes true, later calls end after
        // super.refreshView until loadData or reloadVideos clears it. Example: refreshView called
        // twice after one load gives one notifyDataLoaded.
        if (refreshed) {
            return;
        }
        videoManager.setLoaded(true);
        ((VideoView) view).notifyDataLoaded();
        refreshed = true;
    }

    @Override
    public void loadData() {
        // Both flags are reset so the next delivered load notifies the view again.
        refreshed = false;
        hasData = false;
        fragment.getLoaderManager().initLoader(VideoLoader.LOADER_ID, null, this);
    }

    public void reloadVideos() {
        refreshed = false;
        // Without a completed load nothing is restarted; the pending delivery can still notify
        // because refreshed was cleared.
        if (hasData) {
            hasData = false;
            fragment.getLoaderManager().restartLoader(VideoLoader.LOADER_ID, null, this);
        }
    }
}
