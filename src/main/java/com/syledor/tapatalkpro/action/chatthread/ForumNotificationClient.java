/*
 * Builds one forum's notification URLs by appending the forum id to the common directory URL, then
 * either hands the list URL to NotificationLoader with the stored callback or sends a read request
 * without waiting on its reply.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.content.Context;

import com.syledor.tapatalkpro.action.NotificationCallback;
import com.syledor.tapatalkpro.action.NotificationLoader;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

/**
 * One forum's notifications at the directory: the account's notifications from that forum, and
 * marking them all read.
 */
public class ForumNotificationClient {
    private final Context context;
    private final NotificationCallback callback;

    /**
     * The callback is then null; this form is enough for markForumRead, which never uses it.
     */
    public ForumNotificationClient(Context context) {
        this(context, null);
    }

    public ForumNotificationClient(Context context, NotificationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void searchNotifications(String forumId) {
        // The forum id is joined with '&', so it goes after the parameters that buildUrl adds.
        new NotificationLoader(context).loadNotifications(CommonUrlParams.buildUrl(context,
                "https://apis.forumhub.example/api/notification/forum/list") + "&fid=" + forumId, callback);
    }

    /** The reply is not waited for: the list shows its rows read at once. */
    public void markForumRead(String forumId) {
        new HttpRequester(context).get(CommonUrlParams.buildUrl(context,
                "https://apis.forumhub.example/api/notification/forum/read") + "&fid=" + forumId, new ResponseCallback() {
            // Nothing is done with a successful reply.
            @Override
            public void onSuccess(Object result) {
            }
        });
    }
}
