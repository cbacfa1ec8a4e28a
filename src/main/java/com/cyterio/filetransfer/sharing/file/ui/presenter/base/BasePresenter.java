package com.cyterio.filetransfer.sharing.file.ui.presenter.base;

import android.content.Context;

import com.cyterio.filetransfer.sharing.file.ui.presenter.contract.PresenterContract;

/**
 * Holds what every page presenter shares: the context, the view it reports to and whether its
 * data has been loaded and shown.
 */
public abstract class BasePresenter implements PresenterContract {
    protected Context context;
    protected Object view;
    protected boolean hasData;
    protected boolean refreshed;

    public void attachView(Object view) {
        this.view = view;
    }

    @Override
    public void refreshView() {
    }
}
