/*
 * Shows a fixed title and an optional back control, both wired in onCreate after the layout is
 * set.
 */
package com.cytevel.filetransfer.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevel.filetransfer.ui.activities.base.BaseActivity;
import com.cyterio.filetransfer.sharing.file.R;

public class GPShareActivity extends BaseActivity implements View.OnClickListener
{

    private TextView titleView;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.selrorel.cytevel.R.string.s3);
        initToolbar();
        initBackButton();
    }

    protected void initBackButton()
    {
        // backButton is not declared here; it comes from the base class. The null check allows a
        // layout without a back view.
        backButton = (ImageView) findViewById(R.id.back);
        if (backButton != null)
        {
            backButton.setOnClickListener(this);
        }
    }

    @Override public void onClick(View v)
    {
        if (v.getId() == R.id.back)
        {
            // The back view goes through onBackPressed, so it behaves the same as the system back
            // key.
            onBackPressed();
        }
    }

    private void initToolbar()
    {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        // Needs a toolbar_title view in the layout; if it is missing, setText throws.
        titleView.setText(R.string.via_qrcode_share);
    }
}
