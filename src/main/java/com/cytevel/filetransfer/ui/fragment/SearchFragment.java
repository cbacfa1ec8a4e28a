/*
 * Runs a search when the keyboard's search action fires. Each search is a SearchTask run on the
 * thread pool, and its callback fills the SearchAdapter and toggles the empty view. Only one task
 * is kept in searchTask, and a new search or a back press cancels it. The loading view shows from
 * the start of a search until its result arrives.
 */
package com.cytevel.filetransfer.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.ui.fragment.base.BaseFragment;
import com.cytevel.filetransfer.ui.adapter.SearchAdapter;
import com.cytevel.filetransfer.ui.adapter.data.SearchElement;
import com.cytevel.filetransfer.ui.task.Callback;
import com.cytevel.filetransfer.ui.task.SearchTask;

import java.util.List;

/**
 * Searches the installed apps and the device's media and documents for the keyword typed in, over
 * the main screen; back closes it first.
 */
public class SearchFragment extends BaseFragment implements TextView.OnEditorActionListener {
    private EditText searchInput;
    private View loadingView;
    /**
     * The adapter is made with the fragment, not the view, so it outlives a rebuilt view.
     */
    private SearchAdapter searchAdapter = new SearchAdapter();
    /**
     * Held so that a new search or a back press can cancel the task.
     */
    private SearchTask searchTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_search, container, false);
        searchInput = (EditText) view.findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(this);
        loadingView = view.findViewById(R.id.search_loading);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(searchAdapter);
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Trimming turns a keyword of only spaces into an empty one, which search ignores.
            search(v.getText().toString().trim());
            // Returning true consumes the action, so the keyboard does nothing more with it.
            return true;
        }
        return false;
    }

    /**
     * Runs a search for the keyword, replacing a search still running; an empty keyword is not
     * searched.
     */
    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (searchTask != null) {
            // The previous task is cancelled before the new one replaces it in searchTask.
            searchTask.cancel(true);
        }
        loadingView.setVisibility(View.VISIBLE);
        searchTask = new SearchTask(getContext(), this, new Callback<List<SearchElement>>() {
            @Override
            public void onResult(List<SearchElement> result) {
                // The result is dropped when the list view is no longer there.
                if (recyclerView == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                searchAdapter.setElements(result);
                showEmptyView(result.isEmpty());
            }
        }, keyword);
        // The thread pool lets the search run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * While the search shows, back closes it and the screen stays; true once it is gone.
     */
    @Override
    public boolean onBackPressed() {
        // A back press that arrives while the fragment is already being removed falls through and
        // returns true.
        if (isAdded() && !isRemoving()) {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            getFragmentManager().popBackStack();
            return false;
        }
        return true;
    }
}
