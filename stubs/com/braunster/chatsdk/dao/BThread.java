/*
 * Stand-in for the chat SDK's BThread (com.braunster.chatsdk, a customised fork that no registry
 * serves), a greenDAO entity like the original.
 */
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import de.greenrobot.dao.Property;
import java.util.Date;
import java.util.List;

/**
 * A chat room (one-to-one, group or public) as stored on the device.
 */
public class BThread implements Entity, java.io.Serializable {
    private Long id;
    private String entityID;
    private String name;
    private String type;
    private String logo;
    private String description;
    private String creatorEntityId;
    private Date creationDate;
    private Date deleteTime;
    private Date readTime;
    private Date clearTime;
    private Boolean deleted = false;
    private Boolean inRoom = false;
    private Boolean notChangeName = false;
    private Boolean userCreated = false;
    private Boolean chatInvite = false;
    private Boolean publicRoom = false;
    private Integer role = 0;
    private Integer roomOption = 2;
    private Integer roomTier = 0;
    private Integer userHide = 0;
    private Long roomMemberCount;
    private Long imageCount;

    public BThread() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatorEntityId() {
        return creatorEntityId;
    }

    public void setCreatorEntityId(String creatorEntityId) {
        this.creatorEntityId = creatorEntityId;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Date getReadTime() {
        return readTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }

    public Date getClearTime() {
        return clearTime;
    }

    public void setClearTime(Date clearTime) {
        this.clearTime = clearTime;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getInRoom() {
        return inRoom;
    }

    public void setInRoom(Boolean inRoom) {
        this.inRoom = inRoom;
    }

    public Boolean getNotChangeName() {
        return notChangeName;
    }

    public void setNotChangeName(Boolean notChangeName) {
        this.notChangeName = notChangeName;
    }

    public void setUserCreated(Boolean userCreated) {
        this.userCreated = userCreated;
    }

    public void setChatInvite(Boolean chatInvite) {
        this.chatInvite = chatInvite;
    }

    public void setPublicRoom(Boolean publicRoom) {
        this.publicRoom = publicRoom;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getRoomOption() {
        return roomOption;
    }

    public void setRoomOption(Integer roomOption) {
        this.roomOption = roomOption;
    }

    public Integer getRoomTier() {
        return roomTier;
    }

    public void setRoomTier(Integer roomTier) {
        this.roomTier = roomTier;
    }

    public Integer getUserHide() {
        return userHide;
    }

    public void setUserHide(Integer userHide) {
        this.userHide = userHide;
    }

    public Long getRoomMemberCount() {
        return roomMemberCount;
    }

    public void setRoomMemberCount(Long roomMemberCount) {
        this.roomMemberCount = roomMemberCount;
    }

    public Long getImageCount() {
        return imageCount;
    }

    public void setImageCount(Long imageCount) {
        this.imageCount = imageCount;
    }

    public boolean isDeleted() {
        return Boolean.TRUE.equals(deleted);
    }

    public boolean isPublic() {
        return Boolean.TRUE.equals(publicRoom);
    }

    public boolean hasUser(BUser user) {
        return user != null && DaoCore.fetchEntityWithProperties(BLinkData.class,
                new Property[]{BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId},
                user.getId(), id) != null;
    }

    /** Up to limit of this room's messages by date, newest first when order is DaoCore.ORDER_DESC. */
    public List<BMessage> getMessagesWithOrder(int order, int limit) {
        List<BMessage> messages = DaoCore.fetchEntitiesWithPropertyAndOrder(BMessage.class,
                BMessageDao.Properties.ThreadId, id, BMessageDao.Properties.Date, order);
        return messages.size() > limit ? messages.subList(0, limit) : messages;
    }

    /** This room's stored messages the user has not read yet. */
    public List<BMessage> getUnReadMessages() {
        List<BMessage> unread = new java.util.ArrayList<>();
        for (BMessage message : getMessagesWithOrder(DaoCore.ORDER_DESC, Integer.MAX_VALUE)) {
            if (!Boolean.TRUE.equals(message.getIsRead())) {
                unread.add(message);
            }
        }
        return unread;
    }

    /**
     * A room's stored messages, newest first, sent at or after since (milliseconds; 0 for all),
     * at most limit of them (0 for no limit).
     */
    public static List<BMessage> getMessagesForThreadForEntityID(Long threadId, long since, int limit) {
        List<BMessage> messages = new java.util.ArrayList<>();
        for (BMessage message : DaoCore.fetchEntitiesWithPropertyAndOrder(BMessage.class,
                BMessageDao.Properties.ThreadId, threadId, BMessageDao.Properties.Date, DaoCore.ORDER_DESC)) {
            if (message.getDate() != null && message.getDate().getTime() >= since
                    && (limit == 0 || messages.size() < limit)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * A page of the room's stored messages that are not deleted (status 1), newest first: those
     * sent before before (milliseconds; 0 for no bound), skipping offset of them, at most limit (0
     * for no limit).
     */
    public static List<BMessage> getMessagesFromChatroom(String roomId, long before, int offset, int limit) {
        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomId);
        List<BMessage> page = new java.util.ArrayList<>();
        if (thread == null) {
            return page;
        }
        for (BMessage message : thread.getMessagesWithOrder(DaoCore.ORDER_DESC, Integer.MAX_VALUE)) {
            if (message.getDate() != null && !Integer.valueOf(1).equals(message.getStatus())
                    && (before == 0 || message.getDate().getTime() < before)
                    && offset-- <= 0 && (limit == 0 || page.size() < limit)) {
                page.add(message);
            }
        }
        return page;
    }

    /** The id of the room's newest stored message, or null when it has none. */
    public static String getLatestMessageIdWithRoomId(String roomId) {
        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, roomId);
        List<BMessage> latest = thread == null ? null : thread.getMessagesWithOrder(DaoCore.ORDER_DESC, 1);
        return latest == null || latest.isEmpty() ? null : latest.get(0).getEntityID();
    }
}
