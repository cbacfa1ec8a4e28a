package com.cytevel.filetransfer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevel.filetransfer.ui.entry.HotpotInfo;
import com.cyterio.filetransfer.sharing.file.R;

/**
 * The receiver lost the sender: shows the hotspot's QR code so the sender can scan it again
 * (or, while the hotspot is off, says it is being made again). Disconnect goes to the listener,
 * continue keeps waiting.
 */
public class DisconnectDialog extends Dialog implements View.OnClickListener {
    private ConfirmDialogListener listener;
    private int type;
    private boolean apMode;
    private HotpotInfo hotspot;
    private ImageView qrImage;
    private TextView message;

    public DisconnectDialog(Context context) {
        super(context);
    }

    /** type picks the button texts as ConfirmDialog's types do. */
    public void setListener(int type, ConfirmDialogListener listener) {
        this.type = type;
        this.listener = listener;
    }

    /** True while the hotspot is on: the QR code is shown. */
    public void setApMode(boolean apMode) {
        this.apMode = apMode;
        bind();
    }

    public void setHotspot(HotpotInfo hotspot) {
        this.hotspot = hotspot;
        bind();
    }

    /** The hotspot is up again with these credentials. */
    public void updateHotspot(HotpotInfo hotspot) {
        apMode = true;
        setHotspot(hotspot);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_transfer_disconnect);
        qrImage = (ImageView) findViewById(R.id.disconnect_qrcode);
        message = (TextView) findViewById(R.id.disconnect_message);
        TextView negative = (TextView) findViewById(R.id.disconnect_negative);
        TextView positive = (TextView) findViewById(R.id.disconnect_positive);
        negative.setText(type == 0 ? R.string.confirm_disconnect : R.string.confirm_exit);
        positive.setText(R.string.confirm_continue);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
        bind();
    }

    private void bind() {
        if (qrImage == null) {
            return;
        }
        boolean showCode = apMode && hotspot != null && hotspot.getIcon() != null;
        qrImage.setVisibility(showCode ? View.VISIBLE : View.GONE);
        if (showCode) {
            qrImage.setImageBitmap(hotspot.getIcon());
        }
        message.setText(apMode ? R.string.disconnect_dialog_ap_on : R.string.disconnect_dialog_ap_off);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.disconnect_negative && listener != null) {
            listener.onNegativeClick();
        }
    }
}
