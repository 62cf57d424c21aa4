/*
 * Binds a forum or a chat room to a recommended-group card in a RecyclerView list. The constructor
 * looks up the card's views once and sends every click on the card, follow button or subforum row
 * to one ItemClickListener with the clicked view and the adapter position. It also applies theme
 * colors, size and layout tweaks for the given channel. bind then fills the card from a
 * TapatalkForum, or hands a ChatRoomListBean to bindChatRoom, and hides the parts the model does
 * not use. The GroupChannel given at construction decides which parts are hidden and how the
 * description, images and margins behave.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.DensityUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.util.List;

public final class RecommendedGroupViewHolder
  extends RecyclerView.ViewHolder
{
  /**
   * Public so callers can reach the button directly; its follow state comes from ForumManager for
   * forums and from ChatManager for chat rooms.
   */
  public FollowButton followButton;
  /**
   * One slot per id in imageIds, filled in the constructor.
   */
  private ImageView[] forumImages;
  private TextView forumName;
  private TextView forumDescription;
  private TextView forumUrl;
  private TextView forumUsername;
  private RoundedImageView forumIcon;
  private SubforumItemHolder[] subforumHolders;
  ItemClickListener listener;
  /**
   * Upper bound on forum images shown; slots past it are set GONE in bind, and only values up to
   * four matter since there are four slots.
   */
  private int maxImageCount;
  private View rootView;
  /**
   * Drawable resource id used as the icon placeholder, chosen by theme.
   */
  private int placeholderIcon;
  /**
   * Color resource id passed to ImageLoader as the placeholder for preview images.
   */
  private int imagePlaceholderColor;
  private boolean isLightTheme;
  private Context context;
  /**
   * Answers whether a forum id is among the user's favorites, which sets the follow button state
   * in bind.
   */
  private ForumManager followStore;
  /**
   * Five subforum row ids; subforumHolders has one holder per id, in this order.
   */
  private static final int[] subforumIds = {
    R.id.subforum1, R.id.subforum2, R.id.subforum3, R.id.subforum4, R.id.subforum5
  };
  private static final int[] imageIds = {R.id.image1, R.id.image2, R.id.image3, R.id.image4};
  private int primaryTextColor;
  private int secondaryTextColor;
  private int mutedTextColor;
  /**
   * Both flags are derived from channel in the constructor and stay false when channel is null.
   */
  private boolean hideSubforums;
  private boolean hideFollowButton;
  private GroupChannel channel;

  /**
   * Uses four image slots, width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT).
   */
  public RecommendedGroupViewHolder(View itemView, ItemClickListener listener, GroupChannel channel) {
    this(itemView, listener, 4, -1, -2, channel);
  }

  public RecommendedGroupViewHolder(View itemView, final ItemClickListener listener, int maxImageCount, int width, int height, GroupChannel channel) {
    super(itemView);
    this.channel = channel;
    this.subforumHolders = new SubforumItemHolder[subforumIds.length];
    this.forumImages = new ImageView[imageIds.length];
    this.maxImageCount = 4;
    // The caller's value replaces the default of 4 set just above.
    this.maxImageCount = maxImageCount;
    this.listener = listener;
    this.isLightTheme = ThemeSettings.isLightTheme(itemView.getContext());
    this.rootView = itemView;
    this.forumIcon = (RoundedImageView) this.rootView.findViewById(R.id.forum_icon);
    this.forumName = (TextView) this.rootView.findViewById(R.id.forum_name);
    this.followButton = (FollowButton) this.rootView.findViewById(R.id.follow_icon);
    this.forumDescription = (TextView) this.rootView.findViewById(R.id.forum_description);
    // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it a
    // second time.
    forumDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(R.dimen.text_size_14));
    forumDescription.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.text_gray_99));
    this.forumUrl = (TextView) this.rootView.findViewById(R.id.forum_url);
    this.forumUsername = (TextView) this.rootView.findViewById(R.id.forum_username);

    // The channel flags are only set further below, so the subforum rows are always prepared here.
    if (!hideSubforums) {
      for(int i = 0; i < subforumHolders.length; ++i) {
        SubforumItemHolder holder = new SubforumItemHolder(itemView.findViewById(subforumIds[i]));
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.rootView.getLayoutParams();
        // Gives each subforum row 14dp start and end margins, converted to pixels.
        p.setMargins(DensityUtils.dpToPx(itemView.getContext(), 14f),0,DensityUtils.dpToPx(itemView.getContext(), 14f),0);
        holder.rootView.setLayoutParams(p);
        this.subforumHolders[i] = holder;
        holder.rootView.setOnClickListener(new View.OnClickListener() {
          public final void onClick(View v) {
            if(RecommendedGroupViewHolder.this.listener != null) {
              // getAdapterPosition is read at click time, so the position matches the item bound
              // when the tap happens.
              RecommendedGroupViewHolder.this.listener.onItemClick(v, getAdapterPosition());
            }

          }
        });
      }
    }


    for(int i = 0; i < imageIds.length; ++i) {
      this.forumImages[i] = (ImageView) itemView.findViewById(imageIds[i]);
    }

    // With a null listener no click handlers are attached, so taps on the card, follow button and
    // subforum rows do nothing.
    if(this.listener != null) {
      // hideFollowButton is still false here because the channel switch runs later, so this
      // handler is attached for every channel; the button is only hidden afterwards.
      if(!hideFollowButton) {
        this.followButton.setOnClickListener(new View.OnClickListener() {
          public final void onClick(View v) {
            RecommendedGroupViewHolder.this.listener.onItemClick(v, getAdapterPosition());
          }
        });
      }

      itemView.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View v) {
          RecommendedGroupViewHolder.this.listener.onItemClick(v, getAdapterPosition());
        }
      });
    }


    // Following channels keep subforums but hide the follow button; explore-group, follow-tip,
    // profile and category channels hide subforums; TK_SEARCH_GROUP and BLOG_FOLLOW_FORUM_TIP fall
    // to default and show both.
    if(channel != null) {
      switch(channel) {
        case TK_SEARCH_FOLLOWING:
        case TK_EXPLORE_FOLLOWING:
          this.hideSubforums = false;
          this.hideFollowButton = true;
          break;
        case TK_EXPLORE_GROUP:
        case THREAD_FOLLOW_FORUM_TIP:
        case PROFILE:
        case TK_CATEGORY:
          this.hideSubforums = true;
          this.hideFollowButton = false;
          break;
        default:
          this.hideSubforums = false;
          this.hideFollowButton = false;
      }
    }

    // GONE removes the button from the layout, not just from sight.
    if(hideFollowButton) {
      this.followButton.setVisibility(View.GONE);
    }

    this.context = this.rootView.getContext();
    this.placeholderIcon = this.isLightTheme?R.drawable.forum_defaulticon:R.drawable.forum_defaulticon_dark;
    int placeholderColor = this.isLightTheme?R.color.background_topic_img_l:R.color.background_topic_img_d;
    this.imagePlaceholderColor = placeholderColor;
    this.followStore = new ForumManager();
    if(this.isLightTheme) {
      this.primaryTextColor = ActivityCompat.getColor(this.rootView.getContext(), R.color.text_black);
      this.secondaryTextColor = ActivityCompat.getColor(this.rootView.getContext(), R.color.text_gray_a8);
    } else {
      this.primaryTextColor = ActivityCompat.getColor(this.rootView.getContext(), R.color.text_white);
      this.secondaryTextColor = ActivityCompat.getColor(this.rootView.getContext(), R.color.text_gray_b4);
    }

    this.mutedTextColor = ActivityCompat.getColor(this.rootView.getContext(), R.color.text_gray_a0);
    this.rootView.setBackgroundColor(this.isLightTheme?this.context.getResources().getColor(R.color.text_white):this.context.getResources().getColor(R.color.color_383b3e));
    // Existing params are resized in place so any margin params from the parent survive; a plain
    // LayoutParams is created only when there are none.
    if(this.rootView.getLayoutParams() != null) {
      this.rootView.getLayoutParams().width = width;
      this.rootView.getLayoutParams().height = height;
    } else {
      ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, height);
      this.rootView.setLayoutParams(param);
    }

    // Uses GroupChannel's own equals overload, which compares numeric values and returns false for
    // a null channel.
    if(GroupChannel.THREAD_FOLLOW_FORUM_TIP.equals(channel)) {
      // The 10dp vertical margins apply only when the params support margins; the plain
      // LayoutParams created above do not.
      if(this.rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        ((ViewGroup.MarginLayoutParams)this.rootView.getLayoutParams()).topMargin = DensityUtils.dpToPx(this.rootView.getContext(), 10.0F);
        ((ViewGroup.MarginLayoutParams)this.rootView.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(this.rootView.getContext(), 10.0F);
      }
    }

    // Shows spacer views above and below the card, tinted with the theme's gray or dark
    // background.
    if(GroupChannel.BLOG_FOLLOW_FORUM_TIP.equals(channel)) {
      View top = this.rootView.findViewById(R.id.padding_top);
      View buttom = this.rootView.findViewById(R.id.padding_bottom);
      top.setVisibility(View.VISIBLE);
      buttom.setVisibility(View.VISIBLE);
      if(this.isLightTheme) {
        top.setBackgroundResource(R.color.background_gray_l);
        buttom.setBackgroundResource(R.color.background_gray_l);
      } else {
        top.setBackgroundResource(R.color.dark_bg_color);
        buttom.setBackgroundResource(R.color.dark_bg_color);
      }
    }

  }

  /**
   * Reuses the forum card for a chat room: name, description or member count, joined state and
   * logo, with every preview image and subforum row hidden.
   */
  public void bindChatRoom(ChatRoomListBean chatRoomListBean) {
    this.forumName.setText(chatRoomListBean.getRoomName());
    if(this.isLightTheme) {
      this.forumName.setTextColor(ActivityCompat.getColor(this.itemView.getContext(), R.color.text_black));
    } else {
      this.forumName.setTextColor(ActivityCompat.getColor(this.itemView.getContext(), R.color.text_white));
    }

    this.forumDescription.setVisibility(View.VISIBLE);
    // Falls back to a member count; the plural string is used only above 1, so 0 and 1 give member
    // and 2 gives members.
    if(StringUtil.isEmpty((CharSequence) chatRoomListBean.getDescription())) {
      long usersCount = chatRoomListBean.getRoomUsersCount();
      this.forumDescription.setText(usersCount + " " + this.itemView.getContext().getString(usersCount > 1L?R.string.members:R.string.member));
    } else {
      this.forumDescription.setText(chatRoomListBean.getDescription());
    }

    this.followButton.setVisibility(View.VISIBLE);
    ChatManager.getInstance();
    // Follow state is whether the user is in the room with this id.
    boolean follow = ChatManager.isInRoom(chatRoomListBean.getRoomId());
    this.followButton.setFollow(follow);
    ImageLoader.loadImage(this.itemView.getContext(), chatRoomListBean.getRoomLogo(), this.forumIcon, this.placeholderIcon);
    ImageView[] imageViews = this.forumImages;
    int imageViewsLength = imageViews.length;
    for (int i = 0; i < imageViewsLength; ++i) {
      ImageView view = imageViews[i];
      view.setVisibility(View.GONE);
    }

    SubforumItemHolder[] subforums = this.subforumHolders;
    int subforumsLength = subforums.length;
    for (int i = 0; i < subforumsLength; ++i) {
      SubforumItemHolder subforumItem = subforums[i];
      subforumItem.rootView.setVisibility(View.GONE);
    }
  }

  /**
   * A model of any other type leaves the card as its previous binding set it.
   */
  public final void bind(Object model) {

    if(model instanceof TapatalkForum) {
      TapatalkForum forum = (TapatalkForum) model;

      ImageLoader.loadImage(TapatalkApp.getInstance().getApplicationContext(), forum.getIconUrl(), this.forumIcon, this.placeholderIcon);
      // Deleted or unpublished forums get a gray name, and further down an offline follow button
      // instead of a follow state.
      if(!forum.isDeleted() && !forum.isUnpublished() ) {
        if(this.isLightTheme) {
          this.forumName.setTextColor(ActivityCompat.getColor(this.itemView.getContext(), R.color.text_black));
        } else {
          this.forumName.setTextColor(ActivityCompat.getColor(this.itemView.getContext(), R.color.text_white));
        }
      } else {
        this.forumName.setTextColor(ActivityCompat.getColor(this.itemView.getContext(), R.color.text_gray_a0));
      }

      this.forumName.setText(forum.getName());

      if(GroupChannel.PROFILE.equals(this.channel)) {
        // In the profile channel two trailing line breaks are appended to the description.
        this.forumDescription.setText(forum.getDescription()+"\n\n");
      } else {
        this.forumDescription.setText(forum.getDescription());
      }

      String url = forum.getShortUrl();
      // The username row is made visible only for the profile channel; other channels leave it as
      // the layout or a previous binding set it.
      if(GroupChannel.PROFILE.equals(this.channel)) {
        this.forumUsername.setVisibility(View.VISIBLE);
        this.forumUsername.setText(forum.getUserName());

      }
      this.forumUrl.setText(url);
      if(!forum.isDeleted() && !forum.isUnpublished()) {
        // The forum id is unboxed to int for the favorite lookup.
        this.followButton.setFollow(this.followStore.isFavoriteForum(TapatalkApp.getInstance().getApplicationContext(), forum.getId().intValue()));
      } else {
        this.followButton.showOffline();
      }

      int i;
      // Each slot is hidden, reserved or filled: with maxImageCount 4 and two URLs, slots 0 and 1
      // load images and slots 2 and 3 become INVISIBLE so the row keeps its width; with
      // maxImageCount 2, slots 2 and 3 are GONE.
      for(i = 0; i < this.forumImages.length; ++i) {
        if(i + 1 > this.maxImageCount) {
          this.forumImages[i].setVisibility(View.GONE);
        } else if(i > forum.getForumImageUrlList().size() - 1) {
          // With no URLs at all, size minus one is -1 so every slot lands here and collapses,
          // except in the profile channel where the slots stay INVISIBLE and keep their space.
          if(forum.getForumImageUrlList().size() == 0) {
            if(this.channel != null && this.channel == GroupChannel.PROFILE) {
              this.forumImages[i].setVisibility(View.INVISIBLE);
            } else{
              this.forumImages[i].setVisibility(View.GONE);
            }
          } else {
            this.forumImages[i].setVisibility(View.INVISIBLE);
          }
        } else {
          this.forumImages[i].setVisibility(View.VISIBLE);
          final ImageView view = forumImages[i];
          ImageLoader.loadImage(TapatalkApp.getInstance().getApplicationContext(), forum.getForumImageUrlList().get(i), view, this.imagePlaceholderColor);
        }
      }

      // Row i shows the i-th recommended subforum, so with three subforums rows 0 to 2 show and
      // rows 3 and 4 are GONE.
      if(!hideSubforums){
      for(i = 0; i < this.subforumHolders.length; ++i) {
        SubforumItemHolder holder = this.subforumHolders[i];
        List dataList = forum.getRecommendSubforums();
        // Colors are set on every row, including rows about to be hidden.
        if(!forum.isDeleted() && !forum.isUnpublished()) {
          holder.nameView.setTextColor(this.primaryTextColor);
          holder.parentNameView.setTextColor(this.secondaryTextColor);
        } else {
          holder.nameView.setTextColor(this.mutedTextColor);
          holder.parentNameView.setTextColor(this.mutedTextColor);
        }

        if(!StringUtil.isEmpty(dataList) && i < dataList.size()) {
          holder.rootView.setVisibility(View.VISIBLE);
          Subforum subforum = (Subforum)dataList.get(i);
          holder.nameView.setText(subforum.getName());
          // The parent name line is hidden when empty, but its text is set either way.
          if(StringUtil.isEmpty((CharSequence) subforum.getParentForumName())) {
            holder.parentNameView.setVisibility(View.GONE);
          } else {
            holder.parentNameView.setVisibility(View.VISIBLE);
          }
          holder.parentNameView.setText(subforum.getParentForumName());
        } else {
          holder.rootView.setVisibility(View.GONE);
        }
      }
    }

    } else if(model instanceof ChatRoomListBean) {
      this.bindChatRoom((ChatRoomListBean)model);
    }
  }

  /**
   * Identifies where the card is shown; each constant carries a number from -3 to 4.
   */
  public enum GroupChannel {
    TK_EXPLORE_FOLLOWING(-3),
    TK_EXPLORE_GROUP(-2),
    TK_CATEGORY(-1),
    TK_SEARCH_FOLLOWING(0),
    TK_SEARCH_GROUP(1),
    PROFILE(2),
    THREAD_FOLLOW_FORUM_TIP(3),
    BLOG_FOLLOW_FORUM_TIP(4);


    private int value;

    GroupChannel(int v) {
      this.value = v;
    }

    /**
     * Overloads rather than overrides Object.equals; two channels match when their numbers match,
     * and null never matches.
     */
    public final boolean equals(GroupChannel tempChannel) {
      return tempChannel != null && this.getValue() == tempChannel.getValue();
    }

    public final int getValue() {
      return this.value;
    }
  }
}
