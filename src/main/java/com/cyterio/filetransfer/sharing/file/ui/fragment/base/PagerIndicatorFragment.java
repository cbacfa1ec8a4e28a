/*
 * Base for screens that show child pages in a ViewPager under a TabLayout, with a folder title
 * bar, a back button and a loading spinner. onCreate calls initData, then creates a
 * FilePagerAdapter on the child fragment manager and calls addPages, so the pages are added before
 * any view exists. onCreateView inflates the layout and finds the widgets, and onViewCreated
 * attaches the adapter to the pager and links the tabs to it. Clicks on the back button and on the
 * title bar both lead to onBackPressed.
 */
package com.cyterio.filetransfer.sharing.file.ui.fragment.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.ui.adapter.FilePagerAdapter;

public abstract class PagerIndicatorFragment extends BaseFragment implements View
        .OnClickListener {

    private TabLayout tabLayout;
    protected FilePagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    protected String[] tabTitles;
    protected View folderTitle;
    protected TextView titleView;
    protected ImageView backButton;
    protected View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initPagerAdapter();
    }

    private void initPagerAdapter() {
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        pagerAdapter = new FilePagerAdapter(getChildFragmentManager());
        addPages();
    }

    /**
     * Makes the title bar visible as well as setting its text; either view may still be null
     * before onCreateView.
     */
    public void setTitle(String title) {
        if (folderTitle != null) {
            folderTitle.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void hideFolderTitle() {
        if (folderTitle != null) {
            folderTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself;
        // container has to be non-null here.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout
                .fragment_tab_viewpager, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs_file);
        folderTitle = view.findViewById(R.id.folder_title);
        backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        folderTitle.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager_file);
        loadingView = view.findViewById(R.id.iv_loading);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager.setAdapter(pagerAdapter);
        // Has to follow setAdapter, since setupWithViewPager builds the tabs from the pager's
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // The return value is dropped, so a click only runs this fragment's back handling.
        onBackPressed();
    }

    /**
     * Called in onCreate before the pager adapter is created.
     */
    protected abstract void initData();

    /**
     * Called once the pager adapter has been created.
     */
    protected abstract void addPages();

    /**
     * loadingView is only set in onCreateView, so this must be called after the view exists.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.common_loading_rotate));
    }

    public void hideLoading() {
        // The animation is cleared before hiding so the spinner does not keep rotating while gone.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

}
