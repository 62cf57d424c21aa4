package com.syledor.tapatalkpro.action.directory;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches for users by username.
 * <p>
 * Queries the server for matching users, then parses the response
 * into separate groups: global accounts and per-forum accounts.
 */
public final class UserSearcher {

    private Context context;

    public UserSearcher(Context context) {
        this.context = context;
    }

    /**
     * Extracts the total count of forums where a user has accounts
     * from an API response JSON.
     */
    public static int getUserForumsCount(ApiResponse response) {
        // Any failure, such as a null response or null data, gives 0.
        int count = 0;
        try {
            count = response.getData().optInt("user_forums_count");
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Searches for users matching the given username pattern.
     * <p>
     * Flow:
     * 1. Builds the search URL with username and optional page parameter
     * 2. Sends the request to the group_search endpoint
     * 3. Validates response is non-null and has data
     * 4. Calls listener with the response, or null if it has no data
     *
     * @param userName the username pattern to search for
     * @param page     pagination page number (0 leaves out the page parameter)
     * @param listener callback for search result
     */
    public final void searchUsers(final String userName, int page,
                                  UserSearchListener listener) {
        String directApi = "http://apis.forumapp.example/api/username/group_search";
        directApi = CommonUrlParams.buildUrl(context, directApi);
        // The username is encoded before it is appended.
        directApi += "&username=" + Uri.encode(userName);
        if (page != 0) {
            directApi += "&page=" + page;
        }
        final UserSearchListener callback = listener;
        HttpRequester requester = new HttpRequester(context);
        requester.get(directApi, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // The callback is not null-checked; a response without data is reported as null.
                if (response == null || response.getData() == null) {
                    callback.onUserSearchResult(null, userName);
                } else {
                    callback.onUserSearchResult(response, userName);
                }
            }
        });
    }

    /**
     * The key is "Tapatalk" for the global group and the forum name for each forum group;
     * LinkedHashMap keeps the global group first. An empty group is left out.
     */
    public final LinkedHashMap<String, ArrayList<UserBean>> parseUserGroups(final ApiResponse response) {
        LinkedHashMap<String, ArrayList<UserBean>> mUserBeans = new LinkedHashMap<String, ArrayList<UserBean>>();

        // Entries whose au_id equals this uid are dropped, so the searching user never sees
        // themselves.
        int mid = AccountManager.getInstance().getAuId();
        try {
            // Global account group
            JSONArray tapaGroup = response.getData().optJSONArray("tapatalk");
            if (tapaGroup != null) {
                ArrayList<UserBean> list = new ArrayList<UserBean>();
                for (int i = 0; i < tapaGroup.length(); i++) {
                    UserBean bean = new UserBean();
                    // A non-object entry throws, and the catch below ends parsing, keeping only
                    // the groups already added.
                    JSONObject itemObj = (JSONObject) tapaGroup.get(i);
                    JsonConfig config = new JsonConfig(itemObj);
                    bean.setAuid(config.getInteger("au_id"));
                    bean.setTapaUsername(config.getString("tt_username", ""));
                    bean.setTapaAvatarUrl(config.getString("tt_avatar", ""));
                    bean.setVipStatus(config.getInteger("tt_vip_status"));
                    bean.setForumName(config.getString("forum_name", ""));
                    bean.setForumUsername(config.getString("forum_username", ""));
                    bean.setFid(config.getInteger("fid"));
                    bean.setShowInTapatalk(true);
                    if (bean.getAuid() != mid) {
                        list.add(bean);
                    }
                }

                if (list.size() > 0) {
                    mUserBeans.put("Tapatalk", list);
                }
            }

            // Forum groups
            JSONArray forumGroups = response.getData().optJSONArray("forums");
            if (forumGroups != null) {
                for (int i = 0; i < forumGroups.length(); i++) {
                    JSONObject group = (JSONObject) forumGroups.get(i);
                    // Two forums with the same name share one key, so the later group replaces the
                    // earlier one.
                    String fname = group.optString("forum_name");
                    int fid = group.optInt("fid");

                    ArrayList<UserBean> list = new ArrayList<UserBean>();
                    // Unlike optJSONArray, this throws if "items" is missing, which stops all
                    // further groups.
                    JSONArray users = group.getJSONArray("items");
                    for (int j = 0; j < users.length(); j++) {
                        JsonConfig config = new JsonConfig((JSONObject) users.get(j));
                        UserBean bean = new UserBean();
                        bean.setAuid(config.getInteger("au_id"));
                        bean.setTapaUsername(config.getString("tt_username", ""));
                        bean.setTapaAvatarUrl(config.getString("tt_avatar", ""));
                        bean.setForumAvatarUrl(config.getString("forum_avatar", ""));
                        bean.setVipStatus(config.getInteger("tt_vip_status"));
                        bean.setForumName(config.getString("forum_name", ""));
                        bean.setForumUsername(config.getString("forum_username", ""));
                        bean.setFuid(config.getInteger("uid"));
                        // The fid comes from the enclosing group, not from the item.
                        bean.setFid(fid);
                        // skip the current user
                        if (bean.getAuid() != mid) {
                            list.add(bean);
                        }
                    }

                    if (list.size() > 0) {
                        mUserBeans.put(fname, list);
                    }
                }
            }
        } catch (Exception e) {
        }

        return mUserBeans;
    }
}
