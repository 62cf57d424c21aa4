/*
 * Placeholder holder that only records the ad and, while the ad has not loaded, attaches the
 * callback; applyVisibility skips it.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

public final class EmptyAdViewHolder extends BaseAdViewHolder
{
   public EmptyAdViewHolder(View itemView)
   {
      super(itemView);
   }

   public final void bindAd(ForumAdView adItem, AdFallbackCallback callback)
   {
      this.setAdItem(adItem);
      if (!adItem.adLoaded)
      {
         adItem.attach(callback);
      }
   }
}
