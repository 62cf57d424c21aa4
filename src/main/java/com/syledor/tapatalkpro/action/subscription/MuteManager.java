package com.syledor.tapatalkpro.action.subscription;

import android.content.Context;

import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.http.CommonUrlParams;

/**
 * Mute subforum or topic functions.
 */
public final class MuteManager {

    private Context context;
    /**
     * Keeps the context exactly as given, with no switch to the application context.
     */
    public MuteManager(Context context) {
        this.context = context;
    }
    /**
     * Mute subforum and update the state in local cache
     *
     * @param forum      TapatalkForum to locate the forum.
     * @param subforum   Subforum to mute.
     */
    public final void muteSubforum(TapatalkForum forum, Subforum subforum) {
        // Sends the request and then updates the local state right away, without waiting for the
        // server result, so local state can differ from the server if the request fails.
        String url = ApiUrls.getMuteSubForumUrl(context, forum.getId(), subforum.getSubforumId());
        ApiRequestHelper.request(context, url);
        subforum.setMuteStatus(true);
        forum.updateLocalSubForum(subforum);
    }
    /**
     * Mute subforum by subforum id.
     * ONLY use subforum ID.
     * @param forum TapatalkForum of this subforum
     * @param subforumId id string of the subforum.
     */
    public final void muteSubforumById(TapatalkForum forum, String subforumId) {
        // Only sends the request; no local cache is updated.
        String url = ApiUrls.getMuteSubForumUrl(context, forum.getId(), subforumId);
        ApiRequestHelper.request(context, url);
    }
    /**
     * Mute topic and update the state in local cache
     *
     * @param forum      TapatalkForum to locate the forum.
     * @param topicId   Topic Id to mute.
     */
    public final void muteTopic(TapatalkForum forum, String topicId) {
        // The outer check and the inner forumId check test the same value, so fid is added
        // whenever the outer check passes.
        String url = CommonUrlParams.buildUrl(context, "https://api.service.example/api/user/mute_topic");
        String forumId = String.valueOf(forum.getId());
        if(!StringUtil.isEmpty(forumId)){
            if(!StringUtil.isEmpty(forumId)){
                url += "&fid=" + forumId;
            }
            if(!StringUtil.isEmpty(topicId)){
                url += "&tid="+topicId;
            }
        }
        ApiRequestHelper.request(context, url);
        // Marks the topic muted locally right after the request is issued, whatever the server
        // answers.
        forum.updateLocalSubTopicMuteStatus(topicId, true);
    }
    /**
     * UnMute subforum and update the state in local cache
     *
     * @param forum         TapatalkForum to locate the forum.
     * @param subforum Subforum to unmute.
     */
    public final void unmuteSubforum(TapatalkForum forum, Subforum subforum) {
        String url = ApiUrls.getUnmuteSubForumUrl(context, forum.getId(), subforum.getSubforumId());
        ApiRequestHelper.request(context, url);
        subforum.setMuteStatus(false);
        forum.updateLocalSubForum(subforum);
    }
    /**
     * UnMute subforum by subforum id.
     * ONLY use subforum ID.
     * @param forum TapatalkForum of this subforum
     * @param subforumId id string of the subforum.
     */
    public final void unmuteSubforumById(TapatalkForum forum, String subforumId) {
        String url = ApiUrls.getUnmuteSubForumUrl(context, forum.getId(), subforumId);
        ApiRequestHelper.request(context, url);
    }
    /**
     * UnMute topic and update the state in local cache
     *
     * @param forum      TapatalkForum to locate the forum.
     * @param topicId   Topic Id to unmute.
     */
    public final void unmuteTopic(TapatalkForum forum, String topicId) {
        // Same URL building as muteTopic, using the unmute endpoint.
        String url = CommonUrlParams.buildUrl(context, "https://api.service.example/api/user/unmute_topic");
        String forumId = String.valueOf(forum.getId());
        if(!StringUtil.isEmpty(forumId)){
            if(!StringUtil.isEmpty(forumId)){
                url += "&fid=" + forumId;
            }
            if(!StringUtil.isEmpty(topicId)){
                url += "&tid="+topicId;
            }
        }
        ApiRequestHelper.request(context, url);
        // Clears the local mute flag right after the request is issued.
        forum.updateLocalSubTopicMuteStatus(topicId, false);
    }

}
