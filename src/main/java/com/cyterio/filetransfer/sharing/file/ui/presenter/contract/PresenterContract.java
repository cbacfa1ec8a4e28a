package com.cyterio.filetransfer.sharing.file.ui.presenter.contract;

/**
 * What a page's presenter does for its fragment.
 */
public interface PresenterContract {
    void loadData();

    void refreshView();
}
