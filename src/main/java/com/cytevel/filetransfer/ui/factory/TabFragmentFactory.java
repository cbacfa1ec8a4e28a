/*
 * Creates and caches the main screen's tab fragments by position. getFragment builds a fragment
 * the first time a position is requested and returns that same instance afterwards, until release
 * clears the cache. getCount and getTabTitle read the tab_titles string array on each call, so the
 * number of tabs is that array's length.
 */
package com.cytevel.filetransfer.ui.factory;

import android.util.SparseArray;

import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.ui.fragment.ContactsFragment;
import com.cyterio.filetransfer.sharing.file.ui.fragment.base.BaseFragment;
import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.ui.fragment.AppFragment;
import com.cytevel.filetransfer.ui.fragment.ExplorePagerFragment;
import com.cytevel.filetransfer.ui.fragment.ImageFragment;
import com.cytevel.filetransfer.ui.fragment.MusicFragment;
import com.cytevel.filetransfer.ui.fragment.VideoFragment;

/**
 * Gives the main screen's tab pages, one fragment per position made on first use: files,
 * photos, apps, music, videos, contacts.
 */
public class TabFragmentFactory {
    /**
     * Keyed by position; it keeps the fragments alive until release.
     */
    private final SparseArray<BaseFragment> fragments = new SparseArray<>();

    public BaseFragment getFragment(int position) {
        BaseFragment fragment = fragments.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new ExplorePagerFragment();
                    break;
                case 1:
                    fragment = new ImageFragment();
                    break;
                case 2:
                    fragment = new AppFragment();
                    break;
                case 3:
                    fragment = new MusicFragment();
                    break;
                case 4:
                    fragment = new VideoFragment();
                    break;
                // Position 5 and any other unmatched position, negative ones included, get a
                // ContactsFragment.
                default:
                    fragment = new ContactsFragment();
                    break;
            }
            fragments.put(position, fragment);
        }
        return fragment;
    }

    public int getCount() {
        return ShareFileApplication.getContext().getResources().getStringArray(R.array.tab_titles).length;
    }

    public String getTabTitle(int position) {
        // A position at or beyond the array length throws ArrayIndexOutOfBoundsException, while
        // getFragment accepts any position.
        return ShareFileApplication.getContext().getResources().getStringArray(R.array.tab_titles)[position];
    }

    public void release() {
        // After release, the next getFragment call makes fresh instances.
        fragments.clear();
    }
}
