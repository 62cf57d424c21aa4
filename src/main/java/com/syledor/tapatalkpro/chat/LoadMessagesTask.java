/*
 * Background task that pages through older chat history. It takes the fragment's pending messages,
 * posts them as ChatItems to the UI handler with code 1, and asks for profiles of unknown senders
 * outside group chats. It then requests the next page: from the server using the saved
 * first-message time when nothing was pending or that first message has been reached, otherwise
 * from ChatManager starting at the first taken message's time with pageSize.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Message;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.chat.task.ChatTask;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class LoadMessagesTask extends ChatTask {
    final ChatFragment fragment;

    LoadMessagesTask(ChatFragment fragment, int priority) {
        super(4);
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        super.run();
        List<BMessage> messages = fragment.takePendingItems();
        // Saved time of the thread's first message, 0 when none is stored; a value of 0 never
        // counts as a match below.
        long first =
                PreferenceUtil.getPreferences(fragment.activity)
                        .getLong("loadfirstchat_" + fragment.thread.getEntityID(), 0L);
        if (messages.size() > 0) {
            Set<String> senderIds = new HashSet<>();
            for (BMessage BMessage : messages) {
                // A message with no sender is skipped when collecting sender ids.
                if (BMessage.getSender() == null) continue;
                // Only senders missing from userBeanMap are queued, and the set drops duplicates.
                if (fragment.userBeanMap.get(BMessage.getSender().getEntityID()) == null) {
                    senderIds.add(BMessage.getSender().getEntityID());
                }
            }

            Message msg = fragment.uiHandler.obtainMessage();
            msg.what = 1;
            List<ChatItem> messageItems = new ArrayList<>();
            msg.obj = (messages.size() > 0) ? fragment.chatAdapter.buildItems(messages) : messageItems;
            fragment.uiHandler.sendMessage(msg);

            // load userInfo
            if (!GroupChatUtils.isGroupChatId(fragment.thread.getEntityID())
                    && senderIds.size() > 0) fragment.fetchUsers(senderIds.toArray(new String[] {}));
        }

        if (messages.size() == 0 || fragment.foundFirstMessage) {
            fragment.loadOlderFromServer(first);
        } else {
            ChatManager.getInstance()
                    .getMessages(fragment.thread, messages.get(0).getDate().getTime(), fragment.pageSize);
        }
        // Runs after the next page has been requested, so foundFirstMessage only affects the
        // following run.
        for (BMessage BMessage : messages) {
            if (BMessage.getDate().getTime() == first && first != 0) {
                fragment.foundFirstMessage = true;
            }
        }

    }
}
