/*
 * Turns a forum push into a posted notification in up to three asynchronous hops. handleIntent
 * copies the extras into fields and looks the forum up locally; if it is not there, it fetches it
 * through ForumFetcher. Either way, loadIconThenNotify then asks NotificationTool for a builder,
 * with a callback chosen by type. The nested callbacks hold a reference back to this notifier and
 * read its fields (forum, dataId, type, context) only after the asynchronous work ends. forum must
 * therefore be non-null before loadIconThenNotify runs.
 */
package com.syledor.tapatalkpro.push.forum;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.OnForumsLoaded;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.NotificationBuilderCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

/**
 * Shows a forum's push as a system notification: a reply, like, quote or mention, opened on its
 * topic, or a private message or conversation ("pm", "conv"), opened on the home's messages tab.
 * The push names the forum ("fid"), the topic or message ("did"), the post ("pid") and its text
 * ("msg"). A forum the user does not follow is fetched from the directory; one the directory does
 * not know shows nothing. Its callbacks are the nested ForumLoadedCallback, TopicNotificationCallback
 * and MessageNotificationCallback.
 */
public final class ForumNotifier {

    /**
     * Read and set by the nested callbacks through their notifier reference.
     */
    Context context;
    Intent intent;
    /**
     * Set by handleIntent from the local store, or by ForumLoadedCallback from the directory
     * result.
     */
    TapatalkForum forum;
    NotificationTool notificationTool;
    /**
     * Filled from the extras in handleIntent, not in the constructor; they feed the tap intents
     * and the PendingIntent request code.
     */
    private String forumId;
    private String type;
    private String dataId;
    private String postId;

    public ForumNotifier(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(context);
    }

    public final void handleIntent() {
        forumId = intent.getStringExtra("fid");
        type = intent.getStringExtra("type");
        dataId = intent.getStringExtra("did");
        postId = intent.getStringExtra("pid");
        // Null means the user does not follow this forum locally, so it has to be fetched before
        // anything can be shown.
        forum = new ForumManager().getForumByIdString(context, forumId);
        if (forum == null) {
            new ForumFetcher(context).loadForums(forumId, new ForumLoadedCallback(this));
        } else {
            loadIconThenNotify();
        }
    }

    final void loadIconThenNotify() {
        // The push's own title is used when present; a missing or empty one falls back to the
        // forum name, which also becomes the sub text.
        String title = StringUtil.isEmpty(intent.getStringExtra("title")) ? forum.getName() : intent.getStringExtra("title");
        // An empty picture address is passed, so only the forum icon loads and the expanded view
        // always uses big text.
        notificationTool.buildNotification(forum.getIconUrl(), "", title, intent.getStringExtra("msg"), forum.getName(),
                isMessage() ? new MessageNotificationCallback(this) : new TopicNotificationCallback(this));
    }

    private boolean isMessage() {
        return "pm".equals(type) || "conv".equals(type);
    }

    /** A tap on a topic's push opens the topic at the post, as the pushed topic picks do. */
    private PendingIntent topicIntent() {
        Intent open = new Intent(context, ThreadActivity.class)
                .putExtra("topic_id", dataId)
                .putExtra("post_id", postId)
                .putExtra("tapatalkforum", forum)
                .putExtra("intent_from", 3)
                .putExtra("origin", StringUtil.getOrigin(true, "push"));
        return pending(open);
    }

    /** A tap on a message's push opens the home on its messages tab, which lists the forum's messages. */
    private PendingIntent messageIntent() {
        Intent open = new Intent(context, AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, 2)
                .putExtra("tapatalkforum", forum)
                .putExtra("did", dataId);
        return pending(open);
    }

    /**
     * The request code ties the PendingIntent to forum, item and type. For example, fid "12", did
     * "345" and type "sub" give the hashCode of "12345sub". Pushes with the same triple reuse one
     * PendingIntent, and FLAG_UPDATE_CURRENT swaps in the newest extras; FLAG_IMMUTABLE is added
     * only from API 23, where it exists.
     */
    private PendingIntent pending(Intent open) {
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, (forumId + dataId + type).hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /** Takes the forum the directory returned for the push, then shows the notification. */
    private static final class ForumLoadedCallback implements OnForumsLoaded {
        final ForumNotifier notifier;

        ForumLoadedCallback(ForumNotifier notifier) {
            this.notifier = notifier;
        }

        /**
         * An empty result list shows no notification; only the first forum is used.
         */
        @Override
        public final void onForumsLoaded(ArrayList<TapatalkForum> forums) {
            // The forum must be set before loadIconThenNotify, which dereferences it.
            if (forums.size() > 0) {
                this.notifier.forum = ((TapatalkForum) forums.get(0));
                this.notifier.loadIconThenNotify();
            }
        }
    }

    /** Shows the push of a post in a topic; a tap opens the topic at the post. */
    private static final class TopicNotificationCallback
        implements NotificationBuilderCallback
    {
        final ForumNotifier notifier;

        TopicNotificationCallback(ForumNotifier notifier)
        {
            this.notifier = notifier;
        }

        /**
         * A null builder means the notification could not be built, and nothing is shown.
         */
        @Override
        public final void onBuilderReady(NotificationCompat.Builder builder)
        {
            if (builder != null)
            {
                // The content intent has to be set before build(), because the built Notification
                // keeps only what the builder held at that moment.
                builder.setContentIntent(this.notifier.topicIntent());
                Notification notification = builder.build();
                // The id is the context's hashCode, so a later notification from the same context replaces
                // this one.
                this.notifier.notificationTool.showNotification(this.notifier.context.hashCode(), notification);
            }
        }
    }

    /** Shows the push of a private message or conversation; a tap opens the messages tab. */
    private static final class MessageNotificationCallback
        implements NotificationBuilderCallback
    {
        final ForumNotifier notifier;

        MessageNotificationCallback(ForumNotifier notifier)
        {
            this.notifier = notifier;
        }

        /**
         * Same flow as TopicNotificationCallback but with a different content intent; a null builder shows
         * nothing.
         */
        @Override
        public final void onBuilderReady(NotificationCompat.Builder builder)
        {
            if (builder != null)
            {
                // Uses messageIntent, which leads to AccountEntryActivity instead of the thread
                // screen.
                builder.setContentIntent(this.notifier.messageIntent());
                Notification notification = builder.build();
                this.notifier.notificationTool.showNotification(this.notifier.context.hashCode(), notification);
            }
        }
    }
}
