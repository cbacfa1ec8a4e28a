/*
 * Shows a flat list of ListItem rows as title rows and file cells. Tick state is read and changed
 * only through the shared SelectionManager singleton, so a selection made here is seen by any
 * other code that asks it. The editMode flag controls whether cells show a checkbox and whether a
 * tap on a cell toggles. Changing the mode or the bulk selection redraws the whole list, while a
 * single toggle updates only the tapped cell's checkbox. The event tracker is optional: it is set
 * after construction and dropped by release.
 */
package com.cytevel.filetransfer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.adapter.holder.ImageViewHolder;
import com.cytevel.filetransfer.ui.adapter.holder.TitleViewHolder;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.selection.SelectionManager;
import com.cytevel.filetransfer.util.analytics.EventTracker;
import com.cyterio.filetransfer.sharing.file.R;

import java.io.File;
import java.util.List;

/**
 * The received-files grid: a title row per kind and a cell per file. In edit mode each cell shows
 * a checkbox and a tap ticks or unticks the file in the {@link SelectionManager}.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the Glide context when image and video previews are loaded in onBindViewHolder.
     */
    private Context context;
    private List<ListItem> items;
    private EventTracker eventTracker;
    /**
     * Read at bind time and again inside the click handlers, so a cell bound earlier follows the
     * current mode when it is tapped.
     */
    private boolean editMode;

    public HistoryAdapter(Context context, List<ListItem> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Redraws only when the mode differs from the one shown.
     */
    public void updateEditMode(boolean editMode) {
        // Skips the full redraw when nothing would change, e.g. when edit mode is already on and
        // true is passed.
        if (this.editMode != editMode) {
            setEditMode(editMode);
        }
    }

    public void selectAll(boolean select) {
        SelectionManager selection = SelectionManager.getInstance();
        // Selecting adds only file rows that are not yet selected, because title rows carry no
        // entry. Deselecting clears the whole shared selection, including entries that are not in
        // this list.
        if (select) {
            for (ListItem item : items) {
                if (item.type == ListItem.TYPE_FILE && !selection.isSelected(item.entry)) {
                    selection.select(item.entry);
                }
            }
        } else {
            selection.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        SelectionManager selection = SelectionManager.getInstance();
        // Records whether at least one file row was seen, so a list holding only titles, or
        // nothing at all, reports false rather than all selected.
        boolean any = false;
        for (ListItem item : items) {
            if (item.type == ListItem.TYPE_FILE) {
                if (!selection.isSelected(item.entry)) {
                    // Stops at the first unticked file; e.g. three files with the second one
                    // unticked returns false after two checks.
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    public void release() {
        eventTracker = null;
    }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the view type, so onCreateViewHolder can tell title rows from
        // file cells.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ListItem.TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_history_title, parent,
                    false));
        }
        return new ImageViewHolder(inflater.inflate(R.layout.item_history_file, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ListItem item = items.get(position);
        // Title rows need only their text; none of the file-cell setup below applies to them.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).title.setText(item.title);
            return;
        }
        final ImageViewHolder cell = (ImageViewHolder) holder;
        DeviceInfo entry = item.entry;
        cell.preview.setContentDescription(entry.name);
        FileType.FileCategory category = entry.getCategory();
        // Images and videos get a preview that Glide loads from the file on disk. Other kinds get
        // a fixed icon: one for apps, one for audio, and a general file icon for everything else.
        if (category == FileType.FileCategory.IMAGE || category == FileType.FileCategory.VIDEO) {
            Glide.with(context).load(new File(entry.getPath())).into(cell.preview);
        } else {
            cell.preview.setImageResource(category == FileType.FileCategory.APK
                    ? R.drawable.history_ic_app : category == FileType.FileCategory.AUDIO
                    ? R.drawable.history_ic_music : R.drawable.history_ic_file);
        }
        // Visibility and checked state are set on every bind because holders are reused across
        // positions and would otherwise keep the previous file's state.
        cell.checkbox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        cell.checkbox.setChecked(SelectionManager.getInstance().isSelected(entry));
        cell.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode a cell tap does nothing, whereas the checkbox's own listener
                // toggles without checking the mode.
                if (editMode) {
                    toggle(item.entry, cell);
                }
            }
        });
        cell.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item.entry, cell);
            }
        });
    }

    /**
     * Flips the entry's state in the shared selection, then sets the checkbox from what the
     * manager reports afterwards, so the box matches the manager even though a CheckBox click has
     * already flipped the box itself. Only selecting is sent to the tracker, not deselecting.
     */
    private void toggle(DeviceInfo entry, ImageViewHolder cell) {
        SelectionManager selection = SelectionManager.getInstance();
        if (selection.isSelected(entry)) {
            selection.deselect(entry);
        } else {
            selection.select(entry);
            if (eventTracker != null) {
                eventTracker.track("select_file");
            }
        }
        cell.checkbox.setChecked(selection.isSelected(entry));
    }
}
