/*
 * Stand-in for the chat SDK's BUser (com.braunster.chatsdk, a customised fork that no registry
 * serves), a greenDAO entity like the original.
 */
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.braunster.chatsdk.network.BNetworkManager;
import de.greenrobot.dao.Property;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat user as stored on the device, with the links (contacts, blocks) the owner keeps to others.
 */
public class BUser implements Entity, java.io.Serializable {
    private Long id;
    private String entityID;
    private String name;
    private String pictureThumbnail;
    private String metadata;
    private String userRoomsUpdated;
    private String forumUserName;
    private Integer messageCount = 0;
    private Integer role = 0;
    private Integer fuid;
    private Boolean isVip = false;

    public BUser() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureThumbnail() {
        return pictureThumbnail;
    }

    public void setPictureThumbnail(String pictureThumbnail) {
        this.pictureThumbnail = pictureThumbnail;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getUserRoomsUpdated() {
        return userRoomsUpdated;
    }

    public void setUserRoomsUpdated(String userRoomsUpdated) {
        this.userRoomsUpdated = userRoomsUpdated;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public void setForumUserName(String forumUserName) {
        this.forumUserName = forumUserName;
    }

    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getFuid() {
        return fuid;
    }

    public void setFuid(Integer fuid) {
        this.fuid = fuid;
    }

    public void setIsVip(Boolean isVip) {
        this.isVip = isVip;
    }

    public BUser(Long id) {
        this.id = id;
    }

    /** metadata: the user's details as JSON; its "name" is the user's name. */
    public BUser(String entityID, String metadata) {
        this.entityID = entityID;
        this.metadata = metadata;
        try {
            JSONObject details = new JSONObject(metadata);
            this.name = details.optString("name", null);
        } catch (JSONException e) {
            // details that are not JSON leave the name unset
        }
    }

    public boolean isVip() {
        return Boolean.TRUE.equals(isVip);
    }

    /** The colour of the user's messages, kept in the metadata; null when none was chosen. */
    public String getMessageColor() {
        try {
            return metadata == null ? null : new org.json.JSONObject(metadata).optString("color", null);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public boolean isMe() {
        BUser current = BNetworkManager.sharedManager().getNetworkAdapter().getCurrentUser();
        return current != null && entityID != null && entityID.equals(current.getEntityID());
    }

    /** The channel the user's pushes go to; a channel name allows no ':' or '.'. */
    public String pushChannel() {
        return entityID == null ? null : entityID.replace(':', '_').replace('.', '_');
    }

    /** Links the other user to this one with the given type, once. */
    public void connectUser(BUser user, int type) {
        if (user == null || connection(user, type) != null) {
            return;
        }
        BUserConnection connection = new BUserConnection();
        connection.setOwnerId(id);
        connection.setEntityID(user.getEntityID());
        connection.setType(type);
        DaoCore.createEntity(connection);
    }

    public void disconnectUser(BUser user, int type) {
        BUserConnection connection = user == null ? null : connection(user, type);
        if (connection != null) {
            DaoCore.deleteEntity(connection);
        }
    }

    public List<BUser> connectionsWithType(int type) {
        List<BUser> users = new ArrayList<>();
        for (BUserConnection c : DaoCore.fetchEntitiesWithProperties(BUserConnection.class,
                new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.Type}, id, type)) {
            BUser user = DaoCore.fetchEntityWithEntityID(BUser.class, c.getEntityID());
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /** The rooms this user is a member of. */
    public List<BThread> getThreads() {
        List<BThread> threads = new ArrayList<>();
        for (BLinkData link : DaoCore.fetchEntitiesWithProperty(BLinkData.class, BLinkDataDao.Properties.UserId, id)) {
            BThread thread = DaoCore.daoSession.load(BThread.class, link.getThreadId());
            if (thread != null) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private BUserConnection connection(BUser user, int type) {
        return DaoCore.fetchEntityWithProperties(BUserConnection.class,
                new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID,
                        BUserConnectionDao.Properties.Type}, id, user.getEntityID(), type);
    }
}
