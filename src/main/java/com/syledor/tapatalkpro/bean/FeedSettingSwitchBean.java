/*
 * Reads one entry of the directory's switch list through getFeedSwitchs and compares switches by
 * forum and subforum, so a set of them keeps one switch per pair.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONObject;

/**
 * Whether the feed shows a followed forum's topics, or one subforum's, as the directory keeps it
 * for the account (the feed settings' switches).
 */
public class FeedSettingSwitchBean {

    private int forumId;
    /** "" for a switch of the whole forum. */
    private String subforumId;
    private boolean on;

    /** Reads one switch of the directory's list; null for a missing object or one without a forum. */
    public static FeedSettingSwitchBean getFeedSwitchs(JSONObject json) {
        // A missing fid also reads as 0, so such an entry yields null, and callers must skip
        // nulls.
        if (json == null || json.optInt("fid", 0) == 0) {
            return null;
        }
        FeedSettingSwitchBean bean = new FeedSettingSwitchBean();
        bean.forumId = json.optInt("fid", 0);
        bean.subforumId = json.optString("sub_fid", "");
        // A missing switch counts as on; any value other than 1, such as 0, turns it off.
        bean.on = json.optInt("switch", 1) == 1;
        return bean;
    }

    public int getForumId() {
        return forumId;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public boolean isOn() {
        return on;
    }

    /** One switch per forum and subforum: a repeat in the directory's list is dropped. */
    @Override
    public boolean equals(Object other) {
        return other instanceof FeedSettingSwitchBean && ((FeedSettingSwitchBean) other).forumId == forumId
                && ((FeedSettingSwitchBean) other).subforumId.equals(subforumId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: forum 12 with subforum "7" hashes to 12 * 31 + 55 = 427.
        return forumId * 31 + subforumId.hashCode();
    }
}
