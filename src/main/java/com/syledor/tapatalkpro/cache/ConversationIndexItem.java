/*
 * A plain bean, one per CONVERSATION_INDEX row, that ConversationIndexDao reads and writes field
 * by field.
 */
package com.syledor.tapatalkpro.cache;

/**
 * How many unread conversations a forum account has, as the forum's conversation list last said.
 */
public class ConversationIndexItem {

    /**
     * Primary key; it must be set before the item is stored.
     */
    private String forumId;
    private String userId;
    private String accountId;
    /**
     * Boxed so that null can mean no count stored; the DAO writes it as NULL.
     */
    private Integer unreadCount;

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }
}
