/*
 * Secondary screen that reuses the splash layout and sets up native ads on create.
 * initNativeBanner fills a given view with a native banner only while MainSharingActivity is
 * alive, passing that activity to ConfigNative.
 */
package com.nornenor.cytevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selrorel.cytevel.util.encode.ConfigNative;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;

@SuppressWarnings("ALL")
public class SharingThreeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UtilsFindID.getIdLayout(this, "activity_splash_transfer"));

		ConfigNative.initNative(this);

	}

	public void demo() {
		ConfigNative.initBannerNormal(SharingThreeActivity.this);
		initNativeBanner(null);
		ConfigNative.initNativeBanner(this);
		ConfigNative.initNative(this);
	}

	public void initNativeBanner(View view) {
		// getMainAppActivity returns null once the main activity is destroyed, and the banner is
		// then skipped.
		if (MainSharingActivity.getMainAppActivity() != null) {
			ConfigNative.initNativeBannerView(MainSharingActivity.getMainAppActivity(), view);

		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
