package com.nornenor.cytevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cat.ereza.customactivityoncrash.ToolsAll;

import com.nornenor.cytevel.query.UtilsAd;

@SuppressWarnings("ALL")
public class SharingThreeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the splash screen's layout.
		setContentView(ToolsAll.getIdLayout(this, "activity_splash_transfer"));

		UtilsAd.initNative(this);

	}

	public void demo() {
		UtilsAd.initBannerNormal(SharingThreeActivity.this);
		initNativeBanner(null);
		UtilsAd.initNativeBanner(this);
		UtilsAd.initNative(this);
	}

	public void initNativeBanner(View view) {
		// The native banner needs the main activity; skipped when it is gone or destroyed.
		if (MainSharingActivity.getMainAppActivity() != null) {
			UtilsAd.initNativeBannerView(MainSharingActivity.getMainAppActivity(), view);

		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
