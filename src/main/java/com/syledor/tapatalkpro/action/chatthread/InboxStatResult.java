/*
 * Unread counts from get_inbox_stat; both are 0 when the reply could not be read.
 */
package com.syledor.tapatalkpro.action.chatthread;

public final class InboxStatResult {
    public int unreadInboxCount;
    public int unreadSubscribedCount;
}
