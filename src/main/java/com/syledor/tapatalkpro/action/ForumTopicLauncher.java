/*
 * Resolves a forum id to a TapatalkForum and opens a thread screen through OpenThreadBuilder.
 * Lookup tries ForumManager first, then the serialized forum list in the forum cache file, and
 * finally a network fetch through ForumFetcher, whose first result is appended to that cache file.
 * openThread marks the topic as read and turns action code 6 into an action chosen from login
 * state and settings. The openTopicInForum overloads combine the lookup with account registration
 * and an auto-opening thread builder.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.activity.forum.ForumLoadingHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.settings.SettingsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.ValueConverter;

import java.util.ArrayList;

public final class ForumTopicLauncher {
    /**
     * Returns the list stored at the forum cache path, or a fresh empty list when the file is
     * missing or holds something other than an ArrayList. The result is never null, so callers can
     * iterate over it and append to it directly.
     */
    static ArrayList<TapatalkForum> loadForumList (Context con){
        ArrayList<TapatalkForum> result = new ArrayList<>();
        String path = CacheDirs.getForumCachePath(con);
        if (CacheDirs.fileExists(path)) {
            Object listobj = CacheDirs.readObject(path);
            if (listobj instanceof ArrayList
                    && listobj != null)
                result = (ArrayList<TapatalkForum>) listobj;
        }
        return result;
    }

    /**
     * The callback may run synchronously when ForumManager or the cache has the forum, or later
     * from the fetcher's callback when it does not.
     */
    private static void openForumById (final Activity activity, int fId, final ForumCallback callback) {
        TapatalkForum existingForum = new ForumManager().getForumById(activity, fId);
        if (existingForum == null) {
            ArrayList<TapatalkForum> cachedForums = loadForumList(activity);
            for (int i = 0; i < cachedForums.size(); i++) {
                if (cachedForums.get(i).getId().equals(fId)) {
                    callback.onForumLoaded(cachedForums.get(i));
                    return;
                }
            }
            // The loading indicator is shown only when a network fetch is needed, and only if the
            // activity implements ForumLoadingHost.
            if (activity instanceof ForumLoadingHost)
                ((ForumLoadingHost) activity).showLoading();
            ForumFetcher fetcher = new ForumFetcher(activity);
            fetcher.loadForums(String.valueOf(fId), new OnForumsLoaded() {
                @Override
                public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
                    // The indicator is hidden before the result is checked, so it also disappears
                    // when the fetch returns nothing.
                    if (activity instanceof ForumLoadingHost)
                        ((ForumLoadingHost) activity).hideLoading();
                    // On an empty result the callback is never invoked and nothing is cached, so
                    // the caller simply sees no screen open.
                    if (forums.size() != 0) {
                        TapatalkForum forum = forums.get(0);
                        callback.onForumLoaded(forum);
                        // The cache file is read again here rather than reusing the earlier list,
                        // so the fetched forum is appended to whatever the file holds now.
                        ArrayList<TapatalkForum> currentForumlist = loadForumList(activity);
                        currentForumlist.add(forum);
                        CacheDirs.writeObject(CacheDirs.getForumCachePath(activity), currentForumlist);
                    }
                }
            });
        } else {
            callback.onForumLoaded(existingForum);
        }
    }

    public static void openThread(Activity activity, Topic topic, ForumStatus forumStatus, String title, String pid) {
        // The overload passes 6, so the action comes from the login state and settings.
        openThread(activity, topic, forumStatus, title, pid, 6);
    }

    public static void openThread(Activity activity, Topic topic, ForumStatus forumStatus, String title, String
            pid, int defaultAction) {
        // The topic is marked read before the screen opens, so the list no longer shows it as new.
        forumStatus.addReadTopicMark(topic.getId());
        topic.setNewPost(false);

        // 6: pick the action from the user's settings (guests always get 1)
        if (defaultAction == 6) {
            if (!forumStatus.isLogin())
                defaultAction = 1;
            else
                switch (SettingsUtil.getDefaultThreadAction(activity)) {
                    case "0":
                        defaultAction = 1;
                        break;
                    case "2":
                        defaultAction = 7;
                        break;
                    // Any setting other than "0" or "2", including an unexpected value, gives
                    // action 2. For example, a logged-in user with setting "2" gets 7, and with
                    // setting "1" gets 2.
                    default:
                        defaultAction = 2;
                        break;
                }
        }

        // An action other than 6 reaches the builder unchanged. The origin is computed with false,
        // and the screen is started for result with request code 8.
        new OpenThreadBuilder(activity, forumStatus.getId(), defaultAction)
                .setTitle(title)
                .setOrigin(StringUtil.getOrigin(false, title))
                .setPostId(pid)
                .setTopic(topic)
                .setForum(forumStatus.tapatalkForum)
                .setForResult(8)
                .start();
    }

    /**
     * Always builds the origin with true; the six-argument overload is identical except that the
     * caller supplies that flag.
     */
    public static void openTopicInForum(final Activity activity, final Topic topic, final String title, final String pid, final int defaultTab) {
        openForumById(activity, ValueConverter.toInteger(topic.getTapatalkForumId()), new ForumCallback() {
            @Override
            public void onForumLoaded(TapatalkForum tapatalkForum) {
                // The account is registered before the thread screen starts, so the opened forum
                // already has an account entry.
                ForumAccountManager.addAccountIfNew(activity, tapatalkForum);
                // The builder parses the id with a default of 0, whereas the lookup above uses the
                // one-argument conversion.
                new OpenThreadBuilder(activity, ValueConverter.toInteger(topic.getTapatalkForumId(), 0), defaultTab)
                        .setTopic(topic)
                        .setForum(tapatalkForum)
                        .setOrigin(StringUtil.getOrigin(true, title))
                        .setTitle(title)
                        .setPostId(pid)
                        .setAutoOpen(true)
                        .start();
            }
        });
    }

    /**
     * Same flow as the overload above, with fromNotification passed through to the origin
     * calculation.
     */
    public static void openTopicInForum(final Activity activity, final Topic topic, final String title, final String pid, final int defaultTab, final boolean fromNotification) {
        openForumById(activity, ValueConverter.toInteger(topic.getTapatalkForumId()), new ForumCallback() {
            @Override
            public void onForumLoaded(TapatalkForum tapatalkForum) {
                ForumAccountManager.addAccountIfNew(activity, tapatalkForum);
                new OpenThreadBuilder(activity, ValueConverter.toInteger(topic.getTapatalkForumId(), 0), defaultTab)
                        .setTopic(topic)
                        .setForum(tapatalkForum)
                        .setOrigin(StringUtil.getOrigin(fromNotification, title))
                        .setTitle(title)
                        .setPostId(pid)
                        .setAutoOpen(true)
                        .start();
            }
        });
    }

}
