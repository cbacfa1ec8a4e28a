/*
 * Presenter for document files that keeps the context it is given and the DocManager returned by
 * DocManager.getInstance() at construction.
 */
package com.cyterio.filetransfer.sharing.file.ui.presenter;

import android.content.Context;

import com.cyterio.filetransfer.sharing.file.ui.manager.DocManager;
import com.cyterio.filetransfer.sharing.file.ui.presenter.base.BasePresenter;

/**
 * 文件Presenter
 */

public class DocFilesPresenter extends BasePresenter {
    private DocManager docManager;

    public DocFilesPresenter(Context context) {
        this.context = context;
        docManager = DocManager.getInstance();
    }

    @Override
    public void loadData() {
    }
}
