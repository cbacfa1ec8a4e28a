/*
 * Builds a permission prompt whose texts and buttons come from setters called before the dialog is
 * first shown, because onCreate reads the fields only once. Each visible button gets this dialog
 * as its click handler. onClick tells the buttons apart by view id, forwards the click to the
 * matching DialogInterface listener with BUTTON_NEGATIVE or BUTTON_POSITIVE, and then dismisses if
 * autoDismiss is on and the dialog is still showing.
 */
package com.cytevel.filetransfer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;

/**
 * The dialog that explains a missing permission: a title, a message and up to two buttons. A
 * button is shown only once its text and listener are set; with auto dismiss on, a click also
 * closes the dialog after the listener ran.
 */
public class PermissionCommonDialog extends Dialog implements View.OnClickListener {

    private CharSequence titleText;
    private CharSequence messageText;
    private String negativeText;
    private String positiveText;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Defaults to false, so without setAutoDismiss(true) the dialog stays open after a click
     * unless the listener closes it.
     */
    private boolean autoDismiss;

    public PermissionCommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_common);
        ((TextView) findViewById(R.id.permission_title)).setText(titleText);
        ((TextView) findViewById(R.id.permission_message)).setText(messageText);
        // Setters called after the first show do not reach the views, because these bindings
        // happen only here.
        bindButton((TextView) findViewById(R.id.permission_negative), negativeText, negativeListener);
        bindButton((TextView) findViewById(R.id.permission_positive), positiveText, positiveListener);
    }

    private void bindButton(TextView button, String text, DialogInterface.OnClickListener listener) {
        // Visibility depends only on the listener. A button with a listener but null text is still
        // shown, with empty text.
        if (listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        this.titleText = title;
    }

    public void setMessageText(CharSequence message) {
        this.messageText = message;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the negative button counts as positive. A button gets this handler
        // only when its listener was non-null at onCreate.
        if (v.getId() == R.id.permission_negative) {
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        } else {
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        // isShowing skips the dismiss when the listener already closed the dialog.
        if (autoDismiss && isShowing()) {
            dismiss();
        }
    }
}
