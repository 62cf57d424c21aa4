/*
 * Stand-in for the chat SDK's BUserConnection (com.braunster.chatsdk, a customised fork that no registry
 * serves), a greenDAO entity like the original.
 */
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.entities.Entity;

/**
 * A link from one user (the owner, by row id) to another (by entity id) of some type, such as a contact or a block.
 */
public class BUserConnection implements Entity, java.io.Serializable {
    private Long id;
    private String entityID;
    private Long ownerId;
    private Integer type;

    public BUserConnection() {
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

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
