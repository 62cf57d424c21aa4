/*
 * Shared base for content-style ad holders. The constructor looks up the common ad views by id and
 * gives the install button a light or dark framed background. When theme colour is enabled, it
 * also applies the theme colour to the button, and then it hides the more icon. Subclasses such as
 * FacebookAdViewHolder and NativeContentAdViewHolder add only their own views and bindAd.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.vbulletin.build_890.R;

public abstract class ContentAdViewHolder extends BaseAdViewHolder
{
   public TextView  contentView;
   public TextView  installButton;
   public ImageView logoView;
   public TextView  titleView;

   public ContentAdViewHolder(View itemView)
   {
      super(itemView);
      // Subclass layouts must define these ids, because their bindAd code calls
      // adLayout.setVisibility without a null check.
      this.adLayout = itemView.findViewById(R.id.ad_layout);
      this.topPaddingView = itemView.findViewById(R.id.ad_top_padding);
      this.bottomPaddingView = itemView.findViewById(R.id.ad_bottom_padding);
      this.moreIconView = (ImageView) itemView.findViewById(R.id.ad_more_icon);
      this.titleView = (TextView) itemView.findViewById(R.id.ad_title);
      this.contentView = (TextView) itemView.findViewById(R.id.ad_content);
      this.installButton = (TextView) itemView.findViewById(R.id.ad_install_btn);
      this.logoView = (ImageView) itemView.findViewById(R.id.ad_logo);
      ThemeUtil.setBackgroundByTheme(this.installButton, R.drawable.bg_rectangle_blue_frame, R.drawable.bg_rectangle_blue_frame_dark);
      StringUtil.isRebranding();
      if (ThemeSettings.isThemeColorEnabled(itemView.getContext()))
      {
         StringUtil.setButtonColor(this.installButton, ThemeUtil.getThemeColor(itemView.getContext()));
      }
      // hideView leaves the icon INVISIBLE, so it still takes up space.
      this.hideView(this.moreIconView);
   }
}
