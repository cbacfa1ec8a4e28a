/*
 * Builds a two-button prompt whose button words come from a table row picked by type, and hands
 * each press to a listener. setup must be called before the dialog is first shown, because
 * onCreate reads the message and texts that setup stores. When a listener is set, a press does not
 * close the dialog; the listener decides, e.g. by calling close.
 */
package com.cytevel.filetransfer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;

/**
 * A yes/no dialog: a message and two buttons whose words follow the type (0 disconnect, 1
 * connect failed, 2 cancel send, 3 delete history, 4 airplane mode). The negative button reports
 * onNegativeClick, the positive one onPositiveClick; the listener closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * The row index is the type; column 0 holds the negative text and column 1 the positive text.
     * A type outside 0 to 4 throws an index exception.
     */
    private static final int[][] BUTTON_TEXTS = {
            {R.string.confirm_disconnect, R.string.confirm_continue},
            {R.string.confirm_exit, R.string.confirm_retry},
            {R.string.confirm_cancel_send, R.string.confirm_continue},
            {R.string.confirm_delete, R.string.confirm_cancel},
            {R.string.confirm_cancel, R.string.confirm_settings},
    };

    private ConfirmDialogListener listener;
    private String message;
    private String negativeText;
    private String positiveText;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setup(ConfirmDialogListener listener, String message, int type, Context context) {
        this.listener = listener;
        this.message = message;
        // The string resources are resolved here, at setup time, with the context passed in.
        this.negativeText = context.getString(BUTTON_TEXTS[type][0]);
        this.positiveText = context.getString(BUTTON_TEXTS[type][1]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.confirm_message)).setText(message);
        TextView negative = (TextView) findViewById(R.id.confirm_negative);
        negative.setText(negativeText);
        negative.setOnClickListener(this);
        TextView positive = (TextView) findViewById(R.id.confirm_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, either button just closes the dialog.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.confirm_negative) {
            listener.onNegativeClick();
        } else {
            listener.onPositiveClick();
        }
    }

    public void close() {
        // Does nothing when the dialog is not showing, so callers need not check first.
        if (isShowing()) {
            dismiss();
        }
    }
}
