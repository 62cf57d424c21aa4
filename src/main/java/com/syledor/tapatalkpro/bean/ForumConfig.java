/*
 * Turns a forum's get_config answer, given either as a map or as the directory's JSON, into a
 * config kept per forum id. Typed fields cover the common features, and the kept map answers any
 * other key through getBoolean, getInteger and getString. copyPropertyToForum then writes the
 * version and API level onto the forum record, where the session's later calls read them.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tools.net.MapConfig;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a forum's get_config answer says about it: its software version, API level and the
 * features it offers, kept per forum id.
 */
public class ForumConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int forumId;
    private String version = "";
    /**
     * Defaults to 3 in both parse methods when the answer has no api_level.
     */
    private int apiLevel;
    private boolean subscribeForum;
    /** The get_config answer as the forum sent it. */
    private HashMap values = new HashMap();
    private boolean supportBBCode;
    private boolean supportEmoji;

    /** Reads a get_config struct; null when there is none. */
    public static ForumConfig parse(Context context, int forumId, HashMap map) {
        if (map == null) {
            return null;
        }
        MapConfig config = new MapConfig(map);
        ForumConfig forumConfig = new ForumConfig();
        forumConfig.forumId = forumId;
        forumConfig.version = config.getString("version", "");
        forumConfig.apiLevel = config.getInteger("api_level", 3);
        forumConfig.subscribeForum = config.getBoolean("subscribe_forum", false);
        // The caller's map itself is kept, not copied, so the generic getters can read keys this
        // class has no field for, and later changes to that map show here.
        forumConfig.values = map;
        forumConfig.supportBBCode = config.getBoolean("support_bbcode", false);
        forumConfig.supportEmoji = config.getBoolean("support_emoji", false);
        return forumConfig;
    }

    /** Reads the config the directory sends along with a forum; null when there is none. */
    public static ForumConfig parse(Context context, int forumId, org.json.JSONObject json) {
        if (json == null) {
            return null;
        }
        // The JSON form fills only the version, API level and subscribe_forum. The values map
        // stays empty and both support flags stay false, so every generic getter returns its
        // default.
        ForumConfig forumConfig = new ForumConfig();
        forumConfig.forumId = forumId;
        forumConfig.version = json.optString("version", "");
        forumConfig.apiLevel = json.optInt("api_level", 3);
        forumConfig.subscribeForum = json.optBoolean("subscribe_forum", false);
        return forumConfig;
    }

    public int getForumId() {
        return forumId;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSubscribeForum() {
        return subscribeForum;
    }

    public boolean isSupportBBCode() {
        return supportBBCode;
    }

    public boolean isSupportEmoji() {
        return supportEmoji;
    }

    /** The forum record keeps version and API level, so later engine calls pick the right methods. */
    public void copyPropertyToForum(TapatalkForum forum) {
        forum.getTkForum().setVersion(version);
        forum.getTkForum().setApiLevel(apiLevel);
    }

    /** A value of the get_config answer, the given one when the forum did not send it. */
    public boolean getBoolean(String key, boolean otherwise) {
        // Builds a fresh MapConfig on each call; nothing is cached, so each call reads the map as
        // it stands then.
        return new MapConfig(values).getBoolean(key, otherwise);
    }

    public int getInteger(String key, int otherwise) {
        return new MapConfig(values).getInteger(key, otherwise);
    }

    public String getString(String key, String otherwise) {
        return new MapConfig(values).getString(key, otherwise);
    }
}
