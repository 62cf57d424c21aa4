/*
 * Base for RecyclerView holders that show one ForumAdView. Subclasses find the shared layout parts
 * (ad layout, paddings, more icon) and implement bindAd. bindAd either fills the views from a
 * loaded ad or hides the layout and attaches a fallback callback. applyVisibility then shows the
 * item and sets the paddings from the ad's state.
 */
package com.syledor.tapatalkpro.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.util.StringUtil;

public abstract class BaseAdViewHolder extends RecyclerView.ViewHolder
{
   private ForumAdView adItem;
   public View adLayout;
   public View topPaddingView;
   public View bottomPaddingView;
   public ImageView moreIconView;

   public BaseAdViewHolder(View itemView)
   {
      super(itemView);
   }

   public static void applyVisibility (BaseAdViewHolder holder)
   {
      // Does nothing until an ad item has been set, and never runs for EmptyAdViewHolder, whose
      // views stay as laid out.
      if (holder.adItem != null && !(holder instanceof EmptyAdViewHolder))
      {
         if (holder.itemView != null)
         {
            holder.itemView.setVisibility(View.VISIBLE);
         }
         if (holder.adLayout != null)
         {
            holder.adLayout.setVisibility(View.VISIBLE);
         }
         if (holder.topPaddingView != null)
         {
            // Top padding shows only while the ad is not initialized, and bottom padding only
            // while visibleFlag is false; each view is null-checked because a subclass layout may
            // lack it.
            holder.topPaddingView.setVisibility(holder.adItem.initialized ? View.GONE : View.VISIBLE);
         }
         if (holder.bottomPaddingView != null)
         {
            holder.bottomPaddingView.setVisibility(holder.adItem.visibleFlag ? View.GONE : View.VISIBLE);
         }
      }
   }

   public final ForumAdView getAdItem ()
   {
      return this.adItem;
   }

   /**
    * INVISIBLE keeps the view's space in the layout, unlike GONE.
    */
   final void hideView (View view)
   {
      if (view != null && view.getContext() != null)
      {
         view.getContext();
         StringUtil.shouldHideAdMoreIcon();
         view.setVisibility(View.INVISIBLE);
      }
   }

   public abstract void bindAd(ForumAdView adItem, AdFallbackCallback callback);

   /**
    * Empty by default; holders that keep resources override it.
    */
   public void onRecycle()
   {
   }

   public final void setAdItem(ForumAdView adItem)
   {
      this.adItem = adItem;
   }
}
