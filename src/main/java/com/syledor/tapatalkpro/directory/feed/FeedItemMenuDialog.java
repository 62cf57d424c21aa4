package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tools.ItemChangeListener;
import com.vbulletin.build_890.R;

/**
 * A feed card's more-actions menu: share the card, or ignore it (take it out of the feed and tell
 * the list).
 */
public final class FeedItemMenuDialog {

    private final Activity activity;

    public FeedItemMenuDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(FeedFollowForumBean bean, ItemChangeListener listener) {
        show(bean, bean.getSubforumName(), listener);
    }

    public void show(BlogListItem bean, ItemChangeListener listener) {
        show(bean, bean.getBlogTitle(), listener);
    }

    public void show(LikePhotoInfoBean bean, ItemChangeListener listener) {
        show(bean, bean.getChatRoomName(), listener);
    }

    /** A card of a forum's own feed is listed like a feed card of the same type. */
    public void show(Topic bean, ItemChangeListener listener, boolean forumFeedTopic) {
        show(bean, bean.getTitle(), listener);
    }

    private void show(final Object item, final String subject, final ItemChangeListener listener) {
        CharSequence[] actions = {activity.getString(R.string.share), activity.getString(R.string.ignore)};
        new AlertDialog.Builder(activity).setItems(actions, (dialog, which) -> {
            if (which == 0) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, subject);
                activity.startActivity(Intent.createChooser(share, subject));
            } else if (listener != null) {
                listener.onItemChanged(item);
            }
        }).show();
    }
}
