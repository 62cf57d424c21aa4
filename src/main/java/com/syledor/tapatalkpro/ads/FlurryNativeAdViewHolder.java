/*
 * Binds a Flurry native ad to this holder's title, summary, high-quality image and call-to-action
 * button, or hides the layout and passes the fallback callback to the item when no ad is loaded.
 * Rebinding to a different item first removes Flurry tracking from the earlier ad, and the content
 * layout becomes the tracking view for the new one.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

public final class FlurryNativeAdViewHolder extends ContentAdViewHolder {
	
    public FlurryNativeAdViewHolder(View view) {
        super(view);
    }

    @Override
    public final void bindAd(final ForumAdView item, final AdFallbackCallback fallbackCallback){
    	if (getAdItem() != null && getAdItem() != item && getAdItem().flurryAd != null) {
    		getAdItem().flurryAd.removeTrackingView();
    	}
    	
    	FlurryAdNative nativeAd = item.flurryAd;
    	
        // This path leaves getAdItem unchanged, and the item's attach receives the fallback.
        if (nativeAd == null || !item.adLoaded) {
        	adLayout.setVisibility(View.GONE);
        	item.attach(fallbackCallback);
		}
        else {
        	setAdItem(item);
        	
        	FlurryAdNativeAsset headline = nativeAd.getAsset("headline");
    		FlurryAdNativeAsset description = nativeAd.getAsset("summary");
    		FlurryAdNativeAsset image = nativeAd.getAsset("secHqImage");
    		FlurryAdNativeAsset call2action = nativeAd.getAsset("callToAction");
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
    		// Populate the call-to-action button
    		if (call2action != null) {
    			installButton.setVisibility(View.VISIBLE);
    			installButton.setText(call2action.getValue());
    		} else
    			installButton.setVisibility(View.GONE);

    		applyVisibility(FlurryNativeAdViewHolder.this);
        }
    }
}
