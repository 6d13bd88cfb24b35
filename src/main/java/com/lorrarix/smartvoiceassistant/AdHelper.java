/*
 * Every ad call does nothing except loadBannerAd, which sets the given banner to GONE so it takes
 * no layout space. That banner must not be null.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Ads of the pro edition: it shows none, so the banner is hidden and no interstitial is shown.
 */
public class AdHelper {

	public static void initAds(Activity activity) {
	}

	public static void loadBannerAd(AdView adView) {
		adView.setVisibility(View.GONE);
	}

	public static void showInterstitial() {
	}
}
