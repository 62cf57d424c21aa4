/*
 * Holds one room picture, built from a stored image message, and hands it to the chat SDK's photo
 * viewer through PhotoEntity. The thumbnail and origin URLs it reports there are the thumbnail and
 * photo fields themselves. Being Serializable, it can be put into a Bundle or an Intent extra.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.interfaces.PhotoEntity;

import java.io.Serializable;

/**
 * One picture of a chat room: its image message's id and sender, the picture and its thumbnail,
 * and how likely it is to be adult content.
 */
public final class ChatGalleryItem implements PhotoEntity, Serializable {
    private String msgId;
    private String msgUID;
    private String photo;
    private String thumbnail;
    /**
     * Boxed, so it stays null until a score is set.
     */
    private Integer adultImageScore;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /** The sender's user id. */
    public String getMsgUID() {
        return msgUID;
    }

    public void setMsgUID(String msgUID) {
        this.msgUID = msgUID;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getAdultImageScore() {
        return adultImageScore;
    }

    public void setAdultImageScore(Integer adultImageScore) {
        this.adultImageScore = adultImageScore;
    }

    /**
     * Returns the same value as getThumbnail.
     */
    @Override
    public String getThumbnailUrl() {
        return thumbnail;
    }

    /**
     * Returns the same value as getPhoto.
     */
    @Override
    public String getOriginImageUrl() {
        return photo;
    }
}
