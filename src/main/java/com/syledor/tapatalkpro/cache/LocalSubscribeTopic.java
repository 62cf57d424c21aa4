/*
 * A plain Serializable bean for one followed topic. Setters fill it, and isSubscribed reports
 * whether notifications are on from the mute flag alone.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

/**
 * A topic the user follows on a forum, as the app keeps it between syncs with the directory,
 * with whether its notifications are muted.
 */
public class LocalSubscribeTopic implements Serializable {

    /**
     * Kept fixed so that stored copies still deserialize after compatible changes to the class;
     * changing it makes them unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String topicId;
    private boolean mute;
    private boolean pushDisabled;
    private String forumId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Whether the topic is followed with its notifications on; a muted topic is still followed,
     * though the forum reports it as not subscribed.
     */
    public boolean isSubscribed() {
        // pushDisabled plays no part here: a topic with push turned off but not muted still counts
        // as subscribed.
        return !mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setPushDisabled(boolean pushDisabled) {
        this.pushDisabled = pushDisabled;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }
}
