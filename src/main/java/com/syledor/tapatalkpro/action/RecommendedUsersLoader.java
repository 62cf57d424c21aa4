/*
 * Fetches users recommended for a forum and groups them by forum name for a listener.
 * loadRecommendedUsers stores the listener in a field and sends a GET. parseRecommendedUsers turns
 * the raw reply into an insertion-ordered map, and onSuccess hands that map to whichever listener
 * the field holds at that moment. startUserList only resets paging state and answers its callback
 * at once with a null result.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendedUsersLoader {
    public BaseCallback listener;
    RecommendedUsersListener usersListener;
    private Context context;
    private String currentKey = "";
    private int page;

    public RecommendedUsersLoader(Context context) {
        Context appCtx = context.getApplicationContext();
        this.context = appCtx != null ? appCtx : context;
    }

    /**
     * Returns an empty map for a failed reply, a missing or empty users array, or an early parse
     * error; a later parse error keeps the groups built so far. Users that UserBean cannot build
     * are skipped, and equal users within one forum are added once. Example: A(forum X), B(Y),
     * A(X) gives {X:[A], Y:[B]}.
     */
    static LinkedHashMap<String, ArrayList<UserBean>> parseRecommendedUsers(ApiResponse response) {
        LinkedHashMap<String, ArrayList<UserBean>> map = new LinkedHashMap<>();
        if (ApiResponse.isSuccess(response)) {
            try {
                JSONArray userList = response.getData().optJSONArray("users");
                if (userList == null || userList.length() == 0) {
                    return map;
                }

                for (int i = 0, size = userList.length(); i < size; ++i) {
                    JSONObject item = userList.optJSONObject(i);
                    UserBean user = UserBean.getFollowUser(item);
                    if (user != null) {
                        String forumName = user.getForumName();
                        ArrayList<UserBean> users = map.containsKey(forumName) ? map.get(forumName) : new ArrayList<UserBean>();
                        if (!map.containsKey(forumName)) {
                            map.put(forumName, users);
                        }
                        if (!users.contains(user)) {
                            users.add(user);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return map;
    }

    public final void startUserList(String userName, int gravity, final UserListCallback listener) {
        page = 0;
        currentKey = userName;
        this.listener = listener;
        StringUtil.init();
        // Answers synchronously with null; no request is made.
        listener.onResult(null);
    }

    public final void loadRecommendedUsers(String srcForum, final RecommendedUsersListener listener) {
        if (context == null) {
            return;
        }

        // The listener is kept in a field, so a second call made before the first reply arrives
        // sends both replies to the newer listener.
        usersListener = listener;
        String getUrl = CommonUrlParams.buildUrl(context, "https://api.forumhub.example/api/user/recommend");
        // srcForum is appended without encoding.
        getUrl += "&fid=" + srcForum;
        getUrl += "&return_forums=0";
        HttpRequester requester = new HttpRequester(context);
        requester.get(getUrl, new ResponseCallback() {
            @Override public final Object parseResponse(Object response) {
                return parseRecommendedUsers(ApiResponse.parse(response));
            }

            @Override public final void onSuccess(Object response) {
                LinkedHashMap<String, ArrayList<UserBean>> list = (LinkedHashMap<String, ArrayList<UserBean>>) response;
                if (usersListener != null) {
                    usersListener.onRecommendedUsers(list);
                }
            }
        });
    }
}
