/*
 * Holds a forum's unread notification count, chat room list, chat user status, chat option and two
 * flags. Serialization is hand-written in three blocks, each written and read in the same order. A
 * failure in one block is swallowed and the next block is still attempted.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ForumInitiateData implements Serializable {

    private static final long serialVersionUID = 5710101127764452997L;
    private int unreadNotificationCount = 0;
    private ChatRoomListBean chatRoomListBean;
    private boolean ttInvite;
    private int mChatOption = 0;
    private ChatUserStatus chatUserStatus = ChatUserStatus.GUEST;
    private boolean isRLinkEnabled = true;

    /**
     * The int and boolean fields of the first two blocks were written as boxed objects, so they
     * are cast back from Integer and Boolean; isRLinkEnabled is a raw boolean. Field initializers
     * do not run during deserialization. A failed block therefore leaves its fields at 0, false or
     * null: chatUserStatus becomes null rather than GUEST.
     */
    private void readObject(ObjectInputStream in) {
        try {
            unreadNotificationCount = (Integer) in.readObject();
            chatRoomListBean = (ChatRoomListBean) in.readObject();
            chatUserStatus = (ChatUserStatus) in.readObject();
        } catch (Exception e) {
            // unreadable fields are ignored
        }
        try {
            ttInvite = (Boolean) in.readObject();
            mChatOption = (Integer) in.readObject();
        } catch (Exception e) {
            // unreadable fields are ignored
        }
        // Read last, so a stream that ends after the second block leaves isRLinkEnabled false
        // rather than its declared true.
        try {
            isRLinkEnabled = in.readBoolean();
        } catch (Exception e) {
            // unreadable fields are ignored
        }
    }

    /**
     * The int and boolean fields are autoboxed into Integer and Boolean objects here. readObject
     * casts them back in this exact order, so both methods must change together.
     */
    private void writeObject(ObjectOutputStream out) {
        try {
            out.writeObject(unreadNotificationCount);
            out.writeObject(chatRoomListBean);
            out.writeObject(chatUserStatus);
        } catch (Exception e) {
            // write errors are ignored
        }
        try {
            out.writeObject(ttInvite);
            out.writeObject(mChatOption);
        } catch (Exception e) {
            // write errors are ignored
        }
        try {
            out.writeBoolean(isRLinkEnabled);
        } catch (Exception e) {
            // write errors are ignored
        }
    }

    public int getChatOption() {
        return mChatOption;
    }

    public void setChatOption(int mChatOption) {
        this.mChatOption = mChatOption;
    }

    @Deprecated
    public ChatUserStatus getChatUserStatus() {
        return chatUserStatus;
    }

    public void setChatUserStatus(ChatUserStatus chatUserStatus) {
        this.chatUserStatus = chatUserStatus;
    }

    public int getUnreadNotificationCount() {
        return unreadNotificationCount;
    }

    public void setUnreadNotificationCount(int unreadNotificationCount) {
        this.unreadNotificationCount = unreadNotificationCount;
    }

    public ChatRoomListBean getChatRoomListBean() {
        return chatRoomListBean;
    }

    public void setChatRoomListBean(ChatRoomListBean chatRoomListBean) {
        this.chatRoomListBean = chatRoomListBean;
    }

    public boolean isTtInvite() {
        return ttInvite;
    }

    public void setTtInvite(boolean ttInvite) {
        this.ttInvite = ttInvite;
    }

    public boolean isRLinkEnabled() {
        return isRLinkEnabled;
    }

    public void setRLinkEnabled(boolean RLinkEnabled) {
        isRLinkEnabled = RLinkEnabled;
    }
}
