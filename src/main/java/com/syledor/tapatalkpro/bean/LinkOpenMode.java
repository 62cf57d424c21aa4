/*
 * A Serializable holder that link-parsing code fills through setters. It stores each value as
 * given, checks nothing and derives nothing. Fields that are never set keep Java defaults: null
 * ids and addresses, 0 for action, flags and page, and false for both switches.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * What a link handler makes of one parsed URL: what the link names (action: 257 a forum, 258 a
 * topic, 259 a post, 260 a private message, 261 a conversation, 262 a blog, 263 a member, below
 * 16 one of the app's own pages), the ids it carries, where it points and whether the app shows
 * it itself.
 */
public class LinkOpenMode implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible; an incompatible field change needs a new value here.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    private String targetUrl;
    private String host;
    private String location;
    private String channel;
    /**
     * One of the codes listed in the class comment; the holder does not check the value.
     */
    private int action;
    private int flags;
    /**
     * page and perPage stay 0 when nothing sets them; the holder does not bound them.
     */
    private int page;
    private int perPage;
    /**
     * Starts false, so a mode whose handler never sets it is not shown by the app itself.
     */
    private boolean openInApp;
    private boolean unreadOnly;
    private String tapatalkForumId;
    private String forumId;
    private String topicId;
    private String postId;
    private String blogId;
    private String pmId;
    private String conversationId;
    private String userId;
    /**
     * uid and userId are separate fields, and neither setter copies one into the other.
     */
    private String uid;
    private String roomId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public boolean isOpenInApp() {
        return openInApp;
    }

    public void setOpenInApp(boolean openInApp) {
        this.openInApp = openInApp;
    }

    public void setUnreadOnly(boolean unreadOnly) {
        this.unreadOnly = unreadOnly;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setPmId(String pmId) {
        this.pmId = pmId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
