package com.syledor.tapatalkpro.push.general;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.push.NotificationBuilderCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Builds a notification for a pushed topic, fetching the forum when it is not stored locally.
 */
public final class ViewTopicNotifier
{
    public static String viewTopicAction = "view_toptopic";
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
     * Called either directly or after an async forum fetch; the callback builds the tap intent
     * once the builder is ready.
     */
    final void loadIconThenNotify() {
        this.callback = new ViewTopicNotifier$2(this);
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

        // A forum missing locally is loaded remotely; if that returns nothing, no notification
        // appears.
        this.forum = new ForumManager().getForumByIdString(this.context, this.forumId);
        if (this.forum == null) {
            ForumFetcher forumFetcher = new ForumFetcher(this.context);
            forumFetcher.loadForums(this.forumId, new ViewTopicNotifier$1(this));
        } else {
            loadIconThenNotify();
        }
    }
}
