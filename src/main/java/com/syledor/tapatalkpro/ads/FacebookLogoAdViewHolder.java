/*
 * Renders a Facebook native ad into an install-style row inherited from InstallAdViewHolder, or
 * hides the row and hands the item a fallback when no ad is loaded. The constructor gathers the
 * inherited title, body, button and logo views once. bindAd then unregisters any ad still attached
 * from an earlier bind, registers the new ad on those views and fills them. It adds an AdChoices
 * view the first time it shows an ad.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class FacebookLogoAdViewHolder extends InstallAdViewHolder {

	/**
	 * Built once in the constructor, after super has set the inherited views, so every bind
	 * registers the same four views.
	 */
	public ArrayList<View> clickableViews = new ArrayList<View>();
	public ViewGroup adChoiceContainer;
	public AdChoicesView adChoicesView;

	public FacebookLogoAdViewHolder(View view) {
		super(view);
		clickableViews.add(titleView);
		clickableViews.add(contentView);
		clickableViews.add(installButton);
		clickableViews.add(logoView);

		adChoiceContainer = (ViewGroup) view.findViewById(R.id.ad_choice_container);
	}

	@Override
	public final void bindAd(final ForumAdView item, final AdFallbackCallback fallbackCallback) {

		// A recycled holder may still be registered with the previous item's ad; unregistering it
		// first stops that ad from tracking clicks on views that now show a different item.
		if (getAdItem() != null && getAdItem() != item && getAdItem().facebookAd != null)
			getAdItem().facebookAd.unregisterView();

		NativeAd nativeAd = item.facebookAd;

		// With no loaded ad the layout is hidden and the item is handed the fallback, so it can
		// report through onNoAd instead of rendering blank.
		if (nativeAd == null || !item.adLoaded) {
			adLayout.setVisibility(View.GONE);
			item.attach(fallbackCallback);
		} else {
			// Stored before registering, so that the next bind of this holder can find this ad and
			// unregister it.
			setAdItem(item);

			// The title, body, button and icon collected in the constructor are the only views
			// registered as clickable for this ad.
			nativeAd.registerViewForInteraction(itemView, clickableViews);

			titleView.setText(nativeAd.getAdTitle());
			contentView.setText(nativeAd.getAdBody());
			installButton.setText(nativeAd.getAdCallToAction());
			
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), logoView);
			
			// The AdChoices view is added only once per holder, so on a recycled holder it stays
			// bound to the first ad it was created for.
			if (adChoicesView == null && adChoiceContainer.getChildCount() == 0) {
				adChoiceContainer.setVisibility(View.VISIBLE);
				adChoicesView = new AdChoicesView(itemView.getContext(), nativeAd, true);
				adChoiceContainer.addView(adChoicesView);
			}

			applyVisibility(FacebookLogoAdViewHolder.this);
		}

	}

}
