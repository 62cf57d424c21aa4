package com.syledor.tapatalkpro.push.forum;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Shows a forum's push as a system notification: a reply, like, quote or mention, opened on its
 * topic, or a private message or conversation ("pm", "conv"), opened on the home's messages tab.
 * The push names the forum ("fid"), the topic or message ("did"), the post ("pid") and its text
 * ("msg"). A forum the user does not follow is fetched from the directory; one the directory does
 * not know shows nothing. Its callbacks are the pieces ForumNotifier$1..$3.
 */
public final class ForumNotifier {

    Context context;
    Intent intent;
    TapatalkForum forum;
    NotificationTool notificationTool;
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
        forum = new ForumManager().getForumByIdString(context, forumId);
        if (forum == null) {
            new ForumFetcher(context).loadForums(forumId, new ForumNotifier$1(this));
        } else {
            loadIconThenNotify();
        }
    }

    final void loadIconThenNotify() {
        String title = StringUtil.isEmpty(intent.getStringExtra("title")) ? forum.getName() : intent.getStringExtra("title");
        notificationTool.buildNotification(forum.getIconUrl(), "", title, intent.getStringExtra("msg"), forum.getName(),
                isMessage() ? new ForumNotifier$3(this) : new ForumNotifier$2(this));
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

    private PendingIntent pending(Intent open) {
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, (forumId + dataId + type).hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /** The pieces were compiled as inner classes and reach the tap intents by these names. */
    static PendingIntent access$2300(ForumNotifier notifier) {
        return notifier.topicIntent();
    }

    static PendingIntent access$3000(ForumNotifier notifier) {
        return notifier.messageIntent();
    }
}
