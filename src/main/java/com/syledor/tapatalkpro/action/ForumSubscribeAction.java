/*
 * Deletes a user's account on a forum through two remote requests. The first goes to the account
 * API; when it replies, the forum id is also dropped from the locally stored forum id list. The
 * second goes to a cloud directory endpoint and has no callback. The account API gets both user id
 * and name when present. The cloud request uses the user id when one is known and the name
 * otherwise.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;

import java.util.ArrayList;

public final class ForumSubscribeAction {

    Context context;

    public ForumSubscribeAction(Context context) {
        this.context = context;
    }

    /**
     * deleteLocal picks logout=1 or logout=0 in the account API URL; the stored-id cleanup below
     * runs in both cases.
     */
    public final void deleteAccount(TapatalkForum forum, boolean deleteLocal, final ActionTag actionTag) {
        final int forumId = forum.getId();
        // An empty user id becomes 0, which leaves uid out of the first URL; a non-numeric one
        // makes Integer.valueOf throw NumberFormatException.
        int userId = StringUtil.isEmpty(forum.getUserId()) ? 0 : Integer.valueOf(forum.getUserId());
        String userName = forum.getUserNameOrDisplayName();
        // Without a context neither request is sent.
        if (context == null) return;
        String api = "https://apis.forumhub.example/api/user/account/delete?fid="+forumId;
        if (userId > 0) api += "&uid="+userId;
        if (!StringUtil.isEmpty(userName)) api += "&username="+Uri.encode(userName);
        api =  CommonUrlParams.buildUrl(context, (deleteLocal ? api+"&logout=1" : api+"&logout=0"));
        ApiRequestHelper.requestWithCallback(context, api, new ApiResultCallback() {

            @Override
            public void onResult(@Nullable ApiResponse apiResponse) {
                Context context = ForumSubscribeAction.this.context;
                // Runs without checking apiResponse, so the forum id is removed from the stored
                // list whatever the server answered.
                if (context == null || forumId <= 0) return;
                // update stored forums
                ArrayList<Integer> storedIds = ForumAccountManager.getStoredForumIds(context);
                if (!StringUtil.isEmpty(storedIds) && storedIds.contains(forumId)) {
                    // The cast to Integer selects remove(Object), so the matching value is removed
                    // rather than the element at index forumId.
                    storedIds.remove((Integer) forumId);
                    CacheDirs.writeObject(CacheDirs.getForumIdsFile(context), storedIds);
                }
            }

        });

        // also remove the account from the cloud directory
        String cloudUrl = "https://directory.forumhub.example/delete_from_cloud.php?fid="+ forumId;
        // uId comes from an int and is never empty; "0" stands for no known user id, and the
        // URL-encoded user name is sent instead.
        String uId = String.valueOf(userId);
        if (StringUtil.isEmpty(uId) || uId.equals("0")) {
            cloudUrl += "&username="+Uri.encode(userName);
        } else {
            cloudUrl +="&uid="+ uId;
        }
        cloudUrl =  CommonUrlParams.buildUrl(context, cloudUrl);
        // A null callback: the result of the cloud request is not handled here.
        ApiRequestHelper.requestWithCallback(context, cloudUrl, null);
    }

}
