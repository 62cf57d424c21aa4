package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.Followable;

import java.io.Serializable;

/**
 * A chat room on the user's home list, placed in order beside the user's forums.
 */
public class ChatRoomListBean implements Serializable, Followable {

    private static final long serialVersionUID = 1L;
    private String roomId;
    private String roomType;
    private String roomName;
    private Long roomUsersCount;
    private String roomLogo;
    private Boolean roomOwner;
    private String roomCreator;
    private long roomCreatTime;
    private String description;
    private Integer userRole;
    private Boolean userPush;
    private Boolean roomInvite;
    private Boolean publicRoom;
    private Integer userHide;
    private Boolean notChangeName;
    private long lastUserReadTime;
    private long userJoin;
    private String msgUid;
    private String msgUserName;
    private String msgText;
    private Integer msgType;
    private Long imageCount;
    private String msgId;
    private long msgTime;
    private long msgClearTime;
    private String msgLogo;
    private Integer isprivate;
    private String msgFusername;
    private Integer roomOption = 2;
    private Integer roomTier = 0;
    private int listOrder;

    /** Rooms are ranked on the home list by their room id. */
    @Override
    public String getOrderKey() {
        return roomId;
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

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Long getRoomUsersCount() {
        return roomUsersCount;
    }

    public void setRoomUsersCount(Long roomUsersCount) {
        this.roomUsersCount = roomUsersCount;
    }

    public String getRoomLogo() {
        return roomLogo;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public void setRoomOwner(Boolean roomOwner) {
        this.roomOwner = roomOwner;
    }

    public String getRoomCreator() {
        return roomCreator;
    }

    public void setRoomCreator(String roomCreator) {
        this.roomCreator = roomCreator;
    }

    public long getRoomCreatTime() {
        return roomCreatTime;
    }

    public void setRoomCreatTime(long roomCreatTime) {
        this.roomCreatTime = roomCreatTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }

    public Boolean isUserPush() {
        return userPush;
    }

    public void setUserPush(Boolean userPush) {
        this.userPush = userPush;
    }

    public Boolean isRoomInvite() {
        return roomInvite;
    }

    public void setRoomInvite(Boolean roomInvite) {
        this.roomInvite = roomInvite;
    }

    public Boolean isPublicRoom() {
        return publicRoom;
    }

    public void setPublicRoom(Boolean publicRoom) {
        this.publicRoom = publicRoom;
    }

    public Integer getUserHide() {
        return userHide;
    }

    public void setUserHide(Integer userHide) {
        this.userHide = userHide;
    }

    public Boolean isNotChangeName() {
        return notChangeName;
    }

    public void setNotChangeName(Boolean notChangeName) {
        this.notChangeName = notChangeName;
    }

    public long getLastUserReadTime() {
        return lastUserReadTime;
    }

    public void setLastUserReadTime(long lastUserReadTime) {
        this.lastUserReadTime = lastUserReadTime;
    }

    public void setUserJoin(long userJoin) {
        this.userJoin = userJoin;
    }

    public String getMsgUid() {
        return msgUid;
    }

    public void setMsgUid(String msgUid) {
        this.msgUid = msgUid;
    }

    public String getMsgUserName() {
        return msgUserName;
    }

    public void setMsgUserName(String msgUserName) {
        this.msgUserName = msgUserName;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Long getImageCount() {
        return imageCount;
    }

    public void setImageCount(Long imageCount) {
        this.imageCount = imageCount;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgClearTime() {
        return msgClearTime;
    }

    public void setMsgClearTime(long msgClearTime) {
        this.msgClearTime = msgClearTime;
    }

    public void setMsgLogo(String msgLogo) {
        this.msgLogo = msgLogo;
    }

    public Integer getIsprivate() {
        return isprivate;
    }

    public void setIsprivate(Integer isprivate) {
        this.isprivate = isprivate;
    }

    public String getMsgFusername() {
        return msgFusername;
    }

    public void setMsgFusername(String msgFusername) {
        this.msgFusername = msgFusername;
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

    @Override
    public int getListOrder() {
        return listOrder;
    }

    @Override
    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }
}
