/*
 * Screen that explains how to send this app over Bluetooth. On a button tap it offers the app's
 * own installed APK through an ACTION_SEND intent limited to the package com.android.bluetooth.
 * Views are looked up in initViews after the layout is set. Two instruction texts are formatted
 * with a name string, and that name is then colored. The activity itself handles clicks on both
 * the back icon and the share button.
 */
package com.cytevel.filetransfer.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorel.cytevel.R;
import com.cytevel.filetransfer.ui.activities.base.BaseActivity;

import java.io.File;

public class BluetoothShareActivity extends BaseActivity implements View.OnClickListener {


    private Button bluetoothButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.string.s2);

        // init views
        initViews();
    }

    /**
     * The share button and the title view are used without null checks, so the layout must contain
     * them; only the back icon may be absent.
     */
    private void initViews() {
        bluetoothButton = (Button) findViewById(com.cyterio.filetransfer.sharing.file.R.id.bluetooth_btn);
        bluetoothButton.setOnClickListener(this);

        titleView = (TextView) findViewById(com.cyterio.filetransfer.sharing.file.R.id.toolbar_title);
        titleView.setText(com.cyterio.filetransfer.sharing.file.R.string.share_via_bluetooth);

        TextView wifiTitle= (TextView) findViewById(com.cyterio.filetransfer.sharing.file.R.id.wifi_ssid_title);
        wifiTitle.setText(buildHighlightedText(com.cyterio.filetransfer.sharing.file.R.string.open_bluetooth,
                com.cyterio.filetransfer.sharing.file.R.string.can_search_bluetooth));

        TextView findFriendText= (TextView) findViewById(com.cyterio.filetransfer.sharing.file.R.id.find_frient);
        findFriendText.setText(buildHighlightedText(com.cyterio.filetransfer.sharing.file.R.string.click_bluetooth,
                com.cyterio.filetransfer.sharing.file.R.string.send_transfer));

        initBackButton();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.cyterio.filetransfer.sharing.file.R.id.back:
                onBackPressed();
                break;
            case com.cyterio.filetransfer.sharing.file.R.id.bluetooth_btn:
                shareViaBluetooth();
                break;
        }
    }

    /**
     * Assigns backButton, a field declared outside this class. A layout without a back view is
     * tolerated.
     */
    protected void initBackButton() {
        backButton = (ImageView) findViewById(com.cyterio.filetransfer.sharing.file.R.id.back);
        if(backButton != null) backButton.setOnClickListener(this);
    }

    public void shareViaBluetooth() {
        Intent intentShare = new Intent(Intent.ACTION_SEND);

        // setPackage limits resolution to activities in that package.
        intentShare.setPackage("com.android.bluetooth");
        intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentShare.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // share the installed apk of this app
        File apkFile = new File(getApplicationContext().getPackageResourcePath());
        Uri uri = Uri.fromFile(apkFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.cytevel.filetransfer.fileprovider", apkFile);
        }

        intentShare.setDataAndType(uri, "*/*");
        intentShare.putExtra(Intent.EXTRA_STREAM, uri);
        intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is its own intent, so it needs NEW_TASK as well as the wrapped intent.
        Intent shareIntent = Intent.createChooser(intentShare,
                getString(com.cyterio.filetransfer.sharing.file.R.string.share_trans));
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(shareIntent);

    }

    /**
     * Formats textId with the name string as its argument, then colors the first place the name
     * appears. For example, "Open %1$s now" with "Bluetooth" gives "Open Bluetooth now" and a span
     * from 5 to 14. If the name is missing from the result, indexOf returns -1 and setSpan throws.
     */
    private CharSequence buildHighlightedText(int textId, int nameId) {
        String name = getString(nameId);
        String text = getString(textId, name);
        SpannableString sp = new SpannableString(text);
        int c = ContextCompat.getColor(this, android.support.v7.appcompat.R.drawable.abc_list_focused_holo);
        ForegroundColorSpan fcs = new ForegroundColorSpan(c);
        int index = text.indexOf(name);
        sp.setSpan(fcs, index, index + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
