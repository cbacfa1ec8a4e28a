/*
 * Runs the sender-side scanner. A ZXingView camera preview decodes a QR code and splits it into an
 * SSID and an optional password. If WifiApHelper accepts the SSID, it opens SendFileActivity with
 * those values plus the scan_type and reconnect extras this activity was started with. The camera
 * runs between onStart and onStop. A static Timer checks every 10 seconds, and once more than 30
 * seconds pass without a decode it hands a message to TimeoutHandler, which cancels the timer and
 * shows a timeout toast while the scanner stays open.
 */
package com.cytevel.filetransfer.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.selrorel.cytevel.R;
import com.selrorel.cytevel.util.encode.ConfigNative;
import com.selrorel.cytevel.util.interstitial.InterstitialScreen;
import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.ui.activities.base.BaseActivity;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cytevel.filetransfer.util.ToastUtils;
import com.cytevel.filetransfer.wifi.wifiap.WifiApHelper;
import com.trailblazer.framework.utils.log.Logger;
import com.trailblazer.framework.utils.permission.PermissionSettings;

import java.util.Timer;
import java.util.TimerTask;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private static final String TAG = "ScanActivity";
    private ZXingView zxingView;
    private int scanType;
    private boolean reconnect = false;
    private AlertDialog cameraErrorDialog;
    /**
     * Static so the static TimeoutHandler can cancel it; it is shared by every instance of this
     * activity.
     */
    private static Timer timer;
    private TimeoutHandler timeoutHandler;
    /**
     * Set on any decode, including a rejected one, which stops the timeout message from being sent
     * afterwards.
     */
    private boolean scanFinished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        InterstitialScreen.funcShowInterstitial(this, "param_one");
        super.onCreate(savedInstanceState);
        setContentView(R.string.s1);
        ConfigNative.initNativeBanner(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults are 0 and false; both values are passed on unchanged to SendFileActivity.
            scanType = intent.getIntExtra("scan_type", 0);
            reconnect = intent.getBooleanExtra("reconnect", false);
        }
        Analytics.getInstance().logEvent("send", "send_scan_qrcode", false);
        findViewById(com.cyterio.filetransfer.sharing.file.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        zxingView = (ZXingView) findViewById(com.cyterio.filetransfer.sharing.file.R.id.zxingview);

        zxingView.setDelegate(this);
        scheduleTimeout();
    }

    /**
     * Cancels any earlier timer and clears scanFinished before starting a new one. Ticks run at
     * about 0, 10, 20, 30 and 40 s, and elapsed time must exceed 30000 ms, so the first message
     * comes on the 30 s or 40 s tick depending on scheduling delay. The message is sent on each
     * later tick until the handler cancels the timer.
     */
    private void scheduleTimeout() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        scanFinished = false;

        timer = new Timer();
        // Created on the main thread in onCreate, so this handler uses the main looper and the
        // toast is shown there rather than on the Timer thread.
        timeoutHandler = new TimeoutHandler();

        final long startTime = System.currentTimeMillis();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - startTime > 30000 && !scanFinished) {
                    Message msg = new Message();
                    msg.what = 10001;
                    timeoutHandler.sendMessage(msg);
                }
            }
        }, 0, 10000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zxingView.onDestroy();
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Example: "MyAp:secret" gives ssid MyAp and password secret, and "MyAp" gives ssid MyAp with
     * an empty password. "a:b:c" splits into three tokens, so only ssid "a" is kept and the
     * password stays empty.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        scanFinished = true;
        if (TextUtils.isEmpty(result)) {
            ToastUtils.show(com.cyterio.filetransfer.sharing.file.R.string.txt_qrcode_not_correct);
            return;
        }

        // QR content is "ssid:password" or just "ssid"
        String tokens[] = result.split(":");
        String password = "";
        String ssid = "";
        if (tokens.length == 2) {
            ssid = tokens[0];
            password = tokens[1];
        } else {
            ssid = tokens[0];
        }
        if (WifiApHelper.isValidSsid(ssid)) {
            Logger.log("devuser", "onScanQRCodeSuccess mSSID=" + ssid);
            startSendActivity(password, ssid);
            ScanActivity.this.finish();
        } else {
            ToastUtils.show(com.cyterio.filetransfer.sharing.file.R.string.txt_qrcode_not_correct);
            // A rejected SSID shows a toast and resumes decoding on the same preview.
            zxingView.startSpot();
        }
    }

    private void startSendActivity(String password, String ssid) {
        Intent intent = new Intent(getApplicationContext(), SendFileActivity.class);
        intent.putExtra("password", password);
        intent.putExtra("ssid", ssid);
        intent.putExtra("reconnect", reconnect);
        intent.putExtra("scan_type", scanType);
        startActivity(intent);
    }

    /**
     * Built once and reused on later camera errors. setCancelable(false) on the dialog overrides
     * the builder's true. The grant button opens app settings and leaves the scanner open.
     */
    private void showCameraErrorDialog() {
        if (cameraErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(com.cyterio.filetransfer.sharing.file.R.string.txt_camera_open_failed);
            builder.setNegativeButton(com.cyterio.filetransfer.sharing.file.R.string.txt_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ScanActivity.this.finish();
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(com.cyterio.filetransfer.sharing.file.R.string.txt_grant_immediately, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionSettings.openAppSettings(ScanActivity.this);
                }
            });
            cameraErrorDialog = builder.create();
            cameraErrorDialog.setCancelable(false);
        }

        cameraErrorDialog.show();
    }

    @Override
    public void onScanQRCodeOpenCameraError(Exception e) {
        Log.e(TAG, "打开相机出错:" + e.getMessage());
        showCameraErrorDialog();
    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    /**
     * Static, so it holds no reference to the activity; it reaches the timer through the static
     * field and shows the toast with the application context.
     */
    private static class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                if (null != timer) {
                    timer.cancel();
                    timer = null;
                }
                Context context = ShareFileApplication.getContext();
                Toast.makeText(context, context.getString(com.cyterio.filetransfer.sharing.file.R.string.txt_scan_timeout), Toast.LENGTH_LONG).show();
            }
        }
    }
}
