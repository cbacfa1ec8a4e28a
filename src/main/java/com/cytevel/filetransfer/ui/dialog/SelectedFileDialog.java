/*
 * Shows the current file selection as a list and lets the user shrink it. setData copies the given
 * list into files, which the adapter reads directly, and stores the context used to inflate rows
 * and format text. It must run before the first show, because onCreate calls updateTitle and that
 * reads context. Removing one file deselects it in FileSelectionManager and drops it from files,
 * then either dismisses when none remain or refreshes the list and the count in the title. Clear
 * empties both the manager's selection and files before dismissing.
 */
package com.cytevel.filetransfer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The files picked for sending, each with its size and a button that drops it from the
 * selection; "clear" drops them all. The dialog closes when nothing is left.
 */
public class SelectedFileDialog extends Dialog {

    /**
     * A private copy: changes here do not alter the caller's list, and each removal is mirrored to
     * FileSelectionManager by hand.
     */
    private final List<DeviceInfo> files = new ArrayList<>();
    private Context context;
    private TextView titleView;
    private FileAdapter adapter;

    public SelectedFileDialog(Context context) {
        super(context);
    }

    public void setData(List<DeviceInfo> files, Context context) {
        this.files.clear();
        // Replaces any earlier data rather than merging with it.
        this.files.addAll(files);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_selected_files);
        titleView = (TextView) findViewById(R.id.selected_title);
        adapter = new FileAdapter();
        ((ListView) findViewById(R.id.selected_list)).setAdapter(adapter);
        findViewById(R.id.selected_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileSelectionManager.getInstance().clearSelection();
                files.clear();
                dismiss();
            }
        });
        updateTitle();
    }

    private void updateTitle() {
        // The count is the format argument; for example, three files left passes 3.
        titleView.setText(context.getString(R.string.selected_files_title, files.size()));
    }

    private void remove(DeviceInfo info) {
        FileSelectionManager.getInstance().deselect(info);
        // DeviceInfo does not override equals, so this removes the exact instance that the row was
        // bound to.
        files.remove(info);
        // When the last file is gone, the dialog closes without refreshing its views.
        if (files.isEmpty()) {
            dismiss();
            return;
        }
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Their name, size and remove listener are all overwritten
            // below, so no earlier item stays bound.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_file, parent, false);
            }
            final DeviceInfo info = files.get(position);
            ((TextView) convertView.findViewById(R.id.selected_name)).setText(info.name);
            ((TextView) convertView.findViewById(R.id.selected_size)).setText(Formatter.formatFileSize(context, info.size));
            // A new listener is made on every bind and captures this row's DeviceInfo, so the
            // click removes the item currently shown, not the one the recycled view first held.
            convertView.findViewById(R.id.selected_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(info);
                }
            });
            return convertView;
        }
    }
}
