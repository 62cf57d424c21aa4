/*
 * A plain Serializable bean for one shown notification, stored and read by PushNotificationDao
 * field by field.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

/**
 * A push notification the app showed, kept (table PUSH_NOTIFICATION) so the screen it opens can
 * drop it once the user has dealt with it.
 */
public class PushNotification implements Serializable {

    /**
     * Null until the first insert, when PushNotificationDao sets it to the new row id.
     */
    private Long id;
    /**
     * The value PushNotificationDao.queryByTypes matches on.
     */
    private String type;
    // The parts the shown notification's id was built from, so the screen can cancel it.
    private String forum_chat_id;
    private String did;
    private String room_type;
    private String pid;
    private String subfid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getForum_chat_id() {
        return forum_chat_id;
    }

    public void setForum_chat_id(String forum_chat_id) {
        this.forum_chat_id = forum_chat_id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSubfid() {
        return subfid;
    }

    public void setSubfid(String subfid) {
        this.subfid = subfid;
    }
}
