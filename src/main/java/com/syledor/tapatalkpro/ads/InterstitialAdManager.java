/*
 * Shows one AdMob interstitial once these gates pass: an hour since the last show stored in
 * preferences, a forum that allows ads, no earlier request in this process, and a context that is
 * not a finishing Activity. A loaded ad is shown at once; otherwise a load starts and its listener
 * shows the ad.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;

public final class InterstitialAdManager {

	private Context context;
	private InterstitialAd interstitialAd;
	/**
	 * Static and never reset here, so all instances share it and only the first request that
	 * passes the gates in a process goes ahead.
	 */
	private static boolean adRequested = false;

	public InterstitialAdManager(Context context) {
		this.context = context;
	}

	/**
	 * Shows an interstitial ad at most once per hour and only once per
	 * process, when the forum allows ads
	 * 
	 * @param forumStatus
	 * @param adUnitId
	 */
	public final void requestAd(ForumStatus forumStatus, String adUnitId) {
		if (!(StringUtil.isEmpty(adUnitId))) {
			long lastShown = PreferenceUtil.getPreferences(context).getLong("INTERSTITIAL_AD_SHOW_TIMESTAMP", 0);
			boolean criteriaMet = false;

			// 60 * 60 * 1000 is 3,600,000 ms. A lastShown 30 minutes ago fails this check, while 0
			// (never shown) passes.
			if (lastShown <= 0 || System.currentTimeMillis() - lastShown >= 60 * 60 * 1000) {
				if (forumStatus != null && forumStatus.isAdShow()) {
					if (!adRequested) {
						if (context instanceof Activity) {
							if (!((Activity) context).isFinishing())
								criteriaMet = true;
						} else
							criteriaMet = true;
					}
				}
			}

			if (criteriaMet) {
				// Set before loading so that a second call cannot start another load.
				adRequested = true;
				if (getOrCreateAd().isLoaded())
					showAd();
				else {
					AdListener adListener = new AdListener() {
						@Override
						public void onAdLoaded() {
							showAd();
						}
					};
					// The ad unit id is set only once; later calls with another id keep the first
					// one.
					if (StringUtil.isEmpty(getOrCreateAd().getAdUnitId()))
						getOrCreateAd().setAdUnitId(adUnitId);
					AdRequest interstitialRequest = new AdRequest.Builder().build();
					getOrCreateAd().loadAd(interstitialRequest);
					getOrCreateAd().setAdListener(adListener);
				}
			}
		}
	}

	final void showAd() {
		// The timestamp is written only when the ad is actually shown, so a load that never
		// finishes does not start the hour.
		if (!((context instanceof Activity) && ((Activity) context).isFinishing())) {
			PreferenceUtil.getPreferences(context).edit()
					.putLong("INTERSTITIAL_AD_SHOW_TIMESTAMP", System.currentTimeMillis()).apply();
			getOrCreateAd().show();
		}
	}

	/**
	 * One InterstitialAd per manager, created on first use and reused after that.
	 */
	private InterstitialAd getOrCreateAd() {
		if (interstitialAd == null)
			interstitialAd = new InterstitialAd(context);
		return interstitialAd;
	}
}
