/*
 * Binds a NativeContentAd using its logo rather than its images. The headline and body are
 * registered with the NativeContentAdView, and the logo view only when a logo exists. An unloaded
 * ad hides the layout and attaches the fallback callback.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

public final class NativeLogoAdViewHolder extends InstallAdViewHolder
{
   public NativeContentAdView adView;

   public NativeLogoAdViewHolder(View itemView)
   {
      super(itemView);
      adView = (NativeContentAdView) itemView.findViewById(R.id.ad_native_content_adview);
   }

   public final void bindAd(ForumAdView adItem, AdFallbackCallback callback)
   {
      NativeContentAd nativeAd = adItem.dfpNativeAd;
      if (nativeAd != null && adItem.adLoaded )
      {
         this.setAdItem(adItem);
         adView.setNativeAd(nativeAd);
         adView.setHeadlineView(this.titleView);
         this.titleView.setText(nativeAd.getHeadline());
         adView.setBodyView(this.contentView);
         this.contentView.setText(nativeAd.getBody());
         // With no logo, the view is hidden and is not registered as the ad's logo view.
         if (nativeAd.getLogo() == null)
         {
            this.logoView.setVisibility(View.GONE);
         }
         else
         {
            this.logoView.setVisibility(View.VISIBLE);
            adView.setLogoView(this.logoView);
            ImageLoader.loadImage((nativeAd.getLogo().getUri().toString()), this.logoView);
         }
         BaseAdViewHolder.applyVisibility(this);
      }
      else
      {
         this.adLayout.setVisibility(View.GONE);
         adItem.attach(callback);
      }
   }
}
