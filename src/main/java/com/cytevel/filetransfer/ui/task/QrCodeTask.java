package com.cytevel.filetransfer.ui.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.cytevel.filetransfer.ui.entry.UserInfo;
import com.cytevel.filetransfer.util.pref.SharedPrefs;
import com.trailblazer.framework.utils.AppContextHolder;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

/**
 * This task returns the qr code bitmap in a background thread.
 */
public class QrCodeTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * Record the hotspot name.
     */
    private String ssid;
    /**
     * Record the hotspot password.
     */
    private String password;
    /**
     * A callback.
     */
    private Callback<Bitmap> callback;

    public QrCodeTask(String ssid, String password, Callback<Bitmap> callback) {
        this.ssid = ssid;
        this.password = password;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return generateQr();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverResult(result);
    }

    /**
     * Encodes the text "ssid:password" at 250 dp, converted to pixels for the device's density,
     * in the dark colour #201B1B.
     */
    protected Bitmap generateQr(Void... params) {
        if (isCancelled()) {
            return null;
        }
        UserInfo userInfo = SharedPrefs.getObject("user_info");
        if (userInfo != null) {
            // With stored user info, the user's icon is passed to the encoder as well; without it,
            // a plain code is produced.
            return QRCodeEncoder.syncEncodeQRCode(ssid + ":" + password, BGAQRCodeUtil.dp2px(
                    AppContextHolder.getContext(), 250f), Color.parseColor("#201B1B"), userInfo.getIcon());
        } else {
            return QRCodeEncoder.syncEncodeQRCode(ssid + ":" + password, BGAQRCodeUtil.dp2px(
                    AppContextHolder.getContext(), 250f), Color.parseColor("#201B1B"));
        }
    }

    /**
     * Runs on the UI thread; a cancelled task never reaches the callback.
     */
    protected void deliverResult(Bitmap result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }
}
