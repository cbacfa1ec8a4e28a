/*
 * Launch screen that inflates its layout by name and stores itself in a static field. It then
 * branches on ShareControllerAds.isBuy with key "a": when that returns true it calls
 * CyteVelSDK.showMainAct, otherwise CyteVelSDK.start. Helper methods set up native ads or toggle
 * the remove-ads image. The static field is cleared in onDestroy.
 */
package com.nornenor.cytevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nornenor.cytevel.main.ShareControllerAds;
import com.nornenor.cytevel.main.CyteVelSDK;
import com.selrorel.cytevel.util.encode.ConfigNative;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;

@SuppressWarnings("ALL")
public class SharingSplashActivity extends Activity {
	public static SharingSplashActivity splashAppActivity;

	/**
	 * Returns the running splash activity, or null once it has been destroyed.
	 */
	public static SharingSplashActivity getSplashAppActivity() {
		return splashAppActivity;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UtilsFindID.getIdLayout(this, "activity_splash_transfer"));
		splashAppActivity = this;

		// The same isBuy check with key "a" also decides the remove-ads image visibility in
		// initRemoveAds.
		if (ShareControllerAds.isBuy(SharingSplashActivity.this, "a")) {
			CyteVelSDK.showMainAct(SharingSplashActivity.this);
		} else {
			CyteVelSDK.start(SharingSplashActivity.this);

		}


	}


	public void initNativeBanner() {
		ConfigNative.initBannerNormal(this);
	}

	public void initNative() {
		ConfigNative.initNative(this);
	}

	public static void initNativeBannerFragment(View view) {
	}

	public void initBanner(View view) {
	}

	public void initRemoveAds(View view) {
		ImageView imgRemove = findViewById(UtilsFindID.findViewId(this, "img_remove_ads"));
		// The image is hidden when isBuy reports a purchase for key "a" and shown otherwise, so
		// repeated calls always match the current purchase state.
		if (ShareControllerAds.isBuy(this, "a")) {
			imgRemove.setVisibility(View.GONE);
		} else {
			imgRemove.setVisibility(View.VISIBLE);
		}
	}

	public void funcShowAds(View view) {
	}

	public void showRemoveAds(View view) {
	}

	public void initNativeBanner(View view) {
	}

	@Override
	public void onBackPressed() {
		// Back press only finishes this activity.
		finish();
	}

	public void demo() {
		initBanner(null);
		initNative();
		initNativeBanner();
		initNativeBannerFragment(null);


	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so getSplashAppActivity returns null afterwards.
		splashAppActivity = null;
		super.onDestroy();
	}

}
