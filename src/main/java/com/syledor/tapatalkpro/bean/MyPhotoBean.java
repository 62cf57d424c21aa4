/*
 * Represents one photo entry parsed from JSON, and also serves as a PhotoEntity for code that
 * works with that interface. parser fills every field from snake_case JSON keys except title,
 * which stays null until setTitle is called. getThumbnailUrl and getOriginImageUrl are the
 * interface methods and simply forward to thumbUrl and url. Those two fields therefore decide what
 * PhotoEntity users receive. The bean uses default Java serialization.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.JsonConfig;

import java.io.Serializable;

import org.json.JSONObject;

public class MyPhotoBean implements com.braunster.chatsdk.interfaces.PhotoEntity, Serializable {
    private static final long serialVersionUID = -5694286413781830l;

    private String photoId;
    /**
     * Filled from the dateline key as a long, 0 when JsonConfig uses its default.
     */
    private long dateline;
    private String type;
    private String url;
    private String thumbUrl;
    /**
     * Parsed from filesize through JsonConfig.getInteger, so it holds int-range sizes only.
     */
    private int filesSize;
    private String roomId;
    private String fid;
    private String tid;
    private String uid;
    private String forumName;
    private String forumAvatar;
    private String forumUserName;
    private String topicTitle;
    /**
     * Read from room_type; it is separate from type, which comes from the type key.
     */
    private String roomtype;
    /**
     * Not set by parser; only setTitle assigns it, so a freshly parsed bean returns null from
     * getTitle.
     */
    private String title;
    /**
     * String constants for the type field; parser copies type straight from JSON and does not
     * check it against them.
     */
    public final static String TYPE_FORUM = "forum";
    public final static String TYPE_CHAT = "chat";
    public final static String TYPE_VIDEO = "video";

    private String messageId;

    /**
     * Same string value as MyAttachmentBean.DETAULT_TYPE_LOADING_MORE.
     */
    public final static String DETAULT_TYPE_LOADING_MORE = "default_type_loading_more";

    /**
     * Builds a bean from one photo JSON object with no null check of its own. Each string key
     * falls back to the empty string and dateline to 0 through JsonConfig.
     */
    public static MyPhotoBean parser(JSONObject jsonObject) {
        MyPhotoBean myPhotoBean = new MyPhotoBean();
        JsonConfig jsonConfig = new JsonConfig(jsonObject);
        myPhotoBean.setPhotoId(jsonConfig.getString("photo_id", ""));
        myPhotoBean.setDateline(jsonConfig.getLong("dateline", 0l));
        myPhotoBean.setType(jsonConfig.getString("type", ""));
        myPhotoBean.setUrl(jsonConfig.getString("url", ""));
        myPhotoBean.setThumbUrl(jsonConfig.getString("thumb_url", ""));
        myPhotoBean.setFilesSize(jsonConfig.getInteger("filesize"));
        myPhotoBean.setRoomId(jsonConfig.getString("room_id", ""));
        myPhotoBean.setFid(jsonConfig.getString("fid", ""));
        myPhotoBean.setTid(jsonConfig.getString("tid", ""));
        myPhotoBean.setUid(jsonConfig.getString("uid", ""));
        myPhotoBean.setForumName(jsonConfig.getString("forum_name", ""));

        myPhotoBean.setForumAvatar(jsonConfig.getString("forum_avatar", ""));
        myPhotoBean.setForumUserName(jsonConfig.getString("forum_username", ""));
        myPhotoBean.setTopicTitle(jsonConfig.getString("topic_title", ""));
        myPhotoBean.setRoomtype(jsonConfig.getString("room_type", ""));
        myPhotoBean.setMessageId(jsonConfig.getString("message_id", ""));
        return myPhotoBean;
    }

    public long getDateline() {
        return dateline;
    }

    public String getFid() {
        return fid;
    }

    public int getFilesSize() {
        return filesSize;
    }

    public String getForumAvatar() {
        return forumAvatar;
    }

    public String getForumName() {
        return forumName;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFilesSize(int filesSize) {
        this.filesSize = filesSize;
    }

    public void setForumAvatar(String forumAvatar) {
        this.forumAvatar = forumAvatar;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setForumUserName(String forumUserName) {
        this.forumUserName = forumUserName;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * PhotoEntity view of the thumbnail: whatever thumb_url parsed to, which may be the empty
     * string.
     */
    @Override
    public String getThumbnailUrl() {
        return getThumbUrl();
    }

    /**
     * PhotoEntity view of the full-size image, taken from the url field.
     */
    @Override
    public String getOriginImageUrl() {
        return getUrl();
    }

}
