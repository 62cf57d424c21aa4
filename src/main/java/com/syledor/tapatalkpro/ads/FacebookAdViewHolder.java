/*
 * Binds a native ad from the Facebook ads library, held in a ForumAdView, to the shared content
 * views and registers them for the ad's click handling.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class FacebookAdViewHolder extends ContentAdViewHolder
{
   public  AdChoicesView        choicesView;
   /**
    * Views that trigger the ad's click; they are passed to registerViewForInteraction on each
    * successful bind.
    */
   public ArrayList<View>      clickableViews = new ArrayList<View>();
   public ViewGroup            choiceContainer;
   public MediaView             mediaView;

   public FacebookAdViewHolder(View itemView)
   {
      super(itemView);
      this.mediaView = (MediaView) itemView.findViewById(R.id.ad_media);
      this.choiceContainer = (ViewGroup) itemView.findViewById(R.id.ad_choice_container);
      this.clickableViews.add(this.titleView);
      this.clickableViews.add(this.contentView);
      this.clickableViews.add(this.installButton);
      this.clickableViews.add(this.mediaView);
   }

   public final void bindAd(ForumAdView adItem, AdFallbackCallback callback)
   {
      // When the holder is rebound to another item, the previous ad is unregistered first, so its
      // click handling is detached before the new ad registers the same views.
      if (this.getAdItem() != null && this.getAdItem() != adItem)
      {
         if (this.getAdItem().facebookAd != null)
         {
            this.getAdItem().facebookAd.unregisterView();
         }
      }
      NativeAd fbNativeAd = adItem.facebookAd;
      // Only a loaded item with a NativeAd is shown; otherwise the layout is hidden and the
      // callback attached. setAdItem runs only on this branch, so after an unloaded bind getAdItem
      // still returns the previously shown item.
      if (fbNativeAd != null && adItem.adLoaded)
      {
         this.setAdItem(adItem);
         fbNativeAd.registerViewForInteraction(this.itemView, this.clickableViews);
         this.titleView.setText(fbNativeAd.getAdTitle());
         this.contentView.setText(fbNativeAd.getAdBody());
         this.installButton.setText(fbNativeAd.getAdCallToAction());
         this.mediaView.setNativeAd(fbNativeAd);
         this.mediaView.setBackgroundResource(R.color.transparent);
         // The AdChoices view is created once per holder, with the ad bound at that time, and kept
         // on later binds.
         if (this.choicesView == null && this.choiceContainer.getChildCount() == 0)
         {
            this.choiceContainer.setVisibility(View.VISIBLE);
            this.choicesView = new AdChoicesView(this.itemView.getContext(), fbNativeAd, true);
            this.choiceContainer.addView(this.choicesView);
         }
         BaseAdViewHolder.applyVisibility(this);
      }
      else
      {
         this.adLayout.setVisibility(View.GONE);
         adItem.attach(callback);
      }
   }

   public final void onRecycle()
   {
      // Clears the media view's drawing cache when the holder is recycled.
      if (this.mediaView != null)
      {
         this.mediaView.destroyDrawingCache();
      }
   }
}
