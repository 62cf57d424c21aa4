/*
 * Stand-in for the chat SDK's BLinkData (com.braunster.chatsdk, a customised fork that no registry
 * serves), a greenDAO entity like the original.
 */
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

/**
 * Membership of a user in a room, with the join time and the user's role there.
 */
public class BLinkData implements Entity, java.io.Serializable {
    private Long id;
    private String entityID;
    private Long userId;
    private Long threadId;
    private Long joinTime;
    private Integer role = 0;

    public BLinkData() {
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getThreadId() {
        return threadId;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    public Long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Long joinTime) {
        this.joinTime = joinTime;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    /** Makes the user a member of the room, joined at joinTime with the given role. */
    public static BLinkData connect(BUser user, BThread thread, Long joinTime, int role) {
        BLinkData link = new BLinkData();
        link.setUserId(user.getId());
        link.setThreadId(thread.getId());
        link.setJoinTime(joinTime);
        link.setRole(role);
        return DaoCore.createEntity(link);
    }
}
