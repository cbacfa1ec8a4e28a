/*
 * Shows a connection-error prompt. Cancel closes it. Retry turns Wi-Fi on, shows a toast, starts a
 * background thread that polls connectivity once per second, and closes the dialog right away.
 * When a network connects while the activity is still running, that thread launches
 * SplashAppActivity and then finishes the current activity along with the activities below it that
 * share its affinity. The click handler compares view references, so initViews must run before
 * initEvents.
 */
package com.selrorel.cytevel.util.internet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.cytevel.filetransfer.ui.activities.SplashAppActivity;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;

public class NoInternetDialog extends Dialog implements View.OnClickListener {

    private Button btnCancel, btnRetry;
    private Activity mContext;


    public NoInternetDialog(Activity context) {
        super(context);
        mContext = context;
    }

    public NoInternetDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UtilsFindID.getIdLayout(mContext, "dialog_no_internet"));
        initWindows();
        initViews();
        initEvents();
    }

    private void initWindows() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews() {
        btnCancel = findViewById(UtilsFindID.findViewId(mContext, "btn_cancel_error_dialog"));
        btnRetry = findViewById(UtilsFindID.findViewId(mContext, "btn_retry_error_dialog"));
    }

    private void initEvents() {
        btnCancel.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The click handler compares the clicked view with the stored button references directly.
        if (view == btnCancel) {
            dismiss();
        } else if (view == btnRetry) {
            refreshApp();

        }
    }


    private void refreshApp() {
        try {
            // The Wi-Fi service is taken from the application context, as Android lint advises, so
            // the manager does not hold the activity. On Android 10 and later, setWifiEnabled has
            // no effect for ordinary apps, so polling then waits for the user to connect.
            WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            Toast.makeText(mContext, "Wifi is Loading!", Toast.LENGTH_LONG).show();
            // Waits for a connection, then restarts the app from the splash screen
            Thread mRestartAppThread = new Thread() {
                public void run() {
                    try {
                        // Checks once per second, off the main thread, until a connection appears
                        // or the screen finishes (closed, or restarted by an earlier retry).
                        while (!isConnected(mContext) && !mContext.isFinishing()) {
                            sleep(1000);
                        }
                        if (mContext.isFinishing()) {
                            return;
                        }
                        Intent mStartActivity = new Intent(mContext, SplashAppActivity.class);
                        // The splash activity is started before finishing, so the task still has a
                        // live activity when finishAffinity removes this one and those below it
                        // that share its affinity.
                        mContext.startActivity(mStartActivity);
                        mContext.finish();
                        mContext.finishAffinity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            mRestartAppThread.start();
            // The dialog closes at once while the thread keeps polling and holds a reference to
            // the activity until then.
            dismiss();
        } catch (Exception e) {
            // Any failure from the Wi-Fi call, the toast or starting the thread still closes the
            // dialog, and no restart happens.
            dismiss();
            e.printStackTrace();
        }
    }

    /**
     * This returns false when there is no ConnectivityManager or no active network, so the polling
     * loop keeps waiting; it returns true only when the active network is in the CONNECTED state.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = null;
        if (cm != null) {
            network = cm.getActiveNetworkInfo();
        }
        return network != null && network.getState() == NetworkInfo.State.CONNECTED;

    }
}
