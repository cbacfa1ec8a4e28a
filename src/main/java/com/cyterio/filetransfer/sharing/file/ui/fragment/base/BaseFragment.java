/*
 * Base for the app's list pages: it tracks whether a page's data has loaded and reports that to an
 * optional parent page, switches between an empty view and a RecyclerView, and watches a content
 * URI for changes. onCreate builds a ContentChangeObserver whose listener is this fragment and
 * registers it for the URI from getObservedUri. onContentChanged then only sets dataChanged, for
 * other code to read. onDestroyView drops the view references, releases the adapter and
 * unregisters the observer. The context received in onAttach is kept until onDetach.
 */
package com.cyterio.filetransfer.sharing.file.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyterio.filetransfer.sharing.file.ui.adapter.base.FileListAdapter;
import com.cyterio.filetransfer.sharing.file.ui.observers.ContentChangeObserver;
import com.cyterio.filetransfer.sharing.file.ui.observers.FragmentDataListener;
import com.cyterio.filetransfer.sharing.file.ui.presenter.ExploreFilePresenter;
import com.cyterio.filetransfer.sharing.file.ui.presenter.contract.PresenterContract;

/**
 * 带自动检查更新的基类
 */
public class BaseFragment<T extends PresenterContract> extends Fragment implements
        FragmentDataListener, ExploreFilePresenter.FileLoadListener {

    /**
     * Optional enclosing page; when set, markLoadedAndRefresh notifies it through onChildLoaded.
     */
    protected BaseFragment parentFragment;
    protected boolean ready;

    protected View emptyView;
    protected RecyclerView recyclerView;
    protected FileListAdapter adapter;
    protected boolean loaded;
    private ContentChangeObserver contentObserver;
    private boolean userVisible;
    private Context context;
    protected boolean dataChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentObserver();
    }

    /**
     * loaded is set before the parent is called, so a parent that checks isLoaded inside
     * onChildLoaded already sees this page as loaded.
     */
    protected void markLoadedAndRefresh() {
        loaded = true;
        if (parentFragment == null) {
            return;
        }
        parentFragment.onChildLoaded();
    }

    /**
     * 面板内的数据是否加载完成的加载
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows exactly one of the two views: true makes the empty view VISIBLE and the list GONE,
     * false does the reverse. A view that is null, because it is not yet set or was cleared in
     * onDestroyView, is skipped.
     */
    public void showEmptyView(boolean shouldShowEmptyView) {
        if (emptyView != null) {
            emptyView.setVisibility(shouldShowEmptyView ? View.VISIBLE : View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(shouldShowEmptyView ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setContext(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (emptyView != null) {
            emptyView = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        // Only release() is called here; the adapter field keeps its reference.
        if (adapter != null) {
            adapter.release();
        }
        // Stops the content resolver from calling this fragment's observer once the view is gone.
        unregisterObserver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the first non-null context is kept; later calls are ignored until onDetach sets the
     * field back to null.
     */
    public void setContext(Context context) {
        if (this.context == null) {
            if (context != null) {
                this.context = context;
            }
        }
    }

    public Context getAppContext() {
        return context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initContentObserver() {
        contentObserver = new ContentChangeObserver();
        contentObserver.setListener(this);
        registerObserver();
    }

    private void registerObserver() {
        if (getContext() == null || getContext().getContentResolver() == null) {
            return;
        }
        // getObservedUri returns null by default, so no observer is registered unless a subclass
        // overrides it to return a URI.
        Uri uri = getObservedUri();
        if (uri == null) {
            return;
        }
        // false for notifyForDescendants: only changes to this exact URI are reported, not changes
        // to URIs below it.
        getContext().getContentResolver().registerContentObserver(
                uri, false, contentObserver);
    }

    private void unregisterObserver() {
        if (getContext() == null || getContext().getContentResolver() == null) {
            return;
        }
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Only flags the change; no reload is started from here.
     */
    @Override
    public void onContentChanged() {
        dataChanged = true;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    /**
     * Default lets every page load; the page number is not looked at.
     */
    public boolean shouldLoad(int page) {
        return true;
    }

    @Override
    public void onLoaded() {

    }

    public Uri getObservedUri() {
        return null;
    }

    public void onChildLoaded() {

    }

    /**
     * Called on a back press; true lets the screen go on with it, false means this page took it.
     */
    public boolean onBackPressed() {
        return true;
    }
}
