package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.HashMap;

/**
 * Process-wide registry of the forum sessions that are open, so screens and beans reach a forum's
 * live state by its id.
 */
public final class ConversationManager {

    private static final ConversationManager INSTANCE = new ConversationManager();

    private final HashMap<Integer, ForumStatus> statuses = new HashMap<Integer, ForumStatus>();

    private ConversationManager() {
    }

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    /** Null when no session of that forum is open. */
    public synchronized ForumStatus getForumStatus(int forumId) {
        return statuses.get(forumId);
    }

    public synchronized void setForumStatus(ForumStatus forumStatus) {
        statuses.put(forumStatus.getId(), forumStatus);
    }

    /** After a login, conversation screens must read the new session, not the expired one. */
    public synchronized void refresh(ForumStatus forumStatus) {
        setForumStatus(forumStatus);
    }
}
