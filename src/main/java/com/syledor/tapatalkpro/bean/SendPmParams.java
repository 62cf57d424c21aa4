/*
 * Holds the fields one upload request needs; the screen that starts the upload sets them and the
 * upload services read them. Some values have two getter names: getForumId and getFid both return
 * forumId, getUid returns userId, and getForumUsername returns userName, so one setter changes
 * what both names read. Every field is null until set.
 */
package com.syledor.tapatalkpro.bean;

/**
 * What an upload is for: the forum and user it is made as, the message or topic it goes with, and
 * the file's name and type. The upload services read the forum as fid and the user as uid and
 * forumUsername.
 */
public class SendPmParams {

    private String forumId;
    private String userId;
    private String userName;
    private String messageId;
    private String groupId;
    private String type;
    private String fileName;
    private String mimeType;
    private String tid;
    private String topicTitle;
    private String roomId;
    private String roomType;

    public String getForumId() {
        return forumId;
    }

    /**
     * Same value as getForumId, under the name the upload services read.
     */
    public String getFid() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    /**
     * Returns userId; setUserId is the only way to change it.
     */
    public String getUid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the userName field, so setUserName sets the forum username the services send.
     */
    public String getForumUsername() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /** The forum's attachment group the upload joins; null before the first upload. */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Set by the caller once the first upload answers, so later uploads made with this object name
     * the same group.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** What the upload is attached to, such as "pm". */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}
