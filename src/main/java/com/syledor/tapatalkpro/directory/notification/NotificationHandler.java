package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.ForumTopicLauncher;
import com.syledor.tapatalkpro.action.NotificationLoader;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.directory.feed.FeedActions;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

/**
 * Opens what a notification is about (the topic and post, or the profile of who followed the
 * user) and offers the long-press choices; opening or choosing "mark as read" marks it read here
 * and on the server.
 */
public final class NotificationHandler {

    private final Activity activity;
    private NotificationAdapter adapter;

    public NotificationHandler(Activity activity) {
        this.activity = activity;
    }

    public void setAdapter(NotificationAdapter adapter) {
        this.adapter = adapter;
    }

    public void openNotification(NotificationData data) {
        markRead(data);
        if ("follow".equals(data.getNotificationType())) {
            // An app member's public profile when the follow names one, else the profile on a
            // forum the user has.
            UserInfo user = data.getUserList().isEmpty() ? null : data.getUserList().get(0);
            if (user != null && user.getUserAuid() > 0) {
                PublicProfilesActivity.openProfile(activity, String.valueOf(user.getUserAuid()), "notification");
            } else if (user != null && data.getTapatalkForum() != null) {
                FeedActions.openForumProfile(activity, user.getUserid(), user.getUsername(), user.getUserAvatarUrl(),
                        data.getTapatalkForum());
            }
        } else if (!StringUtil.isEmpty(data.getId()) && data.getForumId() != 0) {
            Topic topic = new Topic();
            topic.setId(data.getId());
            topic.setTitle(data.getTitle());
            topic.setTapatalkForumId(String.valueOf(data.getForumId()));
            topic.setPostId(data.getPostId());
            // With a post the topic opens at it (4), otherwise at its start (1).
            ForumTopicLauncher.openTopicInForum(activity, topic, data.getTitle(), data.getPostId(),
                    StringUtil.isEmpty(data.getPostId()) ? 1 : 4, true);
        }
    }

    /** Message rows are only opened; other rows can also be marked read without opening them. */
    public Dialog createDialog(final NotificationData data, boolean isMessage) {
        final boolean canMarkRead = !isMessage && data.isUnread();
        String[] items = canMarkRead
                ? new String[]{activity.getString(R.string.notification_open), activity.getString(R.string.mark_read)}
                : new String[]{activity.getString(R.string.notification_open)};
        return new AlertDialog.Builder(activity)
                .setTitle(data.getTitle())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openNotification(data);
                        } else {
                            markRead(data);
                        }
                    }
                })
                .create();
    }

    private void markRead(NotificationData data) {
        if (!data.isUnread()) {
            return;
        }
        data.setUnread(false);
        new NotificationLoader(activity).markFeedRead(data.getFeedId());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
