/*
 * Binds a Flurry native ad to this holder's title, summary and image views, or hides the layout
 * and passes the fallback callback to the item when no ad is loaded. The content layout becomes
 * the ad's tracking view, and tracking is removed from the earlier ad when a different item is
 * bound.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

public final class FlurryContentAdViewHolder extends InstallAdViewHolder {

    public FlurryContentAdViewHolder(View view) {
        super(view);
    }

    @Override
    public final void bindAd(final ForumAdView item, final AdFallbackCallback fallbackCallback){

    	// Stops the old ad tracking the layout that this holder now reuses.
    	if (getAdItem() != null && getAdItem() != item && getAdItem().flurryAd != null) {
    		getAdItem().flurryAd.removeTrackingView();
    	}
    	
    	FlurryAdNative nativeAd = item.flurryAd;
    	
        // setAdItem is not called on this path, so getAdItem keeps its earlier value.
        if (nativeAd == null || !item.adLoaded) {
        	adLayout.setVisibility(View.GONE);
        	item.attach(fallbackCallback);
		}
        else {
        	setAdItem(item);
        	
        	FlurryAdNativeAsset headline = nativeAd.getAsset("headline");
    		FlurryAdNativeAsset description = nativeAd.getAsset("summary");
    		// Uses the secImage asset, while the native holder uses secHqImage.
    		FlurryAdNativeAsset image = nativeAd.getAsset("secImage");

    		nativeAd.setTrackingView(adLayout.findViewById(R.id.ad_content_layout));

    		// Populate the native ad assets
    		if (description != null) {
    			contentView.setText(description.getValue());
    		}
    		if (headline != null) {
    			titleView.setText(headline.getValue());
    		}
    		if (image != null) {
    			logoView.setVisibility(View.VISIBLE);
    			ImageLoader.loadImage(image.getValue(), logoView);
    		} else
    			logoView.setVisibility(View.GONE);

    		applyVisibility(FlurryContentAdViewHolder.this);
        }
    }
}
