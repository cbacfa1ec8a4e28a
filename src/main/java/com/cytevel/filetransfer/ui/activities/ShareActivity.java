/*
 * Share screen offering two ways to pass the app on. Tapping the bluetooth layout opens
 * BluetoothShareActivity, and tapping the gp layout opens GPShareActivity, each after logging an
 * analytics event under "setting". A single click handler serves the back icon and both layouts by
 * switching on the view id.
 */
package com.cytevel.filetransfer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorel.cytevel.util.encode.ConfigNative;
import com.cytevel.filetransfer.ui.activities.base.BaseActivity;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cyterio.filetransfer.sharing.file.R;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private View bluetoothLayout;

    private View gpLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.selrorel.cytevel.R.string.s4);

        ConfigNative.initNative(this);
        // Views can only be looked up once the layout has been set above.
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.share_trans);

        bluetoothLayout = findViewById(R.id.bluetooth_layout);
        bluetoothLayout.setOnClickListener(this);
        gpLayout = findViewById(R.id.gp_layout);
        gpLayout.setOnClickListener(this);

        bindBackButton();
    }

    /**
     * backButton is an inherited field; the null check lets a layout without a back view skip the
     * listener.
     */
    protected void bindBackButton() {
        backButton = (ImageView) findViewById(R.id.back);
        if (backButton != null)
            backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.bluetooth_layout:
                Analytics.getInstance().logEvent("setting", "share_by_bluetooth", false);
                openBluetoothShare();
                break;
            case R.id.gp_layout:
                Analytics.getInstance().logEvent("setting", "share_by_qrcode", false);
                openQrShare();
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙分享--跳转
     */
    private void openBluetoothShare() {
        startActivity(new Intent(this, BluetoothShareActivity.class));
    }

    /**
     * 二维码分享--跳转
     */
    private void openQrShare() {
        startActivity(new Intent(this, GPShareActivity.class));
    }
}
