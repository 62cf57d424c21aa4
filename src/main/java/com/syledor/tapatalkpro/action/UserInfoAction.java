/*
 * Fetches one member with get_user_info through a TapatalkEngine and turns the reply map into a
 * ForumUser plus a list of name/value rows for the custom fields. load wraps that result in a
 * ProfileUserInfoBean for the profile screen, falling back to the fragment's own member when the
 * forum refuses. handleResponse is public, so an avatar upload's reply can be parsed the same way.
 * Each successful parse replaces forumUser. The constructor's user name and id are stored, but
 * load and ask use the values passed to them.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.activity.forum.profile.ProfilesFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Reads one member's forum profile (get_user_info) into a ForumUser: name, picture, posts, role,
 * ban and ignore state, what the member is doing now and the forum's custom profile fields. The
 * member last read stays in forumUser.
 */
public final class UserInfoAction {

    /** Receives the member's profile and its rows (the custom fields). */
    public interface LoadUserInfoCallback {
        /**
         * load calls this on a refusal too, with the fallback member and an empty field list.
         */
        void onSuccess(ProfileUserInfoBean userInfo);
    }

    private final Activity activity;
    private final ForumStatus forumStatus;
    private final String userName;
    private final String userId;
    private final ProfilesFragment fragment;
    /**
     * Stays null until a reply parses; a refused reply does not clear the member from an earlier
     * load.
     */
    public ForumUser forumUser;

    public UserInfoAction(Activity activity, String userName, String userId, ForumStatus forumStatus,
                          ProfilesFragment fragment) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.userName = userName;
        this.userId = userId;
        this.fragment = fragment;
    }

    /** Asks the forum for the member by name and id; the callback gets the member or a bare one. */
    public void load(String userName, String userId, final LoadUserInfoCallback callback) {
        // Refusal and success both reach the callback's onSuccess; canPm and the picture URL are
        // not used here.
        ask(userName, userId, new ForumUserListCallback() {
            @Override
            public void onUsersLoaded(ForumUser user, ArrayList fields, boolean canPm, String url) {
                ProfileUserInfoBean info = new ProfileUserInfoBean();
                // A member the forum refused is the bare one the profile knows: name, id and icon.
                info.setUser(user != null ? user : fragment.createForumUser());
                // A refused load gets an empty row list rather than null.
                info.setData(fields == null ? new ArrayList() : fields);
                // The bean is given this action, so forumUser stays reachable from it.
                info.setUserInfoAction(UserInfoAction.this);
                callback.onSuccess(info);
            }
        });
    }

    private void ask(String userName, String userId, final ForumUserListCallback callback) {
        ArrayList<Object> params = new ArrayList<>();
        // The name goes as bytes in the platform's default charset and the id as text. A null
        // value becomes empty, so a lookup by id alone sends an empty name.
        params.add((userName == null ? "" : userName).getBytes());
        params.add(userId == null ? "" : userId);
        new TapatalkEngine(new AbstractEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                handleResponse(response, callback);
            }
        }, forumStatus, activity).send("get_user_info", params);
    }

    /**
     * Reads a get_user_info answer, or an avatar upload's, which answers the same: the member (null
     * when the forum refused), the custom fields as name and value maps, whether the member takes
     * private messages, and the picture's URL.
     */
    public void handleResponse(EngineResponse response, ForumUserListCallback callback) {
        // A failed call, a reply that is not a map, or an explicit result of false all count as a
        // refusal. A reply without a result key is parsed as a member.
        if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)
                || Boolean.FALSE.equals(((HashMap) response.getResponse()).get("result"))) {
            callback.onUsersLoaded(null, null, false, null);
            return;
        }
        MapConfig map = new MapConfig((HashMap) response.getResponse());
        ForumUser user = new ForumUser();
        // A missing string key becomes empty, a missing number 0 and a missing flag false, so a
        // sparse reply still yields a member.
        user.setId(map.getString("user_id", ""));
        user.setName(map.getString("username", ""));
        user.setDisplayName(map.getString("display_name", ""));
        user.setIconUrl(map.getString("icon_url", ""));
        user.setPostCount(map.getInteger("post_count", 0));
        user.setOnline(map.getBoolean("is_online", false));
        user.setCurrentActivity(map.getString("current_activity", ""));
        user.setDisplayText(map.getString("display_text", ""));
        user.setBan(map.getBoolean("is_ban", false));
        user.setCanBan(map.getBoolean("can_ban", false));
        user.setIgnoreUser(map.getBoolean("is_ignored", false));
        // 1: moderator, 2: administrator, as the header marks them.
        String type = map.getString("user_type", "");
        // For example, user_type "admin" gives 2, "mod" gives 1, and anything else, empty
        // included, gives 0.
        user.setUserIdentity("admin".equals(type) ? 2 : "mod".equals(type) ? 1 : 0);
        // reg_time is used only when the reply carries it as a Date; any other form leaves it
        // unset.
        if (map.getRaw("reg_time") instanceof Date) {
            user.setRegTime((Date) map.getRaw("reg_time"));
        }
        ArrayList<Object> fields = new ArrayList<>();
        if (map.getRaw("custom_fields_list") instanceof Object[]) {
            for (Object field : (Object[]) map.getRaw("custom_fields_list")) {
                // Each entry is cast to a map; an absent name or value becomes an empty string.
                MapConfig fieldMap = new MapConfig((HashMap) field);
                HashMap<String, String> row = new HashMap<>();
                row.put("name", fieldMap.getString("name", ""));
                row.put("value", fieldMap.getString("value", ""));
                // The same row object goes into the user and into the list handed to the callback.
                user.AddCustomField(row);
                fields.add(row);
            }
        }
        // forumUser is set before the callback runs, so the callback can read it.
        forumUser = user;
        // The picture URL passed is the icon_url just read, which is empty when the forum leaves
        // it out.
        callback.onUsersLoaded(user, fields, map.getBoolean("accept_pm", false), user.getIconUrl());
    }
}
