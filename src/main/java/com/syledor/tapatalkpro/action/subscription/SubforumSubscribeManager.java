package com.syledor.tapatalkpro.action.subscription;

import android.content.Context;

import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Subscribe actions.
 */
public final class SubforumSubscribeManager implements ResendableEngineCallback {
    /**
     * Action names passed to TapatalkEngine.send.
     */
    public static String UNSUBSCRIBE_FORUM = "unsubscribe_forum";
    public static String SUBSCRIBE_FORUM = "subscribe_forum";
    private Context context;
    private ForumManager forumStore = new ForumManager();
    private EngineCallback callback;
    private ForumStatus forumStatus;
    private TapatalkEngine engine;
    public SubforumSubscribeManager(Context context) {
        // Falls back to the given context when there is no application context.
        this.context = context.getApplicationContext() == null ? context  : context.getApplicationContext();
    }

    /**
     * Remove from user's server-side subscribed list and local cache.
     *
     * @param forum      which Forum the subforum belongs to.
     * @param subforum   the subforum that user wants to unsubscribe.
     * @return remove position in local cache, or -1.
     */
    public final int unsubscribe(TapatalkForum forum, Subforum subforum) {
        // Returns -1 for null input, or when the subforum was not in the forum's subscribed list.
        if (forum == null || subforum == null)  return -1;
        // getId is boxed here (toString), while MuteManager stores it in an int.
        String forumId = forum.getId().toString();

        String subId = subforum.getSubforumId();

        String url = CommonUrlParams.buildUrl(context, "https://api.service.example/api/user/sub_forum/delete");
        url = url + "&fid=" + forumId + "&sfid=" + subId;
        // The server request goes out before the local list changes, and its result is not
        // checked.
        ApiRequestHelper.requestWithCallback(context, url, null);

        // remove local db list, if the user unsubscribe a subforum that exists in the list
        int position = -1;
        ArrayList<Subforum> subForums = forum.getSubscribeSubForums();
        if (subForums != null && forum.isSubscribed(subforum)) {
            // The index is taken before removal, so it is the former position, for example 2 in a
            // list of 5.
            position = subForums.indexOf(subforum);
            forum.removeSubscribeSubForum(subforum);
            // Persists the forum only when the local list actually changed.
            ForumManager.storeForum(forum);
        }
        return position;
    }

    /**
     * Sends the unsubscribe_forum request with the subforum id when the forum supports
     * forum subscriptions.
     */
    public final void subscribeForum(ForumStatus forum, Subforum subforum) {
        if (forum == null) return;

        forumStatus = forum;
        // Each call builds a new engine, replacing the previous one held in the field.
        engine = new TapatalkEngine(this, forum, context);
        if (forum.getApiLevel() >= 3 &&
                forum.isSubscribeForum()) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(subforum.getSubforumId());

            engine.send(UNSUBSCRIBE_FORUM, params);
        }
    }
    /**
     * Same as subscribeForum, and keeps the given callback.
     */
    public final void subscribeForumWithCallback(ForumStatus forum, Subforum subforum, EngineCallback callback) {
        if (forum == null) return;
        // The callback is stored, but onEngineResponse does not deliver anything to it.
        this.callback = callback;
        forumStatus = forum;
        engine = new TapatalkEngine(this, forum, context);
        if (forum.getApiLevel() >= 3 &&
                forum.isSubscribeForum()) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(subforum.getSubforumId());

            engine.send(UNSUBSCRIBE_FORUM, params);
        }
    }

    /**
     * Logs in to the forum and, when the logged-in forum supports subscriptions,
     * calls subscribeForumWithCallback.
     */
    public final void loginAndSubscribe(TapatalkForum forum, final Subforum subforum, final EngineCallback callback) {
        if (forum == null)
            return;
        ForumLoginAction forumLoginAction = new ForumLoginAction(context, forum);
        // Subscribing happens only in onSuccess, after a logged-in status with API level 3 or
        // higher; failures are ignored.
        forumLoginAction.login(true, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus result) {
                // The shared ConversationManager gets the result even when it is null or not
                // logged in.
                ConversationManager.getInstance().setForumStatus(result);
                if (result != null && result.isLogin() && result.getApiLevel() >= 3 &&
                        result.isSubscribeForum()) {
                    subscribeForumWithCallback(result, subforum, callback);
                }
            }
            @Override
            public void onFailure(boolean isNetError, String result) {
            }
        });
    }

    @Override
    public void onResponse(EngineResponse response) {
        if(callback != null){
            // The result is read and then dropped.
            response.isSuccess();
        }
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public boolean isSubscribing() {
        return false;
    }

    /**
     * Store subforum to user's subscribed server-side, if the subforum can be subscribed.
     */
    public final void subscribe(ForumStatus forum, Subforum subforum) {
        if (forum == null || subforum == null) return;
        forumStatus = forum;
        // The engine has no callback, so no response is handled.
        engine = new TapatalkEngine(null, forum, context);
        // Subforums marked sub-only or not subscribable are skipped without any notice.
        if(forum.getApiLevel() >= 3 &&
                subforum.canSubscribe() && !subforum.isSubOnly() &&
                forum.isSubscribeForum()){
            ArrayList<Object> params = new ArrayList<>();
            params.add(subforum.getSubforumId());

            engine.send(SUBSCRIBE_FORUM, params);
        }
    }

    /**
     * Sends the add-subforum request and stores the subforum in the local forum data.
     *
     * @param forum the forum the user subscribes to.
     * @param subforum the subforum that user wants to subscribe.
     */
    public final void subscribeLocally(TapatalkForum forum, Subforum subforum) {
        if (forum == null || subforum == null) return;

        // The name is URL-encoded before it is put into the request URL.
        String subForumName = StringUtil.encode(subforum.getName());
        String url = ApiUrls.getAddSubForumUrl(context, forum.getId(),
                subforum.getSubforumId(), subForumName, subforum.isSubOnly(),1);
        // The local subforum list is updated without waiting for the server result.
        ApiRequestHelper.request(context, url);
        forum.addSubscribeSubForum(subforum);
        ForumManager.storeForum(forum);
    }
}
