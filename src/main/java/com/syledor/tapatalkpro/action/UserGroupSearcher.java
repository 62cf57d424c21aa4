/*
 * Searches users by name through the Tapatalk group_search API and returns results labelled by
 * source. Users from the Tapatalk-wide list are labelled with a fixed app string, and users from
 * each forum are labelled with that forum's name. Parsing runs in the requester's parse step. As a
 * side effect, it stores every followed user in SubforumCache before the list reaches the
 * callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSearchResult;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserGroupSearcher {

    Context context;

    public UserGroupSearcher(Context context) {
        // Only the application context is kept.
        this.context = context.getApplicationContext();
    }

    public final void searchUsers(final String username, final int page, final boolean searchFollowing, final UserSearchCallback callback) {
        // Common parameters come from ApiParamsFactory, and the search fields are added on top of
        // them.
        HashMap<String, Object> params = ApiParamsFactory.getInstance(context).addCommonParams().build();
        params.put("username", username);
        params.put("page", page);
        params.put("search_following", 1);
        HttpRequester httpRequester = new HttpRequester(context);
        httpRequester.post("https://apis.tapatalk.com/api/username/group_search", params, new ResponseCallback() {
            @Override
            public Object parseResponse(Object object) {
                ApiResponse apiResponse = ApiResponse.parse(object);
                // A response without a data object ends parsing with null instead of a list.
                if (apiResponse.getData() == null) {
                    return null;
                }
                return parseUsers(apiResponse.getData());
            }

            @Override
            public void onSuccess(Object object) {
                // The list holds UserSearchResult entries, matching the callback's element type.
                List result = (List) object;
                callback.onUsersFound(result, username);
            }
        });
    }

    /**
     * Reads two arrays inside data. The tapatalk array is a flat list of users. The forums array
     * has entries that carry fid, forum_name and an items list of users. Each user that parses
     * becomes a UserSearchResult, and followed users are also collected in a separate list for the
     * cache.
     */
    private List parseUsers(JSONObject jsonObject) {
        List<UserBean> userArrayList = new ArrayList<>();
        List<UserSearchResult> userSearchResultArrayList = new ArrayList<>();
        // Without a tapatalk key the forums array is not read either; an empty list is returned
        // and still saved to the cache.
        if (jsonObject.has("tapatalk")) {
            JSONArray jsonArray = jsonObject.optJSONArray("tapatalk");
            if (jsonArray != null && jsonArray.length() > 0) {
                UserBean user;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Entries that fail to parse come back null and are skipped.
                    user = UserBean.optUserBeanFromGroupTapatalk(jsonArray.optJSONObject(i));
                    if (user != null) {
                        userSearchResultArrayList.add(new UserSearchResult(context.getString(R.string.hello_tapatalk), user));
                        if (user.isFollowing())
                            userArrayList.add(user);
                    }
                }
            }
            jsonArray = jsonObject.optJSONArray("forums");
            if (jsonArray != null && jsonArray.length() > 0)
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    int forumId = jsonObject1.optInt("fid");
                    String forumName = jsonObject1.optString("forum_name");
                    JSONArray userArray = jsonObject1.optJSONArray("items");
                    if (userArray != null && userArray.length() > 0) {
                        UserBean user;
                        for (int t = 0; t < userArray.length(); t++) {
                            // Each forum user is built with its forum's id and name, and the same
                            // name labels the result.
                            user = UserBean.optUserBeanFromGroupForum(forumId, forumName, userArray.optJSONObject(t));
                            if (null != user) {
                                userSearchResultArrayList.add(new UserSearchResult(forumName, user));
                                if (user.isFollowing())
                                    userArrayList.add(user);
                            }
                        }
                    }
                }
        }
        // The cache receives only followed users and is written on every parse, even when the list
        // is empty.
        SubforumCache.getInstance().saveUsers(userArrayList);
        return userSearchResultArrayList;
    }
}
