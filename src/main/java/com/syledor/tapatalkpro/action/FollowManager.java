/*
 * Loads lists of users from the service (followers, followees, blog likers, and chat users with
 * their follow status) and hands them to a FollowListCallback as UserBean lists. The list loaders
 * build a GET URL with optional fid, uid, target and paging parameters, then parse the response's
 * "list" array in onSuccess with a shared filter chosen by filterKey. Each list loader stores its
 * callback in one shared field that onSuccess reads at reply time, so starting another load sends
 * earlier pending replies to the newer callback. checkFollowStatus instead uses its own callback
 * parameter and fills names from the local chat user store, which loadChatUsers fills first when
 * needed.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.ChatInviteFragment;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.DoneListener;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowManager {

    private Context context;
    /**
     * When equal to ChatInviteFragment.TAG, lists are filtered for chat invites; any other value
     * keeps every user.
     */
    String filterKey;
    /**
     * au_ids as strings, compared against "" + auid; null excludes nothing. Read when a reply
     * arrives, not when the load starts.
     */
    List<String> excludedAuids;

    public FollowManager(Context context, String filterKey) {
        this.context = context;
        this.filterKey = filterKey;
    }

    /**
     * Shared by every list loader; the last one started owns it.
     */
    FollowListCallback callback;

    /**
     * Silently does nothing without a context or callback. perPage of 0 or less becomes 30 and
     * page of 0 or less becomes 1; for example, loadUserFollowers(5, 0, 0, cb) appends
     * "&target_au_id=5&page=1&per_page=30".
     */
    private void loadFollowers(int targetAuId, int fid, int uid, final int page, final int perPage, FollowListCallback callback) {
        if (context == null) return;
        if (callback == null) return;
        this.callback = callback;
        int p = perPage > 0 ? perPage : 30;
        int pg = page > 0 ? page : 1;
        String url = CommonUrlParams.buildUrl(context, "https://apis.forumhub.example/api/user/follower/list");
        // fid, uid and target are appended only when positive, so the zeros passed by the public
        // wrappers are left out.
        if (fid > 0)
            url += "&fid=" + fid;
        if (uid > 0)
            url += "&uid=" + uid;
        if (targetAuId > 0)
            url += "&target_au_id=" + targetAuId;
        if (pg > 0 && p > 0) {
            url += "&page=" + pg + "&per_page=" + p;
        }

        new HttpRequester(context).get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                FollowListCallback c = FollowManager.this.callback;

                if (c != null) {
                    ApiResponse apiResponse;
                    apiResponse = ApiResponse.parse(response);
                    ArrayList<UserBean> data = new ArrayList<UserBean>();
                    // null signals failure, while an empty list means the request succeeded with
                    // no users, so callers can tell the two apart.
                    if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null) {
                        c.onUsersLoaded(null);
                        return;
                    }

                    JSONArray users = apiResponse.getData().optJSONArray("list");
                    if (users == null || users.length() == 0) {
                        c.onUsersLoaded(data);
                        return;
                    }

                    // The try is per entry, so one bad entry is skipped rather than ending the
                    // list.
                    for (int i = 0; i < users.length(); i++) {
                        try {
                            UserBean u = UserBean.getFollowUser(users.optJSONObject(i));
                            if (u == null) continue;

                            // Invite mode keeps a user only if it has a valid au_id and a
                            // non-empty username and is not excluded; for example, with
                            // excludedAuids ["42"], au_id 42 is dropped.
                            if (ChatInviteFragment.TAG.equals(filterKey)) {
                                if ((excludedAuids == null || !excludedAuids.contains("" + u.getAuid())) && !StringUtil.isInvalidId(u.getAuid()) && !StringUtil.isEmpty(u.getTapaUsername())) {
                                    data.add(u);
                                }
                            } else {
                                // Outside invite mode, a user with fuid 0 and no display name is
                                // shown as "Guest".
                                if (u.getFuid() == 0 && StringUtil.isEmpty(u.getUserDisplayNameOrUserName())) {
                                    u.setForumUsername("Guest");
                                }
                                data.add(u);
                            }
                        } catch (Exception e) {

                        }

                    }
                    c.onUsersLoaded(data);

                }

            }
        });
    }

    /**
     * Uses its callback argument rather than the shared field. target_au_ids is appended as given,
     * for example a comma-separated list "3,8".
     */
    final void checkFollowStatus(String target_au_ids, final FollowListCallback callback) {
        String url = CommonUrlParams.buildUrl(context, "https://apis.forumhub.example/api/ttuser/follow/multi_check");
        url += "&target_au_ids=" + target_au_ids;
        new HttpRequester(context).get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                if (callback != null)
                    callback.onUsersLoaded((ArrayList<UserBean>) object);
            }

            @Override
            public Object parseResponse(Object response) {
                // Returns an empty list when there is no data or no "follows" array.
                ArrayList<UserBean> users = new ArrayList<UserBean>();
                ApiResponse apiResponse = ApiResponse.parse(response);
                if (apiResponse.getData() != null) {
                    JSONArray data = apiResponse.getData().optJSONArray("follows");
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.optJSONObject(i);

                            if (object != null) {
                                JsonConfig jsonConfig = new JsonConfig(object);
                                UserBean user = new UserBean();
                                user.setAuid(jsonConfig.getInteger("au_id"));
                                // Each entry carries only au_id and is_following; name and avatar
                                // come from the local store below.
                                user.setIsFollowing(jsonConfig.getBoolean("is_following"));

                                // Name and avatar are filled only when the chat user is stored
                                // locally; loadChatUsers fetches missing users first.
                                BUser bUser = DaoCore.fetchEntityWithEntityID(BUser.class, Integer.valueOf(user.getAuid()));
                                if (bUser != null) {
                                    // The au_id is replaced with the stored entity ID parsed as an
                                    // integer.
                                    user.setAuid(Integer.valueOf(bUser.getEntityID()));
                                    user.setTapaUsername(bUser.getName());
                                    user.setTapaAvatarUrl(bUser.getPictureThumbnail());
                                }
                                users.add(user);
                            }
                        }
                    }
                }

                return users;
            }
        });
    }

    /**
     * Both fid and uid must be positive, otherwise nothing is sent.
     */
    public final void loadFollowersByForum(int fid, int uid, int page, int perPage, FollowListCallback callback) {
        if (fid <= 0 || uid <= 0) return;
        loadFollowers(0, fid, uid, page, perPage, callback);
    }

    /**
     * The target account must be positive, otherwise nothing is sent.
     */
    public final void loadUserFollowers(int targetAuId, int page, int perPage, FollowListCallback callback) {
        if (targetAuId <= 0) return;
        loadFollowers(targetAuId, 0, 0, page, perPage, callback);

    }


    /**
     * isForTapatalk selects followees=tapatalk or followees=forum. The guards and paging defaults
     * match loadFollowers.
     */
    public final void loadFollowees(int targetAuId, boolean isForTapatalk, int fid, final int page, final int perPage, FollowListCallback callback) {
        if (context == null) return;
        if (callback == null) return;

        this.callback = callback;

        int p = perPage > 0 ? perPage : 30;
        int pg = page > 0 ? page : 1;

        String url = CommonUrlParams.buildUrl(context, "https://apis.forumhub.example/api/user/following/list");
        if (fid > 0)
            url += "&fid=" + fid;
        if (targetAuId > 0)
            url += "&target_au_id=" + targetAuId;
        if (isForTapatalk) {
            url += "&followees=tapatalk";
        } else {
            url += "&followees=forum";
        }

        if (pg > 0 && p > 0) {
            url += "&page=" + pg + "&per_page=" + p;
        }
        new HttpRequester(context).get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                FollowListCallback c = FollowManager.this.callback;
                if (c != null) {
                    ApiResponse apiResponse;
                    apiResponse = ApiResponse.parse(response);
                    ArrayList<UserBean> data = new ArrayList<UserBean>();
                    if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null) {
                        c.onUsersLoaded(null);
                        return;
                    }

                    JSONArray users = apiResponse.getData().optJSONArray("list");
                    if (users == null || users.length() == 0) {
                        c.onUsersLoaded(data);
                        return;
                    }
                    // Applies the same per-entry filter as loadFollowers.
                    for (int i = 0; i < users.length(); i++) {
                        try {
                            UserBean u = UserBean.getFollowUser(users.optJSONObject(i));
                            if (u == null) continue;
                            if (ChatInviteFragment.TAG.equals(filterKey)) {
                                if ((excludedAuids == null || !excludedAuids.contains("" + u.getAuid())) && !StringUtil.isInvalidId(u.getAuid()) && !StringUtil.isEmpty(u.getTapaUsername())) {
                                    data.add(u);
                                }
                            } else {
                                if (u.getFuid() == 0 && StringUtil.isEmpty(u.getUserDisplayNameOrUserName())) {
                                    u.setForumUsername("Guest");
                                }
                                data.add(u);
                            }
                        } catch (Exception e) {

                        }

                    }
                    c.onUsersLoaded(data);
                }
            }
        });
    }

    /**
     * userIds is comma-separated. If any of them is already stored locally, the status check runs
     * at once; otherwise the users are fetched through ChatManager first. For example, with "3,8"
     * and only 3 stored, the check runs directly and user 8 comes back without a name.
     */
    public final void loadChatUsers(final String userIds, final FollowListCallback callback) {
        if (userIds == null) return;
        this.callback = callback;
        List<BUser> users = DaoCore.fetchUsersWithEntityIDs(userIds.split(","));
        if (users != null && users.size() != 0) {
            checkFollowStatus(userIds, callback);
        } else {
            ChatManager.getInstance().fetchUserById(userIds, new DoneListener() {
                @Override
                public void onDone() {
                    checkFollowStatus(userIds, callback);
                }
            });
        }

    }

    /**
     * Needs a context and non-empty fid and blogId; the reply goes through the shared callback
     * field and the same filter as the other list loaders.
     */
    public final void loadBlogLikers(String fid, String blogId, final FollowListCallback callback) {
        if (context == null) return;
        if (StringUtil.isEmpty(fid) || StringUtil.isEmpty(blogId)) return;
        this.callback = callback;
        String url = CommonUrlParams.buildUrl(context, "https://apis.forumhub.example/api/firebase/list_blog_liker");
        url += "&fid=" + fid;
        url += "&blog_id=" + blogId;

        new HttpRequester(context).get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                FollowListCallback c = FollowManager.this.callback;
                if (c != null) {
                    ApiResponse apiResponse;
                    apiResponse = ApiResponse.parse(response);
                    ArrayList<UserBean> data = new ArrayList<UserBean>();
                    if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null) {
                        c.onUsersLoaded(null);
                        return;
                    }

                    JSONArray users = apiResponse.getData().optJSONArray("list");
                    if (users == null || users.length() == 0) {
                        c.onUsersLoaded(data);
                        return;
                    }

                    for (int i = 0; i < users.length(); i++) {
                        try {
                            UserBean u = UserBean.getFollowUser(users.optJSONObject(i));
                            if (u == null) continue;
                            if (ChatInviteFragment.TAG.equals(filterKey)) {
                                if ((excludedAuids == null || !excludedAuids.contains("" + u.getAuid())) && !StringUtil.isInvalidId(u.getAuid()) && !StringUtil.isEmpty(u.getTapaUsername())) {
                                    data.add(u);
                                }
                            } else {
                                if (u.getFuid() == 0 && StringUtil.isEmpty(u.getUserDisplayNameOrUserName())) {
                                    u.setForumUsername("Guest");
                                }
                                data.add(u);
                            }
                        } catch (Exception e) {

                        }
                    }

                    c.onUsersLoaded(data);
                }
            }
        });
    }

    public final void setExcludedAuids(List<String> excludedAuids) {
        this.excludedAuids = excludedAuids;
    }

    /**
     * Loads Tapatalk followees across all forums (fid 0), with the same paging defaults as
     * loadFollowees.
     */
    public final void loadFollowingPage(int targetAuId, int page, int perPage, FollowListCallback callback) {
        loadFollowees(targetAuId, true, 0, page, perPage, callback);
    }

}
