/*
 * Holds one liked-photo entry built from a JSON object by parseLikePhotoInfoData, and can open the
 * chat room the photo belongs to. The custom writeObject and readObject pair store the fields in
 * one fixed sequence: two ints, a long, then eight strings. The two methods must therefore be
 * changed together. openLikePhotoCard uses roomId, messageId and postTimeStamp, all of which come
 * from the parsed JSON.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.Intent;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tools.net.JsonConfig;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class LikePhotoInfoBean implements Serializable {

    private static final long serialVersionUID = 1698854722781268335L;
    /**
     * These initializers only apply to beans made with new. Deserialization does not run them, and
     * readObject sets every field instead.
     */
    private int auid = 0;
    /**
     * Filled from the JSON key feed_score, not from timestamp; postTimeStamp holds the timestamp
     * key.
     */
    private int likeTimeStamp = 0;
    private long postTimeStamp = 0l;
    private String ttUserName = "";
    private String ttUserAvatar = "";
    private String roomId = "";
    private String messageId = "";
    private String feedType = "";
    private String chatRoomName = "";
    private String photoUrl = "";
    private String feedId = "";

    /**
     * Returns null for a null input. Otherwise each key is read through JsonConfig, with string
     * keys falling back to the empty string and timestamp to 0.
     */
    public static LikePhotoInfoBean parseLikePhotoInfoData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JsonConfig jsonConfig = new JsonConfig(jsonObject);
        LikePhotoInfoBean likePhotoInfoBean = new LikePhotoInfoBean();
        // getInteger's result is unboxed into an int parameter here and again for feed_score.
        likePhotoInfoBean.setAuid(jsonConfig.getInteger("au_id"));
        likePhotoInfoBean.setTtUserName(jsonConfig.getString("tt_username", ""));
        likePhotoInfoBean.setTtUserAvatar(jsonConfig.getString("tt_avatar", ""));
        likePhotoInfoBean.setRoomId(jsonConfig.getString("room_id", ""));
        likePhotoInfoBean.setPhotoUrl(jsonConfig.getString("image", ""));
        likePhotoInfoBean.setMessageId(jsonConfig.getString("message_id", ""));
        likePhotoInfoBean.setFeedType(jsonConfig.getString("feed_type", ""));
        likePhotoInfoBean.setChatRoomName(jsonConfig.getString("room_name", ""));
        likePhotoInfoBean.setLikeTimeStamp(jsonConfig.getInteger("feed_score"));
        likePhotoInfoBean.setPostTimeStamp(jsonConfig.getLong("timestamp", 0l));
        likePhotoInfoBean.setFeedId(jsonConfig.getString("feed_id", ""));
        return likePhotoInfoBean;
    }

    /**
     * Reads in the order writeObject writes: auid, likeTimeStamp, postTimeStamp, then ttUserName,
     * ttUserAvatar, roomId, messageId, feedType, chatRoomName, photoUrl, feedId. Adding, removing
     * or reordering a field here without the same change in writeObject makes stored data land in
     * the wrong fields or fail with an exception.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.auid = (int) in.readInt();
        this.likeTimeStamp = (int) in.readInt();
        this.postTimeStamp = (long) in.readLong();
        this.ttUserName = (String) in.readObject();
        this.ttUserAvatar = (String) in.readObject();
        this.roomId = (String) in.readObject();
        this.messageId = (String) in.readObject();
        this.feedType = (String) in.readObject();
        this.chatRoomName = (String) in.readObject();
        this.photoUrl = (String) in.readObject();
        this.feedId = (String) in.readObject();
    }

    /**
     * Keep this sequence in step with readObject; each write type must match the matching read
     * call.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        out.writeInt(auid);
        out.writeInt(likeTimeStamp);
        out.writeLong(postTimeStamp);
        out.writeObject(ttUserName);
        out.writeObject(ttUserAvatar);
        out.writeObject(roomId);
        out.writeObject(messageId);
        out.writeObject(feedType);
        out.writeObject(chatRoomName);
        out.writeObject(photoUrl);
        out.writeObject(feedId);
    }

    public int getAuid() {
        return auid;
    }

    public String getChatRoomName() {
        return chatRoomName;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFeedType() {
        return feedType;
    }

    public int getLikeTimeStamp() {
        return likeTimeStamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getPostTimeStamp() {
        return postTimeStamp;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    /**
     * Looks up the locally stored BThread whose entity ID equals roomId. It then starts
     * ChatRoomChatActivity with that thread, the message ID and the post time as extras under the
     * keys bthread, chatMsgId and chatMsgTime. These key strings are what the activity receives,
     * so renaming one here changes what it gets.
     */
    public void openLikePhotoCard(Context mContext) {
        BThread bThread = DaoCore.fetchEntityWithEntityID(BThread.class, getRoomId());
        Intent intent = new Intent(mContext, ChatRoomChatActivity.class);
        intent.putExtra("bthread", bThread);
        intent.putExtra("chatMsgId", getMessageId());
        intent.putExtra("chatMsgTime", getPostTimeStamp());
        mContext.startActivity(intent);
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public void setChatRoomName(String chatRoomName) {
        this.chatRoomName = chatRoomName;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setLikeTimeStamp(int likeTimeStamp) {
        this.likeTimeStamp = likeTimeStamp;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPostTimeStamp(long postTimeStamp) {
        this.postTimeStamp = postTimeStamp;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    /**
     * Static accessor for the stream version constant; the value is the same for every instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
