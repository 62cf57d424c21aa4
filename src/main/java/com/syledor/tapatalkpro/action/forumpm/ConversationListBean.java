/*
 * Holds a parsed conversation-list reply; fields are filled only through setters, and only the
 * list can be read back.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a forum's conversation list (get_conversations) with its counts.
 */
public class ConversationListBean {

    private boolean can_upload;
    private int conversation_count;
    private boolean result;
    private int unread_count;
    /**
     * Starts as an empty list, so getList returns no null unless setList was given one.
     */
    private List<Conversation> list = new ArrayList<Conversation>();
    private int listsize;

    public void setCan_upload(boolean can_upload) {
        this.can_upload = can_upload;
    }

    /** How many conversations the user has in all, over every page. */

    public void setConversation_count(int conversation_count) {
        this.conversation_count = conversation_count;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public List<Conversation> getList() {
        return list;
    }

    public void setList(List<Conversation> list) {
        this.list = list;
    }

    /**
     * listsize is stored apart from the list and is not checked against list.size().
     */
    public void setListsize(int listsize) {
        this.listsize = listsize;
    }
}
