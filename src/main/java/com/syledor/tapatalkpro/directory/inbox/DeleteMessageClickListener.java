/*
 * Handles the "yes" button for deleting one sendbox message. It deletes the row from the local
 * message table and the shown list, then logs in to the message's forum so DeleteForumCallback can
 * delete it remotely.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.SubforumCache;

final class DeleteMessageClickListener implements DialogInterface.OnClickListener {
    final SendboxFragment fragment;
    final ChatMessage message;
    /**
     * This is the index into fragment.messages, captured when the dialog opened. It must still
     * point at this message when the user confirms.
     */
    final int position;

    DeleteMessageClickListener(SendboxFragment fragment, ChatMessage message, int position) {
        this.fragment = fragment;
        this.message = message;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SubforumCache.getMessageDao().delete(message);
        fragment.messages.remove(position);
        fragment.adapter.notifyDataSetChanged();
        TapatalkForum tapatalkForum = fragment.forumManager.getForumByIdString(fragment.activity, message.getFid());
        new ForumLoginAction(fragment.activity, tapatalkForum).login(false, new DeleteForumCallback(this));
    }
}
