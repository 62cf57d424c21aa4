/*
 * Fetches the followees of one account, grouped by forum, and delivers them to a
 * FollowGroupsCallback as three collections. loadGroupFollowees sends the GET request. The
 * request's parseResponse hook runs parseGroupFollowees, which packs forum names, per-forum user
 * lists and followed au_ids into a map. onSuccess reads those three collections back out of the
 * map. Every followee is placed under key 0, labelled "ForumHub", and followees who also appear in
 * a forum group are cloned into that forum's fid bucket. The grouped users are also saved to
 * FollowCache while the context is still alive.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.util.SparseArray;

import com.syledor.tapatalkpro.action.follow.FollowCache;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowGroupLoader {

    /**
     * Held weakly so the loader does not keep the context alive; once it is collected, loads
     * return early and the cache save is skipped.
     */
    private WeakReference<Context> contextRef;
    /**
     * The latest caller's callback; responses read this field when they arrive, so a newer load
     * takes over replies to earlier pending requests.
     */
    FollowGroupsCallback callback;

    public FollowGroupLoader(Context context) {
        this.contextRef = new WeakReference<Context>(context);

    }

    /**
     * Always returns the map with all three keys; it holds empty collections on a failed response
     * or missing arrays, and whatever was filled before an exception.
     */
    @SuppressWarnings("unchecked")
    final HashMap<String, Object> parseGroupFollowees(ApiResponse apiResponse) {

        SparseArray<String> forumList = new SparseArray<String>();
        SparseArray<ArrayList<UserBean>> groupUsers = new SparseArray<ArrayList<UserBean>>();
        ArrayList<Integer> followingAuids = new ArrayList<Integer>();

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("forum_list", forumList);
        data.put("userbean_list", groupUsers);
        data.put("following_auid_list", followingAuids);


        if (!ApiResponse.isSuccess(apiResponse)) return data;

        try {

            JSONObject response = apiResponse.getData();
            JSONArray followees = response.optJSONArray("followees");
            JSONArray groups = response.optJSONArray("groups");
            // Both arrays are required, because group members are kept only when they are also
            // followees.
            if (followees == null || followees.length() == 0 || groups == null || groups.length() == 0) {
                return data;
            }

            JsonConfig config = new JsonConfig(null);
            SparseArray<UserBean> followeesArray = new SparseArray<UserBean>();

            // Each followee is indexed by au_id for the group pass, added to bucket 0, and
            // recorded once in followingAuids.
            for (int i = 0; i < followees.length(); i++) {
                config.setJson(followees.optJSONObject(i));
                UserBean user = new UserBean();
                user.setIsFollowing(true);
                int auid = config.getInteger("au_id");
                user.setAuid(auid);
                user.setTapaUsername(config.getString("tt_display_name", ""));
                user.setTapaAvatarUrl(config.getString("tt_avatar", ""));
                user.setVipStatus(config.getInteger("tt_vip_status"));

                followeesArray.put(auid, user);


                addUserToForum(groupUsers, user, 0);

                if (!followingAuids.contains(auid)) followingAuids.add(auid);
            }
            // Example: followees 7 and 9 give bucket 0 = [user 7, user 9], forumList {0:
            // "ForumHub"}, followingAuids [7, 9].
            if (groupUsers.get(0) != null) {
                forumList.put(0, "ForumHub");
            }
            // A separate JsonConfig reads member entries so that config still holds the current
            // group.
            JsonConfig c = new JsonConfig(null);
            for (int i = 0; i < groups.length(); i++) {
                config.setJson(groups.optJSONObject(i));
                int fid = config.getInteger("fid");
                String forumName = config.getString("forum_name", "");
                JSONArray users = config.getJsonArray("users");
                // A group with no users gets no forumList entry; a group whose users are all
                // non-followees gets a name but no user bucket.
                if (users == null || users.length() == 0) continue;
                forumList.put(fid, forumName);

                for (int j = 0; j < users.length(); j++) {
                    c.setJson(users.optJSONObject(j));
                    int auid = c.getInteger("au_id");
                    // Members who are not followees are dropped. The clone keeps the forum fields
                    // off the bucket-0 instance. Example: followee 7 in group fid 12 with uid 345
                    // yields a copy in bucket 12 carrying fid 12 and fuid 345, while bucket 0
                    // keeps the plain user.
                    UserBean user = followeesArray.get(auid);
                    if (user != null) {
                        user = (UserBean) user.clone();
                        user.setFid(fid);
                        user.setForumName(forumName);
                        int fuid = c.getInteger("uid");
                        user.setFuid(fuid);
                        user.setForumUsername(c.getString("display_name", ""));

                        addUserToForum(groupUsers, user, fid);
                    }
                }
            }
            if (contextRef != null && contextRef.get() != null) {
                FollowCache.saveUserCache(contextRef.get(), groupUsers);
            }
        } catch (Exception e) {

        }

        return data;
    }

    /**
     * Creates the list for a fid on first use and skips a user the list already contains, as
     * judged by equals.
     */
    private static void addUserToForum(SparseArray<ArrayList<UserBean>> fuidMap, UserBean user, int fid) {
        if (fuidMap.get(fid) == null) {
            fuidMap.put(fid, new ArrayList<UserBean>());
        }
        if (!fuidMap.get(fid).contains(user))
            fuidMap.get(fid).add(user);
    }

    /**
     * Nothing is sent, and the callback is not stored, when targetAuId is not positive or the
     * context has been collected.
     */
    public final void loadGroupFollowees(int targetAuId, FollowGroupsCallback callback) {
        if (targetAuId <= 0 || contextRef == null) return;
        Context context = contextRef.get();
        if (context == null) return;
        this.callback = callback;
        StringBuilder urlSb = new StringBuilder(CommonUrlParams.buildUrl(context, "https://apis.forumhub.example/api/user/group_followees"));
        if (targetAuId > 0)
            urlSb.append("&target_au_id=").append(targetAuId);
        String url = urlSb.toString();

        new HttpRequester(context).get(url, new ResponseCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                HashMap<String, Object> data = (HashMap<String, Object>) result;
                // Reads the field, not the parameter, so the most recently registered callback
                // receives the result.
                FollowGroupsCallback callback = FollowGroupLoader.this.callback;
                if (callback != null) {
                    // A null result passes the cast above and lands here, so the callback gets
                    // empty collections instead of a null map.
                    if (!(data instanceof HashMap<?, ?>)) {
                        callback.onGroupFolloweesLoaded(new SparseArray<String>(), new SparseArray<ArrayList<UserBean>>(), new ArrayList<Integer>());
                        return;
                    }
                    SparseArray<String> forumList = (SparseArray<String>) data.get("forum_list");
                    SparseArray<ArrayList<UserBean>> userList = (SparseArray<ArrayList<UserBean>>) data.get("userbean_list");
                    ArrayList<Integer> followingAuids = (ArrayList<Integer>) data.get("following_auid_list");
                    callback.onGroupFolloweesLoaded(forumList, userList, followingAuids);
                }
            }

            @Override
            public Object parseResponse(Object response) {
                return parseGroupFollowees(ApiResponse.parse(response));
            }

        });
    }

}
