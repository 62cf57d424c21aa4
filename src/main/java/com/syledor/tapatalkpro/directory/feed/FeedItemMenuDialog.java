package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.action.follow.SimpleFollowRequest;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedActionRequest;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.FollowHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ItemChangeListener;

/**
 * A feed card's more-actions menu, its actions listed by MoreActionAdapter for the card's feed
 * type: share the card; unfollow the member or the forum it comes from; or say it is not of
 * interest, which tells the feed service (with the action picked as the reason). Unfollowing and
 * "not interested" take the card out of the feed (the list is told).
 */
public final class FeedItemMenuDialog {

    private final Activity activity;

    public FeedItemMenuDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(FeedFollowForumBean bean, ItemChangeListener listener) {
        MoreActionAdapter actions = new MoreActionAdapter(activity);
        actions.setFeedType(bean.getFeedType());
        actions.setAuthorId(bean.getAuid());
        show(bean, bean.getFeedId(), bean.getAuid(), bean.getTapatalkForum(), bean.getSubforumName(), actions, listener);
    }

    public void show(BlogListItem bean, ItemChangeListener listener) {
        MoreActionAdapter actions = new MoreActionAdapter(activity);
        actions.setFeedType(bean.getFeedType());
        actions.setAuthorId(bean.getAuid());
        show(bean, bean.getBlogId(), bean.getAuid(), bean.getTapatalkForum(), bean.getBlogTitle(), actions, listener);
    }

    public void show(LikePhotoInfoBean bean, ItemChangeListener listener) {
        MoreActionAdapter actions = new MoreActionAdapter(activity);
        actions.setFeedType(bean.getFeedType());
        actions.setAuthorId(bean.getAuid());
        show(bean, bean.getFeedId(), bean.getAuid(), null, bean.getChatRoomName(), actions, listener);
    }

    /** A card of a forum's own feed is listed like a feed card of the same type. */
    public void show(Topic bean, ItemChangeListener listener, boolean forumFeedTopic) {
        MoreActionAdapter actions = new MoreActionAdapter(activity);
        actions.setFeedType(bean.getFeedType());
        actions.setForumId(bean.getTapatalkForumId());
        actions.setTopicId(bean.getId());
        actions.setAuthorId(bean.getTtAuid());
        show(bean, bean.getFeedId(), bean.getTtAuid(), bean.getTapatalkForum(), bean.getTitle(), actions, listener);
    }

    private void show(final Object item, final String feedId, final int auid, final TapatalkForum forum,
                      final String subject, final MoreActionAdapter actions, final ItemChangeListener listener) {
        actions.setSubjectName(subject);
        actions.buildActions();
        new AlertDialog.Builder(activity).setAdapter(actions, (dialog, which) -> {
            String action = actions.getAction(which);
            if ("share".equals(action)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, subject);
                activity.startActivity(Intent.createChooser(share, subject));
                return;
            }
            if ("un_follow_user".equals(action)) {
                new SimpleFollowRequest(activity).sendSimpleFollowRequest("", "", String.valueOf(auid), null);
            } else if ("un_subscribe_subforum".equals(action) && forum != null) {
                // The forum is followed (the menu offers this only then), so this unfollows it.
                new FollowHelper(activity).followForum(forum).subscribe();
            } else if (action.startsWith("ignore")) {
                FeedActionRequest request = new FeedActionRequest();
                request.setFeedId(feedId);
                request.setActionType(FeedActionRequest.ACTION_IGNORE);
                request.setReason(action);
                StringUtil.sendFeedAction(activity, request);
            } else {
                return;
            }
            if (listener != null) {
                listener.onItemChanged(item);
            }
        }).show();
    }
}
