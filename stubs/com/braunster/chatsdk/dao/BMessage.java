/*
 * Stand-in for the chat SDK's BMessage (com.braunster.chatsdk, a customised fork that no registry
 * serves), a greenDAO entity like the original.
 */
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import java.util.Date;
import org.json.JSONObject;

/**
 * A chat message as stored on the device; its sender and room are linked by row id.
 */
public class BMessage implements Entity, java.io.Serializable {
    private Long id;
    private String entityID;
    private String text;
    private String senderName;
    private String imageThumbnail;
    private String resourcesPath;
    private String likeList;
    private String metadata;
    private String forumUid;
    private String forumUserName;
    private String threadEntryId;
    private Integer type = 0;
    private Integer status = 0;
    private Integer delivered = 0;
    private Integer imageAdultScore;
    private Date date;
    private Boolean isRead = true;
    private Long senderId;
    private Long threadId;

    public BMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public String getResourcesPath() {
        return resourcesPath;
    }

    public void setResourcesPath(String resourcesPath) {
        this.resourcesPath = resourcesPath;
    }

    public String getLikeList() {
        return likeList;
    }

    public void setLikeList(String likeList) {
        this.likeList = likeList;
    }

    public String getForumUid() {
        return forumUid;
    }

    public void setForumUid(String forumUid) {
        this.forumUid = forumUid;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public void setForumUserName(String forumUserName) {
        this.forumUserName = forumUserName;
    }

    public void setThreadEntryId(String threadEntryId) {
        this.threadEntryId = threadEntryId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setDelivered(Integer delivered) {
        this.delivered = delivered;
    }

    public Integer getImageAdultScore() {
        return imageAdultScore;
    }

    public void setImageAdultScore(Integer imageAdultScore) {
        this.imageAdultScore = imageAdultScore;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    public BUser getSender() {
        return senderId == null ? null : DaoCore.daoSession.load(BUser.class, senderId);
    }

    public void setSender(BUser sender) {
        senderId = sender == null ? null : sender.getId();
    }

    public BThread getThread() {
        return threadId == null ? null : DaoCore.daoSession.load(BThread.class, threadId);
    }

    public void setThread(BThread thread) {
        threadId = thread == null ? null : thread.getId();
        threadEntryId = thread == null ? null : thread.getEntityID();
    }

    /** The delivery state (0 delivered, 1 sending, 2 failed); a message never marked counts as delivered. */
    public int wasDelivered() {
        return delivered == null ? 0 : delivered;
    }

    /** The full-size picture of an image message: the first of the addresses its text lists. */
    public String getOriginImageUrl() {
        return text == null ? null : text.split(",")[0];
    }

    /** A colour to tell senders apart when a user has none of their own. */
    public static int randomColor() {
        java.util.Random random = new java.util.Random();
        return android.graphics.Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    public int getTypeSafely() {
        return type == null ? 0 : type;
    }

    /** Extra values (such as the original of a forwarded message) kept as JSON in metadata. */
    public void setMetadataString(String key, String value) {
        try {
            JSONObject json = metadata == null ? new JSONObject() : new JSONObject(metadata);
            metadata = json.put(key, value).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String metaStringForKey(String key) {
        try {
            return metadata == null ? null : new JSONObject(metadata).optString(key, null);
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
