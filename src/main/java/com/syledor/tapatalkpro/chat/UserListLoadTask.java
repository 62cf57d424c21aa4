/*
 * Parses a participant list from an API response and applies it to a chat fragment's thread. Each
 * entry of the "list" array is upserted as a BUser keyed by "au_id", with avatar, name, role and
 * VIP flag, saved and linked to the thread with its role. Chat items already on screen from that
 * sender get the role as their message type, and uiHandler receives what = 3 once the whole list
 * is processed. The fragment is held weakly, and nothing runs if it is gone, detached, or there is
 * no response.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Message;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.task.ChatTask;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.JsonConfig;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserListLoadTask extends ChatTask {

    private ApiResponse request;

    private WeakReference<ChatFragment> chatRef;

    public UserListLoadTask(int i, ChatFragment fragment, ApiResponse response) {
        super(4);

        chatRef = new WeakReference<>(fragment);
        request = response;
    }

    public final void run() {
        super.run();
        if ((chatRef == null) || (chatRef.get() == null) || chatRef.get().isDetached() || request == null)
            return;

        try {
            JSONArray users = new JsonConfig(request.getData()).getJsonArray("list");
            // A missing or empty list sends no handler message.
            if ((users != null) && (users.length() > 0)) {
                for (int i = 0; i < users.length(); i++) {
                    JSONObject currentObject = (JSONObject) users.get(i);
                    JsonConfig userConfig = new JsonConfig(currentObject);
                    BUser user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, userConfig.getString("au_id", ""));
                    user.setPictureThumbnail(userConfig.getString("avatar", ""));
                    user.setName(userConfig.getString("username", ""));
                    // The role is used both as the user's role and as the message type for the
                    // link and for that sender's chat items.
                    int messageType = userConfig.getInteger("role");
                    // Any vip_status above 0 marks the user as VIP; 0 or below clears the flag.
                    if (userConfig.getInteger("vip_status") > 0)
                        user.setIsVip(true);
                    else
                        user.setIsVip(false);

                    user.setRole(messageType);
                    DaoCore.updateEntity(user);
                    BLinkData.connect(user, chatRef.get().thread, 0L, messageType);

                    // Before the chat adapter exists, only the database is updated.
                    if (chatRef.get().chatAdapter != null) {
                        for (ChatItem item : chatRef.get().chatAdapter.getItems()) {
                            if (item.getSenderEntityId().equals(user.getEntityID()))
                                item.setMessageType(messageType);
                        }
                    }
                }
                Message msg = chatRef.get().uiHandler.obtainMessage();
                msg.what = 3;// 3 is load users finish
                chatRef.get().uiHandler.sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
