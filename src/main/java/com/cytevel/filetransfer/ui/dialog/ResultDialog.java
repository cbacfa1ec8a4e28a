/*
 * Shows one line saying how much data was received and from whom. setData must be called before
 * the dialog is first shown, because onCreate copies message into the view only once. The OK
 * button only dismisses the dialog.
 */
package com.cytevel.filetransfer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;

/**
 * Shown on the main screen after a receive finished: who sent the files and how much came in.
 */
public class ResultDialog extends Dialog {

    private String message;

    public ResultDialog(Context context) {
        super(context);
    }

    public void setData(Context context, ConnectInfo connectInfo) {
        // A null target falls back to the unknown-sender string.
        String sender = connectInfo.target != null ? connectInfo.target : context.getString(R.string.result_unknown_sender);
        // The readable size is the first format argument and the sender is the second, so the
        // string resource must take them in that order.
        message = context.getString(R.string.result_received, Formatter.formatFileSize(context, connectInfo.totalSize), sender);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_result);
        ((TextView) findViewById(R.id.result_message)).setText(message);
        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
