/*
 * A single-method callback shared by message sends, deletes, unread marks and conversation
 * deletes.
 */
package com.syledor.tapatalkpro.action.forumpm;

/**
 * Told how a private-message or conversation request ended: resultText is the forum's text, or
 * why the request failed.
 */
public interface ForumPmCallback {
    void onPmActionDone(boolean success, String resultText);
}
