/*
 * Pages and their titles come wholly from the TabFragmentFactory, which is asked again on each
 * call. The page count, the order and the titles therefore follow whatever the factory reports.
 */
package com.cytevel.filetransfer.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytevel.filetransfer.ui.factory.TabFragmentFactory;

/**
 * The main screen's file pages, taken from the tab factory, with their tab titles.
 */
public class TransferPageAdapter extends FragmentPagerAdapter {

    private final TabFragmentFactory factory;

    public TransferPageAdapter(FragmentManager fm, TabFragmentFactory factory) {
        super(fm);
        this.factory = factory;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, and
        // then keeps that fragment.
        return factory.getFragment(position);
    }

    @Override
    public int getCount() {
        return factory.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return factory.getTabTitle(position);
    }
}
