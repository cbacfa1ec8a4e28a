/*
 * Shows the layout for connecting to Wi-Fi before a web transfer, then runs the Wi-Fi connection
 * setup and the web settings setup in that order, both after the layout has been set.
 */
package com.cyterio.filetransfer.sharing.file.ui.activities;

import android.os.Bundle;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.ui.activities.base.BaseActivity;

public class WebTransferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_transfer_connect_wifi);
        initWifiConnection();
        initWebSettings();
    }

    private void initWifiConnection() {
    }

    private void initWebSettings() {
    }
}
