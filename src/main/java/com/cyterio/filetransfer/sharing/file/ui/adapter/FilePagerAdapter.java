/*
 * Backs a view pager with two parallel lists filled by addPage. The pager asks for the page, the
 * count and the title by position, and the same index picks from both lists, so they always stay
 * the same length.
 */
package com.cyterio.filetransfer.sharing.file.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The inner pages of a PagerIndicatorFragment, each with its tab title, in the order added.
 */
public class FilePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FilePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * No change is notified here. Pages belong in place before the pager first reads the count.
     */
    public void addPage(Fragment page, String title) {
        pages.add(page);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
