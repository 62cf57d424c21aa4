/*
 * Static entry points for taps on feed cards: opening topics, blogs, forums, chat messages and
 * profiles, showing per-item option menus, following forums and hiding cards. Most methods branch
 * on the runtime type of the card's item, and an item of a type they do not match is ignored. Card
 * dismissals are stored as timestamps in shared preferences, keyed per card and often per forum,
 * after which the caller's listener gets the card position. Follow and dismissal results come back
 * through the listener and callback classes in this package.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.moderation.dialogs.TaskDialog;
import com.syledor.tapatalkpro.action.BlogReadLogger;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.action.ForumTopicLauncher;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListDialog;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.FeedDataCache;
import com.syledor.tapatalkpro.util.FollowHelper;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.ItemChangeListener;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.RequestSender;
import com.vbulletin.build_890.R;

/**
 * Holds only static methods, so no state is kept between calls.
 */
public final class FeedActions {

    public static void showSubforumListDialog(final Activity context, final Topic bean, final ForumStatus forumStatus,
                                               final ItemChangeListener listener) {
        // Topics on the home unread or home subscribe tab get the home-topic dialog type; every
        // other topic gets the plain topic type.
        final int type = (bean.isHomeUnreadTab() || bean.isHomeSubscribeTab()) ? TaskDialog.TYPE_HOME_TOPIC
                : TaskDialog.TYPE_TOPIC;
        ForumListDialog dialog = new ForumListDialog(
                context, forumStatus);
        dialog.configure(listener,
                bean, type, bean.isSubForumCard()).show();
    }

    public static void openTopicFromAccount(final Activity activity, Topic topic,
                                             boolean fromNotification) {
        // Only the first reply is read, for its post id; an empty reply list makes get(0) throw
        // IndexOutOfBoundsException, so callers must pass a topic with at least one reply.
        TopicReplyInfoBean replyBean = topic.getReplyList().get(0);
        // A fresh Topic carries only the id, title, forum id and post id, so no other field of the
        // feed topic reaches the launcher.
        Topic t = new Topic();
        t.setId(topic.getId());
        t.setTitle(topic.getTitle());
        t.setTapatalkForumId(topic.getTapatalkForumId());
        t.setPostId(replyBean.getPostId());
        // Passes 1 when the reply has no post id and 4 when it has one.
        ForumTopicLauncher.openTopicInForum(activity, t, "account", "feed",
                StringUtil.isEmpty(t.getPostId()) ? 1 : 4, fromNotification);
    }

    public static void openFeedItem(
            Activity activity,
            Object item,
            int pos, int type, boolean fromNotification) {
        // Stays empty for item types not matched below, which skips the tracker call at the end.
        String feedType = "";
        // Used only by the blog branch to send its log request.
        final RequestSender requestSender = new RequestSender(activity);
        if (item instanceof Topic) {
            Topic bean = (Topic) item;
            feedType = bean.getFeedType();
            // Mode 1 when a trending topic has both reply content and reply author, or when a
            // topic that is not subscribe_topic lacks a post id; otherwise mode 4. Example: a
            // plain topic with post id "123" gets 4, the same topic with no post id gets 1, and a
            // subscribe_topic item with no post id still gets 4.
            if (("trending".equalsIgnoreCase(bean.getFeedType())
                    && !StringUtil.isEmpty(bean.getLastReplyShortContent()) && !StringUtil
                    .isEmpty(bean.getLastReplyAuthorName()))
                    || (!"subscribe_topic".equalsIgnoreCase(bean
                    .getFeedType()) && StringUtil.isEmpty(bean.getPostId())))
                ForumTopicLauncher.openTopicInForum(activity, bean, "account", "feed",
                        1, fromNotification);
            else
                ForumTopicLauncher.openTopicInForum(activity, bean, "account", "feed",
                        4, fromNotification);
        } else if (item instanceof BlogListItem) {
            BlogListItem bean = (BlogListItem) item;
            feedType = bean.getFeedType();
            TapatalkForum forum = bean.getTapatalkForum();
            // The blog is opened even when its forum is null; only the logging below needs the
            // forum.
            bean.openBlog(activity, forum, fromNotification);
            if (forum != null) {
                int fid = forum.getId();
                String tid = bean.getBlogId();
                StringBuilder builder = new StringBuilder();
                // The query carries the forum id, the card's feed type and the blog id, and the
                // URL goes through CommonUrlParams.buildUrl before RequestSender sends it.
                builder.append("http://apis.feedhost.example/log/log_feed?fid=")
                        .append(fid).append("&type=")
                        .append(bean.getFeedType());
                builder.append("&tid=").append(tid);
                requestSender.request(CommonUrlParams.buildUrl(activity, builder
                        .toString()));
                new BlogReadLogger(activity).logBlogRead(bean,
                        String.valueOf(forum.getId()));
            }
        } else if (item instanceof FeedFollowForumBean) {
            FeedFollowForumBean bean = (FeedFollowForumBean) item;
            TapatalkForum forum = bean.getTapatalkForum();
            feedType = bean.getFeedType();
            // A follow card without a forum returns here, before the tracker call, so nothing is
            // logged for it.
            if (forum == null)
                return;
            // Forum-follow feed cards open the forum directly; any other feed type starts
            // SlidingMenuActivity with the forum in the intent.
            if ("follows_forum_feed".equals(bean.getFeedType())) {
                forum.openTapatalkForum(activity);
            } else {
                if (forum == null)
                    return;
                Intent intent = new Intent();
                // Only a card naming a subforum adds the shortcut flag and id; without one the
                // intent carries just the forum extras.
                if (!StringUtil.isEmpty(bean.getSubforumId())) {
                    intent.putExtra("shortcut", true);
                    intent.putExtra("shortcutID", bean.getSubforumId());
                }

                intent.putExtra("forumName", forum.getName());
                intent.putExtra("shortcutURL", forum.getUrl());
                intent.putExtra("forumId", String.valueOf(forum.getId()));
                intent.putExtra("forum", forum);
                intent.setClass(activity, SlidingMenuActivity.class);
                activity.startActivity(intent);
            }
        } else if (item instanceof LikePhotoInfoBean) {
            LikePhotoInfoBean bean = (LikePhotoInfoBean) item;
            feedType = bean.getFeedType();
            // The chat thread is loaded from the local DAO store by room id and sent along with
            // the message id and its timestamp.
            BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, bean.getRoomId());
            Intent intent = new Intent(activity,
                    ChatRoomChatActivity.class);
            intent.putExtra("bthread", thread);
            intent.putExtra("chatMsgId", bean.getMessageId());
            intent.putExtra("chatMsgTime", bean.getPostTimeStamp());
            activity.startActivity(intent);
        }

        if (!StringUtil.isEmpty(feedType)) {
            // pos is zero-based here but logged one-based: a card at pos 0 is logged as 1.
            TapatalkTracker.getInstance().logFeedCard(feedType, pos + 1,
                    type, "Post", TapatalkTracker.TrackerType.ALL);
        }
    }

    public static void showFeedItemOptions(final Activity activity, final Object item,
                                            final ItemChangeListener listener) {
        // The dialog is created before the type check but shown only for a matched type whose
        // required data is present.
        FeedItemMenuDialog dialog = new FeedItemMenuDialog(activity);
        if (item instanceof FeedFollowForumBean) {
            FeedFollowForumBean bean = (FeedFollowForumBean) item;
            dialog.show(bean, listener);
        } else if (item instanceof BlogListItem) {
            BlogListItem bean = (BlogListItem) item;
            // A blog item without a forum shows no menu.
            if (bean != null && bean.getTapatalkForum() != null)
                dialog.show((BlogListItem) item, listener);
        } else if (item instanceof LikePhotoInfoBean) {
            LikePhotoInfoBean bean = (LikePhotoInfoBean) item;
            if (bean != null) {
                dialog.show(bean, listener);
            }
        } else if (item instanceof Topic) {
            Topic bean = (Topic) item;
            if (bean != null && bean.getTapatalkForum() != null) {
                // Topics also pass their forum-feed flag to the dialog; a topic without a forum
                // shows no menu.
                dialog.show(bean, listener, bean.isForumFeedTopic());
            }
        }
    }

    public static void openForumProfile(Activity context, String pId,
                                         String pDisplayname, String pAvatarUrl,
                                         TapatalkForum forum) {
        // forum must not be null, since its id is read before the builder exists.
        OpenForumProfileBuilder builder = new OpenForumProfileBuilder(context, forum.getId());
        // The follow button is always requested for profiles opened this way.
        builder.setUserName(pDisplayname)
                .setUserId(pId)
                .setAvatarUrl(pAvatarUrl)
                .setShowFollowButton(true)
                .setForum(forum);
        builder.open();
    }

    public static void showCardDismissDialog(final Context context, final CardActionName name, final int position,
                                              final String forumId, final FeedActionListener listener) {

        // The editor is taken while the dialog is built and used later in the Yes handler; each
        // case applies its own write.
        final SharedPreferences.Editor editor = PreferenceUtil.getPreferences(context).edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.showless);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Each card name maps to a preference key holding the dismissal time; keys ending
                // in forumId are per forum, so forumId "42" gives show_main_feed_subforum_card42.
                // Names with no case write nothing but still reach the listener.
                switch (name) {
                    case FeedWelcomeCard_MoreAction:
                        editor.putLong("feed_welcomecard_close_time",
                                System.currentTimeMillis()).apply();
                        break;
                    // This key is shared with ForumFeedRecommendSubforumCard_MoreAction, so
                    // dismissing either card stamps the same value.
                    case FeedSubForumCard_MoreAction:
                        editor.putLong("show_main_feed_subforum_card" + forumId,
                                System.currentTimeMillis()).apply();
                        break;
                    case FeedPersonalizeTapatalkCard_MoreAction:
                        editor.putLong("show_feed_personalize_tapatalk_card",
                                System.currentTimeMillis()).apply();
                        break;
                    case ForumFeedPersonalizeTapatalkCard_MoreAction:
                        editor.putLong("show_feed_personalize_tapatalk_card" + forumId,
                                System.currentTimeMillis()).apply();
                        break;
                    case ForumFeedChatRoomCard_MoreAction:
                        editor.putLong("show_forum_feed_chatroom_card" + forumId,
                                System.currentTimeMillis()).apply();
                        // Dismissing the chat room card also clears this forum's cached chat room
                        // feed data.
                        FeedDataCache.clearCache(context, FeedDataCache.getCacheKey(context,
                                "feedlist_chatroom_data_cache_key660", forumId));
                        break;
                    case ForumFeedRecommendSubforumCard_MoreAction:
                        editor.putLong("show_main_feed_subforum_card" + forumId,
                                System.currentTimeMillis()).apply();
                        // Besides the shared subforum key, the cached recommended-subforum data
                        // for this forum is cleared.
                        FeedDataCache.clearCache(context, FeedDataCache.getCacheKey(context,
                                forumId, "feedlist_recommend_subforum_data_cache_key660"));
                        break;
                    case FindFriendCard_MoreAction:
                        editor.putLong("show_tell_friends_card",
                                System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_Feed_Trending:
                        editor.putLong("show_feed_google_trending_card",
                                System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_HomeFeed_TrendingToday:
                        editor.putLong("show_feed_forum_trending_card" + forumId,
                                System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_Feed_ForumTrending:
                        // Forum trending is also recorded in FeedDismissStore before its timestamp
                        // is written.
                        new FeedDismissStore(context).dismiss(forumId);
                        editor.putLong("show_feed_forum_trending_card" + forumId,
                                System.currentTimeMillis()).apply();
                        break;
                    // Both new-articles card names write the same per-forum key.
                    case TrendingCard_HomeFeed_NewArticles:
                    case TrendingCard_Feed_NewArticles:
                        editor.putLong("show_feed_new_articles_card" + forumId,
                                System.currentTimeMillis()).apply();
                        break;
                }
                // Runs after any write; a null listener skips only this step.
                if (listener != null) {
                    listener.onActionSelected(position);
                }
            }
        });
        // Cancel does nothing beyond closing the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }

    public static void openUserProfile(Context context, Object item) {
        // Zero means no user id; only FeedFollowForumBean and LikePhotoInfoBean items supply one.
        int auid = 0;
        if (item instanceof FeedFollowForumBean) {
            auid = ((FeedFollowForumBean) item).getAuid();
        } else if (item instanceof LikePhotoInfoBean) {
            auid =  ((LikePhotoInfoBean) item).getAuid();
        }

        // Zero or negative ids open nothing.
        if (auid > 0) {
            PublicProfilesActivity.openProfile(context, String.valueOf(auid), "feed");
        }
    }

    /**
     * A follow card naming a subforum toggles that subforum's subscription once the forum is
     * logged in to; one without follows or unfollows the whole forum, and the cards redraw when
     * that worked.
     */
    public static void feedForumFollowAction(Activity activity, Object data, FeedActionListener listener) {
        // Anything other than a follow card with a forum is ignored.
        if (!(data instanceof FeedFollowForumBean) || ((FeedFollowForumBean) data).getTapatalkForum() == null) {
            return;
        }
        FeedFollowForumBean bean = (FeedFollowForumBean) data;
        TapatalkForum forum = bean.getTapatalkForum();
        if (!StringUtil.isEmpty(bean.getSubforumId())) {
            // The subforum path logs in first and toggles the subscription in
            // SubscribeForumCallback; the activity must be a BaseActivity, or this cast throws
            // ClassCastException.
            new ForumLoginAction(activity, forum).login(false, new SubscribeForumCallback(forum, bean, (BaseActivity) activity));
        } else {
            // Errors from the follow call are dropped by BooleanResultSubscriber, and a false
            // result changes nothing.
            new FollowHelper(activity).followForum(forum).subscribe(new BooleanResultSubscriber(listener));
        }
    }

    /** Asks before hiding a card tied to one forum (trending, new articles, subforums). */
    public static void showForumCardDismissDialog(Activity activity, CardActionName name, FeedRecommendDataModel model,
                                                  int position, FeedActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.showless);
        // The editor, forum id and position are captured now and used only when Yes is pressed;
        // TrendingCardClickListener handles a subset of the card names, with the same keys as
        // showCardDismissDialog.
        builder.setPositiveButton(R.string.yes, new TrendingCardClickListener(name,
                PreferenceUtil.getPreferences(activity).edit(), model.getForumID(), activity, listener, position));
        builder.setNegativeButton(R.string.cancel, new NoOpClickListener());
        builder.create().show();
    }

    /** A topic card's author: the member's public profile when known, else the forum profile. */
    public static void openUserProfileViaRoundHeadIcon(Activity activity, Object data) {
        if (!(data instanceof Topic)) {
            return;
        }
        Topic topic = (Topic) data;
        // A positive account id takes precedence over the forum's own author id.
        if (topic.getTtAuid() > 0) {
            PublicProfilesActivity.openProfile(activity, String.valueOf(topic.getTtAuid()), "feed");
        } else if (topic.getTapatalkForum() != null) {
            // No avatar URL is passed, so the forum profile opens with an empty one.
            openForumProfile(activity, topic.getAuthorId(), topic.getAuthorName(), "", topic.getTapatalkForum());
        }
    }

    /** A topic card's forum; a card that carries only the forum's id loads the forum first. */
    public static void openForumViaRoundHeadIcon(Activity activity, Object data) {
        if (!(data instanceof Topic)) {
            return;
        }
        Topic topic = (Topic) data;
        if (topic.getTapatalkForum() != null) {
            topic.getTapatalkForum().openTapatalkForum(activity);
        } else if (!StringUtil.isEmpty(topic.getTapatalkForumId())) {
            // FirstForumOpener opens the first forum fetched for this id; an empty result opens
            // nothing.
            new ForumFetcher(activity).loadForums(topic.getTapatalkForumId(), new FirstForumOpener(activity));
        }
    }
}
