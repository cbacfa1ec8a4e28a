/*
 * Shows the contents of one folder by hosting a StorageFilesFragment set to the path from the
 * "folder_path" extra. The toolbar title starts as the folder's name and then follows the fragment
 * through onTitleChanged. Back presses, from the system or from the toolbar arrow, go to the
 * fragment first and close the screen only when the fragment does not consume them. The fragment
 * is released in onDestroy.
 */
package com.cytevel.filetransfer.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevel.filetransfer.ui.activities.base.BaseActivity;
import com.cytevel.filetransfer.ui.fragment.StorageFilesFragment;
import com.cyterio.filetransfer.sharing.file.ui.fragment.base.BaseFragment;
import com.cyterio.filetransfer.sharing.file.R;

import java.io.File;

public class FolderActivity extends BaseActivity implements View.OnClickListener,
        StorageFilesFragment.OnTitleChangedListener
{

    private ImageView backButton;
    private TextView titleView;
    private StorageFilesFragment filesFragment;
    private String folderPath;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.selrorel.cytevel.R.string.firebase_database_url);
        initViews();
    }

    private void addFragment(BaseFragment fragment, String fragmentTag)
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.folder_container, fragment, fragmentTag);
        fragmentTransaction.commit();
    }

    private void initViews()
    {
        // The extra is required: without it folderPath stays null and the File constructor below
        // throws NullPointerException.
        if (getIntent() != null)
        {
            folderPath = getIntent().getStringExtra("folder_path");
        }
        titleView = (TextView) findViewById(R.id.toolbar_title);
        File file = new File(folderPath);
        // For a path that does not exist, the title keeps whatever the layout sets.
        if (file.exists())
        {
            titleView.setText(file.getName());
        }
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        filesFragment = new StorageFilesFragment();
        // The root and the starting path are set to the same folder, with folder mode on, before
        // the fragment is added.
        filesFragment.setRootPath(folderPath);
        filesFragment.setCurrentPath(folderPath);
        filesFragment.setFolderMode(true);
        filesFragment.setOnTitleChangedListener(this);
        addFragment(filesFragment, "StorageFilesFragment");
    }

    @Override public void onBackPressed()
    {
        // A true result means the fragment handled the press itself, for example by moving within
        // its own paths, so the activity stays open.
        if (filesFragment != null && filesFragment.handleBackPressed()) return;
        super.onBackPressed();
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        if (filesFragment != null)
        {
            filesFragment.release();
        }
    }

    @Override protected void onResume()
    {
        super.onResume();
    }


    @Override public void onClick(View view)
    {
        if (view.getId() == R.id.back)
        {
            onBackPressed();
        }
    }

    @Override public void onTitleChanged(String selectTitle)
    {
        if (titleView != null) titleView.setText(selectTitle);
    }
}
