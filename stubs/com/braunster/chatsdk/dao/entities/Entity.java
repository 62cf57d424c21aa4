/*
 * Stand-in for the chat SDK's Entity interface (com.braunster.chatsdk, a customised fork that no
 * registry serves).
 */
package com.braunster.chatsdk.dao.entities;

/**
 * A stored chat row: a local row id plus the id the chat service knows it by.
 */
public interface Entity {
    Long getId();

    void setId(Long id);

    String getEntityID();

    void setEntityID(String entityID);
}
