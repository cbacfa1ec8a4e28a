/*
 * Builds the files tab from two pages: a document list filled by ExploreFilePresenter and a
 * storage browser that starts at the external storage root. addPages reads the page fragments and
 * titles that initData creates. The presenter is wired to the view and hands loaded documents to
 * the document page. A loading indicator shows from onActivityCreated until the presenter calls
 * notifyDataLoaded. After a content change, onResume reloads both pages.
 */
package com.cytevel.filetransfer.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.ui.fragment.base.PagerIndicatorFragment;
import com.cyterio.filetransfer.sharing.file.ui.presenter.ExploreFilePresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.DocView;

/**
 * The files tab: the device's documents (through ExploreFilePresenter) and its storage, whose
 * folders open in FolderActivity. Hidden files show per the "show_hide_files" setting.
 */
public class ExplorePagerFragment extends PagerIndicatorFragment implements DocView {
    private ExploreFilePresenter presenter;
    private DocFilesFragment docFilesFragment;
    private StorageFilesFragment storageFilesFragment;

    @Override
    protected void initData() {
        // addPages reads indexes 0 and 1, so this array needs at least two titles.
        tabTitles = getResources().getStringArray(R.array.explore_titles);
        docFilesFragment = new DocFilesFragment();
        storageFilesFragment = new StorageFilesFragment();
        // Root and current path start out equal, so the storage page opens at the top of external
        // storage. Folder mode is off, so tapping a folder opens FolderActivity instead of
        // browsing in place.
        String root = Environment.getExternalStorageDirectory().getPath();
        storageFilesFragment.setRootPath(root);
        storageFilesFragment.setCurrentPath(root);
        storageFilesFragment.setFolderMode(false);
        presenter = new ExploreFilePresenter(this);
        presenter.attachView(this);
        // The document page receives the presenter's loaded documents.
        presenter.setListener(docFilesFragment);
    }

    @Override
    protected void addPages() {
        pagerAdapter.addPage(docFilesFragment, tabTitles[0]);
        pagerAdapter.addPage(storageFilesFragment, tabTitles[1]);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideFolderTitle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The indicator stays up until the presenter calls notifyDataLoaded.
        showLoading();
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataChanged) {
            // The flag is cleared before reloading, so one change leads to one reload of both the
            // documents and the storage listing.
            dataChanged = false;
            presenter.reloadIfNeeded();
            storageFilesFragment.refresh();
        }
    }

    @Override
    public Uri getObservedUri() {
        // This is the external volume's MediaStore files table, which covers every file type,
        // while the image, music and video tabs each watch only their own media table.
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    public void notifyDataLoaded() {
        hideLoading();
    }

    /**
     * Lists the storage again, after the show-hidden setting changed; nothing before the page is
     * created.
     */
    public void refresh() {
        // Null until initData has run.
        if (storageFilesFragment != null) {
            storageFilesFragment.refresh();
        }
    }
}
