/*
 * Sends moderator commands for posts and topics through one TapatalkEngine, and acts as that
 * engine's callback. Each action method first stores the caller's ModerationCallback in a shared
 * field and then sends, so replies go to the callback of the most recent call. When a reply's
 * is_login_mod flag is false, a login dialog is shown instead of calling back. After that login
 * succeeds, the forum cookies are cached and the engine resends.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.app.Activity;

import com.syledor.moderation.dialogs.ModerationDialogs;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.forum.moderator.adapter.ModeratorActionListener;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

public final class ModeratorActions extends AbstractEngineCallback implements ModeratorActionListener {
    private ForumStatus forumStatus;
    private Activity activity;
    /**
     * One engine is shared by every action, and onLoginSuccess calls resend on this same instance.
     */
    private TapatalkEngine engine;
    /**
     * Overwritten by every action method, so a reply that arrives after a newer call goes to the
     * newer callback.
     */
    private ModerationCallback callback;
    
    public ModeratorActions(Activity activity, ForumStatus forumstatus) {
        this.activity = activity;
        this.forumStatus = forumstatus;
        engine = new TapatalkEngine(this, this.forumStatus, this.activity);
        setRetryEnabled(false);
    }

    // Caches the forum cookies for half an hour and resends the pending request
    @Override
    public final void onLoginSuccess() {
        // The cache path depends on the forum url and the user or display name, so each account
        // gets its own cookie file.
        String s = CacheDirs.getForumCookiesPath(activity, forumStatus.tapatalkForum.getUrl(), forumStatus.tapatalkForum.getUserNameOrDisplayName());
        ForumCookiesCache forumcookiescache = new ForumCookiesCache();
        forumcookiescache.writeTime = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms.
        forumcookiescache.saveForTime = 30 * (60 * 1000L);
        forumcookiescache.cookies = forumStatus.cookies;
        CacheDirs.writeObject(s, forumcookiescache);
        // The cookies are written before resending, so the cache holds them whatever the resent
        // request returns.
        engine.resend();
    }

    @Override
    public final void onResponse(EngineResponse engineresponse) {
        MapConfig mapconfig = new MapConfig((HashMap)engineresponse.getResponse());
        // is_login_mod defaults to true, so a reply without that key goes straight to the
        // callback.
        if(mapconfig.getBoolean("is_login_mod", Boolean.valueOf(true))) {
            if(callback != null)
                callback.onModerationResult(engineresponse);
        } else {
            // The callback is not called here; once login succeeds, onLoginSuccess resends the
            // request.
            ModerationDialogs.createLoginModDialog(activity, forumStatus, this).show();
        }
    }

    public final void approvePost(final String postId, final boolean isApproved, final ModerationCallback moderationCallback) {
        callback = moderationCallback;
        ArrayList contentArrayList = new ArrayList();
        contentArrayList.add(postId);
        // isApproved true sends 1, and false sends 2.
        contentArrayList.add(Integer.valueOf(isApproved ? 1 : 2));
        engine.send("m_approve_post", contentArrayList);
    }

    public final void approveTopic(final String topicId, final boolean isApproved, final ModerationCallback moderationCallback) {
        callback = moderationCallback;
        ArrayList contentArrayList = new ArrayList();
        contentArrayList.add(topicId);
        contentArrayList.add(Integer.valueOf(isApproved ? 1 : 2));
        engine.send("m_approve_topic", contentArrayList);
    }

    public final void unstickTopic(final String topicId, final ModerationCallback moderationCallback) {
        callback = moderationCallback;
        ArrayList contentArrayList = new ArrayList();
        contentArrayList.add(topicId);
        // The same command that stickTopic sends with 1, here with 2.
        contentArrayList.add(Integer.valueOf(2));
        engine.send("m_stick_topic", contentArrayList);
    }

    public final void closeTopic(final String topicId, final boolean isClosed, final ModerationCallback moderationCallback) {
        callback = moderationCallback;
        ArrayList contentArrayList = new ArrayList();
        contentArrayList.add(topicId);
        // The mapping is the reverse of approve: isClosed true sends 2, and false sends 1.
        contentArrayList.add(Integer.valueOf(isClosed ? 2 : 1));
        engine.send("m_close_topic", contentArrayList);
    }

    public final void stickTopic(final String topicId, final ModerationCallback moderationCallback) {
        callback = moderationCallback;
        ArrayList contentArrayList = new ArrayList();
        contentArrayList.add(topicId);
        contentArrayList.add(Integer.valueOf(1));
        engine.send("m_stick_topic", contentArrayList);
    }
    
    public final void deleteTopic(final String topicId, final String deleteReason, final int deleteMode, final ModerationCallback moderationCallback) {
        callback = moderationCallback;
        ArrayList contentArrayList = new ArrayList();
        contentArrayList.add(topicId);
        contentArrayList.add(Integer.valueOf(deleteMode));
        // The reason is added as bytes only when non-empty, so the list holds two or three
        // entries; deleteMode is passed through unchecked.
        if (!StringUtil.isEmpty(deleteReason)) {
            contentArrayList.add(StringUtil.toBytes(deleteReason));
        }
        engine.send("m_delete_topic", contentArrayList);
    }

    public final void undeletePost(final String postId, final ModerationCallback moderationCallback) {
        callback = moderationCallback;
        ArrayList contentArrayList = new ArrayList();
        contentArrayList.add(postId);
        // An empty byte array fills the second slot, so the request always has two parameters.
        contentArrayList.add("".getBytes());
        engine.send("m_undelete_post", contentArrayList);
    }

    public final void undeleteTopic(final String topicId, final ModerationCallback moderationCallback) {
        callback = moderationCallback;
        ArrayList contentArrayList = new ArrayList();
        contentArrayList.add(topicId);
        contentArrayList.add("".getBytes());
        engine.send("m_undelete_topic", contentArrayList);
    }

    public final void renameTopic(final String topicId, final String newName, final ModerationCallback moderationCallback) {
        callback = moderationCallback;
        ArrayList contentArrayList = new ArrayList();
        contentArrayList.add(topicId);
        // Encoded with String.getBytes in the platform default charset; a null newName throws
        // NullPointerException before anything is sent.
        contentArrayList.add(newName.getBytes());
        engine.send("m_rename_topic", contentArrayList);
    }
}
