/*
 * Runs a two-page welcome pager with one indicator dot per page; the start button appears only on
 * the last page. Clicking it asks for location and storage permissions. When the base class calls
 * onPermissionsComplete, the screen stores the first-open flag as false, opens MainActivity and
 * finishes. initPages must run before initPoints, because the dots are counted from pageViews.
 */
package com.cytevel.filetransfer.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytevel.filetransfer.ui.adapter.WelcomPagerAdapter;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cytevel.filetransfer.util.pref.SharedPrefs;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BasePermissionActivity implements ViewPager.OnPageChangeListener
{

    private ViewPager viewPager;
    private LinearLayout pointsLayout;
    private Button startButton;
    private List<View> pageViews;
    private ImageView[] pointViews;
    /**
     * The three arrays run in parallel by page index. The loop length comes from pageTitles, so
     * the other two arrays need at least as many entries.
     */
    private int[] pageImages;
    private int[] pageTitles;
    private int[] pageDescriptions;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom_guide);
        startButton = (Button) findViewById(R.id.start_button);
        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Analytics.getInstance().sendEvent("permission",
                        "welcome_enter_click", false);
                requestPermissions();
            }
        });
        initPages();
        initPoints();
    }

    private void enterMainActivity()
    {
        // The first-open flag is saved before the next screen starts.
        SharedPrefs.putBoolean("key_first_open", false);
        startActivity(new Intent(IntroActivity.this, MainActivity.class));
        finish();
    }

    private void initPoints()
    {
        pointsLayout = (LinearLayout) findViewById(R.id.viewpager_point);
        pointViews = new ImageView[pageViews.size()];
        for (int index = 0; index < pageViews.size(); index++)
        {
            ImageView point = new ImageView(this);
            Resources resources = getResources();
            int radius = resources.getDimensionPixelSize(R.dimen.point_radius);
            int padding = resources.getDimensionPixelSize(R.dimen.point_padding);
            // Each dot is a square of radius pixels on each side. Only dots after the first get a
            // left margin, so padding adds space between dots but not before the first one.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(radius, radius);
            if (index != 0)
            {
                params.setMargins(padding, 0, 0, 0);
            }
            point.setLayoutParams(params);

            point.setBackgroundResource(R.drawable.selector_point);
            pointViews[index] = point;
            // Only the first dot starts selected, matching the pager's starting page 0.
            if (index == 0)
            {
                pointViews[index].setSelected(true);
            } else
            {
                pointViews[index].setSelected(false);
            }
            pointsLayout.addView(pointViews[index]);
            // A final copy of the index is kept for the listener, so tapping a dot moves the pager
            // to its page.
            final int position = index;
            point.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    private void initPages()
    {
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        pageImages = new int[]{R.drawable.welcom_page_1, R.drawable.welcom_page_2};
        pageTitles = new int[]{R.string.free_data, R.string.extreme_speed};
        pageDescriptions = new int[]{R.string.free_data_explan, R.string.extreme_speed_explan};
        pageViews = new ArrayList<>();

        for (int index = 0; index < pageTitles.length; index++)
        {
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            View pageView = inflater.inflate(R.layout.welcom_guide_page, null);
            ImageView pageImageView = (ImageView) pageView.findViewById(R.id.guide_image);
            TextView pageTitle = (TextView) pageView.findViewById(R.id.guide_text);
            TextView pageDescription = (TextView) pageView.findViewById(R.id.guide_text_explan);
            pageImageView.setImageResource(pageImages[index]);
            pageTitle.setText(pageTitles[index]);
            pageDescription.setText(pageDescriptions[index]);
            pageViews.add(pageView);
        }
        // All page views are built up front and passed to the adapter in page order.
        viewPager.setAdapter(new WelcomPagerAdapter(pageViews));
        viewPager.addOnPageChangeListener(this);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageSelected(int position)
    {
        for (int i = 0; i < pointViews.length; i++)
        {
            // After the loop, only the dot at position is selected. For example, with position 1
            // of 2, i=0 is cleared and i=1 stays selected.
            pointViews[position].setSelected(true);
            if (position != i)
            {
                pointViews[i].setSelected(false);
            }
        }
        // With two pages the button is shown only at index 1; going back to page 0 hides it again.
        if (position == pointViews.length - 1)
        {
            startButton.setVisibility(View.VISIBLE);
        } else
        {
            startButton.setVisibility(View.GONE);
        }
    }

    public void onPageScrollStateChanged(int state)
    {
    }

    @Override protected void onPermissionsComplete(int requestCode)
    {
        // The request code is not checked, so any completion the base class reports leads straight
        // to MainActivity.
        enterMainActivity();
    }

    private void requestPermissions()
    {
        PermissionGroup locationPermission = null;
        PermissionGroup storagePermission = null;
        List<PermissionGroup> requiredPermissions = new ArrayList<>();
        locationPermission = new PermissionGroup();
        // Groups coarse and fine location under one message.
        locationPermission.permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,};
        locationPermission.messageRes = R.string.txt_permission_desc_location;
        storagePermission = new PermissionGroup();
        storagePermission.messageRes = R.string.txt_permission_desc_storage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            storagePermission.permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE};
        } else
        {
            storagePermission.permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        requiredPermissions.add(locationPermission);
        requiredPermissions.add(storagePermission);
        // Both groups go to the base class in a single call, location before storage.
        requestMissingPermissionsDefault(false, requiredPermissions, true);
    }
}
