/*
 * Shows the layout for connecting to the Wi-Fi that web transfer needs; onCreate sets the layout
 * first, then calls setupViews and then setupListeners.
 */
package com.cytevel.filetransfer.ui.activities;

import android.os.Bundle;

import com.cytevel.filetransfer.ui.activities.base.BaseActivity;
import com.cyterio.filetransfer.sharing.file.R;

/*
*       连接所需要的 wifi 界面
 */
public class WebTransferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_transfer_connect_wifi);
        setupViews();
        setupListeners();
    }

    private void setupListeners() {

    }

    private void setupViews() {

    }
}
