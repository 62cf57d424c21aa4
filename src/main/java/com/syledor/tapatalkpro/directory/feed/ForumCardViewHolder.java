/*
 * Binds a forum cover card in a RecyclerView. The constructor looks up the card's views and wires
 * the log-in, register, follow and profile areas, so each tap reports a card action and the
 * holder's current adapter position to the CardActionListener. bindForumStatus fills the name,
 * description, follower count, icon and member-only notice. It then shows exactly one of three
 * states: the follow button, the sign-in row or the user-info row. A forum without a header image
 * gets a blurred copy of its icon as the header; this is cached per forum URL and user name.
 * bindForumStatus must run before loadImageInBackground, because only bindForumStatus sets the
 * shared activity field.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.text.DecimalFormat;

public final class ForumCardViewHolder
  extends RecyclerView.ViewHolder
{
  /**
   * Set by bindForumStatus; loadImageInBackground and its download callback read it, so no blurred
   * header is built before a first bind.
   */
  Activity activity;
  private View contentLayout;
  private RoundedImageView forumIcon;
  private TtfTypeTextView followersText;
  private ImageView closeButton;
  private TtfTypeTextView forumName;
  private TtfTypeTextView forumDescription;
  private RelativeLayout loginLayout;
  private RelativeLayout registerLayout;
  private TtfTypeTextView memberOnlyText;
  private ImageView headerBackground;
  /**
   * Not private because the follow click listener hides it directly.
   */
  RelativeLayout followLayout;
  private RoundedImageView signInAvatar;
  private View userInfoLayout;
  private TtfTypeTextView signUsername;
  private View signLayout;
  private ImageView signArrow;
  private RelativeLayout userInfoBackground;
  
  public ForumCardViewHolder(View view, final CardActionListener listener)
  {
    super(view);
    contentLayout = view.findViewById(R.id.ll_content);
    forumIcon = ((RoundedImageView)view.findViewById(R.id.forum_icon));
    followersText = ((TtfTypeTextView)view.findViewById(R.id.forum_followers));
    closeButton = ((ImageView)view.findViewById(R.id.card_close));
    forumName = ((TtfTypeTextView)view.findViewById(R.id.forum_name));
    forumDescription = ((TtfTypeTextView)view.findViewById(R.id.forum_description));
    loginLayout = ((RelativeLayout)view.findViewById(R.id.log_in));
    registerLayout = ((RelativeLayout)view.findViewById(R.id.register));
    memberOnlyText = ((TtfTypeTextView)view.findViewById(R.id.forum_member_only));
    headerBackground = ((ImageView)view.findViewById(R.id.iv_homebg));
    followLayout = ((RelativeLayout)view.findViewById(R.id.rl_follow_btn));
    signInAvatar = ((RoundedImageView)view.findViewById(R.id.sign_in_avatar));
    userInfoLayout = view.findViewById(R.id.rl_userinfo);
    signUsername = ((TtfTypeTextView)view.findViewById(R.id.ttv_sign_username));
    signLayout = view.findViewById(R.id.ll_sign);
    signArrow = ((ImageView)view.findViewById(R.id.iv_sign_arrow));
    userInfoBackground = ((RelativeLayout)view.findViewById(R.id.userinfo_bg));
    // The close button is hidden on every card of this type and nothing here shows it again.
    closeButton.setVisibility(View.GONE);
    loginLayout.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        // getAdapterPosition is read at tap time, so the action names the card's current position,
        // not the one it had when the listener was created.
        StringUtil.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedCoverCard_LoginAction);
      }
    });
    registerLayout.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        StringUtil.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedCoverCard_RegisterAction);
      }
    });
    followLayout.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        // The follow button hides itself before the action is dispatched; a later bind keeps it
        // hidden once the forum is stored locally.
        followLayout.setVisibility(View.GONE);
        StringUtil.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedCoverCard_FollowAction);
      }
    });
    userInfoLayout.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        StringUtil.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedCoverCard_OpenProfileAction);
      }
    });
  }
  
  public final void bindForumStatus(Activity activity, ForumStatus forumStatus)
  {
    this.activity = activity;
    registerLayout.setBackgroundResource(ThemeUtil.pickByTheme(this.activity, R.drawable.sign_card_userinfo_shap, R.drawable.sign_card_userinfo_shap_dark));
    // Lookup in the local forum store; a non-null result, not login alone, selects which of the
    // three states is shown below.
    TapatalkForum forum = new ForumManager().getForumById(this.activity, forumStatus.getForumId());
    // With a comma-grouping locale, 1234567 users formats as "1,234,567", followed by a space and
    // the upper-cased follower label.
    String followersLabel = new DecimalFormat("###,###").format(forumStatus.tapatalkForum.getTapatalkUserCount()) + " " + this.activity.getString(R.string.forum_follower_count).toUpperCase();
    followersText.setText(followersLabel);
    // Site type 3 gets the blog placeholder icon; every other type gets the forum placeholder.
    if (forumStatus.tapatalkForum.getSiteType() == 3)
    {
      ImageLoader.loadImage(this.activity, forumStatus.tapatalkForum.getIconUrl(), forumIcon, R.drawable.blog_logo_default);
    }
    else
    {
      ImageLoader.loadImage(this.activity, forumStatus.tapatalkForum.getIconUrl(), forumIcon, R.drawable.forum_logo_default);
    }
    forumName.setText(forumStatus.tapatalkForum.getName());
    forumDescription.setText(forumStatus.tapatalkForum.getDescription());
    // The notice shows only when guests are not allowed and the user is not logged in.
    if ((!forumStatus.isGuestOkay()) && (!forumStatus.isLogin()))
    {
      memberOnlyText.setText(R.string.memberonly_registration_required);
      memberOnlyText.setVisibility(View.VISIBLE);
    }
    else
    {
      memberOnlyText.setVisibility(View.GONE);
    }
    String headerImgUrl = forumStatus.tapatalkForum.getHeaderImgUrl();
    // A forum-supplied header image takes priority; the blurred icon is generated only when the
    // header URL is empty.
    if (!StringUtil.isEmpty(headerImgUrl))
    {
      ImageLoader.loadImage(this.activity, headerImgUrl, headerBackground, R.drawable.home_cover_default_bg);
    }
    else
    {
      loadImageInBackground(headerBackground, forumStatus);
    }
    // Stored forum: the follow button is hidden and login state picks the user-info row or the
    // sign-in row.
    if (forum != null)
    {
      followLayout.setVisibility(View.GONE);
      if (forumStatus.isLogin())
      {
        signLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        signArrow.setImageResource(ThemeUtil.pickByTheme(this.activity, R.drawable.sign_card_arrow, R.drawable.sign_card_arrow_dark));
        int userInfoBgRes = ThemeUtil.pickByTheme(this.activity, R.drawable.sign_card_userinfo_shap, R.drawable.sign_card_userinfo_shap_dark);
        userInfoBackground.setBackgroundResource(userInfoBgRes);
        signUsername.setText(forumStatus.tapatalkForum.getDisplayNameOrUsername());
        // Both theme choices name the same drawable, so the avatar placeholder is the same in
        // either theme.
        ImageLoader.loadImage(this.activity, forumStatus.tapatalkForum.getUserIconUrl(), signInAvatar, ThemeUtil.pickByTheme(this.activity, R.drawable.sign_card_profile_avatar, R.drawable.sign_card_profile_avatar));
      }
      else
      {
        signLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
      }
    }
    else
    {
      // Forum not stored locally: only the follow button is shown.
      followLayout.setVisibility(View.VISIBLE);
      signLayout.setVisibility(View.GONE);
      userInfoLayout.setVisibility(View.GONE);
    }
  }
  
  // Uses the cached blurred header if present, otherwise blurs the forum icon and caches it
  private void loadImageInBackground(final ImageView adView, final ForumStatus forumStatus) {
    if (this.activity == null) {
      return;
    }
    // The cache key combines the forum URL and the current user name, so each account on a forum
    // has its own blurred header; a hit skips the download entirely.
    Bitmap cacheBit = ImageLoader.loadBitmap(CacheDirs.getUserCacheDir(this.activity, forumStatus.getUrl(), forumStatus.getCurrentUserName()));
    if (cacheBit != null) {
      adView.setImageBitmap(cacheBit);
      return;
    }
    // The icon is fetched with a listener, and the blurring, display and caching all happen in its
    // callbacks.
    ImageLoader.loadImage(forumStatus.tapatalkForum.getIconUrl(), new SimpleImageLoadingListener() {
      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
          // API 17 and later blurs with RenderScript's ScriptIntrinsicBlur; older versions fall
          // back to ImageLoader.blurBitmap with the same radius of 15.
          if (Build.VERSION.SDK_INT >= 17) {
            if ((activity != null) && ((!activity.isDestroyed()) || (!activity.isFinishing()))) {
              // The loaded bitmap is written to a fixed temp file and decoded back, and that
              // decoded copy feeds the blur; every call overwrites the same file.
              ImageLoader.saveBitmap(loadedImage, CacheDirs.getCacheDir(activity) + "/homeheadTemp");
              Bitmap decoded = BitmapFactory.decodeFile(CacheDirs.getCacheDir(activity) + "/homeheadTemp");
              // A mutable copy of the same size and config receives the blur output, because
              // copyTo needs a bitmap that matches the allocation.
              Bitmap blurredCopy = decoded.copy(decoded.getConfig(), true);
              RenderScript renderScript = RenderScript.create(activity);
              // Flag 1 is Allocation.USAGE_SCRIPT, and no mipmaps are generated.
              Allocation input = Allocation.createFromBitmap(renderScript, decoded, Allocation.MipmapControl.MIPMAP_NONE, 1);
              Allocation output = Allocation.createTyped(renderScript, input.getType());
              // U8_4 matches four-byte-per-pixel bitmaps such as ARGB_8888.
              ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
              // ScriptIntrinsicBlur accepts radii above 0 up to 25.
              blur.setRadius(15.0F);
              blur.setInput(input);
              blur.forEach(output);
              output.copyTo(blurredCopy);
              adView.setImageBitmap(blurredCopy);
              // Saved under the same per-user path that is read at the top, so the next bind with
              // this forum and user finds it in the cache.
              ImageLoader.saveBitmap(blurredCopy, CacheDirs.getUserCacheDir(activity, forumStatus.getUrl(), forumStatus.getCurrentUserName()));
              renderScript.destroy();
            }
          } else {
            Bitmap blurred = ImageLoader.blurBitmap(loadedImage, 15);
            adView.setImageBitmap(blurred);
            ImageLoader.saveBitmap(blurred, CacheDirs.getUserCacheDir(activity, forumStatus.getUrl(), forumStatus.getCurrentUserName()));
          }
        } catch (Exception e) {
          // Any exception in the blur path, such as a failed decode, leaves the default cover as
          // the view's background.
          adView.setBackgroundResource(R.drawable.home_cover_default_bg);
        }
      }
      
      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        // A failed icon download falls back to the same default cover background.
        adView.setBackgroundResource(R.drawable.home_cover_default_bg);
      }
    });
  }
}
