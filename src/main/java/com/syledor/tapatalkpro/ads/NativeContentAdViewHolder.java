/*
 * Binds a Google Mobile Ads NativeContentAd from a ForumAdView into a NativeContentAdView. It
 * registers the headline, body, call-to-action and image views with that view so the ad library
 * can attribute clicks to them. When the ad has not loaded, the layout is hidden and the fallback
 * callback attached.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

public final class NativeContentAdViewHolder extends ContentAdViewHolder
{
   public NativeContentAdView adView;

   public NativeContentAdViewHolder(View itemView)
   {
      super(itemView);
      this.adView = (NativeContentAdView) itemView.findViewById(R.id.ad_native_content_adview);
   }

   public final void bindAd(ForumAdView adItem, AdFallbackCallback callback)
   {
      NativeContentAd nativeAd = adItem.dfpNativeAd;
      if (nativeAd != null && adItem.adLoaded)
      {
         this.setAdItem(adItem);
         this.adView.setNativeAd(nativeAd);
         this.adView.setHeadlineView(this.titleView);
         this.titleView.setText(nativeAd.getHeadline());
         this.adView.setBodyView(this.contentView);
         this.contentView.setText(nativeAd.getBody());
         // A missing call to action hides the button and leaves it unregistered with the ad view.
         if (StringUtil.isEmpty(nativeAd.getCallToAction()))
         {
            this.installButton.setVisibility(View.GONE);
         }
         else
         {
            this.installButton.setVisibility(View.VISIBLE);
            this.adView.setCallToActionView(this.installButton);
            this.installButton.setText(nativeAd.getCallToAction());
         }
         // When StringUtil.isEmpty reports the image list empty, the logo view is hidden;
         // otherwise the first image's URI is loaded into it.
         if (StringUtil.isEmpty(nativeAd.getImages()))
         {
            this.logoView.setVisibility(View.GONE);
         }
         else
         {
            this.logoView.setVisibility(View.VISIBLE);
            this.adView.setImageView(this.logoView);
            ImageLoader.loadImage((nativeAd.getImages().get(0)).getUri().toString(), this.logoView);
         }
         // Visibility is applied only after every view has been filled.
         BaseAdViewHolder.applyVisibility(this);
      }
      else
      {
         this.adLayout.setVisibility(View.GONE);
         adItem.attach(callback);
      }
   }
}
