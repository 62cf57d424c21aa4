/*
 * Hosts a ready-made ad View from the ForumAdView inside innerContainer, moving it out of any
 * earlier parent first.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vbulletin.build_890.R;

public final class ViewAdViewHolder extends BaseAdViewHolder
{
   public ViewGroup innerContainer;

   public ViewAdViewHolder(View itemView)
   {
      super(itemView);
      this.adLayout = itemView.findViewById(R.id.ad_layout);
      this.topPaddingView = itemView.findViewById(R.id.ad_top_padding);
      this.bottomPaddingView = itemView.findViewById(R.id.ad_bottom_padding);
      this.moreIconView = (ImageView) itemView.findViewById(R.id.ad_more_icon);
      this.innerContainer = (ViewGroup) itemView.findViewById(R.id.ad_inner_container);
      this.hideView(this.moreIconView);
   }

   public final void bindAd(ForumAdView adItem, AdFallbackCallback callback)
   {
      if (adItem.adView != null && adItem.adLoaded)
      {
         this.setAdItem(adItem);
         View adView = adItem.adView;
         // A View can have only one parent, so it is detached before addView, which would
         // otherwise throw; if it already sits in this container, nothing is re-added. Detaching
         // calls removeAllViews on the old parent, which also removes that parent's other
         // children.
         if (adView.getParent() != this.innerContainer)
         {
            this.innerContainer.removeAllViews();
            if (adView.getParent() != null)
            {
               ((ViewGroup)adView.getParent()).removeAllViews();
            }
            this.innerContainer.addView(adView);
         }
         BaseAdViewHolder.applyVisibility(this);
      }
      else
      {
         // An unloaded ad hides the layout and attaches the callback so loading or the fallback
         // can continue.
         this.adLayout.setVisibility(View.GONE);
         adItem.attach(callback);
      }
   }
}
