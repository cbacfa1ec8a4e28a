/*
 * Main screen activity. onCreate inflates a layout looked up by name, publishes itself in a static
 * field, turns on ad test mode in debug builds, changes how system bars are drawn, and wires its
 * views. The view found by "rate_app" opens SharingThreeActivity, and the one found by
 * "tv_show_act" calls ShareControllerAds with "btn_ads". Back press shows an exit dialog instead
 * of closing. The static field is cleared in onDestroy, so getMainAppActivity returns null once
 * the activity is gone.
 */
package com.nornenor.cytevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.v7.widget.SearchView;
import android.support.v4.app.FragmentActivity;

import com.facebook.ads.AdSettings;
import com.nornenor.cytevel.BuildConfig;
import com.selrorel.cytevel.thread.exit.ExitAppDialog;
import com.nornenor.cytevel.main.ShareControllerAds;
import com.selrorel.cytevel.util.encode.ConfigNative;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;

public class MainSharingActivity extends FragmentActivity {

	/**
	 * Read by other screens through getMainAppActivity; it is set in onCreate and reset to null in
	 * onDestroy, so callers must null-check it.
	 */
	public static MainSharingActivity mainAppActivity;
	private TextView txtLaS;
	private TextView tvRateApp;
	private TextView moreApp;
	private TextView tvRemoveAds;
	private SearchView searchView;

	public static MainSharingActivity getMainAppActivity() {
		return mainAppActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UtilsFindID.getIdLayout(this, "activity_transfer_mains"));
		mainAppActivity = this;
		funcAddTestDevice();
		transparentStatusAndNavigation();
		initViews();
	}

	private void funcAddTestDevice() {
		if (BuildConfig.DEBUG) {
			AdSettings.setTestMode(true);
		}
	}

	private void transparentStatusAndNavigation() {
		Window window = getWindow();
		// Clearing the translucent-status flag and requesting system bar backgrounds lets the
		// window paint the bar colors itself.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	}

	private void initViews() {
		txtLaS = findViewById(UtilsFindID.findViewId(this, "tv_show_act"));
		moreApp = findViewById(UtilsFindID.findViewId(this, "more_app"));
		tvRateApp = findViewById(UtilsFindID.findViewId(this, "rate_app"));
		tvRemoveAds = findViewById(UtilsFindID.findViewId(this, "tv_remove_ads"));

		tvRateApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainSharingActivity.this, SharingThreeActivity.class));
			}
		});
		txtLaS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareControllerAds.loadAndRunads(MainSharingActivity.this, "btn_ads");
			}
		});

		// Native and banner ad setup runs after the views are found and their click listeners are
		// attached.
		ConfigNative.initNative(this);
		ConfigNative.initBannerNormal(this);


	}

	@Override
	public void onBackPressed() {
		// Because super is not called, back press does not finish the activity; ExitAppDialog is
		// shown instead.
		initExitApp();
	}


	private void initExitApp() {
		ExitAppDialog exitAppDialog;
		exitAppDialog = new ExitAppDialog(this);
		exitAppDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the static getter stops handing out a destroyed
		// activity.
		mainAppActivity = null;
		super.onDestroy();
	}
}
