/*
 * Requests a forum's online users through a TapatalkEngine and turns the reply map into UserBean
 * objects for an OnlineUsersListener. loadOnlineUsers stores the listener and sends
 * "get_online_users", and the engine answers through onResponse. onResponse reads member_count and
 * each list entry, picks a name and an activity text with fallbacks, and maps user_type to a role
 * byte. Only the most recent listener is kept, so a second request before the first reply
 * redirects the earlier answer to the new listener. setLoading and isLoading hold the loading flag
 * required by ResendableEngineCallback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.search.UserListHandler;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class OnlineUsersLoader implements ResendableEngineCallback {
    /**
     * Created in the constructor with this loader as its callback, so replies come back to
     * onResponse.
     */
    public TapatalkEngine engine = null;
    private boolean loading = false;
    private ForumStatus forumStatus;
    private OnlineUsersListener listener;
    private UserListHandler dataCache;
    private Context context;
    public OnlineUsersLoader(Context con, ForumStatus fs) {
        // Prefers the application context when one exists, falling back to con; the engine below
        // is still built with con as passed.
        context = con.getApplicationContext() == null ? con : con.getApplicationContext();
        forumStatus = fs;
        dataCache = new UserListHandler();
        engine = new TapatalkEngine(this, fs, con);
    }

    // Fallback text taken from the raw "current_action" bytes, decoded as UTF-8
    private static String getCurrentAction(HashMap map) {
        // A missing key gives an empty string. A present value that is not a byte array would
        // throw a ClassCastException here.
        byte[] data = (byte[]) map.get("current_action");
        String result = "";
        if(data != null) {
            if (data == null || data.length <= 0) {
                result = "";
            } else {
                try {
                    byte[] d = StringUtil.decode(data);
                    result = new String(d, "UTF-8");
                } catch (Exception e) {
                    // A decode failure is printed and leaves the result as the empty string.
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public void loadOnlineUsers(int start, int pageNum, OnlineUsersListener listener) {
        this.listener = listener;
        ArrayList<Integer> params = new ArrayList<>();
        // Only forums with advanced online users receive start and pageNum; others get an empty
        // parameter list, so paging arguments have no effect.
        if(forumStatus.isAdvancedOnlineUsers()) {
            params.add(start);
            params.add(pageNum);
        }
        this.engine.send("get_online_users", params);
    }

    @Override
    public void onResponse(EngineResponse result) {
        // Replies for any other method are ignored, and the listener is not called.
        if(result.getMethod().equals("get_online_users")) {
            String errorMsg = result.getErrorMessage();
            result.isSuccess();
            ArrayList<UserBean> listUsers = new ArrayList<>();
            int count = 0;
            HashMap map = (HashMap) result.getResponse();
            // A null response map still reaches the listener, with count 0, an empty list and the
            // error message.
            if(map != null) {
                MapConfig config = new MapConfig(map);
                // An absent member_count gives 0, even when users are listed.
                count = map.containsKey("member_count")? config.getInteger("member_count"):0;
                if(map.containsKey("list")) {
                    Object[] list = (Object[]) map.get("list");
                    if(list != null) {
                        for(int i = 0; i < list.length; ++i) {
                            // Each list entry is assumed to be a map of user fields.
                            HashMap ObjectList = (HashMap)list[i];
                            config = new MapConfig(ObjectList);
                            UserBean user = new UserBean();
                            user.setFuid(config.getInteger("user_id"));
                            user.setForumAvatarUrl(config.getString("icon_url",""));
                            String username = config.getString("user_name","");
                            // An empty user_name falls back to the decoded current_action bytes as
                            // the displayed name.
                            if(StringUtil.isEmpty(username)) {
                                user.setForumUsername(getCurrentAction(ObjectList));
                            } else {
                                user.setForumUsername(username);
                            }

                            // Activity text is checked in priority order: display_text, then
                            // current_activity, then current_action. The first key present wins
                            // even when its value is empty, in which case the decoded
                            // current_action is used. If none of these keys is present, no last
                            // activity is set.
                            if(ObjectList.containsKey("display_text")) {
                                String display_text = config.getString("display_text","");
                                if(StringUtil.isEmpty(display_text)) {
                                    user.setLastActivity(getCurrentAction(ObjectList));
                                } else {
                                    user.setLastActivity(display_text);
                                }
                            } else if(ObjectList.containsKey("current_activity")) {
                                String display_text = config.getString("current_activity","");
                                if(StringUtil.isEmpty(display_text)) {
                                    user.setLastActivity(getCurrentAction(ObjectList));
                                } else {
                                    user.setLastActivity(display_text);
                                }
                            }else if(ObjectList.containsKey("current_action")) {
                                String display_text = config.getString("current_action","");
                                if(StringUtil.isEmpty(display_text)) {
                                    user.setLastActivity(getCurrentAction(ObjectList));
                                } else {
                                    user.setLastActivity(display_text);
                                }

                            }

                            String user_type = config.getString("user_type","");
                            byte role = 0;
                            // The match is case-sensitive: "admin" maps to 2 and "mod" to 1, while
                            // anything else, including "Admin", maps to 0.
                            switch(user_type) {
                                case "admin":
                                    role = 2;
                                    break;
                                case "mod":
                                    role = 1;
                                    break;
                                default:
                                    role = 0;
                            }

                            user.setUserIdentity(role);
                            listUsers.add(user);
                        }
                    }
                }
            }

            // Without a listener the parsed result is dropped.
            if(this.listener != null) {
                this.listener.onOnlineUsersLoaded(errorMsg,count,listUsers);
            }

        }
    }

    @Override
    public void setLoading(boolean loadingData) {
        this.loading = loadingData;
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    /** Every answer is wanted. */
    @Override
    public boolean isActive() {
        return true;
    }

    public boolean isCancelled() {
        return false;
    }
}
