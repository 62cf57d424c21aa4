/*
 * Takes the forum's chat initiation result and applies it to the chat fragment, which is held
 * weakly so a collected fragment turns the callback into a no-op. The user status is saved to
 * preferences on every delivery that reaches an attached fragment. The fragment's status, its
 * option and the stored room option of the thread are refreshed only when something changed.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.chatthread.ForumInitiateCallback;
import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.util.PreferenceUtil;

import java.lang.ref.WeakReference;

final class ChatInitiateCallback implements ForumInitiateCallback {
    WeakReference<ChatFragment> fragmentRef;

    ChatInitiateCallback(ChatFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void onInitiateLoaded(ForumInitiateData initiate) {
        if (fragmentRef != null
                && fragmentRef.get() != null
                && !fragmentRef.get().isDetached()
                && initiate != null) {
            PreferenceUtil.saveChatUserStatus(
                    fragmentRef.get().getActivity(),
                    fragmentRef.get().forumInfo,
                    initiate.getChatUserStatus());

            // A refresh happens when no status is cached, the status values differ, or the option
            // differs. The incoming status and its value must be non-null for the equals call.
            if (fragmentRef.get().chatUserStatus == null
                    || fragmentRef.get().chatUserStatus.getValue() == null
                    || !initiate.getChatUserStatus()
                            .getValue()
                            .equals(fragmentRef.get().chatUserStatus.getValue())
                    || fragmentRef.get().chatOption != initiate.getChatOption()) {
                fragmentRef.get().chatUserStatus = initiate.getChatUserStatus();
                fragmentRef.get().chatOption = initiate.getChatOption();
                fragmentRef.get().refreshChatStatus();
                // update room option
                if (fragmentRef.get().thread != null) {
                    fragmentRef.get().thread.setRoomOption(initiate.getChatOption());
                    DaoCore.updateEntity(fragmentRef.get().thread);
                }
            }
        }
    }
}
