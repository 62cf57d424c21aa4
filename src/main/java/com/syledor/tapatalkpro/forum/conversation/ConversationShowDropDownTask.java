/*
 * Run through recipientView.post from onUsersLoaded, so the drop-down opens on the UI thread after
 * the list has been refiltered.
 */
package com.syledor.tapatalkpro.forum.conversation;

/**
 * Posted as a task so the drop-down opens after the current layout pass.
 */
final class ConversationShowDropDownTask implements Runnable {
    private final CreateOrReplyConversationActivity activity;

    ConversationShowDropDownTask(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.recipientView.showDropDown();
    }

}
