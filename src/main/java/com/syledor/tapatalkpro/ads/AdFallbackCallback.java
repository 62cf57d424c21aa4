/*
 * Single-method callback that the view holders hand to ForumAdView.attach when no loaded ad is
 * available.
 */
package com.syledor.tapatalkpro.ads;

public abstract class AdFallbackCallback {
	public abstract void onNoAd();
}
