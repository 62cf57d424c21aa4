/*
 * Fills feed card views and wires their taps: blog topic cards, sign-up and confirm promo cards,
 * and recommended-people and recommended-forum cards. Each bind method sets text, images and
 * visibility from a model, then attaches listeners. These open profiles or forums, follow users,
 * or ask in an AlertDialog before hiding a card. Hiding a card typically stores the current time
 * under a SharedPreferences key built from the card type and, where given, a forum id, clears the
 * matching FeedDataCache entry, and reports the adapter position to the FeedActionListener. The
 * activity and listener fields are shared by all these callbacks, including the separate listener
 * classes in this package.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.FollowCallback;
import com.syledor.tapatalkpro.action.FollowService;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.OnForumsLoaded;
import com.syledor.tapatalkpro.action.directory.ActivationResender;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedActionRequest;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.util.FeedDataCache;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.settings.MediaSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.net.NetworkUtils;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds feed cards (blog topics, sign-up / confirm promos, recommended people and forums) and
 * handles their clicks; the click and dialog callbacks share this binder's activity and listener.
 */
public final class FeedCardBinder {
    private ArrayList<Object> cards = new ArrayList<>();
    private ForumStatus forumStatus;
    /**
     * Backing list for onClick lookups by position; it stays null until the constructor or
     * getItems sets it.
     */
    private List<Object> items;
    /**
     * Package-private so listener classes in this package, such as FeedCardBinder$11 and its
     * dialog buttons, can reach it; the dialogs, toasts, preferences and caches here all use it.
     */
    Activity activity;
    /**
     * Receives removals through onItemRemoved with an adapter position, and named events through
     * onAction; it is null when the one-argument constructor is used.
     */
    FeedActionListener listener;
    /**
     * Theme flag read once when the binder is built.
     */
    private boolean nightMode;

    /**
     * Creates an empty list on first use, so lookups never see a null list; a list given to the
     * constructor is kept as the same object, not copied.
     */
    private List<Object> getItems() {
        if (items == null) items = new ArrayList<>();
        return items;
    }

    /**
     * Binder without items or listener: getItems then starts empty and listener stays null, so the
     * card-removal paths that report to the listener need the other constructor.
     */
    public FeedCardBinder(Activity activity) {
        this.activity = activity;
        this.nightMode = ThemeSettings.isNightMode(this.activity);
    }

    /**
     * Full binder: items backs onClick lookups by position, and listener receives removals and
     * actions from the dialogs and buttons bound here.
     */
    public FeedCardBinder(Activity activity, List items, FeedActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.nightMode = ThemeSettings.isNightMode(this.activity);
    }

    /**
     * Looks up each topic-card view once and keeps it in the holder, so binding does no further
     * lookups. The layout must contain cardstatus_layout, because the time view is searched inside
     * it and a missing layout makes that lookup throw NullPointerException.
     */
    static void findViews(View view, TopicCardHolder holder) {
        holder.cardView = (CardView) view.findViewById(R.id.cardview_layout);
        holder.userInfoLayout = (RelativeLayout) view.findViewById(R.id.forum_or_user_info_layout);
        holder.badgeIcon = (ImageView) view.findViewById(R.id.photo);
        holder.titleView = (NewTitleTextView) view.findViewById(R.id.title);
        holder.contentView = (ShortContentView) view.findViewById(R.id.content);
        holder.statusLayout = (RelativeLayout) view.findViewById(R.id.cardstatus_layout);
        holder.footerText = (TextView) holder.statusLayout.findViewById(R.id.time);
        holder.moreActionIcon = (ImageView) view.findViewById(R.id.moreaction_icon);
        holder.avatarImage = (RoundedImageView) view.findViewById(R.id.forum_or_user_icon);
        holder.subtitleText = (TextView) view.findViewById(R.id.forum_or_user_name);
        holder.extraIconAlt = (ImageView) view.findViewById(R.id.cardtag_icon);
        holder.pointIconInverted = (ImageView) view.findViewById(R.id.point);
        holder.tagNameText = (TextView) view.findViewById(R.id.cardtag_name);
        holder.pointIconAlt = (ImageView) view.findViewById(R.id.feedcard_typepoint);
        holder.extraIcon = (ImageView) view.findViewById(R.id.feedcard_typeicon);
        holder.pointIcon = (ImageView) view.findViewById(R.id.subforum_point);
        holder.labelText = (TextView) view.findViewById(R.id.subforum_name);
        holder.recommendTagHeadLayout = (RelativeLayout) view.findViewById(R.id.recommendtag_headlayout);
        holder.recommendTagMoreActionIcon = (ImageView) view.findViewById(R.id.recommendtag_moreaction_icon);
        holder.divider = view.findViewById(R.id.bootom_divider);
    }

    // Remembers when the recommended-users card was hidden, drops its cached data and removes the card
    static void removeRecommendUserCard(FeedCardBinder binder, FeedRecommendDataModel model, UserCardViewHolder holder) {
        // A null model skips the preference and cache updates, but the card is still removed
        // below.
        if (model != null) {
            // Example: forum id "42" stores the time under show_feed_recommend_user_card42 and
            // clears the cache entry keyed with "42"; "global" stores it under the plain key.
            String forumID = model.getForumID();
            // The feed reads the plain key for the global card and the key with the forum id for a
            // forum's card.
            PreferenceUtil.getPreferences(binder.activity).edit().putLong("global".equals(forumID) ? "show_feed_recommend_user_card" : "show_feed_recommend_user_card" + forumID, System.currentTimeMillis()).apply();
            // The cache key is chosen by emptiness: a null or empty id uses the one-argument key,
            // and any other id is passed as the extra argument.
            FeedDataCache.clearCache(binder.activity, StringUtil.isEmpty(forumID) ? FeedDataCache.getCacheKey(binder.activity, "feedlist_recommend_user_data_cache_key660") : FeedDataCache.getCacheKey(binder.activity, "feedlist_recommend_user_data_cache_key660", forumID));
        }
        // The position is read from the holder at confirm time, so cards removed after binding do
        // not leave it stale; listener must be set on this path.
        binder.listener.onItemRemoved(holder.getAdapterPosition());
    }

    // Stores that the sign-up / confirm card of the given type was closed
    static void closeConfirmCard(FeedCardBinder binder, String type) {
        // This path never calls onItemRemoved; whatever the type, the listener only receives the
        // confirm_profile_info action.
        if (binder.listener != null) {
            binder.listener.onAction("confirm_profile_info");
        }
        // One editor collects the flag and the close time, so both are applied together; apply
        // updates memory at once and writes to disk in the background.
        SharedPreferences.Editor editor = PreferenceUtil.getPreferences(binder.activity).edit();
        if ("registration".equals(type)) {
            editor.putBoolean("show_feed_signup_card", false);
            editor.putLong("signup_card_close_time", System.currentTimeMillis());
        } else if ("confirm_email".equals(type)) {
            editor.putBoolean("show_feed_confirm_email_card", false);
            editor.putLong("confirm_email_card_close_time", System.currentTimeMillis());
        } else {
            editor.putBoolean("show_feed_confirm_profile_card", false);
            editor.putLong("confirm_profile_card_close_time", System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * Asks before hiding a card of the given type; the forumId argument is passed on to the yes
     * handler.
     */
    static void showCloseDialog(final FeedCardBinder binder, final String type, final int position, String forumId) {
        // Copied into the anonymous listener's own field; the people, subforum and chat_room cases
        // read it when yes is pressed.
        final String closeForumId = forumId;
        AlertDialog.Builder builder = new AlertDialog.Builder(binder.activity);
        builder.setTitle(R.string.showless);
        // All work happens on yes, but position is the value passed in when the close icon was
        // tapped, not re-read when yes is pressed.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            final String forumId = closeForumId;

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // type must be non-null, because a switch on a null String throws
                // NullPointerException; types not listed do nothing.
                switch (type) {
                    case "registration":
                    case "confirm_email":
                    case "confirm_profile":
                        // The three confirm types close through closeConfirmCard, which stores a
                        // flag and a time and sends onAction instead of removing the position.
                        FeedCardBinder.closeConfirmCard(binder, type);
                        return;
                    case "recommend_forums":
                        // For this case and the later ones except feedcard_welcome, a null
                        // listener means nothing is stored, cleared or removed.
                        if (binder.listener != null) {
                            PreferenceUtil.getPreferences(binder.activity).edit().putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
                            FeedDataCache.clearCache(binder.activity, FeedDataCache.getCacheKey(binder.activity, "feedlist_recommend_forum_data_cache_key660"));
                            binder.listener.onItemRemoved(position);
                            return;
                        }
                        return;
                    case "people":
                        if (binder.listener != null) {
                            // Example: forum id "7" stores under show_feed_recommend_user_card7
                            // and clears the cache entry keyed with "7"; a null or empty id uses
                            // the plain preference key and the one-argument cache key.
                            PreferenceUtil.getPreferences(binder.activity).edit().putLong(StringUtil.isEmpty(this.forumId) ? "show_feed_recommend_user_card" : "show_feed_recommend_user_card" + this.forumId, System.currentTimeMillis()).apply();
                            FeedDataCache.clearCache(binder.activity, StringUtil.isEmpty(this.forumId) ? FeedDataCache.getCacheKey(binder.activity, "feedlist_recommend_user_data_cache_key660") : FeedDataCache.getCacheKey(binder.activity, "feedlist_recommend_user_data_cache_key660", this.forumId));
                            binder.listener.onItemRemoved(position);
                            return;
                        }
                        return;
                    case "subforum":
                        if (binder.listener != null) {
                            // The key is the prefix plus the forum id, e.g.
                            // show_main_feed_subforum_card7 for forum "7".
                            PreferenceUtil.getPreferences(binder.activity).edit().putLong("show_main_feed_subforum_card" + this.forumId, System.currentTimeMillis()).apply();
                            FeedDataCache.clearCache(binder.activity, FeedDataCache.getCacheKey(binder.activity, this.forumId, "feedlist_recommend_subforum_data_cache_key660"));
                            binder.listener.onItemRemoved(position);
                            return;
                        }
                        return;
                    case "trend_tags":
                        if (binder.listener != null) {
                            // Global card: a fixed preference key and a one-argument cache key,
                            // with no forum id.
                            PreferenceUtil.getPreferences(binder.activity).edit().putLong("show_feed_google_trending_card", System.currentTimeMillis()).apply();
                            FeedDataCache.clearCache(binder.activity, FeedDataCache.getCacheKey(binder.activity, "feedlist_google_trending_data_cache_key660"));
                            binder.listener.onItemRemoved(position);
                            return;
                        }
                        return;
                    case "tell_friends_card":
                        if (binder.listener != null) {
                            // No cache is cleared and no position removed; the listener gets the
                            // tell_friends_card action instead.
                            PreferenceUtil.getPreferences(binder.activity).edit().putLong("show_tell_friends_card", System.currentTimeMillis()).apply();
                            binder.listener.onAction("tell_friends_card");
                            return;
                        }
                        return;
                    case "chat_room":
                        if (binder.listener != null) {
                            // Chat room cards are per forum, so both the preference key and the
                            // cache entry include forumId.
                            PreferenceUtil.getPreferences(binder.activity).edit().putLong("show_forum_feed_chatroom_card" + this.forumId, System.currentTimeMillis()).apply();
                            FeedDataCache.clearCache(binder.activity, FeedDataCache.getCacheKey(binder.activity, "feedlist_chatroom_data_cache_key660", this.forumId));
                            binder.listener.onItemRemoved(position);
                            return;
                        }
                        return;
                    case "feedcard_welcome":
                        if (binder.listener != null) {
                            binder.listener.onAction("feedcard_welcome");
                        }
                        // The close time is stored even without a listener; only the action needs
                        // one.
                        PreferenceUtil.getPreferences(binder.activity).edit().putLong("feed_welcomecard_close_time", System.currentTimeMillis()).apply();
                        return;
                    default:
                        return;
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            // Cancel: the dialog closes by itself with no extra action.
            @Override
            public final void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Handles taps on a blog card's sub-views by view id. position indexes getItems, and an item
     * that is not a BlogListItem gives null. The info-layout branch needs a BlogListItem at that
     * position; the more-action branch checks for null.
     */
    final void onClick(View view, int position) {
        BlogListItem blogListItem = getItems().get(position) instanceof BlogListItem ? ((BlogListItem) getItems().get(position)) : null;
        switch (view.getId()) {
            case R.id.forum_or_user_info_layout:
                // User cards (liked blogs and forum feed topics) open a profile: the global one
                // when auid > 0, otherwise the user's profile inside the item's forum with a
                // follow button.
                if ("like_blog".equals(blogListItem.getFeedType()) || blogListItem.isForumFeedTopic()) {
                    if (blogListItem.getAuid() > 0) {
                        PublicProfilesActivity.openProfile(activity, String.valueOf(blogListItem.getAuid()), "data_from_feed_card");
                    } else {
                        new OpenForumProfileBuilder(activity, blogListItem.getTapatalkForum().getId()).setUserName(blogListItem.getUserName()).setUserId(blogListItem.getUserId()).setForum(blogListItem.getTapatalkForum()).setShowFollowButton(true).open();
                    }
                    return;
                } else {
                    if (!blogListItem.isSearchTagCard()) {
                        // Taps on the forum header are logged, except on search-tag cards. Integer
                        // division groups positions by 20: positions 0 to 19 give 1, and position
                        // 45 gives 45 / 20 + 1 = 3.
                        TapatalkTracker.getInstance().logFeedCard("Blog", blogListItem.getCardPosition(), (position / 20) + 1, "ForumLogoName", TrackerType.ALL);
                    }
                    // A forum object opens at once; otherwise a non-empty forum id is fetched
                    // first, and with neither the tap does nothing.
                    if (blogListItem.getTapatalkForum() != null) {
                        blogListItem.getTapatalkForum().openTapatalkForum(this.activity);
                        return;
                    } else if (!StringUtil.isEmpty(blogListItem.getTapatalkForumId())) {
                        new ForumFetcher(this.activity).loadForums(blogListItem.getTapatalkForumId(), new OnForumsLoaded() {
                            @Override
                            public final void onForumsLoaded(ArrayList<TapatalkForum> forumDataList) {
                                // Only the first fetched forum is opened; an empty result does
                                // nothing.
                                if (forumDataList.size() > 0) {
                                    forumDataList.get(0).openTapatalkForum(activity);
                                }
                            }
                        });
                        return;
                    } else {
                        return;
                    }
                }
            case R.id.moreaction_icon:
                // The menu shows only for blog items that carry a forum; the dialog object is
                // created either way.
                FeedItemMenuDialog dialog = new FeedItemMenuDialog(this.activity);
                if (blogListItem != null && blogListItem.getTapatalkForum() != null) {
                    dialog.show(blogListItem, listener);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /**
     * The recommended-people card: its title and people, the more icon that asks before hiding
     * it, and "follow all".
     */
    public final void bindRecommendUserCard(final UserCardViewHolder holder, final FeedRecommendDataModel model) {
        holder.bindTitle(model);
        holder.bindUsers(model.getDataList());
        holder.getMoreIcon().setOnClickListener(new View.OnClickListener() {
            // The title names the forum when known, otherwise a generic "show less".
            @Override
            public final void onClick(View v) {
                // The title view is inflated with no parent, because the dialog hosts it through
                // setCustomTitle.
                View titleView = LayoutInflater.from(activity).inflate(R.layout.feedcard_dialog_title_textview, null);
                TextView titleTextView = (TextView) titleView.findViewById(R.id.feedcard_dialog_title);
                String forumName = model.getForumName();
                boolean hasForumName = !StringUtil.isEmpty(forumName);
                // Example: forum name "Cars" formats the title with "\"Cars\"" (quotes added) and
                // labels the button dismiss; a null or empty name gives the show-less title and a
                // yes button.
                int dialogPositiveBtn = hasForumName ? R.string.dismiss : R.string.yes;
                titleTextView.setText(hasForumName ? activity.getString(R.string.leftright_card_moredialog_title, new Object[]{"\"" + forumName + "\""}) : activity.getString(R.string.showless));
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCustomTitle(titleView);
                builder.setPositiveButton(dialogPositiveBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Removal reads holder.getAdapterPosition now, when the user confirms, not
                        // when the card was bound.
                        FeedCardBinder.removeRecommendUserCard(FeedCardBinder.this, model, holder);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses.
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        holder.getSelectAllButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Ids are joined from the model's list; when the result is empty, no follow
                // request is sent.
                String userIDs = StringUtil.joinIds(model.getDataList());
                if (!StringUtil.isEmpty(userIDs)) {
                    new FollowService(activity).followUsers(userIDs, new FollowCallback() {
                        // The result is not used.
                    });
                }
                // The card is removed right after the follow request starts, without waiting for
                // it, and also when there were no ids to follow.
                FeedCardBinder.removeRecommendUserCard(FeedCardBinder.this, model, holder);
            }
        });
    }

    /** The recommended-forums card: its title and forums, and the more icon that asks before hiding it. */
    public final void bindRecommendForumCard(final RecommendForumCardViewHolder holder, final FeedRecommendDataModel model) {
        holder.bindTitle(model);
        holder.setForums(model.getDataList());
        holder.getMoreIcon().setOnClickListener(new View.OnClickListener() {
            // Yes removes the card, cancel only dismisses.
            @Override
            public final void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.showless);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    // Per-forum recommendations tell the feed service; the global card instead
                    // stores the hide time and clears its cache.
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any model whose forum id is not "global" sends feed action type 2 with
                        // the model's feed id and stores nothing locally; a null model or "global"
                        // takes the local branch.
                        if (model != null && !"global".equals(model.getForumID())) {
                            FeedActionRequest request = new FeedActionRequest();
                            request.setFeedId(model.getFeedId());
                            request.setActionType(2);
                            Activity activity = FeedCardBinder.this.activity;
                            StringUtil.sendFeedAction(activity, request);
                        } else if (listener != null) {
                            PreferenceUtil.getPreferences(activity).edit().putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
                            FeedDataCache.clearCache(activity, FeedDataCache.getCacheKey(activity, "feedlist_recommend_forum_data_cache_key660"));
                        }
                        // Removal runs after either branch with the position at confirm time, so
                        // listener must be set here.
                        listener.onItemRemoved(holder.getAdapterPosition());
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses.
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Fills a topic card in three parts: the forum or user header, the tag row, then the topic
     * body, time and margin. Header listeners and tag-row visibility are reset first, so a reused
     * holder keeps none of these from its previous item.
     */
    public final void bindBlogCard(TopicCardHolder holder, final BlogListItem item) {
        // Forum data
        holder.divider.setVisibility(View.VISIBLE);
        // Listeners are set again below only for user cards with auid > 0, so other cards end up
        // with a non-clickable avatar and name.
        holder.avatarImage.setOnClickListener(null);
        holder.avatarImage.setClickable(false);
        holder.subtitleText.setOnClickListener(null);
        holder.subtitleText.setClickable(false);
        // Liked blogs and forum feed topics show a user in the header; other feed types show the
        // forum logo and name.
        if ("like_blog".equals(item.getFeedType()) || item.isForumFeedTopic()) {
            // The show-avatar setting changes avatar visibility only for forum feed topics.
            if (item.isForumFeedTopic()) {
                if (ThemeSettings.shouldShowAvatar(activity)) {
                    holder.avatarImage.setVisibility(View.VISIBLE);
                } else {
                    holder.avatarImage.setVisibility(View.GONE);
                }
            }
            holder.avatarImage.setCornerRadius(R.dimen.cardview_usericon_radius);
            ThemeUtil.applyTextStyle(activity, holder.subtitleText);
            String userAvatarUrl = "";
            String userName = "";
            // auid > 0 takes the avatar and name from getTtUserAvatar and getTtUserName and makes
            // both clickable; otherwise they come from getAvatar and getUserName.
            if (item.getAuid() > 0) {
                userAvatarUrl = item.getTtUserAvatar();
                userName = item.getTtUserName();
                final ImageView avatarImage = holder.avatarImage;
                final TextView userNameText = holder.subtitleText;
                final int finalAuid = item.getAuid();
                String finalUserAvatarUrl = item.getTtUserAvatar();
                String finalUserName = item.getTtUserName();
                ImageLoader.loadImage(activity, finalUserAvatarUrl, avatarImage, ThemeSettings.isNightMode(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                userNameText.setText(finalUserName);
                if (finalAuid > 0) {
                    // The avatar and the user name both open the global user profile of the auid.
                    View.OnClickListener openProfile = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            PublicProfilesActivity.openProfile(activity, String.valueOf(finalAuid), "data_from_feed_card");
                        }
                    };
                    avatarImage.setOnClickListener(openProfile);
                    userNameText.setOnClickListener(openProfile);
                }
            } else {
                userAvatarUrl = item.getAvatar();
                userName = item.getUserName();
            }

            UserInfo from = new UserInfo();
            from.initUserInfo(item.getUserName(), item.getUserId(), item.getAvatar(), item.getAuid());
            // Both user branches end here: the chosen avatar URL and name are applied, and the
            // placeholder depends on the night-mode setting.
            ImageLoader.loadImage(activity, userAvatarUrl, holder.avatarImage, ThemeSettings.isNightMode(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            holder.subtitleText.setText(userName);
        } else {
            // Forum header: forum icon radius, forum logo with a forum placeholder, and a gray
            // name whose shade follows night mode.
            holder.avatarImage.setCornerRadius(R.dimen.cardview_forumicon_radius);
            ImageLoader.loadImage(activity, item.getForumLogo(), holder.avatarImage, ThemeSettings.isNightMode(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
            if (ThemeSettings.isNightMode(activity)) {
                holder.subtitleText.setTextColor(activity.getResources().getColor(R.color.text_gray_6e));
            } else {
                holder.subtitleText.setTextColor(activity.getResources().getColor(R.color.text_gray_cc));
            }
            holder.subtitleText.setText(item.getForumName());
        }

        // Tag data
        holder.extraIconAlt.setVisibility(View.VISIBLE);
        // Defaults before the type check: the type icon and its dot are shown, and the label and
        // its dot hidden; each branch then overrides what it needs.
        holder.pointIconInverted.setVisibility(View.VISIBLE);
        holder.pointIcon.setVisibility(View.GONE);
        holder.labelText.setVisibility(View.GONE);
        // tag_blog shows the tag label with the interest icon, like_blog shows the forum name and
        // hides the type icon and its dot, and any other type keeps the blog icon.
        if ("tag_blog".equals(item.getFeedType())) {
            holder.pointIcon.setVisibility(View.VISIBLE);
            holder.labelText.setVisibility(View.VISIBLE);
            holder.labelText.setText(item.getTagDisplay());
            holder.extraIconAlt.setImageResource(ThemeUtil.getThemedResource(activity,
                    R.drawable.cardview_interesticon, R.drawable.cardview_interesticon_dark));
        } else if ("like_blog".equals(item.getFeedType())) {
            holder.pointIcon.setVisibility(View.VISIBLE);
            holder.labelText.setVisibility(View.VISIBLE);
            holder.labelText.setText(item.getForumName());
            holder.pointIconInverted.setVisibility(View.GONE);
            holder.extraIconAlt.setVisibility(View.GONE);
        } else {
            holder.extraIconAlt.setImageResource(ThemeUtil.getThemedResource(activity,
                    R.drawable.cardview_blogicon, R.drawable.cardview_blogicon_dark));
        }

        // Blog data
        boolean isForumFeedCard = item.isForumFeedTopic();
        ImageView topicImage = holder.badgeIcon;
        // A null or empty preview URL hides the image for every card type.
        if (item.getPreviewImage() == null || item.getPreviewImage().equals("")) {
            topicImage.setVisibility(View.GONE);
        } else { // forum feed topics show the preview image depending on the network type and image settings
            if (!isForumFeedCard) {
                topicImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(item.getPreviewImage(), topicImage);
            } else {
                // Forum feed topics depend on the network type value: 0 and 2 need both image
                // loading and auto-load on, 1 needs only image loading, and any other value leaves
                // the image view as it was.
                int networkType = NetworkUtils.getNetworkType(activity);
                if (networkType == 0
                        || networkType == 2) {
                    if (ThemeSettings.isImageLoadEnabled(activity) && MediaSettings.isImageAutoLoad(activity)) {
                        topicImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(item.getPreviewImage(), topicImage);
                    } else {
                        topicImage.setVisibility(View.GONE);
                    }
                } else if (networkType == 1) {
                    if (ThemeSettings.isImageLoadEnabled(activity)) {
                        topicImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(item.getPreviewImage(), topicImage);
                    } else {
                        topicImage.setVisibility(View.GONE);
                    }
                }
            }
        }
        holder.titleView.setText(item.getBlogTitle());
        String timeStamp = "";
        // The timestamp must be empty, the text "null", or a decimal integer, since anything else
        // makes Integer.parseInt throw NumberFormatException; the compact or full format follows
        // the date setting.
        if (!StringUtil.isEmpty(item.getTimeStamp()) && !item.getTimeStamp().equals("null")) {
            timeStamp = DateFormatSettings.isCompactTimeFormat(activity) ? StringUtil.formatCompactTime(activity, Integer.parseInt(item.getTimeStamp())) : StringUtil.formatTime(activity, Integer.parseInt(item.getTimeStamp()));
        }
        holder.footerText.setText(timeStamp);
        // Preview text shows on every card that is not a forum feed topic; forum feed topics show
        // it only when the preview setting is on.
        if (!isForumFeedCard || ThemeSettings.isPreviewShown(activity)) {
            holder.contentView.setVisibility(View.VISIBLE);
            if (ThemeSettings.isNightMode(activity)) {
                holder.contentView.setTextColor(activity.getResources().getColor(R.color.text_gray_6e));
            } else {
                holder.contentView.setTextColor(activity.getResources().getColor(R.color.text_gray_cc));
            }
            holder.contentView.setText(item.getPreview());
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        // Topic cards always get no margin, and the two type indicators are hidden at the end.
        StringUtil.setCardMargin(activity, holder.cardView, CardPositionStatus.no_margin);

        holder.pointIconAlt.setVisibility(View.GONE);
        holder.extraIcon.setVisibility(View.GONE);
    }

    /**
     * Fills a promo card for the types registration, confirm_email or confirm_profile. Any other
     * type leaves the image and texts as they were but still gets both listeners, and its button
     * tap and close-dialog yes then do nothing.
     */
    public final void bindPromoCard(final ProfileConfirmHolder holder, final String type) {
        switch (type) {
            case "registration": {
                holder.bgImage.setImageResource(R.drawable.feed_signup_bg);
                holder.titleText.setText(activity.getString(R.string.feedconfirmcard_signup_title));
                holder.contentText.setText(activity.getString(R.string.feedconfirmcard_signup_content));
                // Button labels are upper-cased with the default locale.
                holder.buttonText.setText(activity.getString(R.string.onboarding_signup).toUpperCase());
                break;
            }
            case "confirm_email": {
                holder.bgImage.setImageResource(R.drawable.feed_confirm_bg);
                holder.titleText.setText(activity.getString(R.string.feedconfirmcard_confirm_title));
                // The confirm content is formatted with the current account's email.
                holder.contentText.setText(activity.getString(R.string.feedconfirmcard_confirm_content, AccountManager.getInstance().getEmail()));
                holder.buttonText.setText(activity.getString(R.string.confirm).toUpperCase());
                break;
            }
            case "confirm_profile": {
                holder.bgImage.setImageResource(R.drawable.feed_review_bg);
                holder.titleText.setText(activity.getString(R.string.feedconfirmcard_review_title));
                holder.contentText.setText(activity.getString(R.string.feedconfirmcard_review_content));
                holder.buttonText.setText(activity.getString(R.string.review).toUpperCase());
                break;
            }
        }

        holder.buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // registration opens the join screen; confirm_email resends the activation email,
                // marks it sent and shows a toast with the email; confirm_profile opens the avatar
                // screen with the confirm flag set.
                switch (type) {
                    case "registration":
                        ObJoinActivity.start(activity, "data_from_entry_profile");
                        return;
                    case "confirm_email":
                        ActivationResender.resendActivationEmail(activity);
                        ForumUtil.markActivationSent();
                        String string = activity.getString(R.string.send_confirmemail_message, new Object[]{AccountManager.getInstance().getEmail()});
                        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
                        return;
                    case "confirm_profile":
                        Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
                        intent.putExtra("is_confirm_userinfo", true);
                        activity.startActivity(intent);
                        return;
                    default:
                        return;
                }
            }
        });

        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            // The position is read at click time, so earlier removals do not shift it.
            @Override
            public final void onClick(View v) {
                // forumId is null because the three promo types close through closeConfirmCard,
                // which never reads it.
                showCloseDialog(FeedCardBinder.this, type, holder.getAdapterPosition(), null);
            }
        });
    }
}
