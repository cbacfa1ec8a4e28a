/*
 * Drives the pre-transfer checklist as a DialogFragment. setData must be called before the
 * fragment is shown; it copies the entries and keeps the listener and the direction type.
 * onCreateView sets the title for the direction. Each onResume and each action click runs
 * checkEntries, which drops entries whose condition no longer holds. It then either redraws the
 * remaining rows or, when none remain, dismisses and calls onStartTransfer for type 1 or
 * onOpenReceiveQrcode for any other type.
 */
package com.cytevel.filetransfer.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.ui.entry.TransferEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists what the phone must change before a transfer, each with a button that fixes it. Each
 * time the dialog comes back (e.g. from a settings screen) the list is checked again; once
 * nothing is left it closes and goes on: to the scanner when sending (type 1), to the QR code
 * when receiving (type 0).
 */
public class TransferPrepareDialog extends DialogFragment {

    public interface TransferPrepareListener {
        void onStartTransfer();

        void onOpenReceiveQrcode();
    }

    /**
     * The list only shrinks: checkEntries removes met entries and nothing adds them back, so a
     * condition that fails again after being met is not shown again.
     */
    private List<TransferEntry> entries = new ArrayList<>();
    private TransferPrepareListener listener;
    private int type;
    private LinearLayout listLayout;

    public void setData(List<TransferEntry> entries, TransferPrepareListener listener, int type) {
        // Copied so that removals in checkEntries never touch the caller's list.
        this.entries = new ArrayList<>(entries);
        this.listener = listener;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_transfer_prepare, container, false);
        ((TextView) view.findViewById(R.id.prepare_title)).setText(type == 1 ? R.string.prepare_title_send : R.string.prepare_title_receive);
        listLayout = (LinearLayout) view.findViewById(R.id.prepare_list);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again when the user returns from a settings screen that an entry's resolve opened.
        checkEntries();
    }

    private void checkEntries() {
        Iterator<TransferEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (!TransferEntry.isAvailable(iterator.next().id, type)) {
                iterator.remove();
            }
        }
        if (entries.isEmpty()) {
            // Unlike dismiss, dismissAllowingStateLoss does not throw if the fragment's state was
            // already saved.
            dismissAllowingStateLoss();
            if (listener != null) {
                // Any type other than 1, not only 0, leads to the QR code.
                if (type == 1) {
                    listener.onStartTransfer();
                } else {
                    listener.onOpenReceiveQrcode();
                }
            }
            return;
        }
        showEntries();
    }

    private void showEntries() {
        // Rows are rebuilt from scratch each time, so the layout always matches entries.
        listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final TransferEntry entry : entries) {
            View row = inflater.inflate(R.layout.item_transfer_prepare, listLayout, false);
            ((TextView) row.findViewById(R.id.prepare_item_title)).setText(entry.titleRes);
            TextView action = (TextView) row.findViewById(R.id.prepare_item_action);
            action.setText(entry.actionRes);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If resolve fixes the condition at once, as when Wi-Fi switches on directly,
                    // the check below removes the row right away. If resolve opened a settings
                    // screen, onResume checks again when the user returns.
                    entry.resolve(getContext());
                    checkEntries();
                }
            });
            listLayout.addView(row);
        }
    }
}
