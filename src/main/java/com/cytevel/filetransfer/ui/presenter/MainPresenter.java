package com.cytevel.filetransfer.ui.presenter;

import android.support.design.widget.TabLayout;

import com.cytevel.filetransfer.ui.view.TransferView;

/**
 * Presenter of the main screen: holds its view and sets up the tab strip over the file pages.
 */
public class MainPresenter {

    private TransferView view;

    public void attachView(TransferView view) {
        this.view = view;
    }

    /**
     * The tabs share the strip's width equally.
     */
    public void bindTabLayout(TabLayout tabLayout) {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }
}
