/*
 * Loads images with the loader from ImageLoader.create, under ImageLoader.LOADER_ID on the
 * fragment's LoaderManager, and tells the ImageFilesView when data arrives. hasData records that a
 * load finished, and refreshed that the view was notified for it. loadData clears both flags and
 * starts the loader; reloadImages restarts it only when a previous load has completed.
 */
package com.cyterio.filetransfer.sharing.file.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.cytevel.filetransfer.ui.adapter.loader.ImageLoader;
import com.cyterio.filetransfer.sharing.file.ui.manager.ImageManager;
import com.cyterio.filetransfer.sharing.file.ui.presenter.base.BasePresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.ImageFilesView;

/**
 * 图片Presenter
 */
public class ImageFilePresenter extends BasePresenter implements LoaderManager
        .LoaderCallbacks {
    private Fragment fragment;
    private ImageManager imageManager;

    public ImageFilePresenter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        imageManager = ImageManager.getInstance();
    }


    public ImageManager getImageManager() {
        return imageManager;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return ImageLoader.create(imageManager);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onImagesLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The cursor is not read here; finishing the load only sets the flag and triggers the refresh.
     */
    public void onImagesLoaded(Loader<Cursor> loader, Cursor data) {
        hasData = true;
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // refreshed limits the notify to once per load. Example: a load finishes, the view is
        // notified and refreshed becomes true; a second refreshView call returns after
        // super.refreshView until loadData or reloadImages clears the flag.
        if (refreshed) {
            return;
        }
        imageManager.setLoaded(true);
        ((ImageFilesView) view).notifyDataLoaded();
        refreshed = true;
    }

    @Override
    public void loadData() {
        // Both flags are cleared so the next delivery notifies the view again.
        refreshed = false;
        hasData = false;
        fragment.getLoaderManager().initLoader(ImageLoader.LOADER_ID, null, this);
    }

    public void reloadImages() {
        refreshed = false;
        // With no finished load there is nothing to restart; clearing refreshed still lets the
        // pending delivery notify the view.
        if (hasData) {
            hasData = false;
            fragment.getLoaderManager().restartLoader(ImageLoader.LOADER_ID, null, this);
        }
    }
}
