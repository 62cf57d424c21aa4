/*
 * Searches chat users by keyword with an HTTP POST and returns the matches through
 * UserSearchCallback. searchUsers sends the signed-in account's au_id and token with the room id,
 * keyword and a result cap. On success it turns each entry of data.list into a UserBean, drops
 * entries that are excluded or fail the room rules, and reports the rest. The exclusion list is
 * read when the response arrives, not when the request is sent.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserSearchManager {
    private Context context;
    private List<String> excludedIds = new ArrayList<>();

    public UserSearchManager(Context context) {
        this.context = context;
    }

    /** Users already in the room, left out of the results. */
    public final void setExcludedIds(List<String> excludedIds) {
        // Stored as given, not copied, so later changes by the caller reach the filter. It must
        // not be null, because onSuccess calls contains on it.
        this.excludedIds = excludedIds;
    }

    /**
     * count is sent as max_number; the filter can leave fewer users than that.
     */
    public final void searchUsers(String keyword, String roomId, int count, UserSearchCallback callback) {
        HttpRequester requester = new HttpRequester(this.context);
        HashMap<String, Object> map = new HashMap();
        map.put("au_id", AccountManager.getInstance().getAuId());
        map.put("token", AccountManager.getInstance().getToken());
        map.put("room_id", roomId);
        map.put("key", keyword);
        map.put("max_number", Integer.valueOf(count));
        requester.post("https://api.chatservice.example/api/firebase/search_user", map, new ResponseCallback() {
            @Override
            public final void onSuccess(Object response) {
                // With no callback the response is ignored. Otherwise the callback always runs,
                // with an empty list when the response is not a JSONObject or has no data.list.
                if (callback != null) {
                    List<UserBean> data = new ArrayList();
                    boolean isGroup = GroupChatUtils.isGroupChatId(roomId);
                    if (response instanceof JSONObject) {
                        JSONObject dataObject = new JsonConfig((JSONObject) response).getJsonObject("data");
                        if (dataObject != null) {
                            JSONArray jsonArray = dataObject.optJSONArray("list");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JsonConfig json = new JsonConfig(jsonArray.optJSONObject(i));
                                    UserBean userBean = new UserBean();
                                    userBean.setAuid(json.getInteger("au_id"));
                                    userBean.setTapaUsername(json.getString("username", ""));
                                    userBean.setTapaAvatarUrl(json.getString("avatar", ""));
                                    userBean.setVipStatus(json.getInteger("vip_status"));
                                    userBean.setForumUsername(json.getString("fname", ""));
                                    // Only fuid has an explicit default of 0; a missing username,
                                    // avatar or fname becomes an empty string.
                                    userBean.setFuid(json.getInteger("fuid", Integer.valueOf(0)));
                                    // In group chats only users with a forum username are listed
                                    if (userBean.isTapaUser() && !excludedIds.contains(String.valueOf(userBean.getAuid()))
                                            && (!isGroup || !StringUtil.isEmpty((CharSequence) userBean.getForumUsername()))) {
                                        data.add(userBean);
                                    }
                                }
                            }
                        }
                    }
                    // The keyword is passed back with the users, so the caller can tell which
                    // query produced them.
                    callback.onUsersFound(keyword, data);
                }
            }
        });
    }
}
