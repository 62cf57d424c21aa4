/*
 * Turns a pushed topic into a system notification that opens that topic. Callers construct it with
 * a context and the push intent, then call handleIntent, which reads the forum id, topic id,
 * image, title and content extras and looks the forum up locally. If the forum is not stored,
 * ForumFetcher loads it and ForumLoadedCallback resumes the flow. loadIconThenNotify then asks
 * NotificationTool to build a notification with the forum icon and topic image.
 * TopicNotificationCallback attaches the tap intent and posts the result. Both nested callbacks
 * share state only through the notifier's fields, so handleIntent must fill them before any
 * notification is built.
 */
package com.syledor.tapatalkpro.push.general;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.OnForumsLoaded;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.NotificationBuilderCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

public final class ViewTopicNotifier
{
    public static String viewTopicAction = "view_toptopic";
    /**
     * A fixed id, hashed when posting, so each new topic push replaces the one shown before it.
     */
    public static String notificationId = "10001";
    private NotificationBuilderCallback callback;
    Intent intent;
    private String message;
    Context context;
    private String forumId;
    String topicId;
    private String topicImage;
    private String pickTitle;
    private String pickContent;
    TapatalkForum forum;
    NotificationTool notificationTool;

    public ViewTopicNotifier(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(this.context);
    }

    /**
     * Package-private so ForumLoadedCallback can call it. It needs handleIntent to have filled the
     * extras and forum to be set, because the thread intent carries that forum. The fifth argument
     * to buildNotification is passed as an empty string.
     */
    final void loadIconThenNotify() {
        this.callback = new TopicNotificationCallback(this);
        StringUtil.logDebug();
        String forumIcon = intent.getStringExtra("local_forum_icon_url");
        this.notificationTool.buildNotification(forumIcon, this.topicImage, this.pickTitle, this.pickContent, "", this.callback);
    }

    public final void handleIntent() {

        this.forumId = this.intent.getStringExtra("fid");
        this.topicId = this.intent.getStringExtra("tid");
        this.topicImage = this.intent.getStringExtra("topic_image");
        this.pickTitle = this.intent.getStringExtra("pick_title");
        this.pickContent = this.intent.getStringExtra("pick_content");
        this.message = this.intent.getStringExtra("msg");

        this.forum = new ForumManager().getForumByIdString(this.context, this.forumId);
        // When the forum is not stored locally, the notification waits for the network fetch. If
        // the fetch never calls back, nothing is shown.
        if (this.forum == null) {
            ForumFetcher forumFetcher = new ForumFetcher(this.context);
            forumFetcher.loadForums(this.forumId, new ForumLoadedCallback(this));
        } else {
            loadIconThenNotify();
        }
    }

    /** Takes the forum the directory returned for the pushed topic, then shows the notification. */
    private static final class ForumLoadedCallback
        implements OnForumsLoaded
    {
        final ViewTopicNotifier notifier;

        ForumLoadedCallback(ViewTopicNotifier notifier)
        {
            this.notifier = notifier;
        }

        @Override
        public final void onForumsLoaded(ArrayList<TapatalkForum> forums)
        {
            // Only the first returned forum is used; an empty list ends the flow with no
            // notification.
            if (forums.size() > 0)
            {
                this.notifier.forum = ((TapatalkForum)forums.get(0));
                this.notifier.loadIconThenNotify();
            }
        }


    }

    /** Shows the pushed topic; a tap opens the topic at its first post. */
    private static final class TopicNotificationCallback
        implements NotificationBuilderCallback
    {
        final ViewTopicNotifier notifier;

        TopicNotificationCallback(ViewTopicNotifier notifier)
        {
            this.notifier = notifier;
        }

        @Override
        public final void onBuilderReady(NotificationCompat.Builder builder)
        {
            // A null builder means NotificationTool could not build one, so nothing is posted.
            if (builder != null)
            {
                StringUtil.logDebug();
                // Falls back to "Push_DailyPick" when the intent has no usable amplitude type.
                String amplitudeType = NotificationTool.getAmplitudeType(this.notifier.intent);
                // The intent_backto value depends on whether an account is logged in at tap time.
                Intent threadIntent = new Intent(this.notifier.context, ThreadActivity.class)
                        .putExtra("topic_id", this.notifier.topicId)
                        .putExtra("tapatalkforum", this.notifier.forum).putExtra("need_get_config", true)
                        .putExtra("gotoFirstPost", true)
                        .putExtra(ViewTopicNotifier.viewTopicAction, true)
                        .putExtra("push_notification_id", ViewTopicNotifier.notificationId.hashCode())
                        .putExtra("intent_backto", AccountManager.getInstance().isLoggedIn() ? 2 : 7)
                        .putExtra("intent_from", 3)
                        .putExtra("origin", StringUtil.getOrigin(true, "push"))
                        .putExtra("amplitudeType", StringUtil.isEmpty(amplitudeType) ? "Push_DailyPick" : amplitudeType)
                        .setAction(ViewTopicNotifier.viewTopicAction + (this.notifier.topicId + System.currentTimeMillis()).hashCode());

                threadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The request code hashes the action prefix, topic id and current time, e.g.
                // "view_toptopic" + "42" + millis, giving each push its own PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(this.notifier.context, (ViewTopicNotifier.viewTopicAction + this.notifier.topicId + System.currentTimeMillis()).hashCode(), threadIntent, 0);
                builder.setContentIntent(pendingIntent);
                Notification notification = builder.build();
                // The same hashed id as above, so this replaces any earlier topic notification.
                this.notifier.notificationTool.showNotification(ViewTopicNotifier.notificationId.hashCode(), notification);
            }
        }

    }
}
