/*
 * search sends search_user with the keyword as bytes, the page and the page size on a new
 * TapatalkEngine. Each entry of the reply's list array becomes a UserBean tagged with the forum
 * and is saved to ContactCache as it is built. The listener then gets the users together with the
 * query text. A failed or non-map reply gives an empty list and the engine's error.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.ContactCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks a forum for the members whose name begins with what the user typed (search_user). The
 * members found are kept as contacts of the forum, so the composer offers them from then on.
 */
public class UserSearchTask {

    private final ForumStatus forumStatus;
    private final Activity activity;
    private final UserSearchListener listener;

    public UserSearchTask(ForumStatus forumStatus, Activity activity, UserSearchListener listener) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        this.listener = listener;
    }

    public void search(String keyword) {
        // The short form asks for the first page of 20 and hands the keyword back as the query.
        search(keyword, 1, 20, keyword);
    }

    /** query: the recipient text the search was made for, handed back with the result. */
    public void search(String keyword, int page, int perPage, final String query) {
        ArrayList<Object> params = new ArrayList<Object>();
        // getBytes uses the default charset; a null keyword throws here, before any request is
        // sent.
        params.add(keyword.getBytes());
        params.add(page);
        params.add(perPage);
        new TapatalkEngine(new AbstractEngineCallback<Object>() {
            @Override
            public void onResponse(EngineResponse<Object> response) {
                ArrayList<UserBean> users = new ArrayList<UserBean>();
                if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                    // The listener gets an empty list, not null, along with the error.
                    listener.onUsersLoaded(users, query, response.getErrorMessage());
                    return;
                }
                // A missing list key leaves list null and the loop is skipped, which gives an
                // empty success. Entries are cast to HashMap, so an entry that is not a map throws
                // ClassCastException.
                Object[] list = (Object[]) ((HashMap) response.getResponse()).get("list");
                for (int i = 0; list != null && i < list.length; i++) {
                    MapConfig member = new MapConfig((HashMap) list[i]);
                    UserBean user = new UserBean();
                    user.setFid(forumStatus.getId());
                    // Missing fields default to user id 0 and an empty name and avatar URL.
                    user.setFuid(member.getInteger("user_id", 0));
                    user.setForumUsername(member.getString("username", ""));
                    user.setForumAvatarUrl(member.getString("icon_url", ""));
                    // Saved before the listener is told, so every member found is already in the
                    // contacts whatever the listener does.
                    ContactCache.getInstance(activity).saveContact(forumStatus.getForumId(), user);
                    users.add(user);
                }
                listener.onUsersLoaded(users, query, null);
            }
        }, forumStatus, activity).send("search_user", params);
    }
}
