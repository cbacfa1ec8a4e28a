package com.cytevel.filetransfer.ui.activities.base;

import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Base of the app's screens: an AppCompat activity whose subclasses bind the back button of
 * their layout to backButton.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ImageView backButton;
}
