/*
 * Lists transfer history in a four-column grid and lets the user select and delete entries.
 * HistoryPresenter loads the data and reports back through showHistory. The SelectionManager
 * singleton holds the selection and calls onSelectionChanged, which enables or disables the delete
 * button. isNormalMode switches between browsing and edit mode; the edit button's text, the delete
 * button's visibility and the adapter's edit mode all follow it. Deletion goes through a
 * ConfirmDialog. onDestroy releases SelectionManager, TransferDataManager and the adapter.
 */
package com.cytevel.filetransfer.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorel.cytevel.util.encode.ConfigNative;
import com.selrorel.cytevel.util.interstitial.InterstitialScreen;
import com.cytevel.filetransfer.datatransfer.manager.TransferDataManager;
import com.cytevel.filetransfer.ui.adapter.HistoryAdapter;
import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialog;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialogListener;
import com.cytevel.filetransfer.ui.presenter.HistoryPresenter;
import com.cytevel.filetransfer.ui.selection.SelectionManager;
import com.cytevel.filetransfer.ui.view.HistoryView;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cytevel.filetransfer.util.analytics.EventTracker;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 *
 History Activity
 */
public class HistoryActivity extends BaseNecessaryPermissionActivity
        implements View.OnClickListener, ConfirmDialogListener,
        SelectionManager.OnSelectionChangedListener, HistoryView
{

    protected ConfirmDialog confirmDialog;
    protected RecyclerView recyclerView;
    private HistoryPresenter presenter;
    private GridLayoutManager layoutManager;
    private HistoryAdapter adapter;
    /**
     * The span lookup reads this list by position. showHistory replaces it with the list it
     * receives, and on the first load the same list is handed to the adapter.
     */
    private List<ListItem> items = new ArrayList<>();
    private TextView editButton;
    private ImageView backButton;
    private ImageView deleteButton;
    /**
     * true while browsing, false in selection (edit) mode. setNormalMode takes this same flag, so
     * setNormalMode(true) leaves edit mode.
     */
    private boolean isNormalMode = true;
    private Toolbar toolbar;
    private View loadingView;
    /**
     * Holds the result of the last select-all toggle; it changes only when an adapter exists.
     */
    private boolean allSelected = false;
    protected View emptyView;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        // Called before super.onCreate and before the layout is set.
        InterstitialScreen.funcShowInterstitial(this, "param_one");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_history_layout);
        ConfigNative.initNativeBanner(this);
        presenter = new HistoryPresenter(getBaseContext(), this);
        presenter.setActivity(this);
        initViews();
        // showHistory uses layoutManager when it first builds the adapter, so results must not
        // arrive before the layout manager below is assigned.
        presenter.loadHistory();
        SelectionManager.getInstance().setListener(this);
        // Each row has 4 spans, and each item's spanSize sets its width: 4 fills a row and 1 takes
        // a quarter.
        layoutManager = new GridLayoutManager(getBaseContext(), 4, GridLayoutManager.VERTICAL,
                false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override public int getSpanSize(int position)
            {
                return items.get(position).spanSize;
            }
        });
        showLoading();
    }

    protected void showDeleteConfirm()
    {
        // A request while the dialog is showing is ignored; otherwise a new dialog is built each
        // time.
        if (confirmDialog != null && confirmDialog.isShowing()) return;
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setup(this, getString(R.string.delete_history_confirm), 3, this);
        confirmDialog.show();
    }

    private void initViews()
    {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        loadingView = findViewById(R.id.iv_loading);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        editButton = (TextView) findViewById(R.id.edit);
        deleteButton = (ImageView) findViewById(R.id.delete);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override public void onBackPressed()
    {
        // In edit mode, back leaves edit mode and clears the selection instead of closing the
        // screen.
        if (!isNormalMode)
        {
            setNormalMode(true);
            if (adapter != null) adapter.selectAll(false);
        } else
        {
            super.onBackPressed();
        }
    }

    @Override public void showLoading()
    {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Delete stays disabled while loading; updateDeleteButton turns it back on once there is a
        // selection.
        deleteButton.setEnabled(false);
        loadingView.startAnimation(AnimationUtils.loadAnimation(getBaseContext(),
                android.support.v7.appcompat.R.anim.btn_checkbox_to_checked_box_inner_merged_animation));
    }

    @Override public void hideLoading()
    {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        SelectionManager.getInstance().release();
        TransferDataManager.getInstance().release();
        if (adapter != null) adapter.release();
    }

    @Override public void showHistory(List<ListItem> items)
    {
        // Any open confirm dialog is closed whenever new data arrives.
        if (confirmDialog != null && confirmDialog.isShowing())
        {
            confirmDialog.close();
        }
        hideLoading();
        // A non-empty list replaces the items. The adapter and layout manager are attached only on
        // the first load; later loads go through setItems. A null or empty result clears the
        // current list, which the adapter may share, and shows the empty state.
        if (items != null && items.size() > 0)
        {
            this.items = items;
            if (adapter == null)
            {
                adapter = new HistoryAdapter(getBaseContext(), this.items, recyclerView);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);
                adapter.setEventTracker(new EventTracker("history"));
            } else
            {
                adapter.setItems(this.items);
            }
        } else
        {
            this.items.clear();
            updateEmptyState(true);
        }
        updateDeleteButton();
    }

    @Override public void onHistoryChanged()
    {
    }

    @Override protected void onResume()
    {
        super.onResume();
        // Brings the adapter back in line with the current mode when the screen returns.
        if (adapter != null) adapter.updateEditMode(!isNormalMode);
    }

    public void updateEmptyState(boolean empty)
    {
        // An empty list forces the flag back to browsing. Both toolbar buttons are made INVISIBLE
        // rather than GONE, so they keep their space in the toolbar.
        if (empty)
        {
            isNormalMode = true;
        }
        if (editButton != null) editButton.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        if (deleteButton != null) deleteButton.setVisibility(
                empty ? View.INVISIBLE : View.VISIBLE);
        if (emptyView == null)
        {
            // The empty view is looked up and its title set only once; later calls just change its
            // visibility.
            emptyView = findViewById(R.id.view_empty);
            ((TextView) findViewById(R.id.text_empty_title)).setText(R.string.no_file_received);
        }
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (recyclerView != null) recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void setNormalMode(boolean isNormalMode)
    {
        // In edit mode the edit button acts as select-all.
        editButton.setText(isNormalMode ? R.string.toolbar_edit : R.string.toolbar_select_all);
        deleteButton.setVisibility(isNormalMode ? View.INVISIBLE : View.VISIBLE);
        this.isNormalMode = isNormalMode;
        if (adapter != null) adapter.setEditMode(!isNormalMode);
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.edit:

                if (isNormalMode)
                {
                    Analytics.getInstance().sendEvent("history", "edit", false);
                    setNormalMode(false);
                } else
                {
                    if (adapter != null)
                    {
                        // The toggle uses the adapter's actual state, not the stored flag. For
                        // example, if every item is selected this sets false and clears them all.
                        allSelected = !adapter.isAllSelected();
                        adapter.selectAll(allSelected);
                    }
                    if (allSelected)
                    {
                        Analytics.getInstance().sendEvent("history", "select_all",
                                false);
                    }
                }
                updateDeleteButton();
                break;
            case R.id.delete:
                // The dialog opens only when something is selected, but the delete event is logged
                // on every click.
                if (SelectionManager.getInstance().getSelectedCount() > 0)
                {
                    showDeleteConfirm();
                }
                Analytics.getInstance().sendEvent("history", "delete", false);
                break;
        }
    }

    /**
     * The positive button only closes the dialog and logs a cancel; the deletion runs from
     * onNegativeClick.
     */
    @Override public void onPositiveClick()
    {
        if (confirmDialog != null)
        {
            confirmDialog.close();
        }
        Analytics.getInstance().sendEvent("history", "delete_dialog_cancel", false);
    }

    @Override public void onNegativeClick()
    {
        // The selection is deleted and loading is shown until the presenter reports back.
        presenter.deleteSelected();
        showLoading();
        if (confirmDialog != null)
        {
            confirmDialog.close();
        }
        Analytics.getInstance().sendEvent("history", "delete_dialog_confirm", false);
    }

    @Override public void onSelectionChanged()
    {
        updateDeleteButton();
    }

    private void updateDeleteButton()
    {
        // Enabled whenever at least one item is selected, and disabled when none are.
        int size = SelectionManager.getInstance().getSelectedCount();
        deleteButton.setEnabled(size != 0);
    }

    @Override protected Collection<BasePermissionActivity.PermissionGroup> getRequiredPermissions()
    {
        BasePermissionActivity.PermissionGroup permissionGroup =
                new BasePermissionActivity.PermissionGroup();
        permissionGroup.messageRes = R.string.txt_permission_desc_storage;
        // READ_EXTERNAL_STORAGE is requested only from API 16 up, where the platform defines it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            permissionGroup.permissions = new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE};
        } else
        {
            permissionGroup.permissions = new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // One group that shares a single message.
        return Collections.singleton(permissionGroup);
    }
}
